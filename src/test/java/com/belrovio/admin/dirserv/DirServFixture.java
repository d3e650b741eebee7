package com.belrovio.admin.dirserv;

import static org.junit.Assert.fail;

import com.belrovio.admin.dirserv.config.DSConfigPage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.console.InMemoryDirectory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import netscape.ldap.LDAPConnection;

/**
 * What the dirserv tests share: the in-memory directory server seeded from
 * stubs/dirserv/seed.ldif, the console frame connected to it as the launcher makes it, and a
 * way to drive the modal dialogs the panels open.
 */
public class DirServFixture {
    public static final String ROOT_DN = "cn=Directory Manager";
    public static final String ROOT_PW = "test-only";
    public static final String SUFFIX_MAPPING_DN = "cn=dc\\=example\\,dc\\=com,cn=mapping tree,cn=config";

    public InMemoryDirectoryServer server;
    public ConsoleInfo info;
    public DSFramework framework;

    public DirServFixture() throws Exception {
        server = InMemoryDirectory.start(new File("stubs/dirserv/seed.ldif"), 0, ROOT_DN, ROOT_PW);
        LDAPConnection ldc = new LDAPConnection();
        ldc.connect("localhost", server.getListenPort());
        ldc.authenticate(3, ROOT_DN, ROOT_PW);
        info = new ConsoleInfo("localhost", server.getListenPort());
        info.setLDAPConnection(ldc);
        info.setCurrentDN("cn=slapd-localhost,o=Console");
        info.put("rootdn", ROOT_DN);
        info.put("SIE", "cn=slapd-localhost,o=Console");
        info.put("ServerInstance", "slapd-localhost");
        info.put("InstallPath", new File("stubs/dirserv").getAbsolutePath());
        onEdt(() -> framework = new DSFramework(new DSAdmin(info, info)));
    }

    /** Shows the configuration page in the console frame, as the launcher does. */
    public DSConfigPage openPage() throws Exception {
        return onEdt(() -> {
            DSConfigPage page = new DSConfigPage();
            framework.addPage(page);
            framework.setSize(900, 650);
            framework.setVisible(true);
            return page;
        });
    }

    /** The tree of the page. */
    public static JTree tree(DSConfigPage page) {
        return find(page, JTree.class, t -> true).get(0);
    }

    public void stop() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
        server.shutDown(true);
    }

    /** The entry as the server holds it now; null if there is none. */
    public SearchResultEntry entry(String dn) throws Exception {
        return server.getEntry(dn);
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) result[0];
    }

    /** Runs r on the event thread without waiting: for an action that opens a modal dialog. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits up to ten seconds for the condition, checked on the event thread. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /** The dialog of that class once it shows. */
    public static <T extends Window> T dialog(Class<T> type) throws Exception {
        Window[] found = new Window[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** The message dialog (JOptionPane) that shows, answered with the button of that text. */
    public static String answer(String buttonText) throws Exception {
        String[] message = new String[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if ((w instanceof JDialog) && w.isShowing() && !find(w, JOptionPane.class, p -> true).isEmpty()) {
                    JOptionPane pane = find(w, JOptionPane.class, p -> true).get(0);
                    message[0] = String.valueOf(pane.getMessage());
                    button(w, buttonText).doClick();
                    return true;
                }
            }
            return false;
        });
        return message[0];
    }

    /** The components of that type below c that pass the test, in layout order. */
    public static <T> List<T> find(Container c, Class<T> type, Predicate<T> test) {
        List<T> list = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                list.add(type.cast(child));
            }
            if (child instanceof Container) {
                list.addAll(find((Container) child, type, test));
            }
        }
        return list;
    }

    public static AbstractButton button(Container c, String text) {
        List<AbstractButton> list = find(c, AbstractButton.class, b -> text.equals(b.getText()));
        if (list.isEmpty()) {
            fail("no button " + text);
        }
        return list.get(0);
    }

    /** Clicks the button of that text below c, on the event thread, without waiting. */
    public static void click(Container c, String text) {
        later(() -> button(c, text).doClick());
    }

    /** Clicks the showing menu item of that text, in whatever window its popup is. */
    public static void clickMenu(String text) throws Exception {
        AbstractButton[] item = new AbstractButton[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                List<AbstractButton> l = find(w, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
                if (!l.isEmpty()) {
                    item[0] = l.get(0);
                    return true;
                }
            }
            return false;
        });
        later(() -> item[0].doClick());
    }

    /** The text fields below c, in layout order. */
    public static List<JTextComponent> fields(Container c) {
        return find(c, JTextComponent.class, t -> t.isEditable());
    }
}
