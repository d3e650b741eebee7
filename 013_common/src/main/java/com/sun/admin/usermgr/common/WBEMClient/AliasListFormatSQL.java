/*
 * Maps the list column filter_email_name to the aliasName property of Solaris_EmailAlias, the
 * class name handed to the ListFormatSQL constructor.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListFormatSQL;

public class AliasListFormatSQL extends ListFormatSQL {

    public static final String EMAIL_COLUMN_ALIASNAME = "filter_email_name";

    private static final String ALIAS_CLASS_NAME  = "Solaris_EmailAlias";
    private static final String ALIAS_PROP_NAME  = "aliasName";

    public AliasListFormatSQL() {
    	super(ALIAS_CLASS_NAME);
    }

    /**
     * An exact match is needed; a null or any other column yields null.
     */
    public String mapAttributeName (String column) {
        String attribute = null;
        if (column != null) {
            if (column.equals(EMAIL_COLUMN_ALIASNAME)) {
                attribute = ALIAS_PROP_NAME;
            } 
        }
        return attribute;
    }
}
