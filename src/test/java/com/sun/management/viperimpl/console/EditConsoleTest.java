/*
 * Starts the toolbox editor through BaseConsoleOptionsManager.editConsole on a toolbox file
 * written into a temporary home, then finds the frame it opened. Menu items are looked up by
 * action command and buttons by their text. setUp also writes a properties file marking addfolder
 * and movedown as enabled, so the tests show enabled states follow the selection rather than that
 * file. One test adds a folder through the wizard and saves; the other moves, cuts, copies, pastes
 * and deletes, reading the saved file back through VBaseConfiguration. The static helpers are
 * shared with DialogMainsTest, and each waits by polling every 50 ms.
 */
package com.sun.management.viperimpl.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.config.FolderNode;
import com.sun.management.viperimpl.console.config.ToolBoxURLNode;
import com.sun.management.viperimpl.console.config.VBaseConfiguration;
import com.sun.management.viperimpl.console.config.VConfigurationNode;
import com.sun.management.viperimpl.console.editor.lf.folderwizard.FolderWizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The toolbox editor as "smc edit -B FILE" starts it: it shows the
 * toolbox, adds a folder through the folder wizard and saves the toolbox;
 * then its rules for moving, deleting, cutting and pasting nodes.
 */
public class EditConsoleTest {

    /**
     * Temporary folder that serves as user.home and holds test.tbx.
     */
    File dir;
    File tbx;
    Frame frame;
    Properties saved;

    @Before
    public void setUp() throws Exception {
        // Restored in tearDown, which undoes user.home, viper.home and viper.rthome.
        saved = (Properties)System.getProperties().clone();
        // createTempFile yields a unique name, which is then deleted and remade as a directory.
        dir = File.createTempFile("editor", "");
        dir.delete();
        dir.mkdirs();
        System.setProperty("user.home", dir.getPath());
        // an earlier session left its action states in the console's properties
        FileWriter prefs = new FileWriter(new File(dir, ".smc.properties"));
        prefs.write("editor.addfolder=true\neditor.movedown=true\n");
        prefs.close();
        // Both point at a server-home folder, resolved against the working directory.
        System.setProperty("viper.home", new File("server-home").getAbsolutePath());
        System.setProperty("viper.rthome", new File("server-home").getAbsolutePath());
        tbx = new File(dir, "test.tbx");
        FileWriter w = new FileWriter(tbx);
        // The toolbox holds two folders and a toolbox link, in that order; the tests index
        // children by it: 0 First, 1 Second, 2 the link.
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE ToolBox PUBLIC \"-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN\" \"toolbox.dtd\">\n"
            + "<ToolBox Version=\"1.0\">\n"
            + "  <Name>Test Tools</Name>\n"
            + "  <Description>Tools to edit.</Description>\n"
            + "  <Scope>file</Scope>\n"
            + "  <Folder><Name>First</Name><Description>One</Description></Folder>\n"
            + "  <Folder><Name>Second</Name><Description>Two</Description></Folder>\n"
            + "  <ToolBoxURL><URL>http://localhost:898/toolboxes/smc.tbx</URL></ToolBoxURL>\n"
            + "</ToolBox>\n");
        w.close();
        // Frames that exist before the call are noted, so the editor's frame is a new, visible
        // frame found afterwards; if there are several, the last one found wins.
        Frame[] before = Frame.getFrames();
        BaseConsoleOptionsManager.editConsole(null, "localhost", "jdoe", null,
            null, null, tbx.toURI().toURL().toString(), null, null, null,
            false, false, false, System.in, System.out, System.err, false);
        for (Frame f : Frame.getFrames()) {
            boolean old = false;
            for (Frame b : before)
                old |= (b == f);
            if (!old && f.isVisible())
                frame = f;
        }
        assertNotNull(frame);
        // the toolbox is shown once the tree has it
        JTree tree = (JTree)find(frame, JTree.class);
        // Polls up to 10 seconds for the tree's model to get a root.
        for (int i = 0; i < 200 && tree.getModel().getRoot() == null; i++)
            Thread.sleep(50);
        // This empty task runs only after the events queued ahead of it, so the tree has settled
        // before the tests read it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @After
    public void tearDown() {
        if (frame != null)
            frame.dispose();
        System.setProperties(saved);
    }

