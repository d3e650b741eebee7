package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.usermgr.cli.UserMgrCliTest;
import com.sun.admin.usermgr.client.UserActionsListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.client.ExternalClientList;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viperimpl.VDefaultToolContext;
import com.sun.management.viperimpl.services.authorization.AuthorizationService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 * Runs the users tool as the console does (properties, tool context, init,
 * and start at each selection of one of its nodes) for jdoe, over the CIM
 * object manager stand-in and the project's providers on a copy of the
 * sample root, and works its lists, dialogs and wizards as a user would.
 * The console's launcher of command-line tools (execConsole) runs the tool
 * here as the terminal console does.
 */
public class UserToolDriver {

    public VUserMgr tool;
    VDisplayModel display;

    /**
     * Starts the object manager on a fresh copy of the sample root, where
     * jdoe holds the given authorizations, and the tool.
     */
    public static UserToolDriver start(String auths) throws Exception {
        UserMgrCliTest.startCIMOM();
        Path userAttr = root().resolve("etc/user_attr");
        List<String> lines = Files.readAllLines(userAttr).stream()
            .map(l -> l.startsWith("jdoe:") ? "jdoe::::type=normal;auths=" + auths : l)
            .collect(Collectors.toList());
        Files.write(userAttr, lines);
        return startTool();
    }

