/*
 * Tests VGUIConsole with a console subclass whose manager records the IDs of the events it hears
 * and whose start does nothing, and with a tool that records events and counts its start and stop
 * calls. setUp builds the tree Toolbox, holding Folder and Users, with Users list under Users. It
 * attaches the tool to Users and sets the model on the event thread. It then clears what both
 * recorders heard, so each test sees only its own events. send delivers an event through
 * consoleAction on the event thread and waits, so the assertions run after the console has handled
 * it. The menu and result view tests use a VMenuBar or a VDefaultResultPane on its own.
 */
package com.sun.management.viper.console.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsole;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleManager;
import com.sun.management.viper.console.VConsoleModel;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.lf.VMenuBar;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The graphical console as its manager and tools use it: events pass
 * between the look and feel, the manager and the tools; selecting a node
 * starts its tool; the tool's menus join the console's; the result view
 * sorts and reports its sort.
 */
public class VGUIConsoleTest {

    /**
     * Listener that keeps each event ID in arrival order; the manager, the tool and the result
     * pane test all record through it.
     */
    static class Recorder implements VConsoleActionListener {
        Vector ids = new Vector();

        public void consoleAction(VConsoleEvent e) {
            ids.addElement(e.getID());
        }
    }

    /**
     * Counts start and stop calls; runCommandLine returns -1 and the other methods do nothing.
     */
    static class TestTool extends Recorder implements Tool {
        int started = 0;
        int stopped = 0;

        public void setToolContext(ToolContext c) {
        }

        public void setProperties(VConsoleProperties p) {
        }

        public VConsoleProperties getProperties() {
            return null;
        }

        public void addConsoleActionListener(VConsoleActionListener l) {
        }

        public void init(ToolInfrastructure i) {
        }

        public void start() {
            started++;
        }

        public void stop() {
            stopped++;
        }

        public void destroy() {
        }

        public VScopeNode getScopeNode() {
            return null;
        }

        public int runCommandLine(String[] a, InputStream i, PrintStream o, PrintStream e) {
            return -1;
        }
    }

    /**
     * Records the events it hears; both save calls return 1 and save nothing.
     */
    static class TestManager extends Recorder implements VConsoleManager {
        public void init(VConsole c, ToolInfrastructure t) {
        }

        public void setProperties(VConsoleProperties p) {
        }

        public void addConsoleActionListener(VConsoleActionListener l) {
        }


        public void openConsole(String url) {
        }

        public int saveConsole() {
            return 1;
        }

        public int saveConsoleAs() {
            return 1;
        }


        public void shutDown() {
        }

        public void destroy() {
        }
    }

    static class TestConsole extends VGUIConsole {
        TestManager manager = new TestManager();

        /**
         * Sets consoleManager to the recording manager and registers it as a listener, so events
         * the console sends reach it.
         */
        protected void initManager() {
            consoleManager = manager;
            addConsoleActionListener(manager);
        }

        public void start() {
        }
    }

    private TestConsole console;
    private TestTool tool;
    private VScopeNode root;
    private VScopeNode folder;
    private VScopeNode toolNode;

    @Before
    public void setUp() throws Exception {
        console = new TestConsole();
        console.init(null);
        tool = new TestTool();
        console.addConsoleActionListener(tool);
        root = node("Toolbox");
        folder = node("Folder");
        toolNode = node("Users");
        // Only Users carries the tool. The tests expect a selection of its child Users list to
        // stop and restart the tool, and a selection of Folder to stop it.
        toolNode.setTool(tool);
        VScopeNode sub = node("Users list");
        toolNode.add(sub);
        root.add(folder);
        root.add(toolNode);
        // The model is set on the event thread, as Swing components require.
        onEDT(new Runnable() {
            public void run() {
                console.setModel(new VConsoleModel(root));
            }
        });
        // Setting the model may itself send events; clearing the recorders keeps those out of each
        // test's checks.
        console.manager.ids.clear();
        tool.ids.clear();
    }

    private static VScopeNode node(String text) {
        VScopeNode n = new VScopeNode();
        n.setText(text);
        return n;
    }

    private static void onEDT(Runnable r) throws Exception {
        // invokeAndWait returns only after r has run, so the assertions that follow see its
        // effects. It must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    private void send(final VConsoleEvent e) throws Exception {
        onEDT(new Runnable() {
            public void run() {
                console.consoleAction(e);
            }
        });
    }

    @Test
    public void eventsGoToEveryListenerButTheSender() throws Exception {
        // The manager sends this event, so the tool hears it and the manager does not get it back.
        send(new VConsoleEvent(console.manager, "vconsole.updatestatus", "Loading"));
        assertTrue(tool.ids.contains("vconsole.updatestatus"));
        assertFalse(console.manager.ids.contains("vconsole.updatestatus"));

        // a user action of the look and feel reaches the manager and the tools
        send(new VConsoleEvent(console.lookAndFeel, "vconsole.refresh", null));
        assertTrue(tool.ids.contains("vconsole.refresh"));
        assertTrue(console.manager.ids.contains("vconsole.refresh"));
    }

