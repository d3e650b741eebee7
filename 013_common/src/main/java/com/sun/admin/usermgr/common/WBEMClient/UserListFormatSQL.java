/*
 * Translates the user filter column names used in list queries into the property names of the
 * Solaris_UserAccount CIM class. The constructor hands that class name to ListFormatSQL, and
 * mapAttributeName resolves each of the three filter keys to its property by exact string
 * comparison.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListFormatSQL;

/**
 * This class is the translation table for the mapping of UserMgr SQls to CIM properties
 * for the Solaris_UserAccount CIM class.
 */
public class UserListFormatSQL extends ListFormatSQL {

    /**
    * SQL filter string for UserObj Name.
    */
    public static final String USER_COLUMN_USERNAME = "filter_user_name";

    /**
    * SQL filter string for UserObj description.
    */
    public static final String USER_COLUMN_DESCRIPTION = "filter_user_desc";

    /**
    * SQL filter string for UserObj UID.
    */
    public static final String USER_COLUMN_UID = "filter_user_id";



    /**
    * CIM classname for UserMgr.
    */
    private static final String USER_CLASS_NAME = "Solaris_UserAccount";

    /**
    * CIM property for Name.
    */
    private static final String USER_PROP_USERNAME = "Name";

    /**
    * CIM property for description.
    */
    private static final String USER_PROP_DESCRIPTION = "userDescr";

    /**
    * CIM property for UID.
    */
    private static final String USER_PROP_UID = "userUID";



    /**
     * Constructor for the UserListFormatSQL object
     */
    public UserListFormatSQL() {
	// Always passes the fixed class name up, so callers cannot pick another CIM class through this
	// constructor.
	super(USER_CLASS_NAME);
    }

    /**
     * This routine maps a SQL attribute string to a corresponding CIM property.
     * @param attribute the SQL column string
     * @return the routine returns the mapped CIM property string
     */
    public String mapAttributeName(String attribute) {

        // Stays null for a null attribute or any key other than the three filter constants, so
        // unmapped columns come back as null.
        String propertyValue = null;

	if (attribute != null) {
	    // The comparison is case-sensitive: "filter_user_name" yields "Name", while
	    // "FILTER_USER_NAME" yields null.
	    if (attribute.equals(USER_COLUMN_USERNAME)) {
		propertyValue = USER_PROP_USERNAME;
	    } else if (attribute.equals(USER_COLUMN_DESCRIPTION)) {
		propertyValue = USER_PROP_DESCRIPTION;
	    } else if (attribute.equals(USER_COLUMN_UID)) {
                propertyValue = USER_PROP_UID;
            } 
        }


        return propertyValue;
    }
}
