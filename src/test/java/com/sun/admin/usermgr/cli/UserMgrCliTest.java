/*
 * Runs the group, mail alias, user and role command-line tools inside this JVM through run().
 * run() loads the tool class by name, gives it a non-GUI context with a file scope for this host
 * and a proxy infrastructure for the user, and captures its return code and output. The object
 * manager starts once for the class on a temporary copy of the sample root, and the tests check a
 * tool's effect in the files of that copy, such as etc/group, etc/passwd, etc/shadow,
 * etc/user_attr and etc/mail/aliases. The copy is shared by all tests and not reset between them,
 * so each test uses names of its own and several delete what they add. In these tests a bad option
 * or option value returns 1, while a missing task or a request refused for a taken or missing name
 * or a missing right returns 2.
 */
package com.sun.admin.usermgr.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.cis.common.AdminSecurityUtil;
import com.sun.admin.usermgr.common.MultiUserXferObj;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.management.viperimpl.VDefaultToolContext;
import com.sun.wbem.cimom.ViperInit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The group, mail alias, user and role command lines as the terminal
 * console runs them (tool context with a file scope, init, runCommandLine),
 * against the CIM object manager stand-in and the project's providers on a
 * copy of the sample root (stubs/root). The user jdoe holds the rights of
 * the users tool, guest holds none.
 */
public class UserMgrCliTest {

    /**
     * These class names are loaded by reflection in run(), so each class needs a no-argument
     * constructor.
     */
    static final String GROUP_CLI = "com.sun.admin.usermgr.cli.group.UserMgrGroupCli";
    static final String MAIL_CLI = "com.sun.admin.usermgr.cli.mail.UserMgrMailCli";
    static final String USER_CLI = "com.sun.admin.usermgr.cli.user.UserMgrCli";
    static final String ROLE_CLI = "com.sun.admin.usermgr.cli.role.UserMgrRoleCli";

    /**
     * Set once in startCIMOM and shared by all tests; lines() reads files relative to it.
     */
    static Path root;

    /** What a run of a tool printed and returned. */
    static class Run {
        /**
         * The value runCommandLine returned: 0 on success in these tests, 1 or 2 on refusal.
         */
        int rc;
        /**
         * Everything written to System.out and System.err during the run.
         */
        String out;
        String err;
    }

    /**
     * Starts the object manager (once per process) on a copy of the sample
     * root; the users jdoe and guest both have the password "secret".
     */
    @BeforeClass
    public static void startCIMOM() throws Exception {
        root = Files.createTempDirectory("usermgr");
        copy(Paths.get("stubs/root"), root);
        // Only jdoe's line is replaced, with wildcards over the users and role auths, and all
        // other lines stay. If the sample had no jdoe line, no entry would be added.
        List<String> userAttr = Files.readAllLines(root.resolve("etc/user_attr")).stream()
            .map(l -> l.startsWith("jdoe:")
                 ? "jdoe::::type=normal;auths=solaris.admin.usermgr.*,solaris.role.*" : l)
            .collect(Collectors.toList());
        Files.write(root.resolve("etc/user_attr"), userAttr);
        Path users = root.resolve("users");
        Files.write(users, Arrays.asList(
            "jdoe:abNANd1rDfiNc:1001:10:Jane Doe:/:/bin/sh:",
            "guest:abNANd1rDfiNc:1101:10:Guest:/:/bin/sh:"));
        // The users file used for login and the root of the directory tables, both set before the
        // object manager starts.
        System.setProperty("passauthen.file", users.toString());
        System.setProperty("directorytable.root", root.toString());
        // Keeps a port that another test class in the same JVM has already set; otherwise a free
        // one is found by binding port 0 and closing the socket.
        if (System.getProperty("cimom.rmi.port") == null) {
            ServerSocket s = new ServerSocket(0);
            System.setProperty("cimom.rmi.port", String.valueOf(s.getLocalPort()));
            s.close();
        }
        ViperInit.startCIMOM(new String[0]);
    }

