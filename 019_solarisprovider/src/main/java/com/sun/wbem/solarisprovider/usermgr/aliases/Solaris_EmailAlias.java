/*
 * Serves mail aliases as CIM instances, read from and written to the aliases table of the
 * management scope that each object path names. Each operation builds its own SolarisAliasesTable
 * for that scope. The create, set and delete operations check the write right first, and
 * getInstance checks the read right. Table errors come back to the caller as CIM exceptions
 * through failure. An instance's aliasName is the alias name, aliasMembers is its expansion, and
 * aliasComment is always empty.
 */
package com.sun.wbem.solarisprovider.usermgr.aliases;

import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.MethodProvider;

/**
 * The provider of the Solaris_EmailAlias class: the entries of the mail
 * aliases table of a scope. Besides the instance operations it serves the
 * method bulkData: the name and expansion of each alias (of those a WQL
 * query selects when one is given).
 */
public class Solaris_EmailAlias extends UMgrTableProvider
    implements MethodProvider {

    static private final String COMPLETE_CLASS = "Solaris_EmailAlias";

    static private final String ALIAS_NAME = "aliasName";
    static private final String ALIAS_COMMENT = "aliasComment";
    static private final String ALIAS_MEMBERS = "aliasMembers";

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	try {
	    // toAlias runs before the table is opened, so a blank or missing name fails with
	    // CIM_ERR_INVALID_PARAMETER without touching the table.
	    table(cop).addEmailRow(toAlias(ci));
	} catch (DirectoryTableException e) {
	    throw failure(e);
	}
	// Returns null, not the path of the new alias.
	return null;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	EmailAliasObj alias = toAlias(ci);
	try {
	    // The old name comes from the path's key and the new one from the instance, so a different
	    // aliasName renames the row.
	    table(cop).modifyEmailRow(alias, getRequiredKey(cop, ALIAS_NAME));
	} catch (DirectoryTableException e) {
	    throw failure(e);
	}
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	try {
	    // Only the name is needed to find the row, so the alias is built from the key alone with
	    // no expansion.
	    table(cop).deleteEmailRow(
		new EmailAliasObj(getRequiredKey(cop, ALIAS_NAME)));
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} catch (UserMgrNameNotFoundException e) {
	    throw failure(e);
	}
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	checkRights(READ_RIGHT, cop);
	try {
	    EmailAliasObj alias =
		table(cop).getEmailRow(getRequiredKey(cop, ALIAS_NAME));
	    return toInstance(cc, provUtil.getMgmtScope(cop),
		alias.getAliasName(), alias.getAliasExpansion());
	} catch (DirectoryTableException e) {
	    throw failure(e);
	}
    }

    protected String getTableName() {
	return "aliases";
    }

    protected CIMInstance toInstance(CIMClass cc, String scope,
	DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	// The expansion is trimmed because SolarisAliasesTable stores it with a leading space, as
	// getEmailRow also trims it.
	return toInstance(cc, scope, row.getColumn(column(table, "name")),
	    row.getColumn(column(table, "expansion")).trim());
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	if (!"bulkData".equals(methodName)) {
	    // Any other method name fails here, and the comparison is case-sensitive.
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
	}
	return bulkData(cop, COMPLETE_CLASS, getParam(inParams, 0), outParams,
	    new String[] { ALIAS_NAME, ALIAS_MEMBERS });
    }

    // ------------------------------------------------------------------

    private SolarisAliasesTable table(CIMObjectPath cop) {
	// A fresh table object per call, bound to the path's scope; it keeps nothing open between
	// calls.
	return new SolarisAliasesTable(provUtil.getMgmtScope(cop));
    }

    private CIMInstance toInstance(CIMClass cc, String scope, String name,
	String expansion) {
	CIMInstance ci = newInstance(cc, scope);
	ci.setProperty(ALIAS_NAME, new CIMValue(name));
	ci.setProperty(ALIAS_COMMENT, new CIMValue(""));
	ci.setProperty(ALIAS_MEMBERS, new CIMValue(expansion));
	return ci;
    }

    /*
     * The alias an instance describes; its name must be given, its
     * expansion may be empty (as that of a new role without members).
     */
    private static EmailAliasObj toAlias(CIMInstance ci) throws CIMException {
	String name = getStringValue(ci, ALIAS_NAME);
	String expansion = getStringValue(ci, ALIAS_MEMBERS);
	if (name == null || name.trim().length() == 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	EmailAliasObj alias = new EmailAliasObj(name.trim());
	// A missing aliasMembers becomes an empty expansion, and both values are trimmed, so " bob "
	// is stored as "bob".
	alias.setAliasExpansion(expansion == null ? "" : expansion.trim());
	return alias;
    }
}
