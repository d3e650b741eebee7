/* Stand-in for netscape.ldap.LDAPConnection (LDAP client API of the directory server's maker): hands each operation on to an UnboundID LDAP SDK connection. */
package netscape.ldap;

import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.LDAPRequest;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.util.ArrayList;
import java.util.List;

public class LDAPConnection {
    public static final int SCOPE_BASE = 0;
    public static final int SCOPE_ONE = 1;
    public static final int SCOPE_SUB = 2;

    private com.unboundid.ldap.sdk.LDAPConnection _conn;
    private String _host;
    private int _port;
    private int _connectTimeout;
    private LDAPConstraints _constraints = new LDAPConstraints();

    /** Seconds that connect may wait for the server; 0 waits without limit. */
    public void setConnectTimeout(int seconds) {
        _connectTimeout = seconds;
    }

    public void connect(String host, int port) throws LDAPException {
        if (_conn != null) {
            disconnect();
        }
        try {
            _conn = new com.unboundid.ldap.sdk.LDAPConnection();
            _conn.connect(host, port, _connectTimeout * 1000);
        } catch (com.unboundid.ldap.sdk.LDAPException e) {
            _conn = null;
            throw LDAPException.from(e);
        }
        _host = host;
        _port = port;
    }

    /** Simple bind; only LDAP version 3 is spoken. */
    public void authenticate(int version, String dn, String password) throws LDAPException {
        // The Netscape class binds as LDAP version 2 when that is passed; here the version
        // argument is never read.
        perform(c -> c.bind(limit(new SimpleBindRequest(dn, password))));
    }

    public void disconnect() throws LDAPException {
        if (_conn == null) {
            throw new LDAPException("not connected", 91, null);
        }
        _conn.close();
        _conn = null;
    }

    public String getHost() {
        return _host;
    }

    public int getPort() {
        return _port;
    }

    /** A copy of the constraints every operation runs under. */
    public LDAPConstraints getConstraints() {
        return (LDAPConstraints) _constraints.clone();
    }

    public void setConstraints(LDAPConstraints cons) {
        _constraints = (LDAPConstraints) cons.clone();
    }

    /** The entry, with all its user attributes; NO_SUCH_OBJECT if there is none. */
    public LDAPEntry read(String dn) throws LDAPException {
        return read(dn, null);
    }

    public LDAPEntry read(String dn, String[] attrs) throws LDAPException {
        LDAPSearchResults res = search(dn, SCOPE_BASE, "(objectclass=*)", attrs, false);
        return res.next();
    }

    public LDAPSearchResults search(String base, int scope, String filter,
                                    String[] attrs, boolean attrsOnly) throws LDAPException {
        SearchResult result = perform(c -> {
            SearchRequest request = new SearchRequest(base, SearchScope.valueOf(scope),
                                                      filter, attrs == null ? new String[0] : attrs);
            request.setTypesOnly(attrsOnly);
            // Unlike the Netscape class, which keeps this client time limit on the client, the
            // limit is also sent to the server, rounded up to whole seconds: 1500 ms gives (1500 +
            // 999) / 1000 = 2, and 0 stays 0, meaning no limit.
            request.setTimeLimitSeconds((_constraints.getTimeLimit() + 999) / 1000);
            return c.search(limit(request));
        });
        // All entries are gathered before search returns, so a failed search throws here; the
        // Netscape class can hand entries out as they arrive.
        List<LDAPEntry> entries = new ArrayList<LDAPEntry>();
        for (SearchResultEntry e : result.getSearchEntries()) {
            entries.add(new LDAPEntry(e));
        }
        return new LDAPSearchResults(entries);
    }

    public void add(LDAPEntry entry) throws LDAPException {
        perform(c -> c.add(limit(new AddRequest(entry.toUnboundID()))));
    }

    public void modify(String dn, LDAPModification mod) throws LDAPException {
        modify(dn, new Modification[] { mod.toUnboundID() });
    }

    public void modify(String dn, LDAPModificationSet mods) throws LDAPException {
        Modification[] list = new Modification[mods.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = mods.elementAt(i).toUnboundID();
        }
        modify(dn, list);
    }

    private void modify(String dn, Modification[] mods) throws LDAPException {
        perform(c -> c.modify(limit(new ModifyRequest(dn, mods))));
    }

    public void delete(String dn) throws LDAPException {
        perform(c -> c.delete(limit(new DeleteRequest(dn))));
    }

    /** One operation on the UnboundID connection. */
    private interface Operation<T> {
        T run(com.unboundid.ldap.sdk.LDAPConnection c) throws com.unboundid.ldap.sdk.LDAPException;
    }

    /** Runs op on the open connection; its failure becomes this API's LDAPException. */
    private <T> T perform(Operation<T> op) throws LDAPException {
        if (_conn == null) {
            throw new LDAPException("not connected", 91, null);
        }
        try {
            return op.run(_conn);
        } catch (com.unboundid.ldap.sdk.LDAPException e) {
            throw LDAPException.from(e);
        }
    }

    /** Makes request wait for its result no longer than the constraints allow. */
    private <R extends LDAPRequest> R limit(R request) {
        request.setResponseTimeoutMillis(_constraints.getTimeLimit());
        return request;
    }
}
