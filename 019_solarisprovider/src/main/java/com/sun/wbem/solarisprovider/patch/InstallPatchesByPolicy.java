/*
 * Installs a requested set of patches through the PatchPro model and returns a Vector of tagged
 * report lines describing the outcome. A caller constructs the object, then calls initialize with
 * the requested patch ids and the spool directory; initialize connects to the model and analyzes
 * the host. The caller then calls installPatches. installPatches expands the request into a patch
 * closure and reports excluded, added and missing-file patches. It then runs the installation,
 * waits for it, and reports non-fatal errors, installed patches and sequestered patches, each line
 * starting with one of the header constants.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.util.NoResultException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.File;
import java.util.Vector;

import javax.wbem.client.Debug;

/**
 * This class performs the outward-facing patch installation.
 */
public class InstallPatchesByPolicy extends PPro {
	// data members set by initialize()
	private String spoolDir;
	/**
	 * Spool directory plus the patchproSequester subdirectory; handed to the model as the
	 * sequester directory and named in the sequestered-patch log entry.
	 */
	private String sequesterDir;
	private File spoolDirHandle;
	private Vector patchList;

	// misc
	private LogUtil logUtil;

	// class constants
	/** Version of the returned result format. */
	private static final String VERSION = "1";

	private static final String VERSION_HEADER = "~VERSION~";

	/**
	 * Recurring error header; item after is error message or, for all other
	 * output parameters, the patch-id.
	 */
	private static final String ERROR_HEADER = "~ERROR~";

	/** Patch has been sequestered rather than installed. */
	private static final String SEQUESTERED_HEADER = "~SEQUESTERED~";

	/** Requested patch is not part of the patch closure. */
	private static final String EXCLUDED_HEADER = "~EXCLUDED~";

	/** Dependent or co-requisite patch that should be part of request. */
	private static final String ADDED_HEADER = "~ADDED~";

	/** Patch file was not found in the spool directory. */
	private static final String NOTFOUND_HEADER = "~NOTFOUND~";

	/** Patch installed successfully. */
	private static final String INSTALLED_HEADER = "~INSTALLED~";

	/** Subdirectory to use for sequestered patches. */
	private static final String SEQUESTER_SUBDIR = "patchproSequester";

	/** Constructor. */

	public InstallPatchesByPolicy(ProviderUtility provUtil, LogUtil logUtil) {
		// provUtil is the static field inherited from PPro, so this assignment changes the utility
		// used by every PPro instance, including the log calls in installPatches.
		this.provUtil = provUtil;
		this.logUtil = logUtil;
	}

	/**
	 * Initialize function.
	 */

	protected void initialize(Vector patchList, String spoolDir)
			throws PatchException {

		this.patchList = patchList;
		this.spoolDir = spoolDir;
		// Example: spoolDir "/var/spool/patch" with "/" as separator gives
		// "/var/spool/patch/patchproSequester".
		sequesterDir = spoolDir + System.getProperty("file.separator")
				+ SEQUESTER_SUBDIR;

		//
		// Make sure the directories exist.
		//
		if (this.spoolDir != null && this.spoolDir.length() > 0) {
			PProUtil.dirAvailable(this.spoolDir);
		}

		// installPatches uses this handle both to locate <id>.jar files and as the install source.
		spoolDirHandle = new File(spoolDir);

		// first, initialize the parent class
		init();
		// init creates the model and registers this object as listener, and analyzeHost below
		// needs both, so a missing model is reported as an unexpected error before any analysis.
		if (model == null)
			throw new PatchException("EXM_INST_UNEXP_ERR");

		// gather data from the target
		analyzeHost();
	}

	/**
	 * installPatches worker function.
	 */

