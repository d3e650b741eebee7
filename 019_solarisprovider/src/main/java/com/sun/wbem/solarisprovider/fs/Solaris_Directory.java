package com.sun.wbem.solarisprovider.fs;

import java.io.File;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;

/**
 * The provider of Solaris_Directory, the directories of this system by
 * path (Name). Creating an instance makes the directory and its missing
 * parents (a directory already there is left as it is); it needs the
 * right solaris.admin.fsmgr.write. The method getFile(Name) tells of a
 * file: its output parameters are its absolute path, the error that
 * looking at it gave (empty when none) and whether it is a directory.
 */
public class Solaris_Directory extends FsProvider {

    private static final String NAME = "Name";
    private static final String GET_FILE = "getFile";

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
	throws CIMException {
	provUtil.checkRights(FSMGR_WRITE_RIGHT, op);
	String name = property(ci, NAME);
	if (name == null || !name.startsWith("/")) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, NAME);
	}
	File dir = new File(name);
	if (!dir.isDirectory() && !dir.mkdirs()) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		"The directory " + name + " cannot be made.");
	}
	return null;
    }

    public CIMValue invokeMethod(CIMObjectPath op, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	if (!methodName.equalsIgnoreCase(GET_FILE)) {
	    return null;
	}
	String name = parameter(inParams, 0);
	if (name == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, NAME);
	}
	File f = new File(name);
	String error = "";
	if (!f.exists()) {
	    error = name + ": No such file or directory";
	} else if (!f.canRead()) {
	    error = name + ": Permission denied";
	}
	outParams.addElement(new CIMValue(f.getAbsolutePath()));
	outParams.addElement(new CIMValue(error));
	outParams.addElement(new CIMValue(Boolean.valueOf(f.isDirectory())));
	return new CIMValue(new Integer(0));
    }
}
