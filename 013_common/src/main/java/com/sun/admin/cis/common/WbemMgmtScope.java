package com.sun.admin.cis.common;

import java.io.Serializable;

/**
 * The management scope of a WBEM request: the name service type ("file",
 * "nis", "nisplus", "ldap" or "dns") and the domain (or, for "file", the
 * host). The client proxies put getScopeClassType and getDomainName in the
 * SystemCreationClassName and SystemName keys of their object paths.
 */
public class WbemMgmtScope implements Serializable {

    private String scopeType;
    private String domainName;

    /**
     * @param scopeType the name service type
     * @param domainName the domain or host name
     */
    public WbemMgmtScope(String scopeType, String domainName) {
	this.scopeType = scopeType == null ? "" : scopeType;
	this.domainName = domainName == null ? "" : domainName;
    }

    public String getScopeType() {
	return scopeType;
    }

    public String getDomainName() {
	return domainName;
    }

    /**
     * @return the CIM class of the system that the scope names:
     *         Solaris_ComputerSystem for "file", Solaris_NisDomain,
     *         Solaris_NisplusDomain, Solaris_LdapDomain or
     *         Solaris_DnsDomain for the name services
     */
    public String getScopeClassType() {
	String t = scopeType.toLowerCase();
	if (t.equals("nis")) {
	    return "Solaris_NisDomain";
	} else if (t.equals("nisplus")) {
	    return "Solaris_NisplusDomain";
	} else if (t.equals("ldap")) {
	    return "Solaris_LdapDomain";
	} else if (t.equals("dns")) {
	    return "Solaris_DnsDomain";
	}
	return "Solaris_ComputerSystem";
    }
}
