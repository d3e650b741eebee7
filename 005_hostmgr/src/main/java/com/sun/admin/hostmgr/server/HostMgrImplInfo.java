/*
 * Holds the bean and resource class names, the version strings and the singleton and daemon flags
 * for the host manager service, all in private static fields.
 */
package com.sun.admin.hostmgr.server;

public class HostMgrImplInfo {

    private static String beanClass = "com.sun.admin.hostmgr.server.HostMgrImpl";
    private static String resourceClass = "com.sun.admin.hostmgr.server.HostMgrImplResources";
    private static String helpName = null;
    private static String version = "4.0";
    private static String APIversion = "1.0";    
    private static boolean singleton = true;
    private static boolean daemon = false;
}
