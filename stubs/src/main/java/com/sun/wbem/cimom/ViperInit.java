/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): its start from the
 * management server (ViperWbemServer). startCIMOM reads the registration and schema files of
 * the folder named by the system property cimom.home (default stubs/cimom), loads the
 * registered providers, and makes the object manager reachable over RMI for CIMClients (see
 * RemoteCIMOM for its port).
 */
package com.sun.wbem.cimom;

import java.io.File;

import javax.wbem.client.CIMOMHandle;

public class ViperInit {

    public static final String HOME_PROPERTY = "cimom.home";

    private static CIMOMImpl cimom = null;

    private ViperInit() {
    }

    /**
     * Starts the object manager, once per process.
     *
     * @return the handle through which the server's own code calls it
     */
    public static synchronized CIMOMHandle startCIMOM(String[] args) throws Exception {
        if (cimom == null) {
            CIMOMImpl c = new CIMOMImpl(new File(System.getProperty(HOME_PROPERTY, "stubs/cimom")));
            c.export(Integer.getInteger(RemoteCIMOM.PORT_PROPERTY, RemoteCIMOM.DEFAULT_PORT).intValue());
            cimom = c;
        }
        return cimom.getHandle();
    }

    /** Sets who makes the requests that the current thread sends to the object manager. */
    public static void setSecurityForViper(CommonServerSecurityContext context) {
        ServerSecurity.setRequestSession(context);
    }
}
