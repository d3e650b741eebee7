/*
 * Runs the NIS+ directory tables through command scripts and data files that StandIns.nisplus
 * copies into the temporary folder, pointing directorytable.nisplus.bin at the copied bin
 * directory; tearDown clears that property. The scope names the local host and the domain
 * example.com. Tests list rows, add, modify and delete hosts, reach shadow data through passwd,
 * and check the error reports. Each test works on its own copy, so changes never carry over
 * between tests.
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NisplusDirectoryTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    String scope;

    @Before
    public void setUp() throws Exception {
        StandIns.nisplus(tmp.getRoot());
        scope = "nisplus:/" + StandIns.host() + "/example.com";
    }

    @After
    public void tearDown() {
        StandIns.clear();
    }

    /** W7 NIS+: list users, add, modify and delete hosts through the nistbladm stand-in. */
    @Test
    public void listsAndChangesRows() throws Exception {
        DirectoryTable passwd = DirectoryTableFactory.getDirectoryTableInstance(scope);
        passwd.open("passwd");
        DirectoryRow users = passwd.getAll();
        // passwd holds two users in the order the commands list them, and nisuser is the second.
        assertEquals(2, users.getNumberOfRows());
        assertEquals("nisuser", users.getColumn(1, 2));
        passwd.close();

        DirectoryTable hosts = DirectoryTableFactory.getDirectoryTableInstance(scope);
        hosts.open("hosts");
        TableDefinitions defs = hosts.getCurrentTableDefinitions();
        int cname = defs.getColumnNumber("cname");
        int aliases = defs.getColumnNumber("aliases");
        int addr = defs.getColumnNumber("addr");
        DirectoryRow row = hosts.getRowInstance();
        row.putColumn(cname, "ws1");
        row.putColumn(aliases, "ws1-a ws1-b");
        row.putColumn(addr, "192.168.20.30");
        // With one host row already present and two aliases in the new row, the count checked
        // below is 1 + 2 = 3.
        hosts.addRow(row);
        // one entry per alias
        assertEquals(3, hosts.getAll().getNumberOfRows());

        // old selects just the ws1-a entry by name and alias, while moved keeps both of those and
        // gives a new address.
        DirectoryRow old = hosts.getRowInstance();
        old.putColumn(cname, "ws1");
        old.putColumn(aliases, "ws1-a");
        DirectoryRow moved = hosts.getRowInstance();
        moved.putColumn(cname, "ws1");
        moved.putColumn(aliases, "ws1-a");
        moved.putColumn(addr, "192.168.20.31");
        hosts.modifyRow(old, moved);
        // The name and alias are unchanged, so old still finds the entry, which now carries the
        // new address.
        assertEquals("192.168.20.31", hosts.getFirstRow(old).getColumn(addr));

        // With only cname set, the delete removes both ws1 entries, leaving the single original
        // row.
        DirectoryRow ws1 = hosts.getRowInstance();
        ws1.putColumn(cname, "ws1");
        hosts.deleteRow(ws1);
        assertNull(hosts.getFirstRow(ws1));
        assertEquals(1, hosts.getAll().getNumberOfRows());
    }

    /** Shadow rows live in the passwd table's shadow column. */
    @Test
    public void shadowThroughPasswd() throws Exception {
        DirectoryTable shadow = DirectoryTableFactory.getDirectoryTableInstance(scope);
        shadow.open("shadow");
        TableDefinitions defs = shadow.getCurrentTableDefinitions();
        DirectoryRow template = shadow.getRowInstance();
        template.putColumn(defs.getColumnNumber("name"), "nisuser");
        DirectoryRow row = shadow.getFirstRow(template);
        // nisuser's max value is read from the shadow data kept with passwd.
        assertEquals("90", row.getColumn(defs.getColumnNumber("max")));

        // This is a one-row copy of the found row, changed only in max.
        DirectoryRow changed = row.extractRows(1, 1);
        changed.putColumn(defs.getColumnNumber("max"), "60");
        shadow.modifyRow(row, changed);
        DirectoryRow all = shadow.getAll();
        // Modifying adds no rows, so there are still two, and nisuser, second as in passwd, shows
        // the new value.
        assertEquals(2, all.getNumberOfRows());
        assertEquals("60", all.getColumn(defs.getColumnNumber("max"), 2));
    }

    /** A duplicate entry and a missing table are reported as such. */
    @Test
    public void errorPaths() throws Exception {
        DirectoryTable passwd = DirectoryTableFactory.getDirectoryTableInstance(scope);
        passwd.open("passwd");
        DirectoryRow root = passwd.getRowInstance();
        root.putColumn(1, "root");
        // Columns 1 and 3 are set, and root already exists, so the add is refused as a duplicate.
        root.putColumn(3, "0");
        try {
            passwd.addRow(root);
            fail("second root added");
        } catch (DirectoryTableRowNotUniqueException expected) {
        }
        DirectoryTable ethers = DirectoryTableFactory.getDirectoryTableInstance(scope);
        // delete removes the ethers table through an instance that was never opened, so the open
        // that follows finds nothing.
        ethers.delete("ethers");
        try {
            ethers.open("ethers");
            fail("deleted table opened");
        } catch (DirectoryTableDoesNotExistException expected) {
        }
        try {
            // A NIS+ scope on another host is refused by the factory.
            DirectoryTableFactory.getDirectoryTableInstance("nisplus:/elsewhere.invalid/example.com");
            fail("remote NIS+ server served");
        } catch (DirectoryTableOperationNotSupportedException expected) {
        }
    }
}
