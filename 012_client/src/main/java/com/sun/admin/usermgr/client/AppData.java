package com.sun.admin.usermgr.client;

/**
 * The data that the tool's tree nodes share. The tree hands one instance
 * to every node it builds (see UserMgrTree); the list fetchers of the
 * contents keep a reference to it.
 */
public class AppData {
}
