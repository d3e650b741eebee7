/*
 * Plugs the group table into the instance operations inherited from UMgrTableProvider.
 * getTableName and getKeyColumns point get, set and delete at the row whose name column equals the
 * GroupName key, fillRow turns an instance into a row for create and set, and toInstance turns
 * each row back for get and enumeration. invokeMethod picks a method by its name, and both methods
 * run through the inherited bulkData. They therefore need the read right and see the same
 * instances that enumeration returns.
 */
package com.sun.wbem.solarisprovider.usermgr.groups;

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
 * The provider of the Solaris_UserGroup class: the entries of the group
 * table of a scope, known by name. Besides the instance operations it
 * serves the methods bulkData (the names and IDs of the groups, those a WQL
 * query selects when one is given) and getNextAvailableGID (the lowest free
 * group ID from 100 on).
 */
public class Solaris_UserGroup extends UMgrTableProvider
    implements MethodProvider {

    /**
     * bulkData fetches the class definition under this name from the object manager before it
     * enumerates.
     */
    static private final String COMPLETE_CLASS = "Solaris_UserGroup";

    /**
     * Every property is read and written as a string, except GroupMembers, which is a string
     * array.
     */
    static private final String GROUP_NAME = "GroupName";
    static private final String GROUP_ID = "GroupID";
    static private final String PASSWD = "Password";
    static private final String MEMBER_NAMES = "GroupMembers";
    static private final String OS_TYPE = "OSType";

    /** The lowest group ID given out. */
    static private final int FIRST_GID = 100;

    /**
     * A non-null table name enables the inherited instance operations, which otherwise fail with
     * CIM_ERR_NOT_SUPPORTED.
     */
    protected String getTableName() {
	return "group";
    }

    /**
     * A path without a non-blank GroupName key fails with CIM_ERR_INVALID_PARAMETER before the
     * table is searched. With GroupName=staff the search template is name=staff.
     */
    protected String[] getKeyColumns(CIMObjectPath cop) throws CIMException {
	return new String[] { "name", getRequiredKey(cop, GROUP_NAME) };
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	// The optional WQL query is the first input parameter. The output interleaves name and ID per
	// group, e.g. [staff, 10, sys, 3].
	if ("bulkData".equals(methodName)) {
	    return bulkData(cop, COMPLETE_CLASS, getParam(inParams, 0),
		outParams, new String[] { GROUP_NAME, GROUP_ID });
	} else if ("getNextAvailableGID".equals(methodName)) {
	    // Runs bulkData with a scratch vector and no query, so ids ends up with one string-array
	    // CIMValue that lists the ID of every group as text.
	    Vector ids = new Vector();
	    bulkData(cop, COMPLETE_CLASS, null, ids, new String[] { GROUP_ID });
	    Vector used = (Vector) ((CIMValue) ids.elementAt(0)).getValue();
	    // Scans upward from 100, so with 100, 101 and 103 in use it stops at 102. Matching is on
	    // strings, so a stored 0101 does not block 101.
	    int gid = FIRST_GID;
	    while (used.contains(String.valueOf(gid))) {
		gid++;
	    }
	    // The free ID is the only output parameter, and 0 is the return value.
	    outParams.addElement(new CIMValue(String.valueOf(gid)));
	    return new CIMValue(new Integer(0));
	}
	throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
    }

    /*
     * The name and ID of the group must be given. Empty member names (the
     * client sends [""] for none) are left out.
     */
    protected void fillRow(DirectoryTable table, DirectoryRow row,
	CIMInstance ci) throws CIMException, DirectoryTableException {
	// A blank name or ID fails with CIM_ERR_INVALID_PARAMETER before any column of the row is set.
	String name = getStringValue(ci, GROUP_NAME);
	String gid = getStringValue(ci, GROUP_ID);
	if (name == null || name.trim().length() == 0
	    || gid == null || gid.trim().length() == 0) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	}
	String passwd = getStringValue(ci, PASSWD);
	Vector members = getVectorValue(ci, MEMBER_NAMES);
	// Members are trimmed and blanks dropped, so [" ann ", "", "bob"] is written as ann,bob.
	Vector v = new Vector();
	for (int i = 0; members != null && i < members.size(); i++) {
	    String m = (String) members.elementAt(i);
	    if (m != null && m.trim().length() > 0) {
		v.addElement(m.trim());
	    }
	}
	row.putColumn(column(table, "name"), name.trim());
	// A missing password is written as an empty column, not as null.
	row.putColumn(column(table, "passwd"), passwd == null ? "" : passwd);
	row.putColumn(column(table, "gid"), gid.trim());
	row.putColumn(column(table, "members"),
	    SolarisGroupTable.formatMembersIntoString(
		(String[]) v.toArray(new String[v.size()])));
    }

    protected CIMInstance toInstance(CIMClass cc, String scope,
	DirectoryTable table, DirectoryRow row)
	throws DirectoryTableException {
	CIMInstance ci = newInstance(cc, scope);
	ci.setProperty(GROUP_NAME, new CIMValue(row.getColumn(
	    column(table, "name"))));
	ci.setProperty(GROUP_ID, new CIMValue(row.getColumn(
	    column(table, "gid"))));
	ci.setProperty(PASSWD, new CIMValue(row.getColumn(
	    column(table, "passwd"))));
	ci.setProperty(OS_TYPE, new CIMValue(""));
	// An empty members column gives an empty array, so GroupMembers is always set, never null.
	String[] members = SolarisGroupTable.parseMembersIntoArray(
	    row.getColumn(column(table, "members")));
	Vector v = new Vector();
	for (int i = 0; i < members.length; i++) {
	    v.addElement(members[i]);
	}
	ci.setProperty(MEMBER_NAMES, new CIMValue(v,
	    new CIMDataType(CIMDataType.STRING_ARRAY)));
	return ci;
    }
}
