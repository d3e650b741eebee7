/*
 * Stand-in for the LDAP server the directory-server console manages: UnboundID's in-memory
 * directory server on this machine, seeded from an LDIF file; used by the console's start and by
 * tests.
 */
package com.belrovio.management.client.console;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddResult;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedModifyRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.OperationType;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class InMemoryDirectory {
    static final String SCHEMA_DN = "cn=schema";

    /**
     * Starts the server on port (0 for a free one) of the loopback address. It holds the entries
     * of ldif, each top entry a naming context, binds rootDN with rootPW, and takes adds,
     * deletes, modifies and renames from bound clients only. Its schema is the standard one plus
     * the definitions of a cn=schema entry in ldif; entries are not checked against it (nor given
     * operational attributes), and modifying cn=schema adds and removes definitions.
     */
    public static InMemoryDirectoryServer start(File ldif, int port, String rootDN, String rootPW)
        throws Exception {
        Entry schema = Schema.getDefaultStandardSchema().getSchemaEntry().duplicate();
        List<Entry> entries = new ArrayList<Entry>();
        LDIFReader reader = new LDIFReader(ldif);
        try {
            for (Entry e = reader.readEntry(); e != null; e = reader.readEntry()) {
                if (e.getParsedDN().equals(new DN(SCHEMA_DN))) {
                    for (Attribute a : e.getAttributes()) {
                        if (!a.getBaseName().equalsIgnoreCase("objectClass") && !a.getBaseName().equalsIgnoreCase("cn")) {
                            schema.addAttribute(a);
                        }
                    }
                } else {
                    entries.add(e);
                }
            }
        } finally {
            reader.close();
        }
        Set<DN> dns = new LinkedHashSet<DN>();
        for (Entry e : entries) {
            dns.add(e.getParsedDN());
        }
        List<DN> tops = new ArrayList<DN>();
        for (DN dn : dns) {
            if (!dns.contains(dn.getParent())) {
                tops.add(dn);
            }
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(tops.toArray(new DN[tops.size()]));
        config.setSchema(null);
        // without a schema the server cannot tell operational attributes from user ones
        config.setGenerateOperationalAttributes(false);
        config.addAdditionalBindCredentials(rootDN, rootPW);
        config.setAuthenticationRequiredOperationTypes(OperationType.ADD, OperationType.DELETE,
            OperationType.MODIFY, OperationType.MODIFY_DN);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getLoopbackAddress(), port, null));
        config.addInMemoryOperationInterceptor(new SchemaKeeper(schema));
        DatabaseContainers containers = new DatabaseContainers();
        config.addInMemoryOperationInterceptor(containers);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        containers.server = server;
        server.addEntries(entries);
        server.startListening();
        return server;
    }

    /**
     * Serves the schema entry's definitions and applies the changes made to them, by connections
     * bound to a DN only, as the server does with the other changes.
     */
    static class SchemaKeeper extends InMemoryOperationInterceptor {
        private Entry _schema;
        private Set<Long> _bound = Collections.synchronizedSet(new HashSet<Long>());

        SchemaKeeper(Entry schema) {
            _schema = schema;
        }

        public void processModifyRequest(InMemoryInterceptedModifyRequest request) throws LDAPException {
            if (!new DN(request.getRequest().getDN()).equals(new DN(SCHEMA_DN))) {
                return;
            }
            if (!_bound.contains(request.getConnectionID())) {
                throw new LDAPException(ResultCode.INSUFFICIENT_ACCESS_RIGHTS,
                    "The server allows modify operations for authenticated clients only.");
            }
            synchronized (this) {
                Entry changed = Entry.applyModifications(_schema, false, request.getRequest().getModifications());
                for (String def : values(changed, "objectClasses")) {
                    new ObjectClassDefinition(def);
                }
                for (String def : values(changed, "attributeTypes")) {
                    new AttributeTypeDefinition(def);
                }
                _schema = changed;
            }
            // the in-memory server keeps no schema of its own to change: end the request here
            throw new LDAPException(ResultCode.SUCCESS);
        }

        public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
            if (result.getResult().getResultCode() == ResultCode.SUCCESS
                && result.getRequest().getBindDN().length() > 0) {
                _bound.add(result.getConnectionID());
            } else {
                _bound.remove(result.getConnectionID());
            }
        }

        private static String[] values(Entry e, String name) {
            String[] v = e.getAttributeValues(name);
            return (v == null) ? new String[0] : v;
        }

        public void processSearchEntry(InMemoryInterceptedSearchEntry entry) {
            if (!entry.getSearchEntry().getDN().equalsIgnoreCase(SCHEMA_DN)) {
                return;
            }
            Entry e = entry.getSearchEntry().duplicate();
            synchronized (this) {
                for (Attribute a : _schema.getAttributes()) {
                    if (!a.getBaseName().equalsIgnoreCase("objectClass") && !a.getBaseName().equalsIgnoreCase("cn")) {
                        e.setAttribute(a);
                    }
                }
            }
            entry.setSearchEntry(e);
        }
    }

    /** As the directory server does, gives each database added its index and encryption containers. */
    static class DatabaseContainers extends InMemoryOperationInterceptor {
        InMemoryDirectoryServer server;

        public void processAddResult(InMemoryInterceptedAddResult result) {
            Entry added = result.getRequest().toEntry();
            if (result.getResult().getResultCode() != ResultCode.SUCCESS
                || !added.hasObjectClass("nsBackendInstance")) {
                return;
            }
            try {
                for (String cn : new String[] {"index", "encrypted attributes"}) {
                    server.add("dn: cn=" + cn + "," + added.getDN(), "objectClass: top",
                        "objectClass: nsContainer", "cn: " + cn);
                }
            } catch (Exception e) {
                // the containers are there already
            }
        }
    }
}
