package com.sun.admin.patchmgr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.admin.patchmgr.PatchStandIns;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDefaultResultPane;
import com.sun.management.viper.console.gui.VDisplayModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The patch tool as the GUI console runs it, on the stand-in SunOS host
 * through the CIM object manager: the list of the installed patches, and
 * the menu's add, view details, delete and download, through their
 * dialogs.
 */
public class VPatchMgrTest {

    /**
     * One tool and pane for the whole class; every test acts on the same instance.
     */
    private static VPatchMgr tool;
    private static VDefaultResultPane pane;

    @BeforeClass
    public static void startTool() throws Exception {
        PatchStandIns.start();
        tool = new VPatchMgr();
        VConsoleProperties p = VConsoleProperties.newInstance();
        // The display model is set in the properties before setProperties hands them to the tool.
        p.setPropertyObject("vconsole.displaymodel", new VDisplayModel());
        tool.setProperties(p);
        final AdminMgmtScope scope = new AdminMgmtScope("local", "file:/localhost/localhost");
        tool.setToolContext(new ToolContext() {
            public Object getParameter(String name) {
                return name.equals("ToolContext.MGMTSCOPE") ? scope : null;
            }
        });
        // init comes before the pane is attached and before start.
        tool.init(PatchStandIns.infrastructure());
        // the console shows the tool's node, with the first column header that Computers and
        // Networks left, before it starts the tool
        p.setPropertyObject("vconsole.defaultcolumnheader", "Network Address");
        pane = new VDefaultResultPane();
        pane.setProperties(p);
        pane.setScopeNode(tool.getScopeNode());
        tool.start();
    }

    /**
     * The patches the view lists, once it shows the installed ones and
     * the patch is among them or not.
     */
    private static List<String> listed(String id, boolean present) throws Exception {
        // Kept outside the loop so the failure message shows the last values read.
        List<String> host = null;
        List<String> shown = null;
        // Up to 300 polls 100 ms apart, about 30 seconds.
        for (int i = 0; i < 300; i++) {
            host = Arrays.asList(new File(PatchStandIns.host(), "var/sadm/patch").list());
            shown = new Vector<String>();
            VScopeNode root = tool.getContent().getInternalRoot();
            for (int j = 0; j < root.getChildCount(); j++) {
                shown.add(((VScopeNode)root.getChildAt(j)).getText());
            }
            // Ready when the view and the host hold the same patches, the given ID's presence
            // matches, and vconsole.working is "false".
            if (shown.size() == host.size() && shown.containsAll(host)
                && (id == null || shown.contains(id) == present)
                && "false".equals(tool.getProperties().getProperty("vconsole.working"))) {
                return shown;
            }
            Thread.sleep(100);
        }
        // fail throws, so the return only satisfies the compiler.
        fail("the view shows " + shown + ", the host has " + host);
        return null;
    }

    private static void select(String id) throws Exception {
        VScopeNode root = tool.getContent().getInternalRoot();
        Vector sel = new Vector();
        // Collects the nodes whose text equals the ID; with no match the selection is empty.
        for (int j = 0; j < root.getChildCount(); j++) {
            if (((VScopeNode)root.getChildAt(j)).getText().equals(id)) {
                sel.add(root.getChildAt(j));
            }
        }
        tool.getDisplayModel().setSelectedNodes(sel);
        // Besides setting the display model's selection, the tool is sent the selection event; the
        // test class serves as the event's source.
        tool.consoleAction(new VConsoleEvent(this_(), "vconsole.sechelpselection", sel));
    }

    private static Object this_() {
        return VPatchMgrTest.class;
    }

