/*
 * Drives the GUI console, the terminal console manager and the GUI console manager against one
 * management server, which ServerProcess starts once for the class, and checks what each one shows
 * or passes on. The first test opens the console through BaseConsoleOptionsManager.openConsole
 * with a refused password. It answers the login and role dialogs by setting their fields and
 * clicking on the Swing event thread, then waits for the tool tree to settle and compares it with
 * the toolbox read straight from the server's URL. Last, it checks the help viewer's contents. The
 * other two tests override protected hooks of the managers, one to count how often a model is
 * shown and one to record which credential reaches the role prompt.
 */
package com.sun.management.viperimpl.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VGUIConsole;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.console.config.ToolNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.console.gui.GUIConsoleManager;
import com.sun.management.viperimpl.console.gui.LoginChooser;
import com.sun.management.viperimpl.console.gui.RoleChooser;
import com.sun.management.viperimpl.console.tty.TTYConsoleManager;
import com.sun.management.viperimpl.util.ImplResourceManager;
import com.sun.management.viperimpl.util.security.SMCSSLConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.JHelp;
import javax.help.TreeItem;
import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GUI console as "smc open" starts it against a management server: it
 * opens the server's toolbox, logs in (telling of a wrong password in its
 * login dialog) and loads the tools that the toolbox names; its help
 * viewer holds the console's help and the tools'.
 */
public class OpenConsoleTest {

    /**
     * One server for every test of the class, started in startServer and stopped in stopServer;
     * tests reach it only through its port field.
     */
    static ServerProcess server;
    /**
     * The visible console frame found by the first test; tearDown disposes it so no window
     * outlives the test, and it stays null in the other tests.
     */
    Frame frame;
    /**
     * Taken when the instance is built, and JUnit 4 builds a new instance for each test method, so
     * tearDown restores the value that test started with.
     */
    String userHome = System.getProperty("user.home");

    @BeforeClass
    public static void startServer() throws Exception {
        // The constructor blocks until the server process reports that it is ready, so tests can
        // connect at once.
        server = new ServerProcess();
        // as a console sets itself up
        SMCSSLConfig.setup();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Runs the server's own stop subcommand, then kills the process if it has not exited in
        // time.
        server.stop();
    }

    @After
    public void tearDown() {
        // Null when a test opened no frame, or when the assertion that a frame appeared failed.
        if (frame != null)
            frame.dispose();
        // Restored even when the test failed, because later tests in the same JVM read user.home.
        System.setProperty("user.home", userHome);
    }

