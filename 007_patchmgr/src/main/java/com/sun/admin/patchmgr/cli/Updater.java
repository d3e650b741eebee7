/*
 * Runs the download-then-install sequence for one patch host on its own thread and keeps the
 * outcome for the caller to read afterwards. init looks up the host's service proxy and must
 * succeed before run, which uses that proxy without checking it. run downloads the requested
 * patches into the host's patch directory and, unless the returned closure is empty, installs that
 * closure by policy.
 */
package com.sun.admin.patchmgr.cli;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.patchmgr.client.ServiceWrapper;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.admin.patchmgr.common.PatchHostData;

import java.util.Vector;

class Updater extends Thread implements Runnable
{
	PatchMgrCli			cli;
	PatchHostData			host;
	DownloadPatchesResults		dpr;
	InstallPatchesByPolicyResults	ipr;
	String				hostname;
	ServiceWrapper			proxy;
	Vector				patchList;
	/**
	 * Set only when one of the two remote calls throws; stays null when installation merely
	 * reports errors.
	 */
	AdminException			thrown;
	boolean				hadError	= false;
	boolean				nothingToDo	= false;
	long				start;
	long				end;
	long				elapsed;
	
	public
	Updater(PatchMgrCli cli, PatchHostData host, Vector patchList)
	{
		this.cli = cli;
		this.host = host;
		this.patchList = patchList;
	}

	public void
	init() throws AdminException
	{
		hostname = host.getPatchHost();

		proxy = cli.getMachineServiceWrapper(hostname);

		if (proxy == null)
			throw new PatchException("EXM_CANT_CONNECT");
	}

	public void
	run()
	{
		long	start = System.currentTimeMillis();

		try {
			dpr = proxy.downloadPatchesInJarFormat(patchList,
								host.getPatchDir());
		} catch (AdminException e) {
			elapsed = System.currentTimeMillis() - start;
			thrown = e;
			hadError = true;
			return;
		}

		// The install step uses the closure the download returned, not the requested list, so an
		// empty closure ends the run with no error.
		if (dpr.getPatchListClosure().isEmpty()) {
			nothingToDo = true;
			return;
		}

		try {
			ipr = proxy.installPatchesByPolicy(
						dpr.getPatchListClosure(),
						host.getPatchDir());
		} catch (AdminException e) {
			e.printStackTrace();
			elapsed = System.currentTimeMillis() - start;
			thrown = e;
			hadError = true;
			return;
		}

		// Install errors mark the run failed without setting an exception.
		if (ipr.getInstallationErrors().size() != 0) {
			elapsed = System.currentTimeMillis() - start;
			hadError = true;
		}
		
		elapsed = System.currentTimeMillis() - start;
	}

	boolean
	getFailed()
	{
		return hadError;
	}

	boolean
	getNothingToDo()
	{
		return nothingToDo;
	}

	Exception
	getException()
	{
		return thrown;
	}

	long
	getElapsed()
	{
		return elapsed;
	}

	InstallPatchesByPolicyResults
	getInstallResults()
	{
		return ipr;
	}

	DownloadPatchesResults
	getDownloadResults()
	{
		return dpr;
	}
}
