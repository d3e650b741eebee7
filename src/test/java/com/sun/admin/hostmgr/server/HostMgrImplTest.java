/*
 * Tests HostMgrImpl against a copy of the sample scope in stubs/root, made in a fresh temporary
 * folder for each test. setUp copies the tree, points directorytable.root and viper.rthome at the
 * copy and adds a read-only user to etc/user_attr. Each test then builds the service through init
 * and initializeScope for a user, calls it, and checks the text of etc/hosts, ethers, networks and
 * netmasks in the copy, or the log under the folder. services supplies the authorization and log
 * services and the caller's identity, and tearDown clears the two JVM-wide properties.
 */
package com.sun.admin.hostmgr.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.services.authorization.AuthorizationService;
import com.sun.management.viperimpl.services.log.LogService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The computers and networks service on a copy of the sample file scope
 * (stubs/root), with the server's own authorization and log services.
 */
public class HostMgrImplTest {

    /**
     * A fresh folder per test, removed afterwards, so one test's edits to the copied tables never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The copied scope root, set in setUp; append and read resolve their relative paths against
     * it.
     */
    File root;

    @Before
    public void setUp() throws Exception {
        // Must run before append, which writes into the copy and not into stubs/root.
        root = copyRoot(tmp.getRoot());
        // A user who may only read the tables.
        append("etc/user_attr", "viewer::::auths=solaris.network.hosts.read\n");
    }

