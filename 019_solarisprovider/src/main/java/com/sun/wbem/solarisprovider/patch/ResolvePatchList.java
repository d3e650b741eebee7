/*
 * Resolves a set of patch IDs through the inherited PPro machinery. It converts the result with
 * PatchServices into a Vector of properties held in props. Calls must run in order: initialize,
 * then resolvePatchList, then the getters, since props stays null until a resolve succeeds. The
 * constructor assigns the static provUtil shared through PPro, which PProUtil also logs through.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.cli.PatchServices;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Enumeration;
import java.util.Vector;

public class ResolvePatchList extends PPro {

	Vector props;
	public ResolvePatchList(ProviderUtility p_util) {
		provUtil = p_util;
	}

	public void initialize() throws PatchException {
		init();
	}

	/**
	 * Failures that are not already PatchException are wrapped under EXM_RESOLVE_FAILED with the
	 * original as cause.
	 */
	public void resolvePatchList(Vector patches) throws PatchException {
		try {
			props = PatchServices.convertPatchList(resolve(patches));
		} catch (PatchException e) {
			throw e;
		} catch (Exception e) {
			throw new PatchException("EXM_RESOLVE_FAILED",e);
		}
	}

	/**
	 * Returns the values tagged "id" from the last resolved property list; getSynopsis does the
	 * same for "syn".
	 */
	public Vector getPatchIds() {
		return PatchServices.getAllPropsWithTag(props, "id");
	}

	public Vector getSynopsis() {
		return PatchServices.getAllPropsWithTag(props, "syn");
	}

	public Vector getProperties() {
		return props;
	}
	
	/**
	 * Command-line entry that resolves the single patch ID in args[0] and prints each property
	 * string. It passes null as the ProviderUtility, so PProUtil skips its logging.
	 */
	public static void main(String[] args) {
		ResolvePatchList rpl = new ResolvePatchList(null);
		Vector v = new Vector();
		v.add(args[0]);
		try {
			rpl.initialize();
			rpl.resolvePatchList(v);
			Enumeration e = rpl.getProperties().elements();
			while(e.hasMoreElements()) {
				String a = (String)e.nextElement();
				System.out.println(a);
			}
			rpl.cleanup();
		} catch(PatchException p) { p.printStackTrace();}
	}

}
