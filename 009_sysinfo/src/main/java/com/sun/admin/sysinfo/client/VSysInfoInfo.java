/*
 * Holds constant names for the sysinfo client: its package, tool class, resource bundle class and
 * help set path, plus the scopes and contexts listed for the tool. VSysInfo reads RESOURCECLASS to
 * load its bundle.
 */
package com.sun.admin.sysinfo.client;

/**
 * Class to encapsulate the bean information and make it
 * available publicly.
 */

public class VSysInfoInfo {
    public static final String PKGPATH = "com.sun.admin.sysinfo.client";
    public static final String BEANCLASS = PKGPATH + "." + "VSysInfo";
    public static final String RESOURCECLASS = PKGPATH + "." + "resources" + "." + "Resources";
    public static final String HELPNAME = "com/sun/admin/sysinfo/client/helpset/about_system_info";
    public static final String VERSION = "4.0-dev";
    public static final String API_VERSION = "1.0";
    
    /* current scopes for this tool */
    private static String[] scopes = new String[] {"file"};
    /* current contexts */
    private static String[] contexts = new String[] {"TC_APPLICATION_GUI", "TC_APPLET_GUI"};
}