    static void copy(Path from, Path to) throws IOException {
        // Files.walk lists a directory before its contents, so each target directory exists before
        // its files are copied. The source root maps to an empty relative path and so to the
        // target itself, which already exists.
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // Resolving the relative path as a string keeps this working when the source and
                // target paths come from different file systems.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    // REPLACE_EXISTING lets a second copy go over the same tree.
                    Files.copy(p, t, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The console's side for a user: it hands out that user's CIM client. */
    public static ToolInfrastructure infrastructure(final String user) {
        // Only the JAVAXWBEM client is answered; every other call, the authorization service
        // included, returns null.
        return (ToolInfrastructure)Proxy.newProxyInstance(
            ToolInfrastructure.class.getClassLoader(), new Class[] {ToolInfrastructure.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Exception {
                    if (m.getName().equals("getExternalClient")
                        && ExternalClientList.JAVAXWBEM.equals(a[0])) {
                        Object[] params = (Object[])a[1];
                        return new CIMClient((CIMNameSpace)params[0], new UserPrincipal(user),
                                             new PasswordCredential("secret"), (String)params[1]);
                    }
                    return null;
                }
            });
    }

    /** Runs a command-line tool as the terminal console does, on this machine's file scope. */
    static Run run(String toolClass, String user, String... args) throws Exception {
        // System.out and System.err are swapped for buffers, so text the tool prints through them
        // is captured as well as text written to the streams passed in. The finally block restores
        // them even when the tool throws.
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        Run r = new Run();
        try {
            System.setOut(new PrintStream(out, true));
            System.setErr(new PrintStream(err, true));
            String host = InetAddress.getLocalHost().getHostName();
            // Uses a new tool instance for each run.
            Tool tool = (Tool)Class.forName(toolClass).getDeclaredConstructor().newInstance();
            // The non-GUI context gets a file scope that names this host twice; its last two
            // arguments are left null.
            tool.setToolContext(new VDefaultToolContext("TC_APPLICATION_NONGUI",
                new AdminMgmtScope("file", null, host, host), null, null));
            tool.init(infrastructure(user));
            // Standard input is empty, so anything the tool reads from it meets end of stream at
            // once.
            r.rc = tool.runCommandLine(args, new java.io.ByteArrayInputStream(new byte[0]), System.out, System.err);
            tool.destroy();
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        r.out = out.toString();
        r.err = err.toString();
        return r;
    }

    static List<String> lines(String file) throws IOException {
        return Files.readAllLines(root.resolve(file));
    }

    static void assertOk(Run r) {
        // The failure message carries both outputs.
        assertEquals(r.out + r.err, 0, r.rc);
    }

    @Test
    public void groupIsAddedViewedModifiedAndDeleted() throws Exception {
        // -K picks the task: A adds, V views, M modifies and X deletes.
        assertOk(run(GROUP_CLI, "jdoe", "-K", "A", "-n", "devs", "-g", "150", "-m", "jdoe"));
        // A group line holds the name, an empty password, the gid and the members.
        assertTrue(lines("etc/group").contains("devs::150:jdoe"));

        Run view = run(GROUP_CLI, "jdoe", "-K", "V", "-n", "devs");
        assertOk(view);
        // The view prints the name, gid and members separated by " : ".
        assertEquals("devs : 150 : jdoe", view.out.trim());

        // -N renames the group, and the repeated -m options replace the member list in the order
        // given.
        assertOk(run(GROUP_CLI, "jdoe", "-K", "M", "-n", "devs", "-N", "builders",
                     "-m", "root", "-m", "jdoe"));
        assertTrue(lines("etc/group").contains("builders::150:root,jdoe"));
        assertFalse(lines("etc/group").toString().contains("devs"));

        Run all = run(GROUP_CLI, "jdoe", "-K", "V");
        // staff comes from the sample root. In the view, members are joined with a comma and a
        // space; in the file, with a bare comma.
        assertTrue(all.out, all.out.contains("staff : 10 : jdoe"));
        assertTrue(all.out, all.out.contains("builders : 150 : root, jdoe"));

        assertOk(run(GROUP_CLI, "jdoe", "-K", "X", "-n", "builders"));
        assertFalse(lines("etc/group").toString().contains("builders"));
    }

    @Test
    public void mailAliasIsAddedViewedModifiedAndDeleted() throws Exception {
        assertOk(run(MAIL_CLI, "jdoe", "-K", "A", "-n", "team", "-a", "jdoe",
                     "-a", "root@example.com"));
        // An aliases line is the name, a colon, then the members joined by ", ".
        assertTrue(lines("etc/mail/aliases").contains("team: jdoe, root@example.com"));

        Run view = run(MAIL_CLI, "jdoe", "-K", "V", "-n", "team");
        assertTrue(view.out, view.out.contains("team : jdoe, root@example.com"));

        // After the rename only the member given with -a is left.
        assertOk(run(MAIL_CLI, "jdoe", "-K", "M", "-n", "team", "-N", "crew", "-a", "jdoe"));
        assertTrue(lines("etc/mail/aliases").contains("crew: jdoe"));
        assertFalse(lines("etc/mail/aliases").toString().contains("team"));

        assertOk(run(MAIL_CLI, "jdoe", "-K", "X", "-n", "crew"));
        assertFalse(lines("etc/mail/aliases").toString().contains("crew"));
    }

    @Test
    public void userIsAddedViewedAndDeleted() throws Exception {
        // No -g is given, so the expected line below carries group 10.
        assertOk(run(USER_CLI, "jdoe", "-K", "A", "-n", "alice", "-u", "2001",
                     "-c", "Alice A", "-d", "/export/home/alice", "-s", "/bin/ksh"));
        assertTrue(lines("etc/passwd").contains(
            "alice:x:2001:10:Alice A:/export/home/alice:/bin/ksh"));
        Run badShell = run(USER_CLI, "jdoe", "-K", "M", "-n", "alice", "-s", "/no/such/shell");
        assertEquals(1, badShell.rc);
        assertTrue(badShell.err, badShell.err.contains("The login shell is not valid."));
        // The earlier add created the home directory and the mailbox under the copied root.
        assertTrue(Files.isDirectory(root.resolve("export/home/alice")));
        assertTrue(Files.exists(root.resolve("var/mail/alice")));

        Run view = run(USER_CLI, "jdoe", "-K", "V", "-n", "alice");
        assertTrue(view.out, view.out.startsWith("alice : 2001 : "));

        assertOk(run(USER_CLI, "jdoe", "-K", "X", "-n", "alice"));
        assertFalse(lines("etc/passwd").toString().contains("alice"));
    }

    @Test
    public void userThatCannotBeDeletedFails() throws Exception {
        Run missing = run(USER_CLI, "jdoe", "-K", "X", "-n", "nosuch");
        // Deleting an unknown user returns 2, not 1.
        assertEquals(missing.err, 2, missing.rc);
    }

    @Test
    public void accountExpiresOnTheDayGivenEastOfGMT() throws Exception {
        // The default zone is changed only for the add and is restored in finally, because it is
        // JVM-wide. Tokyo is ahead of GMT, so local midnight of the given day is still the day
        // before in GMT, and a count taken from that instant would be one day short.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // -e takes the day, then the month, then the four-digit year.
            assertOk(run(USER_CLI, "jdoe", "-K", "A", "-n", "frank", "-u", "2501",
                         "-e", "15012027"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Splitting with -1 keeps trailing empty fields, so index 7 is the eighth field of frank's
        // shadow line.
        String frank = lines("etc/shadow").stream().filter(l -> l.startsWith("frank:"))
            .findFirst().orElse("");
        // the expire field: days from 1 January 1970 to 15 January 2027
        assertEquals(frank, "20833", frank.split(":", -1)[7]);
    }

    @Test
    public void usersAreAddedFromAFile() throws Exception {
        File input = File.createTempFile("users", ".txt");
        // The input lines use the passwd layout with an empty password field, and carol's uid is
        // left empty.
        Files.write(input.toPath(), Arrays.asList(
            "bob::3001:10:Bob B:/export/home/bob:/bin/ksh",
            "carol:::10:Carol C:/export/home/carol:/bin/sh"));
        assertOk(run(USER_CLI, "jdoe", "-K", "R", "-i", input.getPath()));
        List<String> passwd = lines("etc/passwd");
        assertTrue(passwd.toString(), passwd.contains("bob:x:3001:10:Bob B:/export/home/bob:/bin/ksh"));
        // carol gets 3002, the next id after bob's 3001.
        assertTrue(passwd.toString(), passwd.contains("carol:x:3002:10:Carol C:/export/home/carol:/bin/sh"));
        assertTrue(Files.isDirectory(root.resolve("export/home/carol")));
    }

    @Test
    public void usersAreAddedFromTheConsolesTransferObject() throws Exception {
        // as the users tool's several-users wizard writes it for -i file -K R --MUXO
        MultiUserXferObj muxo = new MultiUserXferObj();
        // Two users with uids from 4001 upward; the per-user lists are matched by position.
        muxo.setNumberOfUsers(2);
        // Only a hash of the password goes into the object.
        muxo.setHashPswd(AdminSecurityUtil.hashPassword("secret12"));
        muxo.setInitialUserId("4001");
        muxo.setAddSolarisUser(true);
        muxo.setAddType(0);
        muxo.setUserNames(new Vector(Arrays.asList("dave", "erin")));
        muxo.addFullName("Dave D");
        muxo.addFullName("Erin E");
        muxo.addUserDescription("dev");
        muxo.addUserDescription("ops");
        muxo.setPrimaryGroup(new Vector(Arrays.asList("10", "10")));
        muxo.setUnixShell(new Vector(Arrays.asList("/bin/sh", "/bin/ksh")));
        muxo.setHDirPathVector(new Vector(Arrays.asList("/export/home/dave", "/export/home/erin")));
        File xfer = File.createTempFile("muxo", "");
        // Written with Java serialization, the form that --MUXO reads back.
        ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(xfer));
        o.writeObject(muxo);
        o.close();

        // The options may come in another order; -i names the serialized object file.
        assertOk(run(USER_CLI, "jdoe", "-i", xfer.getPath(), "-K", "R", "--MUXO"));
        List<String> passwd = lines("etc/passwd");
        // The comment field takes the description, not the full name.
        assertTrue(passwd.toString(), passwd.contains("dave:x:4001:10:dev:/export/home/dave:/bin/sh"));
        assertTrue(passwd.toString(), passwd.contains("erin:x:4002:10:ops:/export/home/erin:/bin/ksh"));
        String shadow = lines("etc/shadow").toString();
        // dave's password field is expected to start with $, the prefix of the stored hash.
        assertTrue(shadow, shadow.contains("dave:$"));
        assertFalse("the transfer file is removed", xfer.exists());
    }

    @Test
    public void roleIsAddedViewedAndDeleted() throws Exception {
        // -p names the rights profile that the role gets.
        assertOk(run(ROLE_CLI, "jdoe", "-K", "A", "-n", "opsrole", "-c", "Operations",
                     "-d", "/export/home/opsrole", "-p", "Network Management"));
        assertTrue(lines("etc/passwd").toString(),
                   lines("etc/passwd").toString().contains("opsrole:x:"));
        String attr = lines("etc/user_attr").stream().filter(l -> l.startsWith("opsrole:"))
            .findFirst().orElse("");
        // user_attr marks the entry as a role and lists its profile.
        assertTrue(attr, attr.contains("type=role"));
        assertTrue(attr, attr.contains("profiles=Network Management"));

        Run roles = run(ROLE_CLI, "jdoe", "-K", "V");
        assertTrue(roles.out, roles.out.contains("opsrole : "));
        Run users = run(USER_CLI, "jdoe", "-K", "V");
        // The role is listed by the role tool only, not among the users.
        assertFalse(users.out, users.out.contains("opsrole"));

        assertOk(run(ROLE_CLI, "jdoe", "-K", "X", "-n", "opsrole"));
        assertFalse(lines("etc/passwd").toString().contains("opsrole"));
        assertFalse(lines("etc/user_attr").toString().contains("opsrole"));
    }

    @Test
    public void groupCommandLineRefusesWhatIsWrong() throws Exception {
        // Every request below is refused, so the group file must end unchanged.
        List<String> before = lines("etc/group");

        // A gid of 50 is under the minimum of 100; this is an option value error with return code
        // 1.
        Run low = run(GROUP_CLI, "jdoe", "-K", "A", "-n", "low", "-g", "50");
        assertEquals(1, low.rc);
        assertTrue(low.err, low.err.contains("100 or more"));

        Run notNumber = run(GROUP_CLI, "jdoe", "-K", "A", "-n", "low", "-g", "abc");
        assertEquals(1, notNumber.rc);

        // staff exists already, which gives return code 2 with the name in the message.
        Run taken = run(GROUP_CLI, "jdoe", "-K", "A", "-n", "staff", "-g", "300");
        assertEquals(2, taken.rc);
        assertTrue(taken.err, taken.err.contains("staff could not be added"));

        Run missing = run(GROUP_CLI, "jdoe", "-K", "X", "-n", "nosuch");
        assertEquals(2, missing.rc);
        assertTrue(missing.err, missing.err.contains("nosuch"));

        // No -K task is given, so the return code is 2.
        Run noTask = run(GROUP_CLI, "jdoe", "-n", "x1", "-g", "500");
        assertEquals(2, noTask.rc);
        assertTrue(noTask.err, noTask.err.contains("No task was given"));

        // -q is not an option of this tool, so the return code is 1.
        Run unknown = run(GROUP_CLI, "jdoe", "-K", "A", "-n", "x1", "-q", "1");
        assertEquals(1, unknown.rc);
        assertTrue(unknown.err, unknown.err.contains("Invalid option"));

        // guest has no auths in user_attr, so the add is refused with return code 2.
        Run refused = run(GROUP_CLI, "guest", "-K", "A", "-n", "guests", "-g", "500");
        assertEquals(2, refused.rc);
        assertTrue(refused.err, refused.err.contains("not authorized to add the group guests"));

        assertEquals(before, lines("etc/group"));
    }

    @Test
    public void groupGetsTheNextFreeIdFromHundredOn() throws Exception {
        // Without -g the lowest free id from 100 up is taken, so this test relies on no group
        // holding 100 or 101 when it runs.
        assertOk(run(GROUP_CLI, "jdoe", "-K", "A", "-n", "first"));
        assertOk(run(GROUP_CLI, "jdoe", "-K", "A", "-n", "second"));
        List<String> group = lines("etc/group");
        assertTrue(group.toString(), group.contains("first::100:"));
        assertTrue(group.toString(), group.contains("second::101:"));
        // The return codes of the clean-up are not checked.
        run(GROUP_CLI, "jdoe", "-K", "X", "-n", "first");
        run(GROUP_CLI, "jdoe", "-K", "X", "-n", "second");
    }

    @Test
    public void mailCommandLineRefusesWhatIsWrong() throws Exception {
        // postmaster comes from the sample aliases file. Every request below is refused, so the
        // file must end unchanged.
        List<String> before = lines("etc/mail/aliases");

        Run taken = run(MAIL_CLI, "jdoe", "-K", "A", "-n", "postmaster", "-a", "jdoe");
        assertEquals(2, taken.rc);
        assertTrue(taken.err, taken.err.contains("postmaster could not be added"));

        Run renameOntoTaken = run(MAIL_CLI, "jdoe", "-K", "M", "-n", "webmaster",
                                  "-N", "postmaster");
        assertEquals(2, renameOntoTaken.rc);
        assertTrue(renameOntoTaken.err, renameOntoTaken.err.contains("already exists"));

        Run missing = run(MAIL_CLI, "jdoe", "-K", "X", "-n", "nosuch");
        assertEquals(2, missing.rc);

        // guest may not delete either, which gives return code 2.
        Run refused = run(MAIL_CLI, "guest", "-K", "X", "-n", "postmaster");
        assertEquals(2, refused.rc);
        assertTrue(refused.err, refused.err.contains("not authorized"));

        assertEquals(before, lines("etc/mail/aliases"));
    }
}
