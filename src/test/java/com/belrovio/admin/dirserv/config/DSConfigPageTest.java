/*
 * Covers the configuration page as a whole: the tree's top nodes, the Data node's suffixes and
 * tabs, REFRESH_ALL, and the AUTHENTICATE action. open builds a fixture and page before each test
 * and keeps the page's tree. children turns a node's children into a |-joined string, and
 * findAuthDialog finds the Authenticate dialog among all open windows. The authenticate tests
 * queue the action with later, since it opens a modal dialog, and fill that dialog from the test
 * thread through typeCredentials.
 */
package com.belrovio.admin.dirserv.config;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.later;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DirServFixture;
import com.belrovio.admin.dirserv.IAuthenticationChangeListener;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D1: the configuration page, its tree, the Data node and its tabs, refresh, authenticate. */
public class DSConfigPageTest {
    private DirServFixture fx;
    private DSConfigPage page;
    private JTree tree;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        page = fx.openPage();
        tree = DirServFixture.tree(page);
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    /**
     * Joins the string forms of a node's children with |; Data, Schema and Logs give
     * "Data|Schema|Logs", and a node with no children gives an empty string.
     */
    private String children(TreeNode node) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < node.getChildCount(); i++) {
            sb.append(i == 0 ? "" : "|").append(node.getChildAt(i));
        }
        return sb.toString();
    }

    /**
     * Data is the root's first child; tree rows count the root as row 0, so Data is row 1.
     */
    private TreeNode dataNode() {
        return ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
    }

    @Test
    public void pageShowsTheTreeAndTheDataNodeWithItsTabsAndSuffixes() throws Exception {
        onEdt(() -> {
            assertEquals("Data|Schema|Logs", children((TreeNode) tree.getModel().getRoot()));
            tree.expandRow(1);
            // After expansion, Data lists the fixture's single suffix.
            assertEquals("dc=example,dc=com", children(dataNode()));
            tree.setSelectionRow(1);
        });
        waitUntil(() -> !find(page, ConfigDataTabbedPanel.class, p -> p.isShowing()).isEmpty());
        onEdt(() -> {
            // The panel exposes its tabbed pane as a field; four tabs are expected, the first
            // titled Passwords.
            JTabbedPane tabs = find(page, ConfigDataTabbedPanel.class, p -> true).get(0)._tabbedPane;
            assertEquals(4, tabs.getTabCount());
            assertEquals("Passwords", tabs.getTitleAt(0));
        });
    }

    @Test
    public void refreshShowsSuffixesAddedOnTheServer() throws Exception {
        onEdt(() -> tree.expandRow(1));
        // Three entries are added straight to the server: a mapping entry and an ldbm database for
        // ou=other, and a sub-suffix mapping entry. The sub suffix's cn escapes the = signs and
        // commas and names dc=example,dc=com as its parent.
        fx.server.add("dn: cn=ou\\=other,cn=mapping tree,cn=config", "objectClass: nsMappingTree",
                      "cn: ou=other", "nsslapd-state: backend", "nsslapd-backend: otherRoot");
        fx.server.add("dn: cn=otherRoot,cn=ldbm database,cn=plugins,cn=config", "objectClass: nsBackendInstance",
                      "cn: otherRoot", "nsslapd-suffix: ou=other");
        fx.server.add("dn: cn=ou\\=sub\\,dc\\=example\\,dc\\=com,cn=mapping tree,cn=config",
                      "objectClass: nsMappingTree", "nsslapd-parent-suffix: dc=example,dc=com");
        // REFRESH_ALL is sent as the tree itself would send it, and the page must read the server
        // again to show the new nodes.
        onEdt(() -> page.actionPerformed(new ActionEvent(tree, 0, "REFRESH_ALL")));
        // The result is awaited, not read at once. Data gains ou=other, and the first suffix shows
        // Replication followed by the sub suffix, named by its cn with the escapes removed.
        waitUntil(() -> children(dataNode()).equals("dc=example,dc=com|ou=other"));
        waitUntil(() -> children(dataNode().getChildAt(0)).equals("Replication|ou=sub,dc=example,dc=com"));
    }

    @Test
    public void authenticateBindsAgainAfterARefusedPassword() throws Exception {
        // A one-element array, so the listener lambda can record the DN it is given.
        String[] bound = new String[1];
        Vector listeners = new Vector();
        listeners.add((IAuthenticationChangeListener) (host, port, dn, pw) -> bound[0] = dn);
        page.setAuthenticationChangeListener(listeners);
        // Queued with later because AUTHENTICATE opens a modal dialog, which the test thread then
        // fills.
        later(() -> page.actionPerformed(new ActionEvent(tree, 0, "AUTHENTICATE")));
        typeCredentials("uid=jdoe,ou=People,dc=example,dc=com", "wrong");
        // A wrong password brings an error naming invalid credentials, after which the dialog
        // opens again for a second try.
        assertTrue(answer("OK").contains("invalid credentials"));
        typeCredentials("uid=jdoe,ou=People,dc=example,dc=com", "jdoe-secret");
        waitUntil(() -> "uid=jdoe,ou=People,dc=example,dc=com".equals(bound[0]));
    }

    @Test
    public void aSaveAfterACancelledAuthenticationIsRefused() throws Exception {
        later(() -> page.actionPerformed(new ActionEvent(tree, 0, "AUTHENTICATE")));
        typeCredentials(DirServFixture.ROOT_DN, "wrong");
        answer("OK");
        // the refused bind left the connection anonymous
        waitUntil(() -> findAuthDialog() != null);
        onEdt(() -> DirServFixture.button(findAuthDialog(), "Cancel").doClick());
        // Row 3 is the error log panel, used here only as something to save.
        onEdt(() -> tree.setSelectionRow(3));
        waitUntil(() -> !find(page, ConfigErrorLogPanel.class, p -> p.isShowing()).isEmpty());
        ConfigErrorLogPanel logs = onEdt(() -> find(page, ConfigErrorLogPanel.class, p -> true).get(0));
        waitUntil(() -> fields(logs).size() == 7);
        onEdt(() -> fields(logs).get(1).setText("5"));
        DirServFixture.click(fx.framework, "Save");
        // The anonymous connection may not write, so the save fails with insufficient access
        // rights and maxlogsperdir keeps its stored 2.
        assertTrue(answer("OK").contains("insufficient access rights"));
        assertEquals("2", fx.entry("cn=config").getAttributeValue("nsslapd-errorlog-maxlogsperdir"));
    }

    /**
     * Waits for the Authenticate dialog, puts the DN in its first field and the password in its
     * second, and presses OK, all on the event thread.
     */
    private void typeCredentials(String dn, String pwd) throws Exception {
        waitUntil(() -> findAuthDialog() != null);
        onEdt(() -> {
            JDialog d = findAuthDialog();
            fields(d).get(0).setText(dn);
            fields(d).get(1).setText(pwd);
            DirServFixture.button(d, "OK").doClick();
        });
    }

    /**
     * Scans every window for a showing JDialog titled Authenticate; returns null when none shows,
     * and waitUntil keeps polling on that null.
     */
    private JDialog findAuthDialog() {
        for (Window w : Window.getWindows()) {
            if ((w instanceof JDialog) && w.isShowing() && "Authenticate".equals(((JDialog) w).getTitle())) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
