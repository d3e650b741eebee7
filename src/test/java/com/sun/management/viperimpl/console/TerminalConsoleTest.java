/*
 * Runs the console launcher BaseConsoleOptionsManager in a child JVM through smc, feeds its
 * standard input and collects its exit status, standard output and standard error. The tests check
 * status and messages for an unknown tool, a server that is not running, a refused password, and
 * missing or malformed authentication data. Expected messages are built with MessageFormat from
 * the same localized resources, so they follow the resource text. Two tests use ViperClient in
 * this JVM instead: one checks that SSL mode refuses the plain server, the other that execConsole
 * hands properties and arguments, each as a separate word, to an smc shell script written for the
 * test.
 */
package com.sun.management.viperimpl.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.UserInfo;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.services.authentication.client.AuthenticationClient;
import com.sun.management.viperimpl.util.ImplResourceManager;
import com.sun.management.viperimpl.util.security.SMCSSLConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The terminal console as "smc open -t" starts it, in a process of its
 * own, against a management server: how it gets the password (argument,
 * prompt or --auth-data file) and how it ends when it can't run the tool.
 */
public class TerminalConsoleTest {

    /**
     * One server for every test, started before the first test and stopped after the last.
     */
    static ServerProcess server;
    /**
     * Fresh for each test; it holds the child's user.home, the auth-data file and the bin/smc
     * script.
     */
    File dir;
    /**
     * A port found free in setUp, where no server is expected to listen; used for the not-running
     * cases.
     */
    int freePort;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ServerProcess();
        // as a console sets itself up
        SMCSSLConfig.setup();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        dir = File.createTempFile("tty", "");
        dir.delete();
        dir.mkdirs();
        // Port 0 lets the system choose the port, and closing the socket leaves that port free.
        ServerSocket s = new ServerSocket(0);
        freePort = s.getLocalPort();
        s.close();
    }

    /**
     * The exit status and the full standard output and standard error text of one launcher run.
     */
    static class Result {
        int status;
        String out;
        String err;
    }

    /**
     * Runs the console launcher with the arguments and the given input.
     */
    Result smc(String input, String[] args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // The child's home is this test's own directory.
        cmd.add("-Duser.home=" + dir.getPath());
        cmd.add("-Dviper.home=" + new File("server-home").getAbsolutePath());
        // With a single equals sign, this policy URL is added to the default policy rather than
        // replacing it.
        cmd.add("-Djava.security.policy=" + getClass().getResource(
            "/com/sun/management/viperimpl/console/smcconsole.policy"));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.console.BaseConsoleOptionsManager");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).start();
        OutputStream in = p.getOutputStream();
        // Closing stdin, even with no input, gives the child end-of-file at once, so a password
        // prompt reads nothing instead of waiting.
        if (input != null)
            in.write(input.getBytes());
        in.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Both streams are drained at the same time so the child cannot block on a full pipe;
        // joining both threads before waitFor ensures all output has been captured.
        Thread t = copy(p.getErrorStream(), err);
        copy(p.getInputStream(), out).join();
        t.join();
        Result r = new Result();
        r.status = p.waitFor();
        r.out = out.toString();
        r.err = err.toString();
        return r;
    }

    static Thread copy(final InputStream in, final OutputStream out) {
        // Copies until end of stream and ignores read and write errors; the caller joins the
        // returned thread.
        Thread t = new Thread() {
            public void run() {
                try {
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0)
                        out.write(b, 0, n);
                } catch (Exception e) {
                }
            }
        };
        t.start();
        return t;
    }

    File authData(String text) throws Exception {
        // Each call overwrites the same file, dir/auth, with the given text.
        File f = new File(dir, "auth");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    String serverNotRunning() {
        // The localized not-running message for the free port's address, as the launcher is
        // expected to print it.
        return MessageFormat.format(ImplResourceManager.getString("ServerNotRunning"),
                                    new Object[] { "localhost:" + freePort });
    }

    String unknownTool() {
        return MessageFormat.format(ImplResourceManager.getString("UnknownTool"),
                                    new Object[] { "com.example.Tool" });
    }

    @Test
    public void reportsAToolTheServerDoesNotHaveAndFails() throws Exception {
        Result r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + server.port,
            "-u", "jdoe", "-p", "jdoe1234", "-T", "com.example.Tool" });
        // Status 1 together with the unknown-tool message shows the login succeeded and only the
        // tool lookup failed.
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains(unknownTool()));
    }

    @Test
    public void logsInForAToolOfTheServerAndRefusesAWrongPassword() throws Exception {
        // a command-line tool that the server has
        String tool = null;
        // Keeps the class name of the last listed tool that supports TC_APPLICATION_NONGUI; if
        // none does, Assume skips the test instead of failing it.
        Vector infos = new ViperClient("localhost", server.port).getToolInfoList();
        for (int i = 0; i < infos.size(); i++) {
            ToolInfo info = (ToolInfo)infos.elementAt(i);
            if (Arrays.asList(info.getSupportedContexts()).contains("TC_APPLICATION_NONGUI"))
                tool = info.getClassName();
        }
        Assume.assumeNotNull(tool);

        // First run: the refused password must end the launcher with status 1 and the localized
        // authentication failure for host:port.
        Result r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + server.port,
            "-u", "jdoe", "-p", "wrong", "-T", tool });
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains(MessageFormat.format(
            ImplResourceManager.getString("FailedAuthentication"),
            new Object[] { "localhost:" + server.port })));

        // Second run: only the login success message is checked; the exit status of the tool run
        // is not asserted.
        r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + server.port,
            "-u", "jdoe", "-p", "jdoe1234", "-T", tool });
        assertTrue(r.err, r.err.contains(MessageFormat.format(
            ImplResourceManager.getString("Login to {0} as user {1} was successful."),
            new Object[] { "localhost", "jdoe" })));
    }

    @Test
    public void refusesAServerWithoutSSLUnlessPlainTransportIsChosen() throws Exception {
        // Clearing the plain-transport setting puts this JVM's client into SSL mode; the finally
        // block runs the same SMCSSLConfig.setup as startServer again, after which a plain
        // connection succeeds.
        System.clearProperty("sun.smc.internal.ssl.enable");
        try {
            new ViperClient("localhost", server.port);
            fail("a client that did not choose plain transport took it");
        } catch (RemoteException e) {
            assertEquals("Cannot connect to non-SSL Server in SSL mode", e.getMessage());
        } finally {
            SMCSSLConfig.setup();
        }
        new ViperClient("localhost", server.port);
    }

    @Test
    public void launchesAToolWithItsPropertiesAndArgumentsAsWords() throws Exception {
        AuthenticationClient.init(null);
        ViperClient client = new ViperClient(new UserInfo("localhost", server.port, "jdoe", "jdoe1234"));
        File smc = new File(dir, "bin/smc");
        smc.getParentFile().mkdirs();
        // The script reads one input line, then prints each of its arguments on its own line, so
        // an argument that contains a space still shows as one line.
        Files.write(smc.toPath(), "#!/bin/sh\nread pw\nfor a; do echo \"$a\"; done\n".getBytes());
        smc.setExecutable(true);
        String home = System.getProperty("viper.home");
        // viper.home points at the test directory only for the execConsole call, and the finally
        // block restores it even if that call throws.
        System.setProperty("viper.home", dir.getPath());
        Properties props = new Properties();
        props.setProperty("usermgr.serviceType", "Wbem");
        props.setProperty("tool.title", "Two words");
        Process p;
        try {
            p = client.execConsole(0, null, null, "com.example.Tool", null, props, "-K R");
        } finally {
            System.setProperty("viper.home", home);
        }
        // Splitting on newlines gives one element per argument, as the script received it.
        List<String> words = Arrays.asList(new String(p.getInputStream().readAllBytes()).split("\n"));
        // Each property arrives as one -J-D word, even a value with a space; the argument string
        // "-K R" arrives as two words after --.
        assertTrue(words.toString(), words.contains("-J-Dusermgr.serviceType=Wbem"));
        assertTrue(words.toString(), words.contains("-J-Dtool.title=Two words"));
        assertEquals(Arrays.asList("--", "-K", "R"), words.subList(words.size() - 3, words.size()));
        client.logout();
    }

    @Test
    public void reportsAServerThatDoesNotRunAndFails() throws Exception {
        Result r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + freePort,
            "-u", "jdoe", "-p", "jdoe1234", "-T", "com.example.Tool" });
        // freePort has no server listening, so the launcher must report the address as not running
        // and exit with 1.
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains(serverNotRunning()));
    }

    @Test
    public void takesThePasswordFromTheAuthDataFileOrThePrompt() throws Exception {
        // the file's password lets the console go on to the server
        File f = authData("# test\nusername=jdoe\npassword=jdoe1234\n");
        // The file holds a comment line and the two entries; reaching the unknown-tool message
        // shows the file's login was accepted.
        Result r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + server.port,
            "--auth-data", f.getPath(), "-T", "com.example.Tool" });
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains(unknownTool()));

        // a password typed at the prompt does too
        r = smc("jdoe1234\n", new String[] { "open", "-t", "-H", "localhost:" + server.port,
            "-u", "jdoe", "-T", "com.example.Tool" });
        // Status 1 is still expected because the tool is unknown; the prompt text shows the
        // password was read from standard input.
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains("Authenticating as user: jdoe"));
        assertTrue(r.err, r.err.contains(unknownTool()));
    }

    @Test
    public void refusesMissingOrBadAuthenticationData() throws Exception {
        // The same localized message is expected for both cases that lack a password.
        String missing = ImplResourceManager.getString("MissingAuthData");

        // no password anywhere
        Result r = smc("", new String[] { "open", "-t", "-H", "localhost:" + freePort,
            "-u", "jdoe", "-T", "com.example.Tool" });
        // Empty input and no -p leave no password; the test expects the missing-data message
        // rather than the not-running one for freePort.
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains(missing));

        // an authentication data file without a password
        r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + freePort,
            "--auth-data", authData("username=jdoe\n").getPath(), "-T", "com.example.Tool" });
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains(missing));

        // a file that isn't there
        r = smc(null, new String[] { "open", "-t", "--auth-data",
            new File(dir, "none").getPath(), "-T", "com.example.Tool" });
        // No -H is given here; the expected error concerns only the file that cannot be read.
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains("Authentication Data either not found or not readable."));

        // a line that isn't an entry
        r = smc(null, new String[] { "open", "-t", "-H", "localhost:" + freePort,
            "--auth-data", authData("username=jdoe\njdoe1234\n").getPath(), "-T", "com.example.Tool" });
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains("Error in Authentication Data file:"));
        assertTrue(r.err, r.err.contains("line 2"));
    }
}
