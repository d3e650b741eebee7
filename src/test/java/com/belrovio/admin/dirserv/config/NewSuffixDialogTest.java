/*
 * Drives the new suffix, new sub suffix and new chained suffix dialogs from the Data node and a
 * suffix node, then reads the entries they create on the fixture's server. Each menu action is
 * queued with later because it opens a modal dialog, which the test then fills through fields and
 * buttons. Waiting until the dialog is gone marks the end of its work before any entry is read.
 * chain points the chained suffix dialog at the fixture's own server, so its connection check can
 * reach it.
 */
package com.belrovio.admin.dirserv.config;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.later;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.List;

import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D2: a new suffix from the Data node, and the check of a new chained suffix. */
public class NewSuffixDialogTest {
    private DirServFixture fx;
    private JTree tree;
    private ConfigDataNode dataNode;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        tree = DirServFixture.tree(fx.openPage());
        // Data is the root's first child, cast to its node type so menuAction can be called on it.
        dataNode = onEdt(() -> (ConfigDataNode) ((TreeNode) tree.getModel().getRoot()).getChildAt(0));
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    @Test
    public void newSuffixIsCreatedWithItsDatabaseAndRefusedWithoutName() throws Exception {
        later(() -> dataNode.menuAction("NEW SUFFIX"));
        NewSuffixDialog d = dialog(NewSuffixDialog.class);
        onEdt(() -> {
            // OK stays disabled for an empty or unparseable suffix and is enabled only once the
            // text is a DN.
            assertFalse(button(d, "OK").isEnabled());
            fields(d).get(0).setText("not a dn");
            assertFalse(button(d, "OK").isEnabled());
            fields(d).get(0).setText("dc=test,dc=org");
            assertTrue(button(d, "OK").isEnabled());
            button(d, "OK").doClick();
        });
        waitUntil(() -> !d.isShowing());
        // The mapping entry's cn is the suffix with its = signs and commas escaped, and the
        // database takes the first RDN's value, test, as its name.
        SearchResultEntry mapping = fx.entry("cn=dc\\=test\\,dc\\=org,cn=mapping tree,cn=config");
        assertEquals("test", mapping.getAttributeValue("nsslapd-backend"));
        assertEquals("backend", mapping.getAttributeValue("nsslapd-state"));
        assertEquals("dc=test,dc=org",
                     fx.entry("cn=test,cn=ldbm database,cn=plugins,cn=config").getAttributeValue("nsslapd-suffix"));
        // The new suffix also becomes the tree's selected node.
        waitUntil(() -> "dc=test,dc=org".equals(String.valueOf(tree.getLastSelectedPathComponent())));
    }

    @Test
    public void optionsNameTheDatabaseAndCopyTheSettingsOfASuffix() throws Exception {
        later(() -> dataNode.menuAction("NEW SUFFIX"));
        NewSuffixDialog d = dialog(NewSuffixDialog.class);
        onEdt(() -> fields(d).get(0).setText("dc=copy,dc=org"));
        DirServFixture.click(d, "Options...");
        NewSuffixOptionsDialog options = dialog(NewSuffixOptionsDialog.class);
        onEdt(() -> {
            // Custom names the database copyRoot instead of deriving the name from the suffix.
            button(options, "Custom:").doClick();
            fields(options).get(0).setText("copyRoot");
            button(options, "Copy the settings of another suffix").doClick();
            button(options, "OK").doClick();
        });
        waitUntil(() -> !options.isShowing());
        DirServFixture.click(d, "OK");
        waitUntil(() -> !d.isShowing());
        // The leading comma lets the string follow an index or encryption RDN; substring(1) drops
        // it to give the database entry's own DN.
        String db = ",cn=copyRoot,cn=ldbm database,cn=plugins,cn=config";
        assertEquals("dc=copy,dc=org", fx.entry(db.substring(1)).getAttributeValue("nsslapd-suffix"));
        // Copying settings carries over the source's database flag, its mail index, its encrypted
        // attribute, and its replica and agreement, each replica root rewritten to the new suffix.
        assertEquals("on", fx.entry(db.substring(1)).getAttributeValue("nsslapd-dontcreateindex"));
        // Index 1 is read because the copied index holds at least two types and sub is the second.
        assertEquals("sub", fx.entry("cn=mail,cn=index" + db).getAttributeValues("nsIndexType")[1]);
        assertEquals("CKM_DES3_CBC",
                     fx.entry("cn=telephoneNumber,cn=encrypted attributes" + db).getAttributeValue("dsEncryptionAlgorithm"));
        String replica = "cn=replica,cn=dc\\=copy\\,dc\\=org,cn=mapping tree,cn=config";
        assertEquals("dc=copy,dc=org", fx.entry(replica).getAttributeValue("nsDS5ReplicaRoot"));
        SearchResultEntry agreement = fx.entry("cn=replica1.example.com:389," + replica);
        assertEquals("dc=copy,dc=org", agreement.getAttributeValue("nsDS5ReplicaRoot"));
        assertEquals("on", agreement.getAttributeValue("ds5AgreementEnable"));
    }

