/*
 * Starts one WbemServerProcess for the whole class and drives it two ways. One is a separate
 * console JVM running the group tool through "smc open -t"; the other is in-process through
 * ViperClient's getExternalClient and releaseExternalClient. The CIM port property, SSL setup and
 * AuthenticationClient.init are done once in startServer, before any client is built. stopServer
 * ends the server after the last test, and each in-process test logs its ViperClient out when
 * done.
 */
package com.sun.management.viperimpl.services.cimom;

import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.management.viperimpl.UserInfo;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.server.WbemServerProcess;
import com.sun.management.viperimpl.services.authentication.client.AuthenticationClient;
import com.sun.management.viperimpl.util.security.SMCSSLConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The WBEM clients that tools get from the console (the external client
 * provider of javax.wbem), against "ViperWbemServer start" on the sample
 * rights of stubs/root: a WBEM tool run through the terminal console, the
 * client that the tools of a console share, and a client type that no
 * provider serves.
 */
public class WbemClientProviderTest {

    /**
     * Shared by all tests; its port and cimomPort fields give the console port and the CIM port.
     */
    static WbemServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WbemServerProcess();
        // Makes in-process WBEM clients connect to this server's CIM port.
        System.setProperty("cimom.rmi.port", Integer.toString(server.cimomPort));
        // as a console sets itself up
        SMCSSLConfig.setup();
        AuthenticationClient.init(null);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** Runs "smc open -t" for the group tool's list; returns its status and output. */
    static String groupList(String... login) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        cmd.add("-Dviper.home=" + new File("server-home").getAbsolutePath());
        cmd.add("-Djava.security.policy=" + WbemClientProviderTest.class.getResource(
            "/com/sun/management/viperimpl/console/smcconsole.policy"));
        cmd.add("-Dcimom.rmi.port=" + server.cimomPort);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.console.BaseConsoleOptionsManager");
        // -t selects the terminal console; the tool's own arguments follow the "--" separator
        // below.
        cmd.addAll(Arrays.asList("open", "-t", "-H", "localhost:" + server.port));
        cmd.addAll(Arrays.asList(login));
        cmd.addAll(Arrays.asList("-T", "com.sun.admin.usermgr.cli.group.UserMgrGroupCli",
                                 "--", "-K", "V"));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing stdin at once means any prompt in the console reads end of input instead of
        // waiting forever.
        p.getOutputStream().close();
        // Reads all output before waitFor so the child cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        // The status comes first so tests can check it with startsWith while the rest stays
        // free-form.
        return "status=" + p.waitFor() + "\n" + out;
    }

    @Test
    public void aWbemToolRunsInTheTerminalConsoleWithTheRightsOfTheRole() throws Exception {
        // jdoe takes on the role sysadm with the role's password; the listing then includes a line
        // for group staff with jdoe as member.
        String r = groupList("-u", "jdoe", "-p", "jdoe1234", "-r", "sysadm", "-l", "sysadm123");
        assertTrue(r, r.startsWith("status=0\n"));
        assertTrue(r, r.contains("staff : 10 : jdoe"));

        // without the role the tool's client acts as jdoe, who holds no rights
        r = groupList("-u", "jdoe", "-p", "jdoe1234");
        assertFalse(r, r.startsWith("status=0\n"));
        assertTrue(r, r.contains("You are not authorized to list the groups."));
    }

    static Object[] params() {
        // The same namespace and protocol on every call, so later lookups and releases match the
        // first client.
        return new Object[] { new CIMNameSpace("localhost", "root\\cimv2"), "cim-rmi" };
    }

    @Test
    public void theToolsOfAConsoleShareAClientUntilTheLastReleasesIt() throws Exception {
        ViperClient console = new ViperClient(new UserInfo("localhost", server.port,
            "jdoe", "jdoe1234", "sysadm", "sysadm123"));
        // Two lookups with equal parameters return one instance, and each lookup counts as a
        // holder.
        CIMClient first = (CIMClient) console.getExternalClient(ExternalClientList.JAVAXWBEM, params());
        CIMClient second = (CIMClient) console.getExternalClient(ExternalClientList.JAVAXWBEM, params());
        assertSame(first, second);

        // After one release a holder remains, so the client still answers.
        console.releaseExternalClient(ExternalClientList.JAVAXWBEM, params());
        CIMObjectPath op = new CIMObjectPath("Solaris_UserGroup");
        assertEquals("Solaris_UserGroup", first.getClass(op, false).getName());

        // The second release leaves no holder and closes the client, so further calls throw
        // CIMException.
        console.releaseExternalClient(ExternalClientList.JAVAXWBEM, params());
        try {
            first.getClass(op, false);
            fail("the client was not closed");
        } catch (CIMException e) {
            // closed
        }
        console.logout();
    }

    @Test
    public void aClientTypeWithoutAProviderIsRefused() throws Exception {
        // No role here; this test needs only a logged-in console.
        ViperClient console = new ViperClient(new UserInfo("localhost", server.port,
            "jdoe", "jdoe1234", null, null));
        try {
            // A type name that no provider serves; the exception carries the bare message
            // XCProviderNotFound.
            console.getExternalClient("javax.snmp", params());
            fail("a client of a type that no provider serves");
        } catch (BeanNotFoundException e) {
            assertEquals("XCProviderNotFound", e.getMessage());
        }
        console.logout();
    }
}