    @Test
    public void selectingANodeStartsItsToolAndLeavingStopsIt() throws Exception {
        // the manager selects the loaded tool: the look and feel selects it
        // and the selection comes back to the manager from the user's side
        send(new VConsoleEvent(console.manager, "vconsole.scopeselected", toolNode));
        // One selection starts the tool once, and the manager hears the selection come back.
        assertEquals(1, tool.started);
        assertTrue(console.manager.ids.contains("vconsole.scopeselected"));
        assertSame(toolNode, console.displayModel.getSelectedNavigationNode());

        // Moving to the tool's child stops the tool once and starts it again.
        send(new VConsoleEvent(console.manager, "vconsole.scopeselected", toolNode.getChildAt(0)));
        assertEquals(1, tool.stopped);
        assertEquals(2, tool.started);

        // Folder has no tool, so the tool is stopped and not started again.
        send(new VConsoleEvent(console.manager, "vconsole.scopeselected", folder));
        assertEquals(2, tool.stopped);
        assertEquals(2, tool.started);
    }

    @Test
    public void aToolsMenusJoinTheConsoleMenusWhileItIsSelected() throws Exception {
        // The tool's bar has an Action menu, marked by its action command, and one extra menu; the
        // VMenuBar is used here without a console.
        final VMenuBar bar = new VMenuBar();
        JMenuBar toolBar = new JMenuBar();
        final JMenu toolAction = new JMenu("Action");
        toolAction.setActionCommand("VMenuID.ACTION");
        final JMenuItem add = new JMenuItem("Add User");
        toolAction.add(add);
        JMenu other = new JMenu("Tool Extras");
        toolBar.add(toolAction);
        toolBar.add(other);
        toolNode.setMenuBar(toolBar);

        onEDT(new Runnable() {
            public void run() {
                // Selecting a node under the tool's node merges the tool's menus into the bar.
                bar.consoleAction(new VConsoleEvent(this, "vconsole.scopeselected",
                                                    toolNode.getChildAt(0)));
            }
        });
        JMenu action = bar.getMenu(VMenuBar.ACTIONINDEX);
        // A Swing component has one parent, so the Add User item has moved from the tool's Action
        // popup into the console's Action menu.
        assertSame(action.getPopupMenu(), add.getParent());
        // The extra menu is expected second from the end of the bar.
        assertEquals("Tool Extras", bar.getMenu(bar.getMenuCount() - 2).getText());

        onEDT(new Runnable() {
            public void run() {
                bar.consoleAction(new VConsoleEvent(this, "vconsole.scopeselected", folder));
            }
        });
        // After Folder is selected the item is back in the tool's menu, and the console's Action
        // menu is empty again.
        assertSame(toolAction.getPopupMenu(), add.getParent());
        assertEquals(0, action.getMenuComponentCount());
    }

    @Test
    public void theResultViewSortsByAColumnAndReportsIt() throws Exception {
        final VDefaultResultPane pane = new VDefaultResultPane();
        final VConsoleProperties props = VConsoleProperties.newInstance();
        VScopeNode list = node("Hosts");
        VScopeNode items = new VScopeNode();
        items.setColumnHeaders(new String[][] { { "Address", "100" } });
        // Column 0 shows the node text and column 1 the Address value, so userSort(1) sorts by
        // address.
        String[][] hosts = { { "b", "10.0.0.2" }, { "a", "10.0.0.3" }, { "c", "10.0.0.1" } };
        for (int i = 0; i < hosts.length; i++) {
            VScopeNode h = node(hosts[i][0]);
            Hashtable v = new Hashtable();
            v.put("Address", hosts[i][1]);
            h.setColumnValues(v);
            items.add(h);
        }
        list.setInternalRoot(items);
        final Recorder heard = new Recorder();
        pane.addConsoleActionListener(heard);
        pane.setProperties(props);
        pane.setScopeNode(list);

        onEDT(new Runnable() {
            public void run() {
                pane.userSort(1);
            }
        });
        assertEquals("+1", props.getProperty("vconsole.sortedcolumn"));
        assertEquals("c", pane.detailTable.getValueAt(0, 0).toString());
        onEDT(new Runnable() {
            public void run() {
                pane.userSort(1);
            }
        });
        assertEquals("-1", props.getProperty("vconsole.sortedcolumn"));
        assertEquals("a", pane.detailTable.getValueAt(0, 0).toString());
        assertEquals("vconsole.sortdown", heard.ids.lastElement());

        // a tool's sort event sorts without being sent back
        int before = heard.ids.size();
        // A sortup event on column 0 sorts by name, putting "a" first. The pane sends no event of
        // its own, so the count stays the same.
        pane.consoleAction(new VConsoleEvent(this, "vconsole.sortup",
                                             new Integer[] { Integer.valueOf(0) }));
        assertEquals("a", pane.detailTable.getValueAt(0, 0).toString());
        assertEquals(before, heard.ids.size());
    }

    @Test
    public void theResultViewsShowTheSameSelection() throws Exception {
        final VDefaultResultPane pane = new VDefaultResultPane();
        final VConsoleProperties props = VConsoleProperties.newInstance();
        VScopeNode list = node("Hosts");
        list.add(node("a"));
        list.add(node("b"));
        list.add(node("c"));
        pane.setProperties(props);
        pane.setScopeNode(list);

        // rows chosen in the details view are chosen in the icon view too,
        // and the details view keeps its anchor for extending the choice
        onEDT(new Runnable() {
            public void run() {
                // Setting vconsole.iconstyle to "large" brings up the icon view, which is expected
                // to select the same rows as the details view.
                pane.detailTable.setRowSelectionInterval(0, 1);
                props.setProperty("vconsole.iconstyle", "large");
            }
        });
        assertArrayEquals(new int[] { 0, 1 }, pane.iconList.getSelectedIndices());
        assertEquals(0, pane.detailTable.getSelectionModel().getAnchorSelectionIndex());
    }
}
