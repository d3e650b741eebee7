package com.sun.management.viper;

/**
 * The management scope a tool works on: the kind of name service
 * ("file", "nis", "nisplus", "dns", "ldap"), the server that serves it
 * (optionally with a port, "host:898") and its domain. Written as a
 * string it is "type:/server/domain", for example "file:/admin/admin"
 * or "ldap:/dirhost/example.com". A file scope's domain defaults to its
 * server's host name; every other scope needs a domain.
 */
public class AdminMgmtScope implements java.io.Serializable {

    static final long serialVersionUID = 2950738519532684018L;

    /** The scope types; "set" is not offered to users. */
    public static final String[] ALL_SCOPES = {
        "set", "dns", "ldap", "nisplus", "nis", "file"
    };

    private String name;
    private String type;
    private String server;
    private String domain;

    /**
     * Parses a scope string "type:/server/domain".
     *
     * @param name  a name for the scope, or null
     * @param scope the scope string
     * @throws VException ("InvalidScope") if the string is not a scope
     */
    public AdminMgmtScope(String name, String scope) throws VException {
        if (scope == null) {
            throw new VException("InvalidScope", new String[] {"null"});
        }
        int sep = scope.indexOf(":/");
        if (sep < 1) {
            throw new VException("InvalidScope", new String[] {scope});
        }
        String rest = scope.substring(sep + 2);
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        String srv = rest;
        String dom = null;
        int slash = rest.indexOf('/');
        if (slash >= 0) {
            srv = rest.substring(0, slash);
            dom = rest.substring(slash + 1);
        }
        init(name, scope.substring(0, sep), srv, dom, scope);
    }

    /**
     * @param type   the scope type, one of ALL_SCOPES
     * @param name   a name for the scope, or null
     * @param server the server, "host" or "host:port"
     * @param domain the domain; null for a file scope gives the host
     * @throws VException ("InvalidScope") if a part is missing or wrong
     */
    public AdminMgmtScope(String type, String name, String server,
                          String domain) throws VException {
        init(name, type, server, domain,
             type + ":/" + server + "/" + (domain == null ? "" : domain));
    }

    private void init(String name, String type, String server, String domain,
                      String text) throws VException {
        String t = (type == null) ? null : type.trim().toLowerCase();
        boolean known = false;
        for (int i = 0; t != null && i < ALL_SCOPES.length; i++) {
            known |= ALL_SCOPES[i].equals(t);
        }
        if (!known || server == null || server.trim().length() == 0) {
            throw new VException("InvalidScope", new String[] {text});
        }
        server = server.trim();
        if (domain == null || domain.trim().length() == 0) {
            if (!t.equals("file")) {
                throw new VException("InvalidScope", new String[] {text});
            }
            domain = hostOf(server);
        }
        this.name = name;
        this.type = t;
        this.server = server;
        this.domain = domain.trim();
    }

    private static String hostOf(String server) {
        int colon = server.lastIndexOf(':');
        return (colon < 0) ? server : server.substring(0, colon);
    }

    public String getMgmtScopeType() {
        return type;
    }

    /** The server's host name, without a port. */
    public String getMgmtServerName() {
        return hostOf(server);
    }

    /** The server as given, with its port if one was given. */
    public String getMgmtServerNameWithPort() {
        return server;
    }

    public String getMgmtDomainName() {
        return domain;
    }

    /**
     * The scope as the directory tables name it: "type:/host/domain".
     */
    public String toDirectoryTableURL() {
        return type + ":/" + getMgmtServerName() + "/" + domain;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AdminMgmtScope)) {
            return false;
        }
        AdminMgmtScope s = (AdminMgmtScope) o;
        return type.equals(s.type) && server.equals(s.server)
            && domain.equals(s.domain);
    }

    public int hashCode() {
        return toDirectoryTableURL().hashCode();
    }

    public String toString() {
        return type + ":/" + server + "/" + domain;
    }
}
