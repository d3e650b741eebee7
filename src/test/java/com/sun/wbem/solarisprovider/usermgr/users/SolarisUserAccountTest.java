/*
 * Exercises the Solaris_UserAccount provider through CIM clients for root, jdoe and uadm, and
 * checks each effect in the files under root/etc of the work tree: passwd, shadow, group,
 * mail/aliases, user_attr and security/prof_attr. Account paths carry four keys, with the local
 * host name as SystemName. New accounts start from the class definition with a minimal set of
 * fields. Tests that create accounts delete them again, and several compare passwd before and
 * after to prove a refused request changed nothing.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.solarisprovider.ProviderStandIns;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Solaris_UserAccount provider through a CIMClient of the object
 * manager, on a copy of the sample name-service files (the file scope of
 * this machine).
 */
public class SolarisUserAccountTest {

    /**
     * The etc directory of the work tree, where the provider reads and writes the account files.
     */
    private static File etc;
    private static CIMClient root;

    @BeforeClass
    public static void setUp() throws Exception {
        etc = new File(ProviderStandIns.work(), "root/etc");
        root = ProviderStandIns.client("root");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        root.close();
    }

    /**
     * A null name gives the class-level path used for enumeration, creation and method calls.
     */
    private static CIMObjectPath user(String name) throws Exception {
        CIMObjectPath p = new CIMObjectPath("Solaris_UserAccount");
        p.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
        p.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
        p.addKey("CreationClassName", new CIMValue("Solaris_UserAccount"));
        if (name != null) {
            p.addKey("Name", new CIMValue(name));
        }
        return p;
    }

    /**
     * Fills only the fields every test needs; primaryGroup staff shows up as gid 10 in the passwd
     * lines checked below.
     */
    private static CIMInstance account(CIMClient cc, String name, String uid, String type)
        throws Exception {
        CIMInstance ci = cc.getClass(new CIMObjectPath("Solaris_UserAccount"), false).newInstance();
        ci.setProperty("Name", new CIMValue(name));
        ci.setProperty("userUID", new CIMValue(uid));
        ci.setProperty("userType", new CIMValue(type));
        ci.setProperty("primaryGroup", new CIMValue("staff"));
        ci.setProperty("homeDirPathName", new CIMValue("/export/home/" + name));
        ci.setProperty("initialShell", new CIMValue("/bin/sh"));
        return ci;
    }

    /**
     * Reads the file afresh on each call, so every check sees the provider's latest write.
     */
    private static List lines(String file) throws Exception {
        return Files.readAllLines(new File(etc, file).toPath());
    }

    /**
     * Matches the name followed by ':' or a tab, so "alice" does not match a line for "alicex".
     * Returns null when no line matches, which is how deletions are checked.
     */
    private static String line(String file, String name) throws Exception {
        for (Object l : lines(file)) {
            if (((String) l).startsWith(name + ":") || ((String) l).startsWith(name + "\t")) {
                return (String) l;
            }
        }
        return null;
    }

    /**
     * Scans every key for Name instead of relying on its position among the four keys.
     */
    private static List names() throws Exception {
        List l = new ArrayList();
        for (Enumeration e = root.enumerateInstanceNames(user(null)); e.hasMoreElements(); ) {
            CIMObjectPath p = (CIMObjectPath) e.nextElement();
            for (int i = 0; i < p.getKeys().size(); i++) {
                CIMProperty k = (CIMProperty) p.getKeys().elementAt(i);
                if (k.getName().equals("Name")) {
                    l.add(k.getValue().getValue());
                }
            }
        }
        return l;
    }

    /** The output of a method. */
    private static Object call(CIMClient cc, String method, Object[] args) throws Exception {
        Vector in = new Vector();
        for (int i = 0; i < args.length; i++) {
            in.addElement(new CIMValue(args[i]));
        }
        Vector out = new Vector();
        assertEquals(Integer.valueOf(0), cc.invokeMethod(user(null), method, in, out).getValue());
        return ((CIMValue) out.elementAt(0)).getValue();
    }

