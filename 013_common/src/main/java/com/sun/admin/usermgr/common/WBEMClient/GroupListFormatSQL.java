/*
 * Maps the group filter column names used by the admin API to Solaris_UserGroup CIM property names
 * for ListFormatSQL, which is constructed with that class name.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListFormatSQL;

/**
 *
 *        Public class that overrides the base class ListFormatSQL
 *
 *        Used by the admin API to get a SQL translation for a string
 */
public class GroupListFormatSQL extends ListFormatSQL {

    // attributes/columns for the group table
    public static final String GROUP_COLUMN_NAME =
            "filter_group_name";
    public static final String GROUP_COLUMN_ID =
            "filter_group_id";

    // CIM constants for groups.
    private static final String GROUP_CLASS_NAME =
            "Solaris_UserGroup";
    private static final String GROUP_NAME =
            "GroupName";
    private static final String GROUP_ID =
            "GroupID";

    /**
     * public constructor
     */
    public GroupListFormatSQL() {
        super(GROUP_CLASS_NAME);
    }

    /*
     * method to implement attribute name mapping.  This maps the proxy
     * "column" name to the CIM property name, or null if unknown.
     */
    public String mapAttributeName(String attribute) {
        String name = null;
        if (attribute == null) {
            return name;
        }

        // The match is exact and case-sensitive: filter_group_id gives GroupID, and any other
        // name, like a null one, gives null.
        if (attribute.equals(GROUP_COLUMN_NAME)) {
            name = GROUP_NAME;
        } else if (attribute.equals(GROUP_COLUMN_ID)) {
            name = GROUP_ID;
        }

        return (name);
    }
}
