/*
 * Holds one caller's user name, role name, client host name and audit id as a CIMOM server
 * security context. Each value is set only in the constructor and is only read back through the
 * getters.
 */
package com.sun.management.viperimpl.server;

import com.sun.wbem.cimom.CommonServerSecurityContext;

public class CommonContextImpl implements CommonServerSecurityContext {

    private String userName = null;
    private String roleName = null;
    private String clientHostName = null;
    private int auditId = 0;
    

    public CommonContextImpl(String userName, String roleName, 
    			     String clientHostName, int auditId) {

	this.userName = userName;
	this.roleName = roleName;
	this.clientHostName = clientHostName;
	this.auditId = auditId;
    }

    public String getUserName() {
	return(userName);
    }

    public String getRoleName() {
	return(roleName);
    }

    public String getClientHostName() {
	return(clientHostName);
    }

    public int getAuditId() {
	return(auditId);
    }
}
