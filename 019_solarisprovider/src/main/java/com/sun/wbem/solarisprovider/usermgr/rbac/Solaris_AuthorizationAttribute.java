/*
 * Serves the auth_attr table of a scope through the table-provider base, which finds a row by the
 * column-value pairs that getKeyColumns returns and turns each row into an instance with
 * toInstance. The getUserAuths method joins two tables instead. It starts from the account's
 * user_attr entry, then walks prof_attr breadth-first, collecting authorization names without
 * duplicates and queueing nested profiles so that each is looked up once.
 */
package com.sun.wbem.solarisprovider.usermgr.rbac;

import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.MethodProvider;

/**
 * The provider of the Solaris_AuthorizationAttribute class: the
 * authorizations of the auth_attr table of a scope, which are read only.
 * Besides reading them it serves the method getUserAuths: the
 * authorizations an account holds, those of its user_attr entry and those
 * of its rights profiles (and of the profiles within them).
 */
public class Solaris_AuthorizationAttribute extends UMgrTableProvider
    implements MethodProvider {

    /**
     * Property names of the CIM class; toInstance shows which table column feeds each one.
     */
    static private final String AUTH_NAME = "authName";
    static private final String SHORT_DESC = "shortDesc";
    static private final String LONG_DESC = "longDesc";
    static private final String KEY_VALUE = "SolarisAttrKeyValue";

    protected String getTableName() {
	return "auth_attr";
    }

    protected String[] getKeyColumns(CIMObjectPath cop) throws CIMException {
	// A single column-value pair, so an authorization is found by its name alone.
	return new String[] { "name", getRequiredKey(cop, AUTH_NAME) };
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	// Only getUserAuths is served; any other method name fails before rights are checked.
	if (!"getUserAuths".equals(methodName)) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
	}
	checkRights(READ_RIGHT, cop);
	// The account name is the first in-parameter; without it the call fails with an
	// invalid-parameter error.
	String user = getParam(inParams, 0);
	if (user == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	String scope = provUtil.getMgmtScope(cop);
	UserAttrObj attrs = readUserAttr(scope, user);
	Vector auths = new Vector();
	add(auths, attrs.getAuthNames());
	// profiles may name further profiles: each is read once
	Vector profs = new Vector();
	add(profs, attrs.getProfNames());
	DirectoryTable table = openTable(scope, "prof_attr");
	try {
	    // The vector profs grows while the loop runs, so its size is read again on each pass; add
	    // skips names already queued, so a cycle such as A naming B and B naming A ends after two
	    // lookups.
	    for (int i = 0; i < profs.size(); i++) {
		DirectoryRow template = table.getRowInstance();
		template.putColumn(column(table, "name"),
		    (String) profs.elementAt(i));
		DirectoryRow row = table.getFirstRow(template);
		// A profile that is named but absent from prof_attr is skipped without error.
		if (row != null) {
		    ProfAttrObj prof = new ProfAttrObj();
		    prof.putAttributeString(row.getColumn(column(table, "attr")));
		    add(auths, prof.getAuthNames());
		    add(profs, prof.getProfNames());
		}
	    }
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    // The table is closed on every path, including when a lookup throws.
	    table.close();
	}
	outParams.addElement(new CIMValue(auths,
	    new CIMDataType(CIMDataType.STRING_ARRAY)));
	// The list of authorizations travels in outParams; the returned 0 is only the status.
	return new CIMValue(new Integer(0));
    }

    /**
     * Appends the names not yet present, keeping first-seen order; a null array adds nothing.
     */
    private static void add(Vector v, String[] names) {
	for (int i = 0; names != null && i < names.length; i++) {
	    if (!v.contains(names[i])) {
		v.addElement(names[i]);
	    }
	}
    }

    protected CIMInstance toInstance(CIMClass cc, String scope,
	DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	CIMInstance ci = newInstance(cc, scope);
	ci.setProperty(AUTH_NAME, new CIMValue(row.getColumn(
	    column(table, "name"))));
	ci.setProperty(SHORT_DESC, new CIMValue(row.getColumn(
	    column(table, "short_desc"))));
	ci.setProperty(LONG_DESC, new CIMValue(row.getColumn(
	    column(table, "long_desc"))));
	ci.setProperty(KEY_VALUE, new CIMValue(row.getColumn(
	    column(table, "attr"))));
	return ci;
    }
}
