/*
 * Runs the LDAP directory tables against an in-memory LDAP server. setUp loads a base entry, an
 * ou=people container and two posixAccount users. It then starts listening on a free port at the
 * local host's address and hands that port over through the directorytable.ldap.port property. The
 * scope names the same host and the domain example.com, and the tests rely on that domain mapping
 * to the base dc=example,dc=com. Tests read and change entries through DirectoryTable and check
 * the results directly on the server; tearDown stops the server and clears the properties.
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LdapDirectoryTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    InMemoryDirectoryServer server;
    String scope;

    @Before
    public void setUp() throws Exception {
        // Only the root property this call sets is used; its return value is dropped.
        StandIns.root(tmp.getRoot());
        InMemoryDirectoryServerConfig config =
            new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // A null schema turns schema checking off, so the entries below are accepted as given.
        config.setSchema(null);
        // Adds one bind identity with its password; usesStoredCredentials stores this identity
        // first with a wrong password and then with the right one.
        config.addAdditionalBindCredentials("cn=admin", "secret");
        // Port 0 lets the system pick a free port, and the listener binds to the address of the
        // local host name that the scope names.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName(StandIns.host()), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit",
            "ou: people");
        server.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: account",
            "objectClass: posixAccount", "uid: alice", "cn: Alice", "uidNumber: 3001",
            "gidNumber: 10", "homeDirectory: /home/alice", "loginShell: /bin/sh");
        // bob has no loginShell; listsUsers still reads his uid and home directory.
        server.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: account",
            "objectClass: posixAccount", "uid: bob", "cn: Bob", "uidNumber: 3002",
            "gidNumber: 10", "homeDirectory: /home/bob");
        server.startListening();
        // The real port is known only once listening has started, so the property is set after
        // startListening.
        System.setProperty("directorytable.ldap.port",
            String.valueOf(server.getListenPort()));
        scope = "ldap:/" + StandIns.host() + "/example.com";
    }

    @After
    public void tearDown() {
        server.shutDown(true);
        StandIns.clear();
    }

    /** W7 LDAP: the users of the in-memory server. */
    @Test
    public void listsUsers() throws Exception {
        DirectoryTable passwd = DirectoryTableFactory.getDirectoryTableInstance(scope);
        passwd.open("passwd");
        TableDefinitions defs = passwd.getCurrentTableDefinitions();
        DirectoryRow users = passwd.getAll();
        // Sorting by name makes alice row 1 and bob row 2 whatever order the server returns them
        // in; rows count from 1.
        users.sortByColumn(defs.getColumnNumber("name"), defs);
        assertEquals(2, users.getNumberOfRows());
        assertEquals("alice", users.getColumn(defs.getColumnNumber("name"), 1));
        assertEquals("3002", users.getColumn(defs.getColumnNumber("uid"), 2));
        assertEquals("/home/bob", users.getColumn(defs.getColumnNumber("dir"), 2));
        passwd.close();
    }

    /** Add, rename, delete an entry; a duplicate and a missing container are refused. */
    @Test
    public void changesEntries() throws Exception {
        DirectoryTable passwd = DirectoryTableFactory.getDirectoryTableInstance(scope);
        passwd.open("passwd");
        TableDefinitions defs = passwd.getCurrentTableDefinitions();
        DirectoryRow carol = passwd.getRowInstance();
        carol.putColumn(defs.getColumnNumber("name"), "carol");
        carol.putColumn(defs.getColumnNumber("uid"), "3003");
        carol.putColumn(defs.getColumnNumber("gid"), "10");
        carol.putColumn(defs.getColumnNumber("dir"), "/home/carol");
        // The entry is created under ou=people with uid as its naming attribute.
        passwd.addRow(carol);
        // cn is taken from the user name
        assertEquals("carol", server.getEntry("uid=carol,ou=people,dc=example,dc=com")
            .getAttributeValue("cn"));
        try {
            // A second add with the same name is refused as a duplicate.
            passwd.addRow(carol);
            fail("second carol added");
        } catch (DirectoryTableRowNotUniqueException expected) {
        }

        // extractRows(1, 1) gives a separate one-row copy, so changing it leaves carol intact to
        // serve as the old row for modifyRow.
        DirectoryRow caroline = carol.extractRows(1, 1);
        caroline.putColumn(defs.getColumnNumber("name"), "caroline");
        caroline.putColumn(defs.getColumnNumber("cn"), "carol");
        // Changing the name changes the entry's DN, so the old DN must be gone afterwards.
        passwd.modifyRow(carol, caroline);
        assertNull(server.getEntry("uid=carol,ou=people,dc=example,dc=com"));
        // Deleting by the renamed row removes the entry under its new DN.
        passwd.deleteRow(caroline);
        assertNull(server.getEntry("uid=caroline,ou=people,dc=example,dc=com"));
        passwd.close();

        DirectoryTable hosts = DirectoryTableFactory.getDirectoryTableInstance(scope);
        try {
            // The server holds no container for hosts, so opening that table fails as not
            // existing.
            hosts.open("hosts");
            fail("missing container opened");
        } catch (DirectoryTableDoesNotExistException expected) {
        }
    }

    /** Stored administrator credentials are used when the scope gives none. */
    @Test
    public void usesStoredCredentials() throws Exception {
        // The scope carries no credentials, so open falls back on the stored ones; a wrong
        // password makes it fail with an access error.
        DirectoryTableLibrary.storeCred("cn=admin", "wrong");
        DirectoryTable passwd = DirectoryTableFactory.getDirectoryTableInstance(scope);
        try {
            passwd.open("passwd");
            fail("opened with wrong stored credentials");
        } catch (DirectoryTableAccessException expected) {
        }
        // The same instance opens once the stored password is right, and it reads both users.
        DirectoryTableLibrary.storeCred("cn=admin", "secret");
        passwd.open("passwd");
        assertEquals(2, passwd.getAll().getNumberOfRows());
        passwd.close();
    }
}
