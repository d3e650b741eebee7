/*
 * Maps the list columns auth_name and auth_desc to the authName and shortDesc properties of
 * Solaris_AuthorizationAttribute, the class name handed to the ListFormatSQL constructor.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListFormatSQL;

public class AuthListFormatSQL extends ListFormatSQL {

    public static final String AUTH_COLUMN_NAME = "auth_name";
    public static final String AUTH_COLUMN_DESC = "auth_desc";

    private static final String AUTH_CLASS_NAME  = "Solaris_AuthorizationAttribute";
    private static final String AUTH_PROP_NAME  = "authName";
    private static final String AUTH_PROP_DESC  = "shortDesc";

    public AuthListFormatSQL() {
    	super(AUTH_CLASS_NAME);
    }

    /**
     * Columns are compared exactly; a null or unlisted column returns null, so there is no
     * property for it.
     */
    public String mapAttributeName (String column) {
        String attribute = null;
        if (column != null) {
            if (column.equals(AUTH_COLUMN_NAME)) {
                attribute = AUTH_PROP_NAME;
            } else if (column.equals(AUTH_COLUMN_DESC)) {
                attribute = AUTH_PROP_DESC;
            }
        }
        return attribute;
    }
}
