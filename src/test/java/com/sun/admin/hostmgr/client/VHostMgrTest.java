/*
 * Runs the VHostMgr tool end to end as the console does: properties carrying a VDisplayModel, a
 * tool context for a local file scope, init with an infrastructure, then stop, set the selected
 * node and start at each selection. The infrastructure hands out a HostMgrImpl over a copy of the
 * sample files, so each test edits its own hosts and ethers files. Helpers poll the trees and open
 * windows with short sleeps because loading and dialogs run on other threads. tearDown disposes
 * windows, stops and destroys the tool, and clears the system properties.
 */
package com.sun.admin.hostmgr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.server.HostMgrImpl;
import com.sun.admin.hostmgr.server.HostMgrImplTest;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viperimpl.VDefaultToolContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The computers and networks tool as the console runs it (properties, tool
 * context, init, and start at each selection), on the service over a copy
 * of the sample file scope, and in its demo mode.
 */
public class VHostMgrTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File root;
    VHostMgr tool;
    VDisplayModel display;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh copy of the sample scope in its temporary folder, so file
        // changes cannot reach other tests.
        root = HostMgrImplTest.copyRoot(tmp.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        // Windows are disposed first so no dialog outlives the test; the system properties are
        // cleared because they last for the whole JVM and would reach later tests.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        if (tool != null) {
            tool.stop();
            tool.destroy();
        }
        System.clearProperty("directorytable.root");
        System.clearProperty("viper.rthome");
        System.clearProperty("hostmgr.serviceType");
    }

    /** The server's side: the service with its authorization and log services, for root. */
    private static ToolInfrastructure server() throws Exception {
        // The services come from HostMgrImplTest for root, and the HostMgrImpl is initialized on
        // them before the tool can ask for it.
        final ServiceInfrastructure services = HostMgrImplTest.services("root");
        final HostMgrImpl hostMgr = new HostMgrImpl();
        hostMgr.init(services);
        return new ToolInfrastructure() {
            // Only the host manager is answered by class name here; any other name is passed on to
            // the services, and the remaining methods return null or do nothing.
            public Service getServiceByName(String name) throws VException {
                if (name.equals("com.sun.admin.hostmgr.server.HostMgrImpl")) {
                    return hostMgr;
                }
                return services.getServiceByName(name);
            }
            public void releaseService(Service service) {
            }
            public Tool getToolByName(String name) {
                return null;
            }
            public void releaseTool(Tool tool) {
            }
            public ToolInfo getToolInfo(String name) {
                return null;
            }
            public ServiceInfo getServiceInfo(String name) {
                return null;
            }
            public VIdentity getIdentity() {
                return services.getIdentity();
            }
            public Object getExternalClient(String type, Object[] params) {
                return null;
            }
            public void releaseExternalClient(String type, Object[] params) {
            }
            public Process execConsole(int type, String server, String name,
                String description, AdminMgmtScope scope, Properties props,
                String mode) {
                return null;
            }
        };
    }

    private void startTool(ToolInfrastructure infrastructure) throws Exception {
        tool = new VHostMgr();
        // The display model is kept in a field as well as in the properties because select sets
        // the selected node through it.
        VConsoleProperties properties = VConsoleProperties.newInstance();
        display = new VDisplayModel();
        properties.setPropertyObject("vconsole.displaymodel", display);
        tool.setProperties(properties);
        tool.setToolContext(new VDefaultToolContext("TC_APPLICATION_GUI",
            new AdminMgmtScope("file", null,
                InetAddress.getLocalHost().getHostName(), null), null, null));
        // init follows setting the properties and context, and selecting the tool's own node then
        // runs the first start.
        tool.init(infrastructure);
        select(tool.getScopeNode());
    }

    /** What the console does when the user selects a node of the tool. */
    private void select(VScopeNode node) throws Exception {
        // The tool is stopped before the selection changes and started after, so start sees the
        // new node.
        tool.stop();
        display.setSelectedNavigationNode(node);
        tool.start();
    }

    private static String children(VScopeNode node, int count) throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds, until there are at least count
        // children, then waits 200 ms more for late additions; it never fails on timeout, leaving
        // that to the caller's string comparison.
        for (int i = 0; i < 100 && node.getChildCount() < count; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(node.getChildAt(i));
        }
        return names.toString();
    }

    private VScopeNode navigationNode(String name) throws Exception {
        VScopeNode r = tool.getScopeNode();
        // Waits for at least one child so the search does not run on an empty navigation tree.
        children(r, 1);
        for (int i = 0; i < r.getChildCount(); i++) {
            if (r.getChildAt(i).toString().equals(name)) {
                return (VScopeNode) r.getChildAt(i);
            }
        }
        throw new AssertionError("no node " + name);
    }

    private void action(final String command) throws Exception {
        // Waits up to about ten seconds while the tool reports a wait, then fires the command on
        // the event thread through a new HostActionsListener; it returns without waiting for the
        // action to finish.
        for (int i = 0; i < 100 && tool.isWaitOn(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new HostActionsListener(tool).actionPerformed(new ActionEvent(
                    tool, ActionEvent.ACTION_PERFORMED, command));
            }
        });
    }

    private static Dialog dialog(String title) throws Exception {
        // Polls every 100 ms for about ten seconds for a showing dialog with exactly this title.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog
                    && ((Dialog) w).getTitle().equals(title)) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    /**
     * Adds the component, then its descendants depth first, so field positions follow the
     * container order.
     */
    private static void components(Component c, Vector out) {
        out.addElement(c);
        if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            for (int i = 0; i < kids.length; i++) {
                components(kids[i], out);
            }
        }
    }

    /** Types text into the n-th text field of the dialog. */
    private static void type(Dialog d, int n, final String text) throws Exception {
        Vector all = new Vector();
        components(d, all);
        for (int i = 0; i < all.size(); i++) {
            // n counts down only on text fields, so 0 is the first one; invokeAndWait sets the
            // text on the event thread and returns only when it is done.
            if (all.elementAt(i) instanceof JTextField && n-- == 0) {
                final JTextField f = (JTextField) all.elementAt(i);
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        f.setText(text);
                    }
                });
                return;
            }
        }
        throw new AssertionError("no field");
    }

    private static void press(Dialog d, String label) throws Exception {
        Vector all = new Vector();
        components(d, all);
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof AbstractButton
                && label.equals(((AbstractButton) all.elementAt(i)).getText())) {
                final AbstractButton b = (AbstractButton) all.elementAt(i);
                // The click is queued without waiting so a dialog it opens cannot block the test
                // thread; the 300 ms sleep gives it time to act.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        b.doClick();
                    }
                });
                Thread.sleep(300);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static String text(Dialog d) {
        Vector all = new Vector();
        components(d, all);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < all.size(); i++) {
            // Joins the text of every text area, which is where the error text is searched for.
            if (all.elementAt(i) instanceof JTextArea) {
                sb.append(((JTextArea) all.elementAt(i)).getText());
            }
        }
        return sb.toString();
    }

    private String hosts() throws Exception {
        // Reads the copied hosts file straight from disk to see what the service wrote.
        return new String(Files.readAllBytes(new File(root, "etc/hosts").toPath()));
    }

    /** Opens All Computers and shows all of them. */
    private VScopeNode allComputers() throws Exception {
        // Selecting the node opens the initial-view dialog; Show All then OK lists every computer,
        // and the list node comes from the tree's current content.
        select(navigationNode("All Computers"));
        Dialog view = dialog("Initial View of Computers");
        press(view, "Show All");
        press(view, "OK");
        return tool.getTree().getCurrentContent().getInternalRoot();
    }

    /** T1: the networks and computers of the scope are listed, and a computer is added. */
    @Test
    public void listsTheScopeAndAddsAComputer() throws Exception {
        startTool(server());
        // The scope node lists All Computers first, then one node per network in the sample files.
        assertEquals("All Computers, 127, 192.168.10", children(tool.getScopeNode(), 3));
        VScopeNode list = allComputers();
        assertEquals("gateway, localhost, server1", children(list, 3));

        action("New");
        Dialog add = dialog("Add Computer");
        // Fields go by position: 0 takes the name, 1 the IP address, 3 the Ethernet address, and 2
        // is left as it is.
        type(add, 0, "alpha");
        type(add, 1, "192.168.10.30");
        type(add, 3, "8:0:20:1:2:3");
        press(add, "OK");
        // The new computer is appended after the sample entries; the hosts file gains an address,
        // tab, name line and ethers the Ethernet address with the name.
        assertEquals("gateway, localhost, server1, alpha", children(list, 4));
        assertTrue(hosts().contains("192.168.10.30\talpha\n"));
        assertTrue(new String(Files.readAllBytes(new File(root, "etc/ethers").toPath()))
            .contains("8:0:20:1:2:3\talpha"));
    }

    /** The Add Computer dialog reports a wrong IP address and adds nothing. */
    @Test
    public void wrongAddressIsReported() throws Exception {
        startTool(server());
        VScopeNode list = allComputers();
        children(list, 3);
        action("New");
        Dialog add = dialog("Add Computer");
        type(add, 0, "alpha");
        // An octet of 300 is out of range, so the error dialog must carry the EXM_HST_CMN1 text,
        // the Add dialog stays open and the hosts file gains no entry.
        type(add, 1, "192.168.10.300");
        press(add, "OK");
        Dialog error = dialog("Computers and Networks Error");
        assertTrue(text(error).contains(new HostException("EXM_HST_CMN1").getLocalizedMessage()));
        assertTrue(add.isShowing());
        assertFalse(hosts().contains("alpha"));
    }

    /** T1 demo mode: the navigation tree lists the demo networks. */
    @Test
    public void demoModeListsTheDemoNetworks() throws Exception {
        // With the Demo service type and a null infrastructure the tool lists its demo networks;
        // tearDown clears the property again.
        System.setProperty("hostmgr.serviceType", "Demo");
        startTool(null);
        assertEquals("All Computers, 203.0.113.0, 203.0.113.128, 203.0.113.192",
            children(tool.getScopeNode(), 4));
    }
}
