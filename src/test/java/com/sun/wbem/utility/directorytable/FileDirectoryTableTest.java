/*
 * Tests the file-backed directory tables against a private copy of a sample root tree. setUp
 * copies the tree through StandIns.root, which also points the root system property at it, and
 * builds a file scope from the local host name. tearDown clears those properties so no test sees
 * another test's root. Each test asks DirectoryTableFactory for a table on that scope, opens a
 * table by name and checks rows through getAll, getFirstRow and the column accessors; some tests
 * also read the files under root to see what was written, and the last reads roles through
 * AuthorizationUtility from the same tree.
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.utility.authorization.AuthorizationUtility;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDirectoryTableTest {

    /**
     * The first test cycles through these table names; each must open under the sample root and
     * already hold at least one row.
     */
    static final String[] TABLES = {"passwd", "shadow", "group", "hosts",
        "ethers", "networks", "netmasks", "aliases", "auto_home", "user_attr",
        "prof_attr", "exec_attr", "auth_attr", "project"};

    /**
     * Each test gets a fresh folder that is removed afterwards, so rows added or files deleted by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the copied tree; tests read files such as etc/hosts under it to check what the
     * tables wrote.
     */
    File root;
    String scope;

    @Before
    public void setUp() throws Exception {
        root = StandIns.root(tmp.getRoot());
        // The host part must be the local host, because errorPaths expects a file scope naming
        // another host to be refused by the factory.
        scope = "file:/" + StandIns.host() + "/" + StandIns.host();
    }

    @After
    public void tearDown() {
        StandIns.clear();
    }

    /**
     * getAll with a filter returns null rather than an empty row when nothing matches, so a null
     * here is counted as zero rows instead of failing on getNumberOfRows.
     */
    private static int rows(DirectoryTable table) throws Exception {
        DirectoryRow all = table.getAll();
        return all == null ? 0 : all.getNumberOfRows();
    }

    /**
     * Fills columns 1 to getNumberOfColumns, which are numbered from 1, each with its column name
     * plus the tag; for a column named cname and the tag "1" the value is "cname1". Two calls with
     * the same tag give rows that are equal in every column.
     */
    private static DirectoryRow newRow(DirectoryTable table, String tag)
        throws Exception {
        TableDefinitions defs = table.getCurrentTableDefinitions();
        DirectoryRow row = table.getRowInstance();
        for (int c = 1; c <= defs.getNumberOfColumns(); c++) {
            row.putColumn(c, defs.getColumnName(c) + tag);
        }
        return row;
    }

    /** W7 file scope: each table is listed, and a row added, modified and deleted. */
    @Test
    public void everyTableListsAddsModifiesDeletes() throws Exception {
        for (int t = 0; t < TABLES.length; t++) {
            // A new instance is made for each table name and closed at the end of each pass.
            DirectoryTable table = DirectoryTableFactory.getDirectoryTableInstance(scope);
            table.open(TABLES[t]);
            TableDefinitions defs = table.getCurrentTableDefinitions();
            int before = rows(table);
            // The counts below are relative to this one, so the sample file must not be empty.
            assertTrue(TABLES[t], before > 0);

            DirectoryRow row = newRow(table, "1");
            table.addRow(row);
            assertEquals(TABLES[t], before + 1, rows(table));
            // The added row is found again when it is used as a template.
            assertNotNull(TABLES[t], table.getFirstRow(row));

            // Using the same tag makes changed match row in every column until the last column is
            // rewritten; for a last column named x, its value goes from "x1" to "x2".
            DirectoryRow changed = newRow(table, "1");
            int last = defs.getNumberOfColumns();
            changed.putColumn(last, defs.getColumnName(last) + "2");
            table.modifyRow(row, changed);
            // The old values no longer match, so modifyRow replaced the row instead of adding a
            // second one.
            assertNull(TABLES[t], table.getFirstRow(row));
            assertEquals(TABLES[t], defs.getColumnName(last) + "2",
                table.getFirstRow(changed).getColumn(last));

            // Deleting by the new values brings the count back to before, so each file ends with
            // as many rows as it started with.
            table.deleteRow(changed);
            assertEquals(TABLES[t], before, rows(table));
            table.close();
        }
        // After every table has been rewritten, the hosts file must still open with its comment
        // header and the localhost line, in their original order.
        String hosts = new String(Files.readAllBytes(new File(root, "etc/hosts").toPath()));
        assertTrue(hosts.startsWith("#\n# Internet host table\n#\n127.0.0.1\tlocalhost\n"));
    }

    /** A table linked to a file on another file system keeps its rows when a row is deleted. */
    @Test
    public void deletesInTableOnOtherFileSystem() throws Exception {
        // The hosts file is moved to /dev/shm, which on Linux is usually a separate memory file
        // system, and replaced by a symbolic link; the test is skipped where that directory cannot
        // be written.
        File shm = new File("/dev/shm");
        Assume.assumeTrue(shm.canWrite());
        File hosts = new File(root, "etc/hosts");
        File target = File.createTempFile("hosts", "", shm);
        try {
            Files.copy(hosts.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            hosts.delete();
            // etc/hosts now points across file systems, so the table has to write through the
            // link.
            Files.createSymbolicLink(hosts.toPath(), target.toPath());
            DirectoryTable table = DirectoryTableFactory.getDirectoryTableInstance(scope);
            table.open("hosts");
            int before = rows(table);
            DirectoryRow gw = table.getRowInstance();
            // The template sets only cname; getFirstRow returns the full row, and deleteRow is
            // given that full row.
            gw.putColumn(table.getCurrentTableDefinitions().getColumnNumber("cname"), "gateway");
            table.deleteRow(table.getFirstRow(gw));
            assertEquals(before - 1, rows(table));
            // The link itself must survive the delete, so the table wrote into the target instead
            // of replacing etc/hosts with a new regular file.
            assertTrue(Files.isSymbolicLink(hosts.toPath()));
        } finally {
            // The link lies inside the temporary folder and is removed with it; only the target
            // outside that folder needs deleting here.
            target.delete();
        }
    }

    /** Blank-separated tables: one word a column, the rest of the line, the comment. */
    @Test
    public void linesAndRowsConvert() throws Exception {
        DirectoryTable hosts = DirectoryTableFactory.getDirectoryTableInstance(scope);
        hosts.open("hosts");
        TableDefinitions defs = hosts.getCurrentTableDefinitions();
        DirectoryRow template = hosts.getRowInstance();
        template.putColumn(defs.getColumnNumber("cname"), "gateway");
        DirectoryRow gw = hosts.getFirstRow(template);
        assertEquals("192.168.10.1", gw.getColumn(defs.getColumnNumber("addr")));
        // Only one alias is on this line; the add below shows several aliases kept together in one
        // column, separated by a blank.
        assertEquals("router", gw.getColumn(defs.getColumnNumber("aliases")));
        assertEquals("the router", gw.getColumn(defs.getColumnNumber("comment")));

        DirectoryRow row = hosts.getRowInstance();
        row.putColumn(defs.getColumnNumber("addr"), "192.168.10.30");
        row.putColumn(defs.getColumnNumber("cname"), "ws1");
        row.putColumn(defs.getColumnNumber("aliases"), "ws1-a ws1-b");
        row.putColumn(defs.getColumnNumber("comment"), "desk");
        hosts.addRow(row);
        // On writing, the columns are joined by tabs, the alias column keeps its inner blank, and
        // the comment follows "# ".
        assertTrue(Files.readAllLines(new File(root, "etc/hosts").toPath())
            .contains("192.168.10.30\tws1\tws1-a ws1-b\t# desk"));
    }

    /** Duplicates, missing rows and tables, read-only and remote scopes are refused. */
    @Test
    public void errorPaths() throws Exception {
        // Column 1 of passwd holds the user name, and the sample file already has jdoe.
        DirectoryTable passwd = DirectoryTableFactory.getDirectoryTableInstance(scope);
        passwd.open("passwd");
        DirectoryRow jdoe = passwd.getRowInstance();
        // Only the name is set, yet the add is refused, so a clash on column 1 alone is enough to
        // make a row a duplicate.
        jdoe.putColumn(1, "jdoe");
        try {
            passwd.addRow(jdoe);
            fail("second jdoe added");
        } catch (DirectoryTableRowNotUniqueException expected) {
        }
        DirectoryRow ghost = passwd.getRowInstance();
        ghost.putColumn(1, "ghost");
        try {
            passwd.deleteRow(ghost);
            fail("missing row deleted");
        } catch (DirectoryTableRowNotFoundException expected) {
        }
        try {
            // modifyRow likewise reports a missing old row as not found.
            passwd.modifyRow(ghost, jdoe);
            fail("missing row modified");
        } catch (DirectoryTableRowNotFoundException expected) {
        }

        // Removing the file leaves ethers a defined table with no data behind it, which open
        // reports as not existing.
        new File(root, "etc/ethers").delete();
        DirectoryTable ethers = DirectoryTableFactory.getDirectoryTableInstance(scope);
        try {
            ethers.open("ethers");
            fail("missing file opened");
        } catch (DirectoryTableDoesNotExistException expected) {
        }
        // The same instance, after a failed open, reports bootparams with a different exception,
        // because that table is not defined at all.
        try {
            ethers.open("bootparams");
            fail("undefined table opened");
        } catch (DirectoryTableInvalidParameterException expected) {
        }
        // A file scope on another host is refused by the factory itself, before any table is
        // opened.
        try {
            DirectoryTableFactory.getDirectoryTableInstance("file:/elsewhere.invalid/x");
            fail("remote file scope served");
        } catch (DirectoryTableOperationNotSupportedException expected) {
        }
        try {
            // An unknown scheme counts as a bad parameter, not as an unsupported operation.
            DirectoryTableFactory.getDirectoryTableInstance("nosuch:/h/d");
            fail("unknown scheme served");
        } catch (DirectoryTableInvalidParameterException expected) {
        }
    }

    /** Filters join their conditions with AND and OR; addresses order by number. */
    @Test
    public void filtersSelectRows() throws Exception {
        DirectoryTable hosts = DirectoryTableFactory.getDirectoryTableInstance(scope);
        hosts.open("hosts");
        int addr = hosts.getCurrentTableDefinitions().getColumnNumber("addr");
        int cname = hosts.getCurrentTableDefinitions().getColumnNumber("cname");

        // The constructor argument equals the number of add calls made on each filter in this
        // test; each add takes a column, the joining operator, the comparison and the value.
        DirectoryFilter subnet = new DirectoryFilter(2);
        // Both bounds are exclusive and addresses compare by number. The gateway, equal to the
        // lower bound, is left out. server1, whose last part is 20, passes the upper bound with
        // last part 100, although as text "100" sorts before "20".
        subnet.add(addr, DirectoryFilter.AND, DirectoryFilter.GREATER_THAN, "192.168.10.1");
        subnet.add(addr, DirectoryFilter.AND, DirectoryFilter.LESS_THAN, "192.168.10.100");
        DirectoryRow found = hosts.getAll(subnet);
        assertEquals(1, found.getNumberOfRows());
        assertEquals("server1", found.getColumn(cname));

        DirectoryFilter either = new DirectoryFilter(2);
        either.add(cname, DirectoryFilter.AND, DirectoryFilter.EQUALS, "localhost");
        // OR joins this condition to the one before it, so localhost and both rows whose address
        // begins with the prefix match, three rows in all.
        either.add(addr, DirectoryFilter.OR, DirectoryFilter.BEGINS_WITH, "192.168.10.");
        found = hosts.getAll(either);
        // After a numeric sort by address, localhost comes first and the row whose last part is 20
        // comes third; rows are numbered from 1.
        found.sortByColumn(addr, hosts.getCurrentTableDefinitions());
        assertEquals(3, found.getNumberOfRows());
        assertEquals("192.168.10.20", found.getColumn(addr, 3));

        DirectoryFilter none = new DirectoryFilter(1);
        none.add(cname, DirectoryFilter.AND, DirectoryFilter.CONTAINS, "zzz");
        // When nothing matches, the result is null, not an empty row.
        assertNull(hosts.getAll(none));
    }

    /** The roles of a user come from user_attr. */
    @Test
    public void rolesFromUserAttr() throws Exception {
        // jdoe's roles come back in this order, and a user without roles gets an empty array, not
        // null.
        assertEquals(Arrays.asList("netadm", "sysadm"),
            Arrays.asList(AuthorizationUtility.getRoleNames("jdoe")));
        assertEquals(0, AuthorizationUtility.getRoleNames("root").length);
    }
}
