package com.sun.wbem.solarisprovider.patch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the information files of a patch: its README ("Key: value" lines)
 * and the pkginfo file of each package it patches ("KEY=value" lines), and
 * the installation properties the packages give.
 */
public class PatchPkgInfo {

    /** pkginfo key of a patch's installation properties. */
    private static final String PATCH_PROPERTIES = "SUNW_PATCH_PROPERTIES";

    private static final String PKGINFO = "pkginfo";

    /**
     * The value of a key in the lines of an information file: the rest of
     * the first line that starts with the key followed by ':' or '='.
     *
     * @return the value, trimmed; "" if no line gives the key
     */
    public static String getInfoValue(Vector contents, String key) {
	for (int i = 0; contents != null && i < contents.size(); i++) {
	    String line = (String) contents.elementAt(i);
	    if (line.startsWith(key) && line.length() > key.length()) {
		char sep = line.charAt(key.length());
		if (sep == ':' || sep == '=') {
		    return line.substring(key.length() + 1).trim();
		}
	    }
	}
	return "";
    }

    /**
     * The lines of a pkginfo file; none if it cannot be read.
     */
    public static Vector contentsOfPkginfoFile(String fileName) {
	Vector lines = new Vector();
	BufferedReader in = null;
	try {
	    in = new BufferedReader(new FileReader(fileName));
	    String line;
	    while ((line = in.readLine()) != null) {
		lines.addElement(line);
	    }
	} catch (IOException e) {
	    // an unreadable file gives no lines
	} finally {
	    if (in != null) {
		try {
		    in.close();
		} catch (IOException e) {
		}
	    }
	}
	return lines;
    }

    /**
     * The installation properties of a patch: the union of the properties
     * that the pkginfo files of its packages (PATCHDIR/PKG/pkginfo) give.
     * singleuser asks for single-user mode (required, and so recommended
     * too); rebootafter, rebootimmediate, reconfigafter and
     * reconfigimmediate for a reboot.
     *
     * @param packages the names of the packages the patch patches
     * @param patchDir the patch's directory
     */
    public static PatchPropertiesConfig getPatchPropConfig(Vector packages,
	String patchDir) {
	Vector props = new Vector();
	for (int i = 0; packages != null && i < packages.size(); i++) {
	    String file = patchDir + File.separator + packages.elementAt(i)
		+ File.separator + PKGINFO;
	    StringTokenizer st = new StringTokenizer(
		getInfoValue(contentsOfPkginfoFile(file), PATCH_PROPERTIES),
		" \t,:");
	    while (st.hasMoreTokens()) {
		props.addElement(st.nextToken().toLowerCase());
	    }
	}
	boolean singleUser = props.contains("singleuser");
	return new PatchPropertiesConfig(singleUser, singleUser,
	    props.contains("rebootafter"), props.contains("rebootimmediate"),
	    props.contains("reconfigafter"),
	    props.contains("reconfigimmediate"));
    }
}