    @Test
    public void subSuffixIsCreatedBelowItsParent() throws Exception {
        ConfigSuffixNode parent = onEdt(() -> {
            // Row 1 is Data; once it is expanded, its first child is the example suffix.
            tree.expandRow(1);
            return (ConfigSuffixNode) dataNode.getChildAt(0);
        });
        later(() -> parent.menuAction("NEW SUB SUFFIX"));
        NewSuffixDialog d = dialog(NewSuffixDialog.class);
        // Only the sub suffix's own RDN is typed; the dialog appends the parent, giving ou=People,
        // dc=example,dc=com with a space after the first comma.
        onEdt(() -> fields(d).get(0).setText("ou=People"));
        DirServFixture.click(d, "OK");
        waitUntil(() -> !d.isShowing());
        // That space is escaped too, as "\\ " in the source string.
        SearchResultEntry mapping =
            fx.entry("cn=ou\\=People\\,\\ dc\\=example\\,dc\\=com,cn=mapping tree,cn=config");
        assertEquals("dc=example,dc=com", mapping.getAttributeValue("nsslapd-parent-suffix"));
        // Backend People comes from the RDN value of the new sub suffix.
        assertEquals("People", mapping.getAttributeValue("nsslapd-backend"));
        waitUntil(() -> "ou=People, dc=example,dc=com".equals(String.valueOf(tree.getLastSelectedPathComponent())));
    }

    @Test
    public void existingSuffixIsRefused() throws Exception {
        later(() -> dataNode.menuAction("NEW SUFFIX"));
        NewSuffixDialog d = dialog(NewSuffixDialog.class);
        // Differs from the existing suffix only in case and spacing, yet still counts as the same
        // suffix.
        onEdt(() -> fields(d).get(0).setText("dc=EXAMPLE, dc=com"));
        click(d);
        assertEquals("The server already has this suffix.", answer("OK"));
        onEdt(() -> {
            assertTrue(d.isShowing());
            // The dialog stays open, and the server object still knows just one suffix.
            assertEquals(1, fx.framework.getServerObject().getDatabaseConfig().getSuffixes().size());
        });
    }

    /**
     * Presses OK on the new suffix dialog.
     */
    private void click(NewSuffixDialog d) {
        DirServFixture.click(d, "OK");
    }

    /** Fills the chained suffix dialog and presses OK. */
    private NewChainedSuffixDialog chain(String suffix, String bindDn, String password) throws Exception {
        later(() -> dataNode.menuAction("NEW CHAINED SUFFIX"));
        NewChainedSuffixDialog d = dialog(NewChainedSuffixDialog.class);
        onEdt(() -> {
            List<JTextComponent> f = fields(d);
            f.get(0).setText(suffix);
            f.get(1).setText("localhost");
            // Fields in order: suffix, host, port, bind DN, password; the port is the fixture
            // server's own listen port.
            f.get(2).setText(String.valueOf(fx.server.getListenPort()));
            f.get(3).setText(bindDn);
            f.get(4).setText(password);
        });
        DirServFixture.click(d, "OK");
        return d;
    }

    @Test
    public void chainedSuffixIsCheckedThenCreated() throws Exception {
        NewChainedSuffixDialog d = chain("ou=remote", "uid=jdoe,ou=People,dc=example,dc=com", "jdoe-secret");
        // The dialog first reports that the remote server was reached, and closes once that
        // message is acknowledged.
        assertTrue(answer("OK").contains("was reached"));
        waitUntil(() -> !d.isShowing());
        SearchResultEntry db = fx.entry("cn=remote,cn=chaining database,cn=plugins,cn=config");
        // The chaining database points at the server through an LDAP URL with an empty base. The
        // mapping entry names the database remote, the suffix's RDN value.
        assertEquals("ldap://localhost:" + fx.server.getListenPort() + "/", db.getAttributeValue("nsfarmserverurl"));
        assertEquals("remote", fx.entry("cn=ou\\=remote,cn=mapping tree,cn=config").getAttributeValue("nsslapd-backend"));
    }

    @Test
    public void chainedSuffixBoundAsARootDnIsRefused() throws Exception {
        NewChainedSuffixDialog d = chain("ou=remote", DirServFixture.ROOT_DN, DirServFixture.ROOT_PW);
        // Binding as a root DN is refused with a message naming the root DN; the dialog stays open
        // and no mapping entry is written.
        assertTrue(answer("OK").contains("root DN"));
        waitUntil(() -> d.isShowing());
        assertNull(fx.entry("cn=ou\\=remote,cn=mapping tree,cn=config"));
    }
}
