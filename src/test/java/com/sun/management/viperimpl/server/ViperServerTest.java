/*
 * Starts one ViperServer process for the whole class on a free port, with the project's server
 * home and a fresh runtime home. All tests share it. Each test reaches it as a separate client.
 * One way is by running further ViperServer commands (status, stop) as child processes. Another is
 * by HTTP against its servlets. The third is by deserializing its remote stub from HTTP, logging
 * in through the digest exchange and calling its admin service. startServer waits for the status
 * line the server prints when ready and then keeps draining its output. stopServer sends stop and
 * kills the process only if it does not exit within 30 seconds.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viperimpl.AgentContext;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.Viper;
import com.sun.management.viperimpl.console.config.VConfigurationInfo;
import com.sun.management.viperimpl.server.repository.ViperAdminInterface;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.ConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.ResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.services.authentication.client.ClientSecurityContext;
import com.sun.management.viperimpl.services.authentication.client.DigestClientSecurityFactory;
import com.sun.management.viperimpl.util.SMCRMISocketFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The management server as a user starts it (F1): a ViperServer process on
 * the project's server home and a fresh runtime home, then its registration
 * pass (F7), its servlets (F6), a login through its authentication service,
 * and its server status service (F13) reached as a console reaches it.
 */
public class ViperServerTest {

    /**
     * Free port chosen once in startServer; command(), get() and the status tests all use it.
     */
    static int port;
    /**
     * Fresh runtime home; the registration test inspects what the server wrote here.
     */
    static File rthome;
    static Process server;
    /**
     * Server output up to and including its numeric status line.
     */
    static String serverOut;

    /**
     * Builds the java command for a ViperServer child, so a short-lived command and the
     * long-running server see the same homes, policy, users file and class path.
     */
    static List<String> command(String... args) {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Djava.library.path=" + System.getProperty("java.library.path"));
        // The doubled equals sign makes this policy file the only one in force in the child.
        cmd.add("-Djava.security.policy==server-home/policy/smcserver.policy");
        cmd.add("-Dviper.home=" + new File("server-home").getAbsolutePath());
        cmd.add("-Dviper.rthome=" + rthome.getPath());
        cmd.add("-Dpassauthen.file=server-home/users");
        cmd.add("-Dsun.smc.internal.ssl.enable=no");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.server.ViperServer");
        for (String a : args) {
            cmd.add(a);
        }
        return cmd;
    }

    /** Runs a ViperServer command to its end; returns its output and exit status. */
    static String run(String... args) throws Exception {
        // Error output is merged and read to its end before waitFor, so the child cannot block on
        // a full pipe.
        Process p = new ProcessBuilder(command(args)).redirectErrorStream(true).start();
        String out = read(p.getInputStream());
        // waitFor returns false on timeout, which fails here before exitValue could throw for a
        // process still running.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // The status is appended as a last line, for example "...exit=0", which the tests match
        // with endsWith.
        return out + "exit=" + p.exitValue();
    }

