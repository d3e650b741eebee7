/*
 * Drives the attribute encryption tab of the first suffix through the fixture's server and admin
 * frame, then reads back the entries a save wrote. Each test calls open first. open sets the
 * server's nsslapd-security value before the page is built, so the panel loads in that state.
 * close stops the fixture after every test. The panel and table fields are set only by open, and
 * every test reads them from there.
 */
package com.belrovio.admin.dirserv.config;

import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

/** D4: the encrypted attributes of a suffix's database. */
public class ConfigAttributeEncryptionPanelTest {
    /**
     * Tail of the DN of an encrypted-attribute entry of the userRoot database; tests put
     * "cn=<attribute>" in front of it, as in "cn=mail" + ENCRYPTED.
     */
    private static final String ENCRYPTED = ",cn=encrypted attributes,cn=userRoot,cn=ldbm database,cn=plugins,cn=config";

    private DirServFixture fx;
    private ConfigAttributeEncryptionPanel panel;
    private JTable table;

    /** Shows the suffix's encryption tab, with the server's security on or off. */
    private void open(boolean security) throws Exception {
        fx = new DirServFixture();
        fx.server.modify("cn=config", new Modification(ModificationType.REPLACE, "nsslapd-security",
                                                       security ? "on" : "off"));
        // Row 1 is the Data node; once it is expanded, row 2 is its first suffix, and selecting
        // that suffix brings up the suffix's tabs.
        JTree tree = DirServFixture.tree(fx.openPage());
        onEdt(() -> {
            tree.expandRow(1);
            tree.setSelectionRow(2);
        });
        // The panel only has to exist here, not show, because it sits on a tab that is not yet
        // selected; its tab is chosen right after.
        waitUntil(() -> !find(fx.framework, ConfigAttributeEncryptionPanel.class, p -> true).isEmpty());
        panel = onEdt(() -> find(fx.framework, ConfigAttributeEncryptionPanel.class, p -> true).get(0));
        // The cast holds only while the panel is added straight to a JTabbedPane.
        onEdt(() -> ((JTabbedPane) panel.getParent()).setSelectedComponent(panel));
        // Waiting until the table shows ensures the tab switch has taken effect before any cell is
        // read.
        waitUntil(() -> !find(panel, JTable.class, t -> t.isShowing()).isEmpty());
        table = onEdt(() -> find(panel, JTable.class, t -> true).get(0));
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    @Test
    public void attributesAreEncryptedAndSetBackToClearText() throws Exception {
        open(true);
        // The server starts with one encrypted attribute, telephonenumber, in row 0.
        onEdt(() -> assertEquals("telephonenumber", table.getValueAt(0, 0)));
        click(panel, "Add...");
        ConfigSelectionDialog select = dialog(ConfigSelectionDialog.class);
        onEdt(() -> {
            find(select, JList.class, l -> true).get(0).setSelectedValue("mail", true);
            button(select, "OK").doClick();
        });
        // After the addition telephonenumber has moved to row 1, so mail is listed before it; row
        // 1 is then the row deleted.
        waitUntil(() -> table.getRowCount() == 2);
        onEdt(() -> {
            assertEquals("telephonenumber", table.getValueAt(1, 0));
            table.setRowSelectionInterval(1, 1);
        });
        click(panel, "Delete");
        click(fx.framework, "Save");
        click(dialog(AttributeEncryptionConfirmationDialog.class), "OK");
        click(dialog(AttributeEncryptionWarningDialog.class), "Close");
        // The entry is awaited because the save lands after the dialogs close. The deleted
        // attribute is not removed but kept with the cleartext scheme, as the last assert shows.
        waitUntil(() -> fx.entry("cn=mail" + ENCRYPTED) != null);
        assertEquals("ckm_des3_cbc", fx.entry("cn=mail" + ENCRYPTED).getAttributeValue("dsEncryptionAlgorithm"));
        assertEquals("cleartext", fx.entry("cn=telephoneNumber" + ENCRYPTED).getAttributeValue("dsEncryptionAlgorithm"));
    }

    @Test
    public void nothingCanBeEncryptedWhileSecurityIsOff() throws Exception {
        open(false);
        onEdt(() -> {
            // With security off, both the table and Add... are disabled.
            assertFalse(table.isEnabled());
            assertFalse(button(panel, "Add...").isEnabled());
        });
    }

    @Test
    public void editingASchemeWithoutChoosingKeepsIt() throws Exception {
        open(true);
        onEdt(() -> {
            // Opening the scheme editor of row 0 and stopping it at once must leave the stored
            // scheme in place, not blank it.
            table.editCellAt(0, 1);
            table.getCellEditor().stopCellEditing();
            assertEquals("ckm_des3_cbc", table.getValueAt(0, 1));
        });
    }
}
