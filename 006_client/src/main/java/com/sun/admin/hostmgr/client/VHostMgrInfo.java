package com.sun.admin.hostmgr.client;

/**
 * This class contains position-neutral pieces of information about
 * the host manager application.
 */
public class VHostMgrInfo {
    /**
     * The package path to find this package
     */
    public static final String PKGPATH = "com.sun.admin.hostmgr.client";

    /**
     * the name of the Java class that implements this application
     */
    public static final String BEANCLASS = PKGPATH + ".VHostMgr";

    /**
     * The name of the resource handler for this application
     */
    public static final String RESOURCECLASS = PKGPATH + ".resources.Resources";

    /**
     * The name of the help resources for this application
     */
    public static final String HELPNAME = "com/sun/admin/hostmgr/client/helpset/comp_nets";

    /**
     * Version of this package
     */
    public static final String VERSION = "4.0-dev";

    /**
     * API version
     */
    public static final String API_VERSION = "1.0";
    
    /**
     * The admin scopes supported
     */
    private static String[] scopes = {"file"};

    /**
     * The default contexts
     */
    private static String[] contexts =
	{"TC_APPLICATION_GUI", "TC_APPLET_GUI"};
}
