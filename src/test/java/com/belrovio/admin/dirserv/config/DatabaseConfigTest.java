/*
 * Builds the suffix and database model straight from the fixture's server, without the UI. read
 * adds a sub suffix ou=People with its ldbm database, plus a suffix o=remote mapped to a chaining
 * database also named People. It then reloads the model. The tests check parent and child links
 * between suffixes, database lookup by name across both plug-ins, and the unique database name a
 * new suffix dialog derives.
 */
package com.belrovio.admin.dirserv.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.belrovio.admin.dirserv.DirServFixture;

import java.util.ListIterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The suffixes and databases as the tree and the new suffix dialogs see them. */
public class DatabaseConfigTest {
    private DirServFixture fx;
    private DatabaseConfig config;

    @Before
    public void read() throws Exception {
        fx = new DirServFixture();
        // The parent suffix is written with a space after the comma, yet the first test still
        // links it to dc=example,dc=com.
        fx.server.add("dn: cn=ou\\=People\\,dc\\=example\\,dc\\=com,cn=mapping tree,cn=config",
                      "objectClass: nsMappingTree", "nsslapd-state: backend", "nsslapd-backend: People",
                      "nsslapd-parent-suffix: dc=example, dc=com");
        fx.server.add("dn: cn=People,cn=ldbm database,cn=plugins,cn=config", "objectClass: nsBackendInstance",
                      "nsslapd-suffix: ou=People,dc=example,dc=com");
        // o=remote names the database People, the same name as the ldbm database above, so the
        // lookup by name finds two.
        fx.server.add("dn: cn=\"o=remote\",cn=mapping tree,cn=config", "objectClass: nsMappingTree",
                      "nsslapd-backend: People");
        fx.server.add("dn: cn=People,cn=chaining database,cn=plugins,cn=config", "objectClass: nsBackendInstance",
                      "nsslapd-suffix: o=remote");
        config = new DatabaseConfig();
        config.reload(fx.info.getLDAPConnection());
    }

    @After
    public void stop() throws Exception {
        fx.stop();
    }

    /**
     * Linear search by exact name; returns null when no suffix has that name.
     */
    private Suffix suffix(String name) {
        for (ListIterator li = config.getSuffixes().listIterator(); li.hasNext();) {
            Suffix s = (Suffix) li.next();
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void subSuffixesAreLinkedToTheirParentAndDatabasesByName() {
        Suffix example = suffix("dc=example,dc=com");
        Suffix people = suffix("ou=People,dc=example,dc=com");
        assertSame(example, people.getParentSuffix());
        assertSame(people, example.getChildSuffixes().elementAt(0));
        assertNull(example.getParentSuffix());
        assertEquals("userRoot", ((Database) example.getDatabases().elementAt(0)).getName());
        // a database name is looked up in both plug-ins
        assertEquals(2, people.getDatabases().size());
        // Three databases in all: userRoot plus the two named People.
        assertEquals(3, config.getDatabases().size());
        // For o=remote the ldbm People comes first and the chaining People second.
        assertEquals(Database.CHAINING_DATABASE, ((Database) suffix("o=remote").getDatabases().elementAt(1)).getType());
    }

    @Test
    public void newDatabaseNameIsMadeUniqueAmongThoseOfItsType() throws Exception {
        fx.server.add("dn: cn=People-1,cn=ldbm database,cn=plugins,cn=config", "objectClass: nsBackendInstance");
        config.reload(fx.info.getLDAPConnection());
        // The name comes from the first RDN's value. people clashes, ignoring case, with People
        // and People-1 among ldbm databases, so -2 is appended.
        assertEquals("people-2", NewSuffixDialog.getDbNameFromSuffix("ou=people,o=x", Database.LDBM_DATABASE, config));
        // Among chaining databases only People exists, so People-1 is free there even though an
        // ldbm database has that name.
        assertEquals("People-1", NewSuffixDialog.getDbNameFromSuffix("ou=People,o=x", Database.CHAINING_DATABASE, config));
        // A value that is no DN gives an empty name.
        assertEquals("", NewSuffixDialog.getDbNameFromSuffix("no dn", Database.LDBM_DATABASE, config));
    }
}
