/*
 * Holds fixed metadata for the group command-line bean: class and resource names, version strings,
 * visibility, and the scopes and contexts it lists, with no behavior of its own.
 */
package com.sun.admin.usermgr.cli.group;

public class UserMgrGroupCliInfo {
    public final static String PKGPATH = "com.sun.admin.usermgr.cli.group";

    public final static String BEANCLASS = "com.sun.admin.usermgr.cli.group.UserMgrGroupCli";

    public final static String RESOURCECLASS = "com.sun.admin.usermgr.cli.group.resources.Resources";

    public final static String HELPNAME = null;

    public final static String VERSION = "4.0-dev";

    public final static String API_VERSION = "1.0";

    public final static boolean VISIBLE = false;

    /**
     * Null rather than an empty array, so readers must check for null before iterating.
     */
    public final static String[] paramList = null;

    public final static String[] scopeList = {
        "file",
        "nis",
        "nisplus",
        "ldap"
    };
    public final static String[] contextList =
    { "TC_APPLICATION_NONGUI" };

}