    /** Chooses the item with the action command in the tool's menus. */
    private static void choose(final String command) throws Exception {
        // Swing components are touched on the event thread; an assertion failing there reaches the
        // caller wrapped in an InvocationTargetException from invokeAndWait.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector items = new Vector();
                for (int i = 0; i < tool.getMenuBar().getMenuCount(); i++) {
                    JMenu m = tool.getMenuBar().getMenu(i);
                    for (int j = 0; j < m.getItemCount(); j++) {
                        items.add(m.getItem(j));
                    }
                }
                // Popup menu entries are searched after the menu bar's items; the first item with
                // the command is checked to be enabled, then clicked.
                items.addAll(Arrays.asList(tool.getMenuBar().getPopupMenu().getComponents()));
                for (Object o : items) {
                    if (o instanceof JMenuItem
                        && command.equals(((JMenuItem)o).getActionCommand())) {
                        assertTrue(command + " is enabled", ((JMenuItem)o).isEnabled());
                        ((JMenuItem)o).doClick();
                        return;
                    }
                }
                fail("no menu item " + command);
            }
        });
    }

    private static JDialog dialog(String title) throws Exception {
        // Up to 600 polls 100 ms apart, about 60 seconds, for a showing JDialog with exactly this
        // title.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                    && title.equals(((JDialog)w).getTitle())) {
                    return (JDialog)w;
                }
            }
            Thread.sleep(100);
        }
        fail("no dialog " + title);
        return null;
    }

    private static void collect(Component c, Class type, List found) {
        // Depth-first, parent before children, so found follows the component tree's order; answer
        // maps values onto fields by that order.
        if (type.isInstance(c)) {
            found.add(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container)c).getComponents()) {
                collect(child, type, found);
            }
        }
    }

    /** Fills the fields of a dialog and presses OK; returns its text. */
    private static String answer(String title, final String... values) throws Exception {
        // Waits for the dialog, so a second call with the same title reads the result dialog that
        // follows the first.
        final JDialog d = dialog(title);
        final StringBuffer text = new StringBuffer();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                List fields = new Vector();
                collect(d, JTextField.class, fields);
                // Values fill the first text fields in tree order; a dialog must have at least as
                // many fields as values.
                for (int i = 0; i < values.length; i++) {
                    ((JTextField)fields.get(i)).setText(values[i]);
                }
                List texts = new Vector();
                // Read after the fields are set, so the returned text includes the values typed;
                // text fields are JTextComponents too.
                collect(d, JTextComponent.class, texts);
                for (Object t : texts) {
                    text.append(((JTextComponent)t).getText()).append('\n');
                }
                List buttons = new Vector();
                collect(d, AbstractButton.class, buttons);
                for (Object b : buttons) {
                    // The first button labelled OK is clicked, closing the dialog.
                    if ("OK".equals(((AbstractButton)b).getText())) {
                        ((AbstractButton)b).doClick();
                        return;
                    }
                }
                fail("no OK button in " + d.getTitle());
            }
        });
        return text.toString();
    }

    @Test
    public void listsAddsShowsAndDeletesPatches() throws Exception {
        // Waits until the view shows every installed patch.
        assertTrue(listed(null, true).size() > 0);
        final List tables = new Vector();
        collect(pane, JTable.class, tables);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The first column reads "Patch ID" although the console's default header was set
                // to "Network Address" in startTool.
                assertEquals("Patch ID", ((JTable)tables.get(0)).getColumnModel().getColumn(0)
                             .getHeaderValue());
            }
        });

        File dir = PatchStandIns.patchDir("100150-01");
        choose("AddPatch");
        // The fields take the patch directory, then the ID; the second answer reads the result
        // dialog.
        answer("Add Patch", dir.getPath(), "100150-01");
        assertTrue(answer("Add Patch").contains("Patches added: [100150-01]"));
        listed("100150-01", true);

        // The selection is set again before each action on the patch.
        select("100150-01");
        choose("viewDetails");
        String details = answer("Patch Details");
        assertTrue(details, details.contains("Patch: 100150-01"));
        assertTrue(details, details.contains("Packages: [STDcore]"));

        select("100150-01");
        choose("Delete");
        answer("Delete Patches");
        listed("100150-01", false);
        // The patch's directory is gone from the host copy, not just from the view.
        assertFalse(new File(PatchStandIns.host(), "var/sadm/patch/100150-01").exists());
    }

    @Test
    public void downloadsPatches() throws Exception {
        // A folder apart from the one the command-line test downloads to.
        File dir = new File(PatchStandIns.start(), "gui-download");
        choose("Download");
        // Here the fields take the ID first, then the folder.
        answer("Download Patches", "100800-01", dir.getPath());
        String report = answer("Download Patches");
        assertTrue(report, report.contains("Patches downloaded to " + dir + ": [100800-01]"));
        assertTrue(report, new File(dir, "100800-01").isDirectory());
    }

    @Test
    public void refusesAnInvalidPatchId() throws Exception {
        choose("AddPatch");
        // The error comes in its own "Patches Error" dialog.
        answer("Add Patch", "/tmp", "1001");
        String error = answer("Patches Error");
        assertTrue(error, error.contains("1001 is not a valid patch ID"));
    }
}
