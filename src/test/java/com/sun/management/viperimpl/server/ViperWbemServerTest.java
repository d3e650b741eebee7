package com.sun.management.viperimpl.server;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.server.HostMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viperimpl.UserInfo;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.services.VCimomService;
import com.sun.management.viperimpl.services.authentication.client.AuthenticationClient;
import com.sun.management.viperimpl.util.security.SMCSSLConfig;

import java.net.InetAddress;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The management server with the CIM object manager as a user starts it
 * (F2): "ViperWbemServer start", status and stop, its object manager, the
 * CimomService and the rights check of a service for the caller of the
 * request, on the sample rights of stubs/root.
 */
public class ViperWbemServerTest {

    static WbemServerProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WbemServerProcess();
        // as a console sets itself up
        SMCSSLConfig.setup();
        AuthenticationClient.init(null);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        String out = server.stop();
        assertTrue(out, out.contains("Shutting down"));
        assertFalse(server.process.isAlive());
    }

    @Test
    public void startsWithTheObjectManagerAndAnswersStatus() throws Exception {
        assertTrue(server.startOutput, server.startOutput.trim().endsWith("\n0"));
        String status = server.run("status");
        assertTrue(status, status.contains("running on port " + server.port));
        assertTrue(status, status.endsWith("exit=0"));

        // the object manager answers a client on its port
        System.setProperty("cimom.rmi.port", Integer.toString(server.cimomPort));
        CIMClient client = new CIMClient(new CIMNameSpace("localhost", "root\\cimv2"),
            new UserPrincipal("jdoe"), new PasswordCredential("jdoe1234"), CIMClient.CIM_RMI);
        CIMClass c = client.getClass(new CIMObjectPath("Solaris_UserAccount"), false);
        assertEquals("Solaris_UserAccount", c.getName());
        client.close();
    }

    /** A console's client of the server, logged in as user (and role). */
    static ViperClient login(String user, String password, String role, String rolePassword)
        throws Exception {
        return new ViperClient(new UserInfo("localhost", server.port, user, password,
                                            role, rolePassword));
    }

    @Test
    public void cimomServiceAnswersAConsole() throws Exception {
        VCimomService cimom = (VCimomService) login("jdoe", "jdoe1234", null, null)
            .getServiceByName("com.sun.management.viperimpl.services.VCimomService");
        cimom.setCimSecurity("jdoe", null, "localhost", 1);
    }

    @Test
    public void aServiceChecksTheRightsOfTheCaller() throws Exception {
        AdminMgmtScope scope = new AdminMgmtScope("file", null,
            InetAddress.getLocalHost().getHostName(), null);
        ListProperties props = new ListProperties();
        props.setCustomBooleanArg1(false);

        // jdoe holds no right to the hosts tables
        HostMgr hosts = (HostMgr) login("jdoe", "jdoe1234", null, null)
            .getServiceByName("com.sun.admin.hostmgr.server.HostMgr");
        hosts.initializeScope(scope);
        try {
            hosts.listNetworks(props);
            fail("jdoe may read the networks");
        } catch (HostAuthException e) {
            // refused
        }

        // in the role sysadm, jdoe holds them
        hosts = (HostMgr) login("jdoe", "jdoe1234", "sysadm", "sysadm123")
            .getServiceByName("com.sun.admin.hostmgr.server.HostMgr");
        hosts.initializeScope(scope);
        Vector networks = hosts.listNetworks(props);
        Vector names = new Vector();
        for (int i = 0; i < networks.size(); i++) {
            names.add(((NetworkData) networks.elementAt(i)).getNetworkName());
        }
        assertTrue(names.toString(), names.contains("lab"));
    }
}
