/*
 * Serves the shells read fresh from ROOT/etc/shells on every call; nothing is cached, so edits to
 * the file show at once. Both getInstance and enumerateInstances go through readShells, which
 * drops comments, blank lines and repeats, and a missing file gives no instances rather than an
 * error. The method reports only whether that file is absent.
 */
package com.sun.wbem.solarisprovider.usermgr.shells;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.MethodProvider;

/**
 * The provider of the Solaris_ShellSAP class: the login shells that the
 * shells file under the root directory (ROOT/etc/shells, one path a line,
 * '#' starting a comment) lists. Its method isSystemSuppliedDefault tells
 * whether there is no such file, so that the system's default list of
 * shells applies.
 */
public class Solaris_ShellSAP extends UMgrTableProvider
    implements MethodProvider {

    static private final String SHELLS_FILE = "etc/shells";

    static private final String SHELL_NAME = "Name";

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	checkRights(READ_RIGHT, cop);
	String name = getRequiredKey(cop, SHELL_NAME);
	// A name is found only when it matches a line of the file exactly, after the comment is
	// stripped and the line trimmed.
	if (!readShells().contains(name)) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name);
	}
	return toInstance(cc, name);
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	checkRights(READ_RIGHT, cop);
	Vector shells = readShells();
	Vector v = new Vector();
	for (int i = 0; i < shells.size(); i++) {
	    v.addElement(toInstance(cc, (String) shells.elementAt(i)));
	}
	return toArray(v);
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	if (!"isSystemSuppliedDefault".equals(methodName)) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
	}
	checkRights(READ_RIGHT, cop);
	// The result is true when the path is missing or is not a regular file, for example a
	// directory.
	return new CIMValue(Boolean.valueOf(!shellsFile().isFile()));
    }

    private static File shellsFile() {
	return new File(DirectoryUtility.getRootDirectory(), SHELLS_FILE);
    }

    /* The shells the file lists; none if there is no file. */
    private Vector readShells() throws CIMException {
	Vector shells = new Vector();
	File file = shellsFile();
	if (!file.isFile()) {
	    return shells;
	}
	try {
	    BufferedReader in = new BufferedReader(new FileReader(file));
	    try {
		for (String line = in.readLine(); line != null;
		     line = in.readLine()) {
		    // Example: "/bin/ksh  # Korn" becomes "/bin/ksh", while "# all" becomes empty and is
		    // skipped.
		    int hash = line.indexOf('#');
		    if (hash >= 0) {
			line = line.substring(0, hash);
		    }
		    line = line.trim();
		    // A shell listed twice is kept once, in first-seen order.
		    if (line.length() > 0 && !shells.contains(line)) {
			shells.addElement(line);
		    }
		}
	    } finally {
		// Closing in finally releases the file even when reading fails; the IOException is then
		// turned into the exception that failure returns.
		in.close();
	    }
	} catch (IOException e) {
	    throw failure(e);
	}
	return shells;
    }

    private static CIMInstance toInstance(CIMClass cc, String name) {
	CIMInstance ci = cc.newInstance();
	ci.setProperty(SHELL_NAME, new CIMValue(name));
	return ci;
    }
}