    @Test
    public void createsListsModifiesAndDeletesAnAccount() throws Exception {
        CIMInstance ci = account(root, "alice", "2002", "normal");
        ci.setProperty("loginPassword", new CIMValue("secret"));
        ci.setProperty("fullName", new CIMValue("Alice Smith"));
        ci.setProperty("userDescr", new CIMValue("test account"));
        ci.setProperty("mailServer", new CIMValue("mailhost"));
        Vector groups = new Vector();
        groups.addElement("other");
        ci.setProperty("secondaryGroups", new CIMValue(groups));
        root.createInstance(user(null), ci);

        // userDescr fills the comment field, not fullName; the password field holds x, with the
        // hash stored in shadow.
        assertEquals("alice:x:2002:10:test account:/export/home/alice:/bin/sh", line("passwd", "alice"));
        // "$1$" marks the MD5 crypt form of the hash.
        assertTrue(line("shadow", "alice"), line("shadow", "alice").startsWith("alice:$1$"));
        // The secondary group appends alice after the existing member root.
        assertEquals("other::1:root,alice", line("group", "other"));
        // mailServer becomes an alias line of the form "name: name@server".
        assertEquals("alice: alice@mailhost", line("mail/aliases", "alice"));
        assertTrue(names().contains("alice"));
        CIMInstance got = root.getInstance(user("alice"));
        assertEquals("Alice Smith", got.getProperty("fullName").getValue().getValue());
        assertEquals("staff", got.getProperty("primaryGroup").getValue().getValue());
        assertEquals(groups, got.getProperty("secondaryGroups").getValue().getValue());
        assertEquals("mailhost", got.getProperty("mailServer").getValue().getValue());

        got.setProperty("initialShell", new CIMValue("/bin/ksh"));
        // An empty vector of secondary groups takes alice back out of other.
        got.setProperty("secondaryGroups", new CIMValue(new Vector()));
        root.setInstance(user("alice"), got);
        assertEquals("alice:x:2002:10:test account:/export/home/alice:/bin/ksh", line("passwd", "alice"));
        assertEquals("other::1:root", line("group", "other"));

        // a name that is taken is refused, and nothing changes
        List passwd = lines("passwd");
        try {
            // jdoe already exists, so creation fails with already-exists and passwd stays byte for
            // byte the same.
            root.createInstance(user(null), account(root, "jdoe", "1003", "normal"));
            fail();
        } catch (CIMException e) {
            assertEquals("CIM_ERR_ALREADY_EXISTS", e.getID());
        }
        assertEquals(passwd, lines("passwd"));

        root.deleteInstance(user("alice"));
        assertTrue(!names().contains("alice"));
        // group is not checked here because alice already left other above.
        for (String f : new String[] {"passwd", "shadow", "mail/aliases"}) {
            assertEquals(f, null, line(f, "alice"));
        }
    }

    @Test
    public void aRenameCarriesTheNewNameToNewGroupsAndTheAlias() throws Exception {
        CIMInstance ci = account(root, "frank", "2003", "normal");
        ci.setProperty("mailServer", new CIMValue("mailhost"));
        root.createInstance(user(null), ci);
        CIMInstance frank = root.getInstance(user("frank"));
        Vector groups = new Vector();
        groups.addElement("other");
        frank.setProperty("secondaryGroups", new CIMValue(groups));
        // Clearing mailServer in the same change does not drop the alias: the rename still moves
        // it to gina@mailhost.
        frank.setProperty("mailServer", null);
        // newName carries the rename, while the path still names the old account frank.
        frank.setProperty("newName", new CIMValue("gina"));
        root.setInstance(user("frank"), frank);
        assertEquals("other::1:root,gina", line("group", "other"));
        assertEquals("gina: gina@mailhost", line("mail/aliases", "gina"));
        // After the rename only the new name finds the account.
        root.deleteInstance(user("gina"));
    }

    @Test
    public void methodsTellNextUidRolesAndBulkData() throws Exception {
        // Results come back as strings and vectors. bulkData gives one flat list of fields per
        // matching account, here jdoe's name, UID, an empty field and full name.
        assertEquals("100", call(root, "getNextUID", new Object[0]));
        assertEquals("[netadm, sysadm]", call(root, "getUserRoles", new Object[] {"jdoe"}).toString());
        Object bulk = call(root, "bulkData",
            new Object[] {"normal", "SELECT * FROM Solaris_UserAccount WHERE Name LIKE 'jd%'"});
        assertEquals("[jdoe, 1001, , Jane Doe]", bulk.toString());
    }