    @Test
    public void logsInAfterAWrongPasswordAndLoadsTheToolsOfTheServerToolbox() throws Exception {
        // createTempFile reserves a unique name; deleting that file and making a directory under
        // the same name gives a fresh, empty directory.
        File home = File.createTempFile("console", "");
        home.delete();
        home.mkdirs();
        // user.home points at the empty directory until tearDown puts the old value back.
        System.setProperty("user.home", home.getPath());
        // The same URL is read again below to find the toolbox name and the number of tools the
        // tree must show.
        String toolbox = "http://localhost:" + server.port + "/toolboxes/smc.tbx";

        // A snapshot of the existing frames, so the console's new frame can be told apart from
        // frames left by earlier tests.
        Frame[] before = Frame.getFrames();
        BaseConsoleOptionsManager.openConsole(null, "localhost:" + server.port, "jdoe",
            "wrong", null, null, toolbox, null, null, null, false, false, false,
            System.in, System.out, System.err, false);
        // If several new visible frames appear, the last one in the enumeration is kept.
        for (Frame f : Frame.getFrames()) {
            if (!Arrays.asList(before).contains(f) && f.isVisible())
                frame = f;
        }
        assertNotNull(frame);

        // the password given is refused: the login dialog says so and asks again
        Window login = EditConsoleTest.waitForWindowWith(LoginChooser.class);
        // The title is also the assertion message, so a failure shows what the dialog actually
        // said.
        assertTrue(((Dialog)login).getTitle(),
                   ((Dialog)login).getTitle().contains(ImplResourceManager.getString("Login Failed")));
        // The user name field is the first showing, editable, non-password text field, found by
        // editableField through the dialog's component tree.
        final JTextField name = editableField(login);
        final JPasswordField password = (JPasswordField)EditConsoleTest.find(login, JPasswordField.class);
        // Swing components are changed on the event dispatch thread, and invokeAndWait makes sure
        // both fields hold their text before the OK button is clicked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                name.setText("jdoe");
                password.setText("jdoe1234");
            }
        });
        click(login, ResourceManager.getString("OK_BUTTON"));

        // the login typed into the dialog goes on to ask for a role
        Window role = EditConsoleTest.waitForWindowWith(RoleChooser.class);
        final JPasswordField rolePassword = (JPasswordField)EditConsoleTest.find(role, JPasswordField.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                rolePassword.setText("sysadm123");
            }
        });
        // The button is looked up by its localized label, so a change to that resource string
        // changes what this click finds.
        click(role, ImplResourceManager.getString("Login with Role"));

        // the toolbox is shown when every tool has loaded
        VGUIConsole console = (VGUIConsole)EditConsoleTest.find(frame, VGUIConsole.class);
        JTree tree = (JTree)EditConsoleTest.find(frame, JTree.class);
        // Polls every 100 ms for at most 600 rounds (about a minute) until the tree has a root and
        // vconsole.working is no longer "true"; on timeout the loop simply ends and the assertions
        // below fail.
        for (int i = 0; i < 600 && (tree.getModel().getRoot() == null
                || "true".equals(console.getProperties().getProperty("vconsole.working"))); i++)
            Thread.sleep(100);
        VScopeNode root = (VScopeNode)tree.getModel().getRoot();
        assertNotNull(root);

        // Reads the toolbox separately from the server URL to get the expected root name and tool
        // count.
        VConfigurationNode tbx = VBaseConfiguration.createConfiguration(new URL(toolbox), null).getRootNode();
        assertEquals(tbx.getName(), root.getText());
        // Only ToolNode children are counted, so the tree root must have exactly one child per
        // ToolNode in the toolbox.
        int tools = 0;
        for (Enumeration e = tbx.children(); e.hasMoreElements();) {
            if (e.nextElement() instanceof ToolNode)
                tools++;
        }
        // Stops the test from passing trivially when the toolbox holds no tools.
        assertTrue(tools > 0);
        assertEquals(tools, root.getChildCount());
        // Localized messages that count as a failed tool when one of them is a node's description;
        // looking them up from resources keeps the comparison in the current locale.
        List failures = Arrays.asList(new String[] {
            ImplResourceManager.getString("ToolNotFound"),
            ImplResourceManager.getString("NoServerOnHost"),
            ImplResourceManager.getString("NoServerFound"),
            ImplResourceManager.getString("InvalidScope"),
            ImplResourceManager.getString("UnsupportedScope"),
            ImplResourceManager.getString("UnsupportedContext"),
            ImplResourceManager.getString("NoLocalizedInfo"),
            ImplResourceManager.getString("AuthenticationFailed"),
            ImplResourceManager.getString("Initialization Failed"),
            ImplResourceManager.getString("UnexpectedException") });
        for (int i = 0; i < root.getChildCount(); i++) {
            VScopeNode tool = (VScopeNode)root.getChildAt(i);
            // The message gives the tool's text and description, so a failure shows which tool
            // failed and with what message.
            assertFalse(tool.getText() + ": " + tool.getDescription(), failures.contains(tool.getDescription()));
            // a loaded tool replaced the stub that stood for it
            assertFalse(tool.getText(), tool.getPayload() instanceof ToolPayload);
        }

        // Help > Overview shows the console's overview, with an entry in the contents for it
        // and for the help of each tool; choosing a tool's entry shows its page
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Fires the menu item for vconsole.displayhelp on the event thread, as a menu
                // choice would.
                EditConsoleTest.menuItem(frame, "vconsole.displayhelp").doClick();
            }
        });
        Window viewer = EditConsoleTest.waitForWindowWith(JHelp.class);
        // The try/finally disposes the help viewer even when an assertion fails, because tearDown
        // disposes only the console frame.
        try {
            JHelp help = (JHelp)EditConsoleTest.find(viewer, JHelp.class);
            assertShows("Console Overview", help);
            final JTree contents = (JTree)EditConsoleTest.find(help, JTree.class);
            TreeModel m = contents.getModel();
            List entries = new ArrayList();
            // Collects the names of the top-level contents entries; each entry is a
            // DefaultMutableTreeNode whose user object is a JavaHelp TreeItem.
            for (int i = 0; i < m.getChildCount(m.getRoot()); i++)
                entries.add(((TreeItem)((DefaultMutableTreeNode)m.getChild(m.getRoot(), i))
                             .getUserObject()).getName());
            // One entry per tool plus the console overview; for example, a toolbox with 5 tools
            // must give 6 entries.
            assertEquals(tools + 1, entries.size());
            assertEquals(entries.toString(), "Console Overview", entries.get(0));
            for (int i = 0; i < root.getChildCount(); i++)
                assertTrue(entries.toString(),
                           entries.contains(((VScopeNode)root.getChildAt(i)).getText()));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The check below expects row 1 to be entries.get(1), which holds when the
                    // contents tree hides its root, so that row 0 is the overview.
                    contents.setSelectionRow(1);
                }
            });
            assertShows((String)entries.get(1), help);
        } finally {
            viewer.dispose();
        }
    }

    @Test
    public void showsTheToolboxOnceWhenToolsLoadWhileItIsBuilt() throws Exception {
        // each tool is done at once, before the next one is counted
        final List shown = Collections.synchronizedList(new ArrayList());
        // Stub client creation throws, each tool is processed 200 ms more slowly, and
        // establishConsoleModel only records the model instead of showing it.
        TTYConsoleManager manager = new TTYConsoleManager() {
            protected ViperClient handleStubClient(String host, String name, ToolNode node, VScopeNode parent) {
                // Throws with the tool's name, so this test never builds a stub client.
                throw new IllegalStateException(name);
            }
            protected void processToolNode(ToolNode node, VScopeNode parent) {
                super.processToolNode(node, parent);
                try {
                    // The delay keeps tools in progress while the toolbox is being built, which is
                    // the case in which a second display could happen.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
            }
            protected void establishConsoleModel() {
                // Records the model on each call; the list is synchronized because calls may come
                // from threads other than the test's.
                shown.add(dataModel);
            }
        };
        manager.setProperties(VConsoleProperties.newInstance());
        manager.openConsole("http://localhost:" + server.port + "/toolboxes/smc.tbx");
        // Gives any late second call to establishConsoleModel time to arrive before the calls are
        // counted.
        Thread.sleep(500);
        assertEquals(1, shown.size());
        assertNotNull(shown.get(0));
    }

    @Test
    public void goesOnWithTheCredentialsThatLoggedInAfterARetry() throws Exception {
        final List roleAskedWith = new ArrayList();
        // The login prompt always answers with the right password; the role prompt records the
        // credential it received and answers with a fixed role and role password.
        GUIConsoleManager manager = new GUIConsoleManager() {
            protected ManagedCredentials promptUserForAuthInfo(String host, int port, String user, boolean cancel) {
                return new ManagedCredentials(host, port, "jdoe", "jdoe1234", null, null, true);
            }
            protected ManagedCredentials promptUserForRoleInfo(ManagedCredentials login, String host,
                                                               VIdentity[] roles, boolean cancel) {
                roleAskedWith.add(login.getCredential());
                return new ManagedCredentials(login.getHostName(), login.getPort(), login.getName(),
                                              login.getCredential(), "sysadm", "sysadm123", true);
            }
        };
        manager.setProperties(VConsoleProperties.newInstance());
        // The refused password is the initial credential, so the first login fails and the login
        // prompt has to supply the one that works.
        manager.setInitialOptions(null, "jdoe", "wrong", null, null, null, null, null, null,
                                  false, false, true, System.in, System.out, System.err);
        manager.initializeClientSet();
        try {
            // The assertions below expect the role prompt to have run exactly once during this
            // call, with the password from the login prompt.
            ViperClient client = manager.getAuthViperClient("localhost:" + server.port);
            assertEquals(Arrays.asList(new String[] { "jdoe1234" }), roleAskedWith);
            assertEquals("sysadm", client.getIdentity().getName());
            // later logins with the initial credentials use those that logged in
            assertEquals("jdoe1234", manager.initialAuthInfo.getCredential());
        } finally {
            // Released even when an assertion fails.
            manager.destroy();
        }
    }

    /** Waits for the help viewer to show the page with the title. */
    static void assertShows(String title, JHelp help) throws Exception {
        // Polls up to 100 times at 100 ms each (about 10 seconds), because the viewer may not show
        // the page yet; the final assertEquals then reports the last title seen.
        for (int i = 0; i < 100 && !title.equals(help.getContentViewer().getDocumentTitle()); i++)
            Thread.sleep(100);
        assertEquals(title, help.getContentViewer().getDocumentTitle());
    }

    //-----------------------------------------------------------

    static JTextField editableField(Container c) {
        // Depth-first search in component order that returns the first match, or null when no
        // component matches.
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            // JPasswordField extends JTextField, so password fields have to be excluded by an
            // explicit check.
            if (cs[i] instanceof JTextField && !(cs[i] instanceof JPasswordField)
                && ((JTextField)cs[i]).isEditable() && cs[i].isShowing())
                return (JTextField)cs[i];
            if (cs[i] instanceof Container) {
                JTextField f = editableField((Container)cs[i]);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /**
     * Fails with the label as message when no button carries it; otherwise clicks on the event
     * thread, and invokeAndWait returns only after the click's listeners have run.
     */
    static void click(Window w, String text) throws Exception {
        final AbstractButton b = EditConsoleTest.button(w, text);
        assertNotNull(text, b);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }
}
