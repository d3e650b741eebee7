/*
 * Exposes prof_attr rows as instances and writes instances back as rows. On reading, it parses the
 * attr column with ProfAttrObj, so nested profiles, authorizations and the help file appear as
 * separate properties next to the full key=value string. Writes take only the name, description
 * and raw attribute string, so the split-out properties only reflect what was read. Both methods
 * share one entry path: a rights check, a required first parameter, then dispatch by method name,
 * and each returns a string array in outParams.
 */
package com.sun.wbem.solarisprovider.usermgr.rbac;

import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryUtility;

import java.io.File;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.MethodProvider;

/**
 * The provider of the Solaris_ProfileAttribute class: the rights profiles
 * of the prof_attr table of a scope (name, description and the key=value
 * attributes, of which the authorizations, the profiles within and the
 * help file are also given by themselves). Besides the instance operations
 * it serves the methods getUserProfs (the profiles the user_attr entry of
 * an account names) and getExecutables (the executable files of a
 * directory under the root directory).
 */
public class Solaris_ProfileAttribute extends UMgrTableProvider
    implements MethodProvider {

    static private final String PROF_NAME = "ProfileName";
    static private final String LONG_DESC = "LongDescription";
    static private final String HELP_FILE = "HelpFile";
    static private final String ALL_PROFS = "ProfNames";
    static private final String ALL_AUTHS = "AuthNames";
    static private final String KEY_VALUE = "SolarisAttrKeyValue";

    protected String getTableName() {
	return "prof_attr";
    }

    protected String getWriteRight() {
	return "solaris.profmgr.write";
    }

    protected String[] getKeyColumns(CIMObjectPath cop) throws CIMException {
	return new String[] { "name", getRequiredKey(cop, PROF_NAME) };
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	// Rights and the parameter are checked before the method name, so an unknown method called
	// with no parameter reports an invalid parameter rather than method-not-available.
	checkRights(READ_RIGHT, cop);
	Vector out = new Vector();
	String param = getParam(inParams, 0);
	if (param == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	if ("getUserProfs".equals(methodName)) {
	    // The profiles come from the account's user_attr entry in the caller's scope; a null list
	    // gives an empty result.
	    String[] profs = readUserAttr(provUtil.getMgmtScope(cop), param)
		.getProfNames();
	    for (int i = 0; profs != null && i < profs.length; i++) {
		out.addElement(profs[i]);
	    }
	} else if ("getExecutables".equals(methodName)) {
	    // The parameter is a path resolved under the root directory; if it is not a directory, or
	    // cannot be listed, listFiles returns null and the list stays empty.
	    File[] files = new File(DirectoryUtility.getRootDirectory(), param)
		.listFiles();
	    for (int i = 0; files != null && i < files.length; i++) {
		// Subdirectories, and files this process may not execute, are left out.
		if (files[i].isFile() && files[i].canExecute()) {
		    out.addElement(files[i].getName());
		}
	    }
	} else {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
	}
	outParams.addElement(new CIMValue(out,
	    new CIMDataType(CIMDataType.STRING_ARRAY)));
	return new CIMValue(new Integer(0));
    }

    protected void fillRow(DirectoryTable table, DirectoryRow row,
	CIMInstance ci) throws CIMException, DirectoryTableException {
	String name = getStringValue(ci, PROF_NAME);
	// A blank name is rejected; a missing description or attribute string is stored as an empty
	// string.
	if (name == null || name.trim().length() == 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		PROF_NAME);
	}
	String desc = getStringValue(ci, LONG_DESC);
	String attrs = getStringValue(ci, KEY_VALUE);
	row.putColumn(column(table, "name"), name);
	row.putColumn(column(table, "desc"), desc == null ? "" : desc);
	row.putColumn(column(table, "attr"), attrs == null ? "" : attrs);
    }

    protected CIMInstance toInstance(CIMClass cc, String scope,
	DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	// The attr text is parsed by ProfAttrObj, so KEY_VALUE carries its rendering rather than the
	// raw column.
	ProfAttrObj prof = new ProfAttrObj(row.getColumn(column(table, "name")));
	prof.putAttributeString(row.getColumn(column(table, "attr")));
	CIMInstance ci = newInstance(cc, scope);
	ci.setProperty(PROF_NAME, new CIMValue(prof.getProfName()));
	ci.setProperty(LONG_DESC, new CIMValue(row.getColumn(
	    column(table, "desc"))));
	ci.setProperty(KEY_VALUE, new CIMValue(prof.getAttributeString()));
	ci.setProperty(ALL_PROFS, strings(prof.getProfNames()));
	ci.setProperty(ALL_AUTHS, strings(prof.getAuthNames()));
	ci.setProperty(HELP_FILE, new CIMValue(prof.getHelpFileName()));
	return ci;
    }

    /**
     * A null array gives an empty string-array value rather than a null property.
     */
    private static CIMValue strings(String[] a) {
	Vector v = new Vector();
	for (int i = 0; a != null && i < a.length; i++) {
	    v.addElement(a[i]);
	}
	return new CIMValue(v, new CIMDataType(CIMDataType.STRING_ARRAY));
    }
}