    // ------------------------------------------------------------------
    // Rules and error paths

    @Test
    public void systemAccountsAndTakenIdsAndNamesAreRefused() throws Exception {
        List passwd = lines("passwd");
        try {
            // daemon is a system account and cannot be deleted.
            root.deleteInstance(user("daemon"));
            fail();
        } catch (CIMException e) {
            assertEquals("GENERAL_EXCEPTION", e.getID());
        }
        try {
            // UID 1001 already belongs to jdoe, as the bulkData result above shows.
            root.createInstance(user(null), account(root, "bob", "1001", "normal"));
            fail();
        } catch (CIMException e) {
            assertEquals("GENERAL_EXCEPTION", e.getID());
            assertTrue(e.getMessage(), e.getMessage().contains("ID of the user bob is already in use"));
        }
        root.createInstance(user(null), account(root, "carol", "1004", "normal"));
        CIMInstance carol = root.getInstance(user("carol"));
        // Renaming onto the existing name jdoe is refused.
        carol.setProperty("newName", new CIMValue("jdoe"));
        try {
            root.setInstance(user("carol"), carol);
            fail();
        } catch (CIMException e) {
            assertEquals("GENERAL_EXCEPTION", e.getID());
        }
        // The same instance succeeds with a free name, keeping UID 1004.
        carol.setProperty("newName", new CIMValue("dave"));
        root.setInstance(user("carol"), carol);
        assertTrue(line("passwd", "dave").startsWith("dave:x:1004:"));
        assertEquals(null, line("passwd", "carol"));
        root.deleteInstance(user("dave"));
        // With dave deleted, passwd matches its state from the start of the test.
        assertEquals(passwd, lines("passwd"));
    }

    @Test
    public void rolesNeedTheRoleRightAndUsersTheUserRight() throws Exception {
        // uadm gets a profile granting every solaris.admin.usermgr right through the wildcard.
        Files.write(new File(etc, "user_attr").toPath(),
                    "uadm::::profiles=User Manager\n".getBytes(), StandardOpenOption.APPEND);
        Files.write(new File(etc, "security/prof_attr").toPath(),
                    "User Manager:::Manage users:auths=solaris.admin.usermgr.*\n".getBytes(),
                    StandardOpenOption.APPEND);
        CIMClient jdoe = ProviderStandIns.client("jdoe");
        CIMClient uadm = ProviderStandIns.client("uadm");
        try {
            try {
                // jdoe has no user-management right.
                jdoe.createInstance(user(null), account(jdoe, "erin", "1005", "normal"));
                fail();
            } catch (CIMException e) {
                assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
            }
            try {
                // Even uadm's grant does not allow creating an account of type role.
                uadm.createInstance(user(null), account(uadm, "oprole", "1006", "role"));
                fail();
            } catch (CIMException e) {
                assertEquals("CIM_ERR_ACCESS_DENIED", e.getID());
            }
            assertEquals(null, line("passwd", "erin"));
            assertEquals(null, line("passwd", "oprole"));
            // The same grant lets uadm create and delete a normal account.
            uadm.createInstance(user(null), account(uadm, "erin", "1005", "normal"));
            uadm.deleteInstance(user("erin"));
        } finally {
            jdoe.close();
            uadm.close();
        }
    }

    @Test
    public void queriesThePasswdTableCannotAnswerAreAppliedByTheProvider() throws Exception {
        // passwd holds no group names: the provider tests each account itself
        Enumeration e = root.execQuery(user(null),
            "SELECT Name FROM Solaris_UserAccount WHERE primaryGroup = 'staff'", "WQL");
        List found = new ArrayList();
        while (e.hasMoreElements()) {
            found.add(((CIMInstance) e.nextElement()).getProperty("Name").getValue().getValue());
        }
        // Only jdoe has staff as primary group, a match the provider finds by checking each
        // account.
        assertEquals("[jdoe]", found.toString());
        // bulkData only takes queries the table can answer
        try {
            // The same condition is rejected as an invalid query by bulkData instead of being
            // filtered.
            call(root, "bulkData", new Object[] {"normal",
                "SELECT * FROM Solaris_UserAccount WHERE primaryGroup = 'staff'"});
            fail();
        } catch (CIMException ex) {
            assertEquals("CIM_ERR_INVALID_QUERY", ex.getID());
        }
    }
}