    static String read(InputStream in) throws IOException {
        return new String(readBytes(in));
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Null when a connection has no error body; the result is then empty.
        if (in == null) {
            return b.toByteArray();
        }
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed so the server can bind
        // that number.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        rthome = Files.createTempDirectory("smcrt").toFile();
        server = new ProcessBuilder(command("start", "-p", Integer.toString(port)))
            .redirectErrorStream(true).start();
        BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()));
        StringBuilder out = new StringBuilder();
        String line;
        // Reads until a line of digits only, the status the server prints when ready; stops early
        // if the output ends.
        while ((line = r.readLine()) != null) {
            out.append(line).append('\n');
            if (line.trim().matches("\\d+")) {
                break;
            }
        }
        serverOut = out.toString();
        // keep draining the server's output
        final BufferedReader rest = r;
        Thread t = new Thread() {
            public void run() {
                try {
                    while (rest.readLine() != null) {
                    }
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // server stays null if startServer failed before starting it.
        if (server != null && server.isAlive()) {
            run("stop", "-p", Integer.toString(port));
            // Gives the server 30 seconds to exit after stop before killing it.
            if (!server.waitFor(30, TimeUnit.SECONDS)) {
                server.destroyForcibly();
            }
        }
    }

    static byte[] get(String path, int expect) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        assertEquals(path, expect, c.getResponseCode());
        // HttpURLConnection throws from getInputStream on error codes, so the body of a 4xx answer
        // is read from the error stream.
        return readBytes(expect < 400 ? c.getInputStream() : c.getErrorStream());
    }

    @Test
    public void startPrintsZeroAndAnswersStatusAndStop() throws Exception {
        // The last printed status is 0 when the server started.
        assertTrue(serverOut, serverOut.trim().endsWith("\n0"));
        String status = run("status", "-p", Integer.toString(port));
        assertTrue(status, status.contains("running on port " + port));
        assertTrue(status, status.endsWith("exit=0"));
    }

    @Test
    public void statusOfAPortWithoutServer() throws Exception {
        // No server was started on the next port, so status must report it as not running.
        String status = run("status", "-p", Integer.toString(port + 1));
        assertTrue(status, status.contains("not running on port " + (port + 1)));
    }

    @Test
    public void registrationPassRegistersTheCoreBeans() throws Exception {
        String progress = new String(get("/info/startupProgress", 200));
        Properties p = new Properties();
        // The progress page is in properties format; completed equal to total means the
        // registration pass has finished.
        p.load(new java.io.StringReader(progress));
        assertEquals(progress, p.getProperty("total"), p.getProperty("completed"));
        // Jars of the registered services land under the runtime home's codebase.
        List<String> jars = java.util.Arrays.asList(new File(rthome, "codebase/services").list());
        assertTrue(jars.toString(), jars.contains("com.sun.management.viperimpl.services.log.LogService.jar"));
        assertTrue(jars.toString(), jars.contains(
            "com.sun.management.viperimpl.services.authorization.AuthorizationService.jar"));
        String reg = new String(Files.readAllBytes(new File(rthome, "properties/registry.properties").toPath()));
        assertTrue(reg, reg.contains("[core.services]"));
        assertTrue(reg, reg.contains("[service.com.sun.management.viperimpl.server.repository.ViperAdminImpl]"));
        // the blocks handed to the normal round are used up
        assertFalse(new File(rthome, "smcreg").exists());
    }

    @Test
    public void servletsAnswer() throws Exception {
        assertEquals("n", new String(get("/webconsole?action=is_ssl", 200)).trim());
        String tbx = new String(get("/toolboxes/smc.tbx", 200));
        assertTrue(tbx, tbx.contains("<Name>Management Tools</Name>"));
        // The toolbox is served under both paths with the same content.
        assertEquals(tbx, new String(get("/toolboxes/smc/smc.tbx", 200)));
        // /toolboxes/ answers with a serialized array of toolbox descriptions; the first is the
        // smc toolbox.
        ObjectInputStream in = new ObjectInputStream(
            new java.io.ByteArrayInputStream(get("/toolboxes/", 200)));
        VConfigurationInfo[] list = (VConfigurationInfo[]) in.readObject();
        assertEquals("smc", list[0].getId());
        assertEquals("Management Tools", list[0].getName());
        Properties info = new Properties();
        info.load(new java.io.ByteArrayInputStream(get("/info/serverInfo", 200)));
        assertEquals("true", info.getProperty("rolesupport"));
        get("/toolboxes/none.tbx", 404);
        get("/info/nothing", 404);
    }

    /**
     * The server hands out its Viper stub as a serialized object over HTTP.
     */
    static Viper fetchStub() throws Exception {
        ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(
            get("/remoteregistry/_viper/_vstub", 200)));
        return (Viper) in.readObject();
    }

    /** Logs in as the console does; returns the confirmed client context. */
    static ClientSecurityContext login(Viper viper, String user, String password) throws Exception {
        return login(viper, user, null, password);
    }

    /**
     * Runs the digest exchange in order: negotiate with a request token, verify the reply to get
     * the authenticate token, then verify the confirmation. A failing step throws, for a wrong
     * password AuthenticationLoginException. role is null for a plain user login.
     */
    static ClientSecurityContext login(Viper viper, String user, String role, String password)
        throws Exception {
        SMCRMISocketFactory.setInsecureHost("localhost");
        DigestClientSecurityFactory f = new DigestClientSecurityFactory();
        f.init(null);
        ClientSecurityContext ctx = f.getClientSecurityContext();
        ctx.setServerHostName("localhost");
        ctx.setAuthPrincipal(new AuthenticationPrincipal(0, user, role));
        ctx.setUserPassword(password);
        SecurityToken reply = viper.authRequest("negotiate", ctx.generateRequestToken());
        SecurityToken atok = ctx.verifyResponseToken((ResponseSecurityToken) reply);
        ctx.verifyConfirmToken((ConfirmSecurityToken) viper.authRequest("authenticate", atok));
        return ctx;
    }

    @Test
    public void loginAcceptsTheUserOfTheUserFileAndRefusesAWrongPassword() throws Exception {
        Viper viper = fetchStub();
        ClientSecurityContext ctx = login(viper, "jdoe", "jdoe1234");
        // Each call gets a fresh message token from the confirmed context; the server names the
        // caller from it.
        assertEquals("jdoe", viper.getCallerImpl(ctx.generateMessageToken(null)).getName());
        assertEquals(1001, viper.getCallerImpl(ctx.generateMessageToken(null)).getUid());
        try {
            login(viper, "jdoe", "wrong");
            fail("wrong password accepted");
        } catch (AuthenticationLoginException e) {
            // refused
        }
        // a role of the user, with the role's password
        ClientSecurityContext role = login(viper, "jdoe", "sysadm", "sysadm123");
        // Logged in with a role, the caller the server reports is the role, not the user.
        assertEquals("sysadm", viper.getCallerImpl(role.generateMessageToken(null)).getName());
    }

    @Test
    public void serverStatusServiceAnswersAConsole() throws Exception {
        Viper viper = fetchStub();
        final ClientSecurityContext ctx = login(viper, "jdoe", "jdoe1234");
        // The agent is fetched by interface name with a token of the logged-in user.
        ServiceAgent agent = viper.getServiceObject(
            "com.sun.management.viperimpl.server.repository.ViperAdminInterface",
            ctx.generateMessageToken(null));
        // The agent gets its per-call tokens through this context, each made by the logged-in
        // client context.
        agent.setContext(new AgentContext() {
            public SecurityToken generateMessageToken(Object[] params)
                throws com.sun.management.viper.services.AuthenticationException {
                return ctx.generateMessageToken(params);
            }
        });
        ViperAdminInterface admin = (ViperAdminInterface) agent;
        Vector status = admin.getServerStatus();
        // Element 1 of the status vector is the port as a string; element 4 must be a count of at
        // least 1.
        assertEquals(Integer.toString(port), status.elementAt(1));
        assertTrue(Integer.parseInt((String) status.elementAt(4)) >= 1);
        // The reported size must match the list the service returns.
        assertEquals(admin.getServiceList().size(), admin.getServiceListSize());
        assertTrue(admin.getServiceList().toString().contains(
            "com.sun.management.viperimpl.services.log.LogService"));
        Vector usage = admin.getUsageInformation();
        // The usage information lists the logged-in user with the uid seen at login.
        assertTrue(usage.toString(), usage.toString().contains("jdoe (1001)"));
    }
}
