/*
 * Runs DirectoryTableSetup's command-line main for each command against a file scope and a NIS+
 * scope built in a fresh temporary folder per test. Standard output is captured into a string for
 * each run, and storeCred reads its answers from a substituted standard input. Teardown restores
 * both streams and calls StandIns.clear().
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryTableSetupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File root;
    String file;
    String nisplus;
    /**
     * Captured when the test object is built, so tearDown can restore the real streams after a
     * test replaces them.
     */
    PrintStream stdout = System.out;
    InputStream stdin = System.in;

    @Before
    public void setUp() throws Exception {
        root = StandIns.root(tmp.getRoot());
        StandIns.nisplus(tmp.getRoot());
        // The file scope names the host twice; the NIS+ scope names the host and the domain
        // example.com.
        file = "file:/" + StandIns.host() + "/" + StandIns.host();
        nisplus = "nisplus:/" + StandIns.host() + "/example.com";
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        System.setIn(stdin);
        StandIns.clear();
    }

    /**
     * Output is swapped only for the duration of main and restored in finally, even if main
     * throws; the bytes are decoded with the platform charset.
     */
    private String run(String... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            DirectoryTableSetup.main(args);
        } finally {
            System.setOut(stdout);
        }
        return out.toString();
    }

    /** Standard input that hands over one line a read, as a terminal does. */
    static class Typed extends InputStream {
        byte[] text;
        int pos;

        Typed(String text) {
            this.text = text.getBytes();
        }

        public int read() {
            return pos < text.length ? text[pos++] : -1;
        }

        /**
         * Stops after the next newline, so a reader that asks for a large buffer still gets one
         * line per read. For example, "cn=admin\nsecret\n" read with len 8192 returns 9 bytes,
         * "cn=admin\n", and leaves the rest for the next read.
         */
        public int read(byte[] b, int off, int len) {
            if (pos >= text.length) {
                return -1;
            }
            int n = 0;
            while (n < len && pos < text.length) {
                b[off + n++] = text[pos];
                if (text[pos++] == '\n') {
                    break;
                }
            }
            return n;
        }
    }

    /** W6: each command of DirectoryTableSetup on a root copy. */
    @Test
    public void runsEachCommand() throws Exception {
        // ethers is deleted before each of initial and refresh to show that each command writes it
        // again.
        File ethers = new File(root, "etc/ethers");
        ethers.delete();
        run("initial");
        assertTrue(ethers.isFile());
        ethers.delete();
        run("refresh");
        assertTrue(ethers.isFile());

        String scopes = run("scopes");
        assertTrue(scopes, scopes.contains("Scope 1 " + file));
        assertTrue(scopes, scopes.contains(nisplus));
        assertEquals("Scope is valid\n", run("validate", file));
        assertEquals("Scope is not valid\n", run("validate", "nisplus:/"
            + StandIns.host() + "/other.org"));

        String dump = run("dump", file, "group");
        // A dump row lists every column as "name = value", an empty password included.
        assertTrue(dump, dump.contains("Row 4: name = staff passwd =  gid = 10 members = jdoe"));

        run("transfer", file, nisplus, "netmasks");
        String netmasks = run("dump", nisplus, "netmasks");
        assertTrue(netmasks, netmasks.contains("addr = 192.168.10.0 mask = 255.255.255.0"));

        // The first password pair differs (secret, then secrets), and the stored secret must come
        // from the matching pair typed next.
        System.setIn(new Typed("cn=admin\nsecret\nsecrets\nsecret\nsecret\n"));
        run("storeCred");
        File cred = new File(root, DirectoryTableLibrary.CRED_FILE);
        Properties stored = new Properties();
        stored.load(Files.newInputStream(cred.toPath()));
        assertEquals("cn=admin", stored.getProperty("authName"));
        assertEquals("secret", stored.getProperty("authPassword"));
        // The credentials file must be readable and writable by its owner only.
        assertEquals("rw-------", PosixFilePermissions.toString(
            Files.getPosixFilePermissions(cred.toPath())));
    }

    /** storeCred takes the DN and both passwords from piped input. */
    @Test
    public void storesCredFromPipe() throws Exception {
        // Unlike Typed, a ByteArrayInputStream hands over all the lines at once, as a pipe can.
        System.setIn(new ByteArrayInputStream("cn=admin\nsecret\nsecret\n".getBytes()));
        run("storeCred");
        Properties stored = new Properties();
        stored.load(Files.newInputStream(new File(root, DirectoryTableLibrary.CRED_FILE).toPath()));
        assertEquals("secret", stored.getProperty("authPassword"));
    }

    /** Transfer creates a missing destination table; dump reports a missing table. */
    @Test
    public void transferCreatesAndDumpReports() throws Exception {
        run("transfer", nisplus, file, "group");
        File group = new File(root, "etc/group");
        // staff is in both: the whole transfer is refused
        assertTrue(Files.readAllLines(group.toPath()).contains("staff::10:jdoe"));

        // Removing the NIS+ ethers table makes dump report it missing and makes transfer create
        // it.
        new File(tmp.getRoot(), "nisplus/example.com/ethers.org_dir").delete();
        String dump = run("dump", nisplus, "ethers");
        assertTrue(dump, dump.contains("does not exist"));
        run("transfer", file, nisplus, "ethers");
        assertTrue(new File(tmp.getRoot(), "nisplus/example.com/ethers.org_dir").isFile());
        assertTrue(run("dump", nisplus, "ethers").contains("name = server1"));
    }
}