    /** Starts the tool on the scope that is set up (or in the demo mode). */
    public static UserToolDriver startTool() throws Exception {
        UserToolDriver d = new UserToolDriver();
        d.tool = new VUserMgr();
        VConsoleProperties properties = VConsoleProperties.newInstance();
        d.display = new VDisplayModel();
        properties.setPropertyObject("vconsole.displaymodel", d.display);
        d.tool.setProperties(properties);
        String host = InetAddress.getLocalHost().getHostName();
        d.tool.setToolContext(new VDefaultToolContext("TC_APPLICATION_GUI",
            new AdminMgmtScope("file", null, host, host), null, null));
        d.tool.init(infrastructure());
        return d;
    }

    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
        tool.stop();
        tool.destroy();
    }

    public static Path root() {
        return new File(System.getProperty("directorytable.root")).toPath();
    }

    /** The console's side for jdoe: the CIM client, authorization and the launcher. */
    static ToolInfrastructure infrastructure() {
        final VIdentity jdoe = new VIdentity("jdoe", "localhost");
        final AuthorizationService auth = new AuthorizationService();
        return (ToolInfrastructure)Proxy.newProxyInstance(
            ToolInfrastructure.class.getClassLoader(), new Class[] {ToolInfrastructure.class},
            new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Exception {
                    if (m.getName().equals("getExternalClient")
                        && ExternalClientList.JAVAXWBEM.equals(a[0])) {
                        Object[] params = (Object[])a[1];
                        return new CIMClient((CIMNameSpace)params[0], new UserPrincipal("jdoe"),
                                             new PasswordCredential("secret"), (String)params[1]);
                    } else if (m.getName().equals("getServiceByName")
                               && ((String)a[0]).endsWith("Authorization")) {
                        return auth;
                    } else if (m.getName().equals("getIdentity")) {
                        return jdoe;
                    } else if (m.getName().equals("execConsole")) {
                        return terminal((String)a[3], (AdminMgmtScope)a[4], (String)a[6]);
                    }
                    return null;
                }
            });
    }

    /** A command-line tool run to its end as the terminal console runs it, for jdoe. */
    static Process terminal(String toolClass, AdminMgmtScope scope, String args) throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Tool cli = (Tool)Class.forName(toolClass).getDeclaredConstructor().newInstance();
        cli.setToolContext(new VDefaultToolContext("TC_APPLICATION_NONGUI", scope, null, null));
        cli.init(infrastructure());
        PrintStream ps = new PrintStream(out, true);
        final int rc = cli.runCommandLine(args.split(" "), new ByteArrayInputStream(new byte[0]),
                                          ps, ps);
        cli.destroy();
        return new Process() {
            public OutputStream getOutputStream() {
                return new ByteArrayOutputStream();
            }
            public InputStream getInputStream() {
                return new ByteArrayInputStream(out.toByteArray());
            }
            public InputStream getErrorStream() {
                return new ByteArrayInputStream(new byte[0]);
            }
            public int waitFor() {
                return rc;
            }
            public int exitValue() {
                return rc;
            }
            public void destroy() {
            }
        };
    }

    /** What the console does when the user selects a node of the tool. */
    public void select(VScopeNode node) throws Exception {
        tool.stop();
        display.setSelectedNavigationNode(node);
        tool.start();
        for (int i = 0; i < 100 && (tool.getTree().getCurrentNode() != node
                                    || tool.isWaitOn()); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
    }

    /** Opens the node of the tool's tree with the given name and returns its list. */
    public VScopeNode open(String name) throws Exception {
        VScopeNode node = null;
        for (int i = 0; i < tool.getScopeNode().getChildCount(); i++) {
            if (tool.getScopeNode().getChildAt(i).toString().equals(name)) {
                node = (VScopeNode)tool.getScopeNode().getChildAt(i);
            }
        }
        select(node);
        return list();
    }

    /** The list of the node shown. */
    public VScopeNode list() {
        return tool.getTree().getCurrentContent().getInternalRoot();
    }

    public static String children(VScopeNode node) {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.append(i == 0 ? "" : ", ").append(node.getChildAt(i));
        }
        return names.toString();
    }

    /** The names of the list once they are as expected (or after a while). */
    public String waitFor(String names) throws Exception {
        for (int i = 0; i < 100 && !children(list()).equals(names); i++) {
            Thread.sleep(100);
        }
        return children(list());
    }

    /** Gives a command of the menus or tool bars, on the items selected. */
    public void action(final String command, VScopeNode... selected) throws Exception {
        final Vector sel = new Vector();
        for (int i = 0; i < selected.length; i++) {
            sel.addElement(selected[i]);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                display.setSelectedNodes(sel);
                new UserActionsListener(tool).actionPerformed(new ActionEvent(
                    tool, ActionEvent.ACTION_PERFORMED, command));
            }
        });
        Thread.sleep(300);
    }

    public VScopeNode item(String name) {
        VScopeNode list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).toString().equals(name)) {
                return (VScopeNode)list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** The window showing a component of the type, or with the title. */
    public static Window window(Object typeOrTitle) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && (typeOrTitle instanceof Class
                    ? find(w, (Class)typeOrTitle, 0, false) != null
                    : typeOrTitle.equals(title(w)))) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + typeOrTitle);
    }

    private static String title(Window w) {
        return w instanceof java.awt.Dialog ? ((java.awt.Dialog)w).getTitle()
            : w instanceof java.awt.Frame ? ((java.awt.Frame)w).getTitle() : null;
    }

    /** The text of the error dialog that shows up; it is closed. */
    public static String error() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof ErrorDialog) {
                    Vector all = components(w);
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < all.size(); j++) {
                        if (all.elementAt(j) instanceof JTextArea) {
                            sb.append(((JTextArea)all.elementAt(j)).getText());
                        }
                    }
                    w.dispose();
                    return sb.toString();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no error dialog");
    }

    public static Vector components(Component c) {
        Vector out = new Vector();
        out.addElement(c);
        if (c instanceof Container) {
            Component[] kids = ((Container)c).getComponents();
            for (int i = 0; i < kids.length; i++) {
                out.addAll(components(kids[i]));
            }
        }
        return out;
    }

    /** The n-th showing component of the type in c. */
    public static Component find(Component c, Class type, int n) {
        return find(c, type, n, true);
    }

    private static Component find(Component c, Class type, int n, boolean must) {
        Vector all = components(c);
        for (int i = 0; i < all.size(); i++) {
            Component x = (Component)all.elementAt(i);
            if (type.isInstance(x) && x.isShowing() && n-- == 0) {
                return x;
            }
        }
        if (must) {
            throw new AssertionError("no " + type.getName());
        }
        return null;
    }

    /** The showing text field that the label with the text is for. */
    public static JTextField field(Component c, String label) {
        Vector all = components(c);
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof JLabel && ((JLabel)all.elementAt(i)).isShowing()
                && label.equals(((JLabel)all.elementAt(i)).getText())
                && ((JLabel)all.elementAt(i)).getLabelFor() instanceof JTextField) {
                return (JTextField)((JLabel)all.elementAt(i)).getLabelFor();
            }
        }
        throw new AssertionError("no field " + label);
    }

    public static void type(final JTextField f, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.setText(text);
            }
        });
    }

    /** Clicks the showing button with the label. */
    public static void press(Component c, String label) throws Exception {
        Vector all = components(c);
        for (int i = 0; i < all.size(); i++) {
            if (all.elementAt(i) instanceof AbstractButton
                && ((AbstractButton)all.elementAt(i)).isShowing()
                && label.equals(((AbstractButton)all.elementAt(i)).getText())) {
                final AbstractButton b = (AbstractButton)all.elementAt(i);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        b.doClick();
                    }
                });
                Thread.sleep(400);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** A file of the scope. */
    public static String file(String name) throws Exception {
        return new String(Files.readAllBytes(root().resolve(name)));
    }

    /** The first field of each line of a file of the scope, in its order. */
    public static String names(String name) throws Exception {
        StringBuffer names = new StringBuffer();
        for (String line : file(name).split("\n")) {
            if (line.length() > 0 && !line.startsWith("#")) {
                names.append(names.length() == 0 ? "" : ", ")
                    .append(line.substring(0, line.indexOf(':')));
            }
        }
        return names.toString();
    }
}