    @Test
    public void addsAFolderThroughTheWizardAndSaves() throws Exception {
        final JTree tree = (JTree)find(frame, JTree.class);
        assertEquals("Test Tools", tree.getModel().getRoot().toString());
        assertEquals(3, tree.getModel().getChildCount(tree.getModel().getRoot()));

        // An empty path selects the toolbox root, where the new folder is to go.
        select(tree, new int[0]);
        final JMenuItem add = menuItem(frame, "editor.addfolder");
        assertTrue(add.isEnabled());
        // invokeLater keeps the test thread free while the click opens the wizard, which
        // waitForWindowWith then finds.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                add.doClick();
            }
        });
        Window dialog = waitForWindowWith(FolderWizard.class);
        final JTextField name = (JTextField)find(dialog, JTextField.class);
        final JTextArea desc = (JTextArea)find(dialog, JTextArea.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                name.setText("Added");
                desc.setText("Made by the wizard");
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_D, 'd'));
            }
        });
        // Two Nexts, then Finish; click asserts that each button is present and enabled at that
        // moment.
        click(dialog, ResourceManager.getString("Next"));
        click(dialog, ResourceManager.getString("Next"));
        click(dialog, ResourceManager.getString("Finish"));
        waitUntilClosed(dialog);

        Object root = tree.getModel().getRoot();
        assertEquals(4, tree.getModel().getChildCount(root));
        // The new folder is appended after the link, as the fourth child at index 3.
        assertEquals("Added", tree.getModel().getChild(root, 3).toString());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                menuItem(frame, "vconsole.saveconsole").doClick();
            }
        });
        // Read back from the file rather than the tree, so this checks what the save wrote.
        VConfigurationNode saved = VBaseConfiguration.createConfiguration(
            tbx.toURI().toURL(), null).getRootNode();
        assertEquals(4, saved.getChildCount());
        FolderNode added = (FolderNode)saved.getChildAt(3);
        assertEquals("Added", added.getName());
        assertEquals("Made by the wizard", added.getDescription());
        // The link keeps its place at index 2 through the save.
        assertTrue(saved.getChildAt(2) instanceof ToolBoxURLNode);
    }

    @Test
    public void movesDeletesCutsAndPastesNodes() throws Exception {
        JTree tree = (JTree)find(frame, JTree.class);
        Object root = tree.getModel().getRoot();

        // the toolbox itself can't move, go or be cut; nodes move within their folder
        select(tree, new int[0]);
        // With the root selected, neither moving nor deleting is offered.
        assertFalse(enabled("editor.moveup"));
        assertFalse(enabled("vconsole.delete"));
        select(tree, new int[] { 0 });
        assertFalse(enabled("editor.moveup"));
        assertTrue(enabled("editor.movedown"));
        // Moving First down swaps it with Second, leaving Second at 0 and First at 1.
        clickMenu("editor.movedown");
        assertEquals("First", tree.getModel().getChild(root, 1).toString());
        assertEquals("Second", tree.getModel().getChild(root, 0).toString());

        // a toolbox link holds nothing: nothing can be added or pasted into it
        select(tree, new int[] { 2 });
        // The link is the last child and holds nothing, so these stay disabled even though the
        // properties file had marked them enabled.
        assertFalse(enabled("editor.addfolder"));
        assertFalse(enabled("editor.movedown"));

        // cut "Second" and paste it into "First"
        select(tree, new int[] { 0 });
        clickMenu("vconsole.cut");
        // After the swap, index 0 is Second and index 1 is First. The paste removes the cut node,
        // leaving First at 0 and the link at 1.
        select(tree, new int[] { 1 });
        assertTrue(enabled("vconsole.paste"));
        clickMenu("vconsole.paste");
        assertEquals(2, tree.getModel().getChildCount(root));
        Object first = tree.getModel().getChild(root, 0);
        assertEquals("First", first.toString());
        assertEquals("Second", tree.getModel().getChild(first, 0).toString());

        // a folder is not pasted into a folder of its own
        select(tree, new int[] { 0 });
        clickMenu("vconsole.copy");
        // The copied First is pasted into its own child Second, which is refused, so Second stays
        // empty.
        select(tree, new int[] { 0, 0 });
        clickMenu("vconsole.paste");
        assertEquals(0, tree.getModel().getChildCount(tree.getModel().getChild(first, 0)));

        // a copy is a new node with the same contents
        select(tree, new int[0]);
        // The clipboard still holds First, so pasting at the root appends a copy at index 2.
        clickMenu("vconsole.paste");
        assertEquals(3, tree.getModel().getChildCount(root));
        Object copy = tree.getModel().getChild(root, 2);
        assertEquals("First", copy.toString());
        assertEquals("Second", tree.getModel().getChild(copy, 0).toString());

        // deleting takes the node and what it holds
        select(tree, new int[] { 0 });
        // Deleting First at 0 also removes the Second inside it, leaving the link at 0 and the
        // copy, with its own Second, at 1.
        clickMenu("vconsole.delete");
        assertEquals(2, tree.getModel().getChildCount(root));
        clickMenu("vconsole.saveconsole");
        VConfigurationNode saved = VBaseConfiguration.createConfiguration(
            tbx.toURI().toURL(), null).getRootNode();
        assertEquals(2, saved.getChildCount());
        assertTrue(saved.getChildAt(0) instanceof ToolBoxURLNode);
        assertEquals("Second", saved.getChildAt(1).getChildAt(0).getName());
    }

    //-----------------------------------------------------------

    void select(final JTree tree, final int[] path) throws Exception {
        // Builds a TreePath by following child indexes from the root; an empty array selects the
        // root itself.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Object node = tree.getModel().getRoot();
                TreePath p = new TreePath(node);
                for (int i = 0; i < path.length; i++) {
                    node = tree.getModel().getChild(node, path[i]);
                    p = p.pathByAddingChild(node);
                }
                tree.setSelectionPath(p);
            }
        });
        // A second empty task lets events queued by the selection change, such as menu enabling,
        // run before the test reads them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    void clickMenu(final String command) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                menuItem(frame, command).doClick();
            }
        });
    }

    /**
     * Searches only the direct items of each top-level menu, not submenus, and returns null when
     * no item has the command. getMenu and getItem can return null, for example for separators,
     * hence the null checks.
     */
    static JMenuItem menuItem(Container frame, String command) {
        JMenuBar bar = (JMenuBar)find(frame, JMenuBar.class);
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            for (int j = 0; m != null && j < m.getItemCount(); j++) {
                JMenuItem item = m.getItem(j);
                if (item != null && command.equals(item.getActionCommand()))
                    return item;
            }
        }
        return null;
    }

    /**
     * A missing item counts as disabled.
     */
    boolean enabled(String command) {
        JMenuItem item = menuItem(frame, command);
        return item != null && item.isEnabled();
    }

    /**
     * Depth-first. The container passed in matches even when it is not showing, but a deeper match
     * is returned only if it is showing, so components on hidden cards are skipped.
     */
    static Component find(Container c, Class type) {
        if (type.isInstance(c))
            return c;
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof Container) {
                Component f = find((Container)cs[i], type);
                if (f != null && f.isShowing())
                    return f;
            }
        }
        return null;
    }

    /**
     * Up to 600 polls at 50 ms, about 30 seconds, then fails with an AssertionError naming the
     * class.
     */
    static Window waitForWindowWith(Class type) throws Exception {
        for (int i = 0; i < 600; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++) {
                if (ws[j].isShowing() && find(ws[j], type) != null)
                    return ws[j];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window with " + type.getName());
    }

    static void waitUntilClosed(Window w) throws Exception {
        // Up to 200 polls at 50 ms, about 10 seconds; the empty task afterwards lets events queued
        // by the close run.
        for (int i = 0; i < 200 && w.isShowing(); i++)
            Thread.sleep(50);
        assertFalse(w.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Fails, with the text as message, when the button is missing or disabled; otherwise clicks it
     * on the event thread and waits.
     */
    static void click(Window w, final String text) throws Exception {
        final AbstractButton b = button(w, text);
        assertNotNull(text, b);
        assertTrue(text, b.isEnabled());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * Depth-first over the children, matching only showing buttons whose text is exactly the one
     * given; c itself is not checked.
     */
    static AbstractButton button(Container c, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton && cs[i].isShowing()
                && text.equals(((AbstractButton)cs[i]).getText()))
                return (AbstractButton)cs[i];
            if (cs[i] instanceof Container) {
                AbstractButton b = button((Container)cs[i], text);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