	protected Vector installPatches() {
		// The first entry is always the version line "~VERSION~1"; every later entry is a header
		// constant followed by an id or message.
		Vector pvc = new Vector();
		pvc.add(VERSION_HEADER + "1");

		PatchAccumulator pa = null;
		PatchList pl = null;
		String id = null;
		boolean found = false;
		PatchList rpl = null;
		Vector vepatches = new Vector();
		Vector vapatches = new Vector();
		int index = 0;
		String apatch = null;
		int apatchlen = 0;

		PatchProProperties setup = PatchProProperties.getInstance();

		// create expanded PatchList and ExcludedList, then install
		try {
			pa = model.getPatchAccumulator();
			pl = new PatchListImpl();
			rpl = null;
			int plen = 0;
			if (patchList != null) {
				plen = patchList.size();
			}
			for (index = 0; index < plen; index++) {
				// Each pass replaces pl, so after the loop pl holds the closure returned for the
				// last requested id; an empty request leaves the empty PatchListImpl.
				rpl = pa
						.getPatchClosure(new PatchID(
								(String) patchList.elementAt(index)));
				pl = rpl;
			}

			// create excluded-patch list
			vepatches = new Vector();
			// A requested id is excluded when no patch in the closure carries the same id string.
			// Example: request [A, B] with closure {B, C} yields ~EXCLUDED~A.
			for (int i1 = 0; i1 < patchList.size(); i1++) {
				found = false;
				id = (String) patchList.elementAt(i1);
				for (int i2 = 0; i2 < pl.size(); i2++) {
					if (id.equals(pl.getPatchAt(i2).getPatchID().getPatchID())) {
						found = true;
						break;
					}
				}
				if (!found)
					vepatches.addElement(id);
			}

			int eplen = 0;
			if (vepatches != null) {
				eplen = vepatches.size();
			}
			for (index = 0; index < eplen; index++) {
				pvc
						.add(EXCLUDED_HEADER
								+ (String) vepatches.elementAt(index));
			}

			// skip install if no patches requested
			if (pl.size() == 0) {
				// With an empty closure nothing is installed, and the report holds only the
				// version line and any excluded entries.
				return pvc;
			}

			// create added-patch list
			vapatches = new Vector();
			// Closure members that were not requested are reported as added; continuing the
			// example, C gives ~ADDED~C. vapatches is reused later to recognise installed added
			// patches.
			for (int i1 = 0; i1 < pl.size(); i1++) {
				apatch = pl.getPatchAt(i1).getPatchID().getPatchID();
				if (!patchList.contains(apatch)) {
					vapatches.addElement(apatch);
				}
			}
			apatchlen = 0;
			if (vapatches != null) {
				apatchlen = vapatches.size();
			}
			if (apatchlen > 0) {
				for (index = 0; index < apatchlen; index++) {
					pvc.add(ADDED_HEADER + (String) vapatches.elementAt(index));
				}
			}
			IPatch patchEntry = null;

			// create patch file missing list
			try {
				// walk thru the patch list
				for (int i1 = 0; i1 < pl.size(); i1++) {
					patchEntry = (IPatch) pl.getPatchAt(i1);
					// Each patch is expected as <spool dir>/<id>.jar; a missing file is only
					// reported, and the installation still runs with the whole closure.
					String f = spoolDirHandle
							+ System.getProperty("file.separator")
							+ patchEntry.getPatchID().getPatchID() + ".jar";
					File entry = new File(f);
					if (!entry.exists()) {
						pvc
								.add(NOTFOUND_HEADER
										+ patchEntry.getPatchID().getPatchID());
					}
				}
			} catch (NoSuchPatchException nspe) {
				// A lookup failure here ends the file scan early but does not prevent the install
				// below.
				Debug
						.trace3("---- InstallPatches looking for patches caught ",
								nspe);
			}

			// These settings on the shared PatchProProperties instance configure the following
			// installPatches call, so they must be set before it.
			setup.setProperty("smpatch.request", "true");
			setup.setProperty("patchpro.patch.sequester.directory", sequesterDir);
			setup.setProperty("patchpro.download.directory", spoolDir);

			// Let's go.
			prepForThread();
			Debug.trace3("---- InstallPatches about to install");
			// prepForThread must come first so that waitForThread blocks for this install's
			// patchproDone event, not on the completion flag left by analyzeHost.
			model.installPatches(pl, spoolDirHandle);

			// The checked exceptions caught below are traced and reported as error entries, so a
			// failed install still produces the remaining report sections; a RuntimeException from waitForThread is not
			// caught and leaves the method.
			waitForThread();
			Debug.trace3("---- InstallPatches install finished ok");

		} catch (NoSuchPatchException nspe) {
			Debug.trace3(
					"---- InstallPatches installing patches (missing) caught ",
					nspe);
			pvc.add(ERROR_HEADER + nspe.getMessage());
		} catch (MalformedPatchException mfpe) {
			Debug.trace3(
					"---- InstallPatches installing patches (malform) caught ",
					mfpe);
			pvc.add(ERROR_HEADER + mfpe.getMessage());
		} catch (NoResultException nre) {
			Debug.trace3(
					"InstallPatches installing patches (no result) caught ",
					nre);
			pvc.add(ERROR_HEADER + nre.getMessage());
		} catch (PatchException pe) {
			Debug.trace3("InstallPatches installing patches caught ", pe);
			pvc.add(ERROR_HEADER + pe.getMessage());
		}

		// nonfatalProblems is not cleared here, so it also holds messages collected during
		// analyzeHost. Each becomes "~ERROR~ " plus the message, with a space that other entries
		// lack, and all are logged together at level 2.
		if (nonfatalProblems.size() > 0) {
			String tmpmsg = "";
			for (int ind0 = 0; ind0 < nonfatalProblems.size(); ind0++) {
				pvc.add(ERROR_HEADER + " "
						+ ((String) nonfatalProblems.elementAt(ind0)));
				tmpmsg = tmpmsg + "\n" + " "
						+ ((String) nonfatalProblems.elementAt(ind0));
			}
			PPro.provUtil.writeLog(2, "LM_8904", "LM_8905", tmpmsg, null, null,
					null, null);
		}

		// create installed list: report the installed patches that were
		// requested or added

		try {
			String installedlist = null;
			Debug.trace1("---- InstallPatches getting system patch list");
			Vector vspi = new SolarisPatchInfo(PPro.provUtil).getPatchListData();

			Debug.trace1("---- InstallPatches got system patch list: "
					+ vspi);

			String pname = null;
			for (int jentry = 0; vspi != null && jentry < vspi.size(); jentry++) {
				pname = ((SolarisPatchObj) vspi.elementAt(jentry))
						.getPatchName();
				// Installed entries come from the system patch list, not from the install result.
				// Any requested or added patch present on the system is therefore reported, even
				// one installed beforehand.
				if (patchList.contains(pname) || vapatches.contains(pname)) {
					pvc.add(INSTALLED_HEADER + pname);
					if (installedlist == null) {
						installedlist = pname;
					} else {
						installedlist = installedlist + " ," + pname;
					}
				}
			}

			if (installedlist != null) {
				PPro.provUtil.writeLog(0, "LM_8906", "LM_8907", installedlist,
						null, null, null, null);
			}

			Debug.trace1("---- InstallPatches installedlist: "
					+ installedlist);
		} catch (PatchException pe) {
			Debug.trace3(
					"---- InstallPatches getting installed threw: ",
					pe);
		}

		// create uninstalled (sequestered) list
		try {
			PatchList upl = model.getUninstalledPatches();
			Debug.trace3("---- InstallPatches uninstalled: " + upl);
			// Nothing was sequestered, so the report is returned without a sequestered log entry.
			if (upl == null || upl.size() == 0) {
				return pvc;
			}
			Patch nextup = null;
			String patchname = null;
			String uninstalledlist = null;

			for (int iup = 0; iup < upl.size(); iup++) {
				try {
					nextup = upl.getPatchAt(iup);
				} catch (NoSuchPatchException nspe) {
					// An unreadable entry is skipped so the other sequestered patches are still
					// reported.
					continue;
				}
				patchname = nextup.getPatchID().getPatchID();
				pvc.add(SEQUESTERED_HEADER + patchname);
				if (uninstalledlist == null) {
					uninstalledlist = patchname;
				} else {
					uninstalledlist = uninstalledlist + " ," + patchname;
				}
			}

			PPro.provUtil.writeLog(0, "LM_8902", "LM_8903", sequesterDir,
					uninstalledlist, null, null, null);
		} catch (Exception e) {
			// Any failure in this section is only traced; entries already added stay in the
			// report.
			Debug.trace3(
					"InstallPatches getting uninstalled caught ",
					e);
		}
		return pvc;
	}
}