    /**
     * Makes a copy of the sample file scope (stubs/root) the scope's root,
     * and the folder the runtime home of the log.
     */
    public static File copyRoot(File folder) throws IOException {
        File root = new File(folder, "root");
        Path src = new File("stubs/root").toPath();
        // Files.walk keeps directory handles open, so the stream is closed by try-with-resources;
        // it yields a directory before its contents, so createDirectories has made each parent
        // before a file in it is copied.
        try (Stream<Path> paths = Files.walk(src)) {
            for (Iterator it = paths.iterator(); it.hasNext();) {
                Path p = (Path) it.next();
                // The relative part goes through toString before resolve so that
                // stubs/root/etc/hosts maps to root/etc/hosts under the folder even if the two
                // paths came from different file systems.
                Path dst = root.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dst);
                } else {
                    // REPLACE_EXISTING lets copyRoot run again over a folder that already holds a
                    // copy.
                    Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Set after the copy is complete, so the service built later reads the copied tables.
        System.setProperty("directorytable.root", root.getPath());
        // The runtime home is the folder above root; computersAreChangedRenamedAndDeleted reads
        // log/smc.log under it.
        System.setProperty("viper.rthome", folder.getPath());
        return root;
    }

    @After
    public void tearDown() {
        // System properties outlive the test, and the folder they name is deleted, so both are
        // cleared.
        System.clearProperty("directorytable.root");
        System.clearProperty("viper.rthome");
    }

    private void append(String file, String text) throws IOException {
        // Opened in append mode, so text goes after the copied content; the platform default
        // charset is used.
        FileWriter w = new FileWriter(new File(root, file), true);
        w.write(text);
        w.close();
    }

    private String read(String file) throws IOException {
        // Decodes with the platform default charset, matching how append writes.
        return new String(Files.readAllBytes(new File(root, file).toPath()));
    }

    /**
     * What the server offers its services: its authorization and log
     * services, and the identity of the given user.
     */
    public static ServiceInfrastructure services(final String user) {
        // One instance of each service per call; every lookup through this infrastructure returns
        // the same instance.
        final AuthorizationService auth = new AuthorizationService();
        final LogService log = new LogService();
        return new ServiceInfrastructure() {
            public Service getServiceByName(String name) throws VException {
                // Only these two names resolve; any other name raises VException with key
                // ServiceNotFound and the name as its argument.
                if (name.equals("com.sun.management.viper.services.Authorization")) {
                    return auth;
                }
                if (name.equals("com.sun.management.viper.services.Log")) {
                    return log;
                }
                throw new VException("ServiceNotFound", new String[] {name});
            }
            // Nothing is pooled, so releasing does nothing.
            public void releaseService(Service service) {
            }
            public Tool getToolByName(String name) {
                return null;
            }
            public ServiceInfo getServiceInfo(String name) {
                return null;
            }
            public ToolInfo getToolInfo(String name) {
                return null;
            }
            // The user name is what the rights checks see: "root" writes, "viewer" holds only the
            // read right added in setUp, and "jdoe" holds none.
            public VIdentity getIdentity() {
                return new VIdentity(user, "localhost");
            }
            public Object getExternalClient(String type, Object[] params) {
                return null;
            }
        };
    }

    /** The service as the server starts it for a user, on the local file scope. */
    private HostMgrImpl service(String user) throws Exception {
        // init comes before initializeScope so the service has its infrastructure before it opens
        // the scope.
        HostMgrImpl h = new HostMgrImpl();
        h.init(services(user));
        // A file scope on the local host name, read through the directorytable.root set by
        // copyRoot.
        h.initializeScope(new AdminMgmtScope("file", null,
            InetAddress.getLocalHost().getHostName(), null));
        return h;
    }

    private static ListProperties props() {
        ListProperties lp = new ListProperties();
        // Sorted by computer name in chunks of 2; with the sample's 3 computers a chunked listing
        // hands out 2 and then 1.
        lp.setSortColumn("hostListComputerName");
        lp.setChunkSize(2);
        lp.setCustomBooleanArg1(true);
        return lp;
    }

    private static HostData host(String name, String addr, String ether) {
        HostData h = new HostData(name);
        h.setNetworkAddress(addr);
        h.setEthernetAddress(ether);
        return h;
    }

    private static String names(Vector hosts) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hosts.size(); i++) {
            // Joins names with single spaces and no leading space, e.g. gateway and server1 give
            // "gateway server1".
            sb.append(i == 0 ? "" : " ").append(((HostData) hosts.elementAt(i)).getHostName());
        }
        return sb.toString();
    }

    /** Asserts that the exception, or the one it carries, has the message of key. */
    private static void assertCause(String key, AdminException e) {
        // The expected text is built from the key through HostException itself, so the check holds
        // whatever the message text or locale is.
        String expected = new HostException(key).getLocalizedMessage();
        // When the service wraps the real error, the embedded exception's message is compared
        // instead.
        Exception cause = e.isEmbeddedException() ? e.getEmbeddedException() : e;
        assertEquals(expected, cause.getLocalizedMessage());
    }

    /** A computer's change, rename and deletion stand in hosts and ethers; the deletion is logged. */
    @Test
    public void computersAreChangedRenamedAndDeleted() throws Exception {
        HostMgrImpl h = service("root");
        HostData alpha = host("alpha", "192.168.10.30", "8:0:20:1:2:3");
        alpha.setDescription("first box");
        h.addHost(alpha);
        // A hosts line is address, tab, name, tab, then the description after "# ".
        assertTrue(read("etc/hosts").contains("192.168.10.30\talpha\t# first box"));
        assertTrue(read("etc/ethers").contains("8:0:20:1:2:3\talpha"));

        // A clone keeps alpha's old values, so setHost gets both the entry to find and its
        // replacement.
        HostData changed = (HostData) alpha.clone();
        changed.setNetworkAddress("192.168.10.31");
        changed.setEthernetAddress("8:0:20:1:2:4");
        h.setHost(alpha, changed);
        // After the rename both tables carry only beta, with the new addresses and the old
        // description.
        assertEquals(1, h.renameHost(changed, "beta", new Integer(0)));
        String hosts = read("etc/hosts");
        assertTrue(hosts.contains("192.168.10.31\tbeta\t# first box"));
        assertFalse(hosts.contains("alpha"));
        assertTrue(read("etc/ethers").contains("8:0:20:1:2:4\tbeta"));

        // Looked up by the new name and address, so this finds the changed entry.
        h.deleteHost(h.getHostByNameAddr("beta", "192.168.10.31"));
        assertFalse(read("etc/hosts").contains("beta"));
        assertFalse(read("etc/ethers").contains("beta"));
        // The log is under the temporary folder because copyRoot set it as viper.rthome.
        String log = new String(Files.readAllBytes(
            new File(tmp.getRoot(), "log/smc.log").toPath()));
        assertTrue(log.contains("deleted the computer beta with the IP address 192.168.10.31"));
    }

    /** Reading needs solaris.network.hosts.read, changing needs .write. */
    @Test
    public void rightsAreChecked() throws Exception {
        try {
            // jdoe is refused even a read, before any table is touched.
            service("jdoe").listNetworks(props());
            fail("jdoe holds no rights");
        } catch (HostAuthException e) {
        }
        HostMgrImpl viewer = service("viewer");
        // The read right is enough to list; the sample holds 3 computers (gateway, server1,
        // localhost).
        assertEquals(3, viewer.listHosts(props()).size());
        try {
            viewer.addHost(host("alpha", "192.168.10.30", ""));
            fail("viewer may not write");
        } catch (HostAuthException e) {
        }
        // The refused write leaves etc/hosts unchanged.
        assertFalse(read("etc/hosts").contains("alpha"));
    }

    /** An address in use is refused; an Ethernet address in use only warns. */
    @Test
    public void addHostChecksAddresses() throws Exception {
        HostMgrImpl h = service("root");
        try {
            h.addHost(host("alpha", "192.168.10.20", ""));
            fail("server1 has the address");
        } catch (HostException e) {
            assertCause("EXM_HST_SRV69", e);
        }
        try {
            // Name and address both belong to server1; the expected key is EXM_HST_SRV64.
            h.addHost(host("server1", "192.168.10.20", ""));
            fail("server1 exists");
        } catch (HostException e) {
            assertCause("EXM_HST_SRV64", e);
        }
        try {
            // An Ethernet address in use only warns: the computer is still written to hosts, but
            // no ethers line is added.
            h.addHost(host("alpha", "192.168.10.30", "8:0:20:a1:b2:c3"));
            fail("server1 has the Ethernet address");
        } catch (HostWarningException e) {
        }
        assertTrue(read("etc/hosts").contains("alpha"));
        assertFalse(read("etc/ethers").contains("alpha"));
    }

    /** The localhost entry stays. */
    @Test
    public void localhostIsNotDeleted() throws Exception {
        HostMgrImpl h = service("root");
        try {
            // Deleting localhost is refused with EXM_HST_SRV71 and the entry is left in place.
            h.deleteHost(h.getHostByNameAddr("localhost", "127.0.0.1"));
            fail("localhost deleted");
        } catch (HostException e) {
            assertCause("EXM_HST_SRV71", e);
        }
        assertTrue(read("etc/hosts").contains("localhost"));
    }

    /** A network is added with its netmask, a defined one is refused, and it is deleted. */
    @Test
    public void networksAreAddedAndDeleted() throws Exception {
        HostMgrImpl h = service("root");
        NetworkData dev = new NetworkData("192.168.20");
        dev.setNetworkName("dev");
        dev.setNetmask("255.255.255.0");
        // Writes "name tab number" to networks and "number tab mask" to netmasks.
        h.addNetwork(dev);
        assertTrue(read("etc/networks").contains("dev\t192.168.20"));
        assertTrue(read("etc/netmasks").contains("192.168.20\t255.255.255.0"));
        try {
            // Adding a network that is already defined is refused with EXM_HST_SRV47.
            h.addNetwork(dev);
            fail("dev is defined");
        } catch (HostException e) {
            assertCause("EXM_HST_SRV47", e);
        }
        NetworkData found = h.getNetworkByAddr("192.168.20");
        assertEquals("255.255.255.0", found.getNetmask());
        // Deletion removes the network's line from both files, and a later lookup returns null.
        h.deleteNetwork(found);
        assertFalse(read("etc/networks").contains("dev"));
        assertFalse(read("etc/netmasks").contains("192.168.20"));
        assertNull(h.getNetworkByAddr("192.168.20"));
    }

    /** The netmask is found by network number; a subnet lists only the computers in its range. */
    @Test
    public void netmasksAndSubnetsFollowTheNetworkNumber() throws Exception {
        append("etc/netmasks", "172.16.0.0\t255.255.255.128\n");
        append("etc/hosts", "172.16.1.5\tlow\n172.16.1.200\thigh\n172.16.2.5\tnext\n");
        HostMgrImpl h = service("root");
        // The mask of 192.168.10 comes from the sample's netmasks.
        assertEquals("255.255.255.0", h.getNetworkByAddr("192.168.10").getNetmask());

        NetworkData subnet = new NetworkData("172.16.1.128");
        assertEquals("high", names(h.listHostsByNetwork(subnet, props())));
        NetworkData lab = h.getNetworkByAddr("192.168.10");
        assertEquals("gateway server1", names(h.listHostsByNetwork(lab, props())));
    }

    /** A subnet whose number holds a zero lists only the computers on it. */
    @Test
    public void subnetWithAZeroInItsNumberListsItsComputers() throws Exception {
        append("etc/netmasks", "10.0.0.0\t255.255.255.0\n");
        append("etc/hosts", "10.0.5.7\tfive\n10.0.6.7\tsix\n");
        HostMgrImpl h = service("root");
        assertEquals("five", names(h.listHostsByNetwork(new NetworkData("10.0.5.0"), props())));
    }

    /** The chunked listing hands the counted computers out in chunks. */
    @Test
    public void hostsAreListedInChunks() throws Exception {
        HostMgrImpl h = service("root");
        ListProperties lp = props();
        // Descending by name gives server1, localhost, gateway.
        lp.setSortOrderDescending();
        // listHostsPrime returns the count; listHostsNext then hands out chunks of 2, then 1, then
        // an empty one when nothing is left.
        assertEquals(3, h.listHostsPrime(lp));
        assertEquals("server1 localhost", names(h.listHostsNext()));
        assertEquals("gateway", names(h.listHostsNext()));
        assertEquals(0, h.listHostsNext().size());
        // Ends the listing started by listHostsPrime.
        h.listHostsEnd();
    }
}
