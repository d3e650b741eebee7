/*
 * Each test starts a fresh in-memory directory server seeded from a small LDIF in a temporary
 * folder, connects an LDAPConnection to it and binds as the root DN. After each test the
 * connection is dropped and the server shut down, so no change carries over. The tests exercise
 * modify with several changes, result codes from read and add, a one-level search, and adding and
 * removing an object class in the schema.
 */
package netscape.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.belrovio.management.client.console.InMemoryDirectory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Operations on the in-memory directory server, as the directory-server panels make them. */
public class LDAPConnectionTest {
    /**
     * The same root DN and password are used both to start the server and to bind.
     */
    private static final String ROOT_DN = "cn=Directory Manager";
    private static final String ROOT_PW = "test-only";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InMemoryDirectoryServer server;
    private LDAPConnection ldc;

    @Before
    public void start() throws Exception {
        // The seed holds cn=config and cn=encryption,cn=config with nsssl3 off and a description.
        // These are the values the modify tests change, or check that they stay unchanged.
        File ldif = tmp.newFile("seed.ldif");
        Files.write(ldif.toPath(), String.join("\n",
            "dn: cn=config", "objectClass: top", "objectClass: extensibleObject", "cn: config", "",
            "dn: cn=encryption,cn=config", "objectClass: top", "objectClass: nsEncryptionConfig",
            "cn: encryption", "nsssl3: off", "description: old", "").getBytes("UTF-8"));
        // Port 0 lets the server pick its own port, so connect asks getListenPort for the port
        // actually used.
        server = InMemoryDirectory.start(ldif, 0, ROOT_DN, ROOT_PW);
        ldc = new LDAPConnection();
        ldc.connect("localhost", server.getListenPort());
        ldc.authenticate(3, ROOT_DN, ROOT_PW);
    }

    @After
    public void stop() throws Exception {
        ldc.disconnect();
        // true also closes any connections still open to the server.
        server.shutDown(true);
    }

    @Test
    public void modificationSetIsAppliedAsOneChange() throws Exception {
        LDAPModificationSet mods = new LDAPModificationSet();
        // Three changes go in one modify call: replace one value, add a two-valued attribute, and
        // delete description entirely, since no value is named. The DN carries a space after the
        // comma and still finds the entry.
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsssl3", "on"));
        mods.add(LDAPModification.ADD, new LDAPAttribute("nsssl3ciphers", new String[] { "+rsa_3des_sha", "-rsa_null_md5" }));
        mods.add(LDAPModification.DELETE, new LDAPAttribute("description"));
        ldc.modify("cn=encryption, cn=config", mods);

        LDAPEntry e = ldc.read("cn=encryption,cn=config", new String[] { "nsssl3", "nsssl3ciphers", "description" });
        // The attribute is found under an upper-case name.
        assertArrayEquals(new String[] { "on" }, e.getAttribute("NSSSL3").getStringValueArray());
        assertEquals(2, e.getAttribute("nsssl3ciphers").size());
        assertNull(e.getAttribute("description"));
    }

    @Test
    public void failedModificationSetChangesNothing() throws Exception {
        LDAPModificationSet mods = new LDAPModificationSet();
        mods.add(LDAPModification.REPLACE, new LDAPAttribute("nsssl3", "on"));
        // The second change names a value the entry does not have, which makes the whole request
        // fail. The check below then finds nsssl3 still off, so the replace before it was not
        // applied either.
        mods.add(LDAPModification.DELETE, new LDAPAttribute("description", "not there"));
        try {
            ldc.modify("cn=encryption,cn=config", mods);
            fail("deleting a missing value must fail");
        } catch (LDAPException e) {
            assertEquals(16, e.getLDAPResultCode());
        }
        assertEquals("off", ldc.read("cn=encryption,cn=config").getAttribute("nsssl3").getStringValueArray()[0]);
    }

    @Test
    public void resultCodesTheCallersTestFor() throws Exception {
        try {
            // cn=encryption,cn=config exists but has no such child.
            ldc.read("cn=replica,cn=encryption,cn=config");
            fail("reading a missing entry must fail");
        } catch (LDAPException e) {
            assertEquals(LDAPException.NO_SUCH_OBJECT, e.getLDAPResultCode());
        }
        LDAPAttributeSet attrs = new LDAPAttributeSet();
        attrs.add(new LDAPAttribute("objectclass", new String[] { "top", "nsEncryptionModule" }));
        attrs.add(new LDAPAttribute("cn", "RSA"));
        ldc.add(new LDAPEntry("cn=RSA,cn=encryption,cn=config", attrs));
        try {
            // The same DN with spaces after the commas counts as the entry just added.
            ldc.add(new LDAPEntry("cn=RSA, cn=encryption, cn=config", attrs));
            fail("adding an entry twice must fail");
        } catch (LDAPException e) {
            assertEquals(LDAPException.ENTRY_ALREADY_EXISTS, e.getLDAPResultCode());
        }
        // SCOPE_ONE looks only at direct children of cn=encryption, and the filter is given
        // without parentheses.
        LDAPSearchResults res = ldc.search("cn=encryption,cn=config", LDAPConnection.SCOPE_ONE,
                                           "objectclass=nsEncryptionModule", null, false);
        assertEquals(1, res.getCount());
        assertEquals("cn=RSA,cn=encryption,cn=config", res.next().getDN());
    }

    @Test
    public void objectClassesAreAddedToAndRemovedFromTheSchema() throws Exception {
        LDAPObjectClassSchema added = new LDAPObjectClassSchema("exampleClass", "1.3.6.1.4.1.99999.1",
            new String[] { "top" }, null, new String[] { "cn" }, new String[] { "description" });
        added.setQualifier("X-ORIGIN", "user defined");
        // add writes the class definition to the server's schema; fetchSchema then reads the whole
        // schema back into a fresh LDAPSchema.
        added.add(ldc);
        LDAPSchema schema = new LDAPSchema();
        schema.fetchSchema(ldc);
        // Lookup by an upper-case name finds the class, and its ID, superiors, X-ORIGIN qualifier
        // and single required attribute come back as given.
        LDAPObjectClassSchema oc = schema.getObjectClass("EXAMPLECLASS");
        assertNotNull(oc);
        assertEquals("1.3.6.1.4.1.99999.1", oc.getID());
        assertArrayEquals(new String[] { "top" }, oc.getSuperiors());
        assertEquals("user defined", oc.getQualifier("X-ORIGIN"));
        assertEquals("cn", oc.getRequiredAttributes().nextElement());

        // Removes the class through the object read back from the server. Fetching again shows it
        // gone while a standard class such as person remains, so only that one definition was
        // removed.
        oc.remove(ldc);
        schema.fetchSchema(ldc);
        assertNull(schema.getObjectClass("exampleClass"));
        assertNotNull(schema.getObjectClass("person"));
    }
}
