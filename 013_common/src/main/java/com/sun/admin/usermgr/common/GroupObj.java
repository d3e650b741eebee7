/*
 * Holds one group's name, OS type, id, password, member list and primary and secondary projects as
 * strings and string arrays, stored exactly as given. clone makes a shallow copy, and
 * equals(GroupObj) compares every field, including array order. debugPrint writes all fields to
 * the trace output with the password masked.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/**
 * Defines a POSIX group
 */

public class GroupObj implements Serializable, Cloneable {

	/**
	 * Equals Integer.MAX_VALUE (2^31-1), the largest value an int can hold.
	 */
	public static final int MAX_GID_INTEGER_VALUE = 2147483647;
	public static final int MIN_GID_USER_INTEGER_VALUE = 16; // Solaris
	public static final int MIN_GID_SYSTEM_INTEGER_VALUE = 0;

    /**
     * group name
     */
    private String strName = null;
    /**
     * group os type
     */
    private String strOSType = null;

    // group id
    private String strGid = null;
    // group password
    private String strPassword = null;
    // group members
    private String strUsers[];
    // group primary project
    private String strPrimProject = null;
    // group secondary projects
    private String strSecProjects[];

    /**
     * Constructor
     */
    public GroupObj() {
    }

    public GroupObj(String name) {
	strName = name;
    }

    /**
     * Object.clone copies field references, so the copy shares the strUsers and strSecProjects
     * arrays, and a change to an element shows in both. Because the class implements Cloneable,
     * Object.clone does not throw here, so the null branch is not taken.
     */
    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException cse) {
	    return null;
	}
    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is GroupObj; a call through equals(Object) compares identity. Each string must be null
     * in both objects or equal in both. Each array must match in length and element order, so
     * members {a, b} and {b, a} differ. A null go throws NullPointerException.
     */
    public boolean equals(GroupObj go) {

	String str = null;
	String [] strs = null;

	str = go.getGroupName();
	if (strName != null) {
	    if (str == null)
		return false;
	    if (!strName.equals(str))
		return false;
	} else {
	    if (str != null)
		return false;
	}
	str = go.getGroupID();
	if (strGid != null) {
	    if (str == null)
		return false;
	    if (!strGid.equals(str))
		return false;
	} else {
	    if (str != null)
		return false;
	}
	// strOSType is read through getGroupType, so this step compares the OS type.
	str = go.getGroupType();
	if (strOSType != null) {
	    if (str == null)
		return false;
	    if (!strOSType.equals(str))
		return false;
	} else {
	    if (str != null)
		return false;
	}
	str = go.getGroupPassword();
	if (strPassword != null) {
	    if (str == null)
		return false;
	    if (!strPassword.equals(str))
		return false;
	} else {
	    if (str != null)
		return false;
	}
	strs = go.getGroupUsers();
	if (strUsers != null) {
	    if (strs == null)
		return false;
	    if (strUsers.length != strs.length)
		return false;
	    for (int i=0; i<strUsers.length; i++) {
		if (!strUsers[i].equals(strs[i]))
		    return false;
	    }
	} else {
	    if (strs != null)
		return false;
	}
	str = go.getPrimProject();
	if (strPrimProject != null) {
	    if (str == null)
		return false;
	    if (!strPrimProject.equals(str))
		return false;
	} else {
	    if (str != null)
		return false;
	}
	strs = go.getSecProjects();
	if (strSecProjects != null) {
	    if (strs == null)
		return false;
	    if (strSecProjects.length != strs.length)
		return false;
	    for (int i=0; i<strSecProjects.length; i++) {
		if (!strSecProjects[i].equals(strs[i]))
		    return false;
	    }
	} else {
	    if (strs != null)
		return false;
	}

	return true;
    }

    public String getGroupName() {
        return strName;
    }

    public void setGroupName(String grpName) {
        strName = grpName;
    }

    public String getGroupType() {
        return strOSType;
    }

    public void setGroupType(String aType) {
        strOSType = aType;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to it show in this
     * object; setSecProjects and both array getters behave the same way.
     */
    public void setGroupUsers(String[] aUsers) {
        strUsers = aUsers;
    }

    public String[] getGroupUsers() {
        return strUsers;
    }

    public void setSecProjects(String[] aProjs) {
        strSecProjects = aProjs;
    }

    public String[] getSecProjects() {
        return strSecProjects;
    }

    public void setPrimProject(String aProj) {
        strPrimProject = aProj;
    }

    public String getPrimProject() {
        return strPrimProject;
    }

    public String getGroupPassword() {
        return strPassword;
    }

    public void setGroupPassword(String pw) {
        strPassword = pw;
    }

    public String getGroupID() {
        return strGid;
    }

    public void setGroupID(String id) {
        strGid = id;
    }

    public void debugPrint() {

	// Writes one line per field through CMN_Trace3 between two separator lines. Null strings print
	// as null, and the member and secondary-project lists are printed one entry per line only when
	// non-null.
	AdminCommonTools.CMN_Trace3("--------------------------------");
	String indent = "";

	AdminCommonTools.CMN_Trace3(
	    indent + "Group name is " + strName);
	AdminCommonTools.CMN_Trace3(
	    indent + "Group type is " + strOSType);
	AdminCommonTools.CMN_Trace3(
	    indent + "Group ID is " + strGid);
	// the password itself is never traced
	AdminCommonTools.CMN_Trace3(
	    indent + "Password is " + (strPassword == null ? null : "********"));

	if (strUsers != null) {
            AdminCommonTools.CMN_Trace3(
		indent + "List of users is: ");
	    for (int i=0; i<strUsers.length; i++) {
	        AdminCommonTools.CMN_Trace3(
		    indent + " " + strUsers[i]);
	    }
	}

	AdminCommonTools.CMN_Trace3(
		indent + "Primary Project is " + strPrimProject);

	if (strSecProjects != null) {
              AdminCommonTools.CMN_Trace3(
		indent + "List of secondary Projects is: ");
	    for (int i=0; i<strSecProjects.length; i++) {
		AdminCommonTools.CMN_Trace3(
		    indent + " " + strSecProjects[i]);
	    }
	}

	AdminCommonTools.CMN_Trace3("--------------------------------");
    }
}
