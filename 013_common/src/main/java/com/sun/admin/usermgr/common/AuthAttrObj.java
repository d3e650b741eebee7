package com.sun.admin.usermgr.common;

import java.util.Vector;

/**
 * AuthAttrObj
 *
 * An entry of the authorization attribute database: the authorization
 * name, its short and long descriptions and its extended attributes
 * (such as the help file under the key help).
 */
public class AuthAttrObj extends ExtAttrObj {

    private String authName = null;
    private String shortDesc = null;
    private String longDesc = null;

    public static final String SOLARIS_AUTH_HELP = "help";

    public AuthAttrObj(String authName) {
	super();
	this.authName = authName;
    }

    public String getAuthName() {
	return authName;
    }

    public String getShortDesc() {
	return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
	this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
	return longDesc;
    }

    public void setLongDesc(String longDesc) {
	this.longDesc = longDesc;
    }

    /**
     * Returns the help file name of the authorization, or null.
     */
    public String getHelp() {
	Vector v = getAttribute(SOLARIS_AUTH_HELP);
	if (v != null && v.size() > 0) {
	    return (String)v.elementAt(0);
	}
	return null;
    }
}
