package com.sun.admin.patchmgr.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns what GetSpooledPatchInfo tells of a spool directory (one line a
 * patch, see SpooledPatchData) into a table of the spooled patches by id.
 */
public class SpooledPatchUtil {

    public SpooledPatchUtil() {
    }

    /**
     * @param lines the lines of GetSpooledPatchInfo, or null
     * @return the SpooledPatchData of each patch, by patch id (empty for
     *         no lines)
     */
    public static Hashtable getHashTable(Vector lines) {
	Hashtable table = new Hashtable();
	for (int i = 0; lines != null && i < lines.size(); i++) {
	    SpooledPatchData data =
		new SpooledPatchData((String)lines.elementAt(i));
	    if (data.getPatchId().length() > 0) {
		table.put(data.getPatchId(), data);
	    }
	}
	return table;
    }

    /**
     * @param table the spooled patches by id, or null
     * @return their ids, sorted; null for no table
     */
    public static Vector getPatchIds(Hashtable table) {
	if (table == null) {
	    return null;
	}
	Vector ids = new Vector();
	for (Enumeration e = table.keys(); e.hasMoreElements(); ) {
	    ids.addElement(e.nextElement());
	}
	Collections.sort(ids);
	return ids;
    }
}
