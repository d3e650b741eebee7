/*
 * Part of the stand-in for the CIM object manager (com.sun.wbem.cimom): who makes a request -
 * user, role, client host and the audit id of the session. The management server hands one to
 * ServerSecurity for the requests it makes on the object manager.
 */
package com.sun.wbem.cimom;

public interface CommonServerSecurityContext {

    String getUserName();

    String getRoleName();

    String getClientHostName();

    int getAuditId();
}
