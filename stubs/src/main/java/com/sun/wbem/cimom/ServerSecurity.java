/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): the request session, who
 * makes the requests of the current thread. The object manager sets it for each call that comes
 * over RMI; the management server sets it (CimomService) before it calls the object manager
 * through its CIMOMHandle. Providers read it through ProviderCIMOMHandle.getCurrentUser and the
 * like; a thread with no session acts as the user the server runs as.
 */
package com.sun.wbem.cimom;

public class ServerSecurity {

    private static final ThreadLocal session = new ThreadLocal();

    private ServerSecurity() {
    }

    public static void setRequestSession(CommonServerSecurityContext context) {
        session.set(context);
    }

    /** The session of the current thread, or null. */
    public static CommonServerSecurityContext getRequestSession() {
        return (CommonServerSecurityContext)session.get();
    }
}
