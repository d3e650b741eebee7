/*
 * Runs the main of each console dialog, the privilege manager, the editor menu bar, the editor
 * wizards and the web console on daemon threads. Each window is found by a component class it
 * contains, and its buttons are pressed. Because the mains call System.exit, a permissive security
 * manager turns the exit into an Exit exception carrying the status, which the main helper returns
 * as its task's result. The terminal privilege manager runs as a separate java process and is fed
 * answers on standard input. Before each test the properties are saved and user.home moves to a
 * temporary folder; afterwards all windows are disposed, the manager removed and the properties
 * restored.
 */
package com.sun.management.viperimpl.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.editor.lf.EditorMenuBar;
import com.sun.management.viperimpl.console.editor.lf.folderwizard.FolderWizard;
import com.sun.management.viperimpl.console.editor.lf.legacywizard.LegacyWizard;
import com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard.ToolBoxURLWizard;
import com.sun.management.viperimpl.console.editor.lf.toolboxwizard.ToolBoxWizard;
import com.sun.management.viperimpl.console.editor.lf.toolwizard.ToolWizard;
import com.sun.management.viperimpl.console.gui.AdvancedLoginChooser;
import com.sun.management.viperimpl.console.gui.FontChooser;
import com.sun.management.viperimpl.console.gui.LocalToolBoxChooser;
import com.sun.management.viperimpl.console.gui.LoginChooser;
import com.sun.management.viperimpl.console.gui.LoginFailed;
import com.sun.management.viperimpl.console.gui.PreferencesPane;
import com.sun.management.viperimpl.console.gui.PrivilegeDialog;
import com.sun.management.viperimpl.console.gui.RoleChooser;
import com.sun.management.viperimpl.console.gui.ServerToolBoxChooser;
import com.sun.management.viperimpl.console.web.SMCWebConsole;
import com.sun.management.viperimpl.util.ImplResourceManager;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.security.Permission;
import java.security.Policy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dialogs' own mains: each opens its dialog or window, and once it is
 * closed the main exits (the privilege dialog's with the answer).
 */
public class DialogMainsTest {

    /**
     * A clone of the system properties, so that restoring it undoes user.home and any policy
     * property a test set.
     */
    Properties saved;

    @Before
    public void trapExit() throws Exception {
        saved = (Properties)System.getProperties().clone();
        // the consoles keep their settings in the home folder
        System.setProperty("user.home", Files.createTempDirectory("dialogmains").toString());
        // From here on, System.exit on any thread throws Exit instead of ending the test JVM.
        System.setSecurityManager(new ExitTrap());
    }

    @After
    public void tearDown() {
        // Disposes every window, including those a failed test left open, so no dialog from one
        // test is still showing in the next.
        for (Window w : Window.getWindows())
            w.dispose();
        // ExitTrap allows every permission, so it also lets itself be removed here.
        System.setSecurityManager(null);
        System.setProperties(saved);
    }

    @Test
    public void consoleDialogsOpenAndCancel() throws Exception {
        Class[] dialogs = { LoginChooser.class, AdvancedLoginChooser.class, LoginFailed.class,
                            RoleChooser.class, FontChooser.class, PreferencesPane.class,
                            LocalToolBoxChooser.class, ServerToolBoxChooser.class };
        // Titles pair with dialogs by index. The four login choosers' titles come from title(key),
        // and the preferences title is a plain string.
        String[] titles = { title("User Name"), title("User and Role Name"),
            title("Authentication Failure"), title("Role Name"),
            ImplResourceManager.getString("Choose Font"), "Preferences",
            ImplResourceManager.getString("Local Toolbox"), ImplResourceManager.getString("Server Toolbox") };
        for (int i = 0; i < dialogs.length; i++) {
            // The main starts first, and shown then blocks until its dialog is showing.
            FutureTask<Integer> main = main(dialogs[i]);
            Dialog d = shown(dialogs[i], titles[i]);
            EditConsoleTest.click(d, ResourceManager.getString("CANCEL_BUTTON"));
            EditConsoleTest.waitUntilClosed(d);
            // Cancel makes each main exit with status 0, and the class name labels any failing
            // assertion; get waits at most 30 seconds.
            assertEquals(dialogs[i].getName(), Integer.valueOf(0), main.get(30, TimeUnit.SECONDS));
        }
    }

    @Test
    public void fontChooserFillsItsTreeOnTheEventThreadAndGivesTheFontShown() throws Exception {
        ResourceManager.seed(true);
        final List changedOnEventThread = Collections.synchronizedList(new ArrayList());
        // The instance initializer runs after FontChooser's constructor, so the listener goes on
        // the tree model that constructor built and sees every later change to its structure.
        final FontChooser chooser = new FontChooser() {
            {
                fontTree.getModel().addTreeModelListener(new TreeModelListener() {
                    public void treeStructureChanged(TreeModelEvent e) {
                        // Records, for each structure change, whether it happened on the event
                        // thread.
                        changedOnEventThread.add(Boolean.valueOf(SwingUtilities.isEventDispatchThread()));
                    }
                    public void treeNodesChanged(TreeModelEvent e) {}
                    public void treeNodesInserted(TreeModelEvent e) {}
                    public void treeNodesRemoved(TreeModelEvent e) {}
                });
            }
        };
        final Font font = new Font("Serif", Font.PLAIN, 14);
        // A one-element array lets the event-thread runnable hand back showFontDialog's answer; -1
        // means it has not returned yet.
        final int[] answer = { -1 };
        // shown from the event thread, as the preferences show it
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                answer[0] = chooser.showFontDialog(font, Color.black, null);
            }
        });
        Dialog d = shown(FontChooser.class, ImplResourceManager.getString("Choose Font"));
        // the dialog's own reload, then the fonts' the first time
        for (int i = 0; i < 200 && changedOnEventThread.size() < 2; i++)
            Thread.sleep(50);
        EditConsoleTest.click(d, ResourceManager.getString("OK_BUTTON"));
        EditConsoleTest.waitUntilClosed(d);
        // This empty task runs only after the events queued ahead of it, so answer[0] is read
        // after the event thread has handled what the OK click set off.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(FontChooser.OK_OPTION, answer[0]);
        assertEquals(Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.TRUE }), changedOnEventThread);
        // confirmed unchanged, the font is the one shown
        assertEquals(font, chooser.getFont());
    }

    @Test
    public void privilegeDialogAndTerminalAskForTheGrant() throws Exception {
        // The privilege dialog's main exits with the answer as its status, here GRANT_PRIVILEGE.
        FutureTask<Integer> main = main(PrivilegeDialog.class);
        Dialog d = shown(PrivilegeDialog.class, null);
        EditConsoleTest.click(d, ImplResourceManager.getString("GRANT_BUTTON"));
        EditConsoleTest.waitUntilClosed(d);
        assertEquals(Integer.valueOf(PrivilegeDialog.GRANT_PRIVILEGE), main.get(30, TimeUnit.SECONDS));

        // the terminal asks once; granted and remembered, the other four checks pass unasked
        List<String> cmd = new ArrayList<String>();
        // Runs the terminal privilege manager in a fresh JVM with the same java home and class
        // path; ExitTrap does not reach that JVM, so the exit code is the process's own.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.console.tty.TTYPrivilegeManager");
        // Error output is merged into standard output, so each assertion message shows everything
        // the process printed.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String grant = ImplResourceManager.getString("GrantString");
        // Two grant lines are piped in, then the stream is closed so that any further read sees
        // end of input.
        p.getOutputStream().write((grant + "\n" + grant + "\n").getBytes());
        p.getOutputStream().close();
        // All output is read before waitFor, so the process cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        String alert = "[ " + ImplResourceManager.getString("Security Manager Alert") + " ]";
        assertTrue(out, out.contains(alert + "\n"));
        // Equal first and last indexes mean the alert header appears exactly once.
        assertEquals(out, out.indexOf(alert), out.lastIndexOf(alert));
    }

    @Test
    public void terminalAsksAgainForAGrantNotRemembered() throws Exception {
        // each of the five checks asks, its answers piped in one after the other
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.sun.management.viperimpl.console.tty.TTYPrivilegeManager");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Each pair is a grant line then a deny line, and five pairs are written one after the
        // other.
        String answers = ImplResourceManager.getString("GrantString") + "\n"
            + ImplResourceManager.getString("DenyString") + "\n";
        for (int i = 0; i < 5; i++)
            p.getOutputStream().write(answers.getBytes());
        p.getOutputStream().close();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        String alert = "[ " + ImplResourceManager.getString("Security Manager Alert") + " ]";
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one counts every
        // header, even one at the very end. For example, "A x A" split on A gives 3 pieces, which
        // is 2 headers.
        assertEquals(out, 5, out.split(java.util.regex.Pattern.quote(alert), -1).length - 1);
    }

    @Test
    public void editorMenuBarAndWizardsOpen() throws Exception {
        // The menu bar's main is not awaited; its window is found through the JMenuBar subclass it
        // holds.
        main(EditorMenuBar.class);
        Window w = EditConsoleTest.waitForWindowWith(EditorMenuBar.class);
        assertEquals(5, ((JMenuBar)EditConsoleTest.find(w, EditorMenuBar.class)).getMenuCount());

        Class[] wizards = { FolderWizard.class, LegacyWizard.class, ToolBoxURLWizard.class,
                            ToolBoxWizard.class, ToolWizard.class };
        String[] titles = { "Folder Wizard", "Legacy Wizard", "Add Toolbox", "New Toolbox", "Tool Wizard" };
        for (int i = 0; i < wizards.length; i++) {
            FutureTask<Integer> main = main(wizards[i]);
            w = EditConsoleTest.waitForWindowWith(wizards[i]);
            // the wizard's main returns once it has shown the first card
            assertEquals(null, main.get(30, TimeUnit.SECONDS));
            assertEquals(titles[i], ((Frame)w).getTitle());
            // The wizards' button text comes from ResourceManager's "Cancel" key, not from
            // CANCEL_BUTTON.
            EditConsoleTest.click(w, ResourceManager.getString("Cancel"));
            EditConsoleTest.waitUntilClosed(w);
        }
    }

    @Test
    public void webConsoleOpensInAFrameAndAsksForAToolbox() throws Exception {
        // the consoles' start: their security manager under the consoles' policy
        System.setProperty("java.security.policy", getClass().getResource(
            "/com/sun/management/viperimpl/console/smcconsole.policy").toString());
        // refresh makes Policy reread from the file the property now names.
        Policy.getPolicy().refresh();
        main(SMCWebConsole.class);

        Window frame = EditConsoleTest.waitForWindowWith(SMCWebConsole.class);
        assertTrue(frame instanceof Frame);
        // Both sides must exceed 100 pixels, so a frame that never got laid out fails.
        assertTrue(frame.getWidth() > 100 && frame.getHeight() > 100);
        // with no toolbox to start with, it asks for a server's toolbox
        Dialog d = shown(ServerToolBoxChooser.class, ImplResourceManager.getString("Server Toolbox"));
        // Here the button text comes from ImplResourceManager's CANCEL_BUTTON, not
        // ResourceManager's.
        EditConsoleTest.click(d, ImplResourceManager.getString("CANCEL_BUTTON"));
        EditConsoleTest.waitUntilClosed(d);
    }

    //-----------------------------------------------------------

    /**
     * Stands between the mains and System.exit: the status they exit with
     * is thrown instead, and everything else is allowed.
     */
    static class ExitTrap extends SecurityManager {
        /**
         * Both checkPermission overloads allow everything, so only exiting is affected.
         */
        public void checkPermission(Permission p) {
        }

        public void checkPermission(Permission p, Object context) {
        }

        /**
         * System.exit asks the security manager first, so throwing here stops the exit before the
         * JVM halts.
         */
        public void checkExit(int status) {
            throw new Exit(status);
        }
    }

    static class Exit extends SecurityException {
        /**
         * The status passed to System.exit, which the main helper returns as its task's result.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * Runs the class's main on a thread of its own, as the dialogs it opens
     * are modal and hold it until they close. The task gives the status the
     * main exits with, or null when it returns.
     */
    static FutureTask<Integer> main(final Class type) {
        // Reflection wraps Exit in InvocationTargetException, and it is unwrapped here into its
        // status. Any other failure is rethrown and surfaces from FutureTask.get as an
        // ExecutionException.
        FutureTask<Integer> task = new FutureTask<Integer>(new Callable<Integer>() {
            public Integer call() throws Exception {
                try {
                    type.getMethod("main", String[].class).invoke(null, new Object[] { new String[0] });
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof Exit)
                        return ((Exit)e.getCause()).status;
                    throw e;
                }
                return null;
            }
        });
        Thread t = new Thread(task);
        // A daemon thread, so a main still blocked in a dialog cannot keep the JVM running.
        t.setDaemon(true);
        t.start();
        return task;
    }

    /**
     * Waits for the dialog holding a component of the type and checks its
     * title, when one is given.
     */
    Dialog shown(Class type, String title) throws Exception {
        // waitForWindowWith gives up after about 30 seconds; a window that is not a Dialog fails
        // the check below.
        Window w = EditConsoleTest.waitForWindowWith(type);
        assertTrue(w instanceof Dialog);
        if (title != null)
            assertEquals(title, ((Dialog)w).getTitle());
        return (Dialog)w;
    }

    static String title(String key) {
        // For example, title("Role Name") joins the looked-up "Log In:" string, a space, and the
        // looked-up "Role Name" string.
        return ImplResourceManager.getString("Log In:") + " " + ImplResourceManager.getString(key);
    }
}
