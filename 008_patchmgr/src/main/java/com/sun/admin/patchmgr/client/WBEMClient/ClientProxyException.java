/*
 * Patch-manager client exception identified by a message key, whose string arguments are added in
 * the order given and whose text is looked up in the bundle named by getBundleName, loaded through
 * getResourceClassLoader.
 */
package com.sun.admin.patchmgr.client.WBEMClient;

import com.sun.admin.cis.common.AdminException;

public class ClientProxyException extends AdminException {

    public ClientProxyException(String key) {
	super(key);
    }

    public ClientProxyException(String key, String data) {
	super(key);
	addArg(data);
    }

    public ClientProxyException(String key, String data1, String data2) {
	super(key);
	addArg(data1);
	addArg(data2);
    }

    public ClientProxyException(String key, String data1, String data2, String data3) {
	super(key);
	addArg(data1);
	addArg(data2);
	addArg(data3);
    }

    public ClientProxyException(String key, String data1, String data2, String data3, String data4) {
	super(key);
	addArg(data1);
	addArg(data2);
	addArg(data3);
	addArg(data4);
    }

    /**
     * The array goes straight to the superclass instead of through addArg calls.
     */
    public ClientProxyException(String key, String[] data) {
	super(key, data);
    }

    protected String getBundleName() {
	return "com.sun.admin.patchmgr.client.WBEMClient.resources.Exceptions";
    }

    protected ClassLoader getResourceClassLoader() {
	try {
	    return this.getClass().getClassLoader();
	} catch (Exception ignored) {
	    // Used only if asking this class for its loader throws.
	    return ClassLoader.getSystemClassLoader();
	}
    }
}
