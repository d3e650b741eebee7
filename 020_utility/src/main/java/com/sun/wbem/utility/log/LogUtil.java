package com.sun.wbem.utility.log;

import javax.wbem.client.CIMOMHandle;

/**
 * The logging utility of the providers, one for the CIM object manager
 * they run in.
 */
public class LogUtil {

    private static LogUtil instance = null;

    private CIMOMHandle handle;

    private LogUtil(CIMOMHandle handle) {
        this.handle = handle;
    }

    /**
     * The logging utility of the CIM object manager; created on first use.
     *
     * @param handle the provider's handle to the CIM object manager
     */
    public static synchronized LogUtil getInstance(CIMOMHandle handle) {
        if (instance == null || instance.handle != handle) {
            instance = new LogUtil(handle);
        }
        return instance;
    }
}
