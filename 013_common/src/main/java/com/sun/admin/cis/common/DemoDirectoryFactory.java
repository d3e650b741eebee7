package com.sun.admin.cis.common;

import java.util.Hashtable;

/**
 * Hands out the in-memory directories of the tools' demo modes: one
 * table of DemoTables (by table name) for each data store, domain and
 * name server, kept for the life of the program.
 */
public class DemoDirectoryFactory {

    private static final Hashtable directories = new Hashtable();

    /**
     * @return the directory of the given scope, created empty on first use
     */
    public Hashtable getDirectoryInstance(String datastore, String domain,
					  String nameserver) {
	String key = datastore + "\u0000" + domain + "\u0000" + nameserver;
	synchronized (directories) {
	    Hashtable ds = (Hashtable)directories.get(key);
	    if (ds == null) {
		ds = new Hashtable();
		directories.put(key, ds);
	    }
	    return ds;
	}
    }
}
