/*
 * Builds a partial replication rule through the rule manager opened from a disabled agreement's
 * properties, gives it to that agreement, and deletes the fixture's existing rule. Each test
 * disables the agreement on the server, opens its properties, switches to the partial replication
 * tab, turns on partial replication and opens Manage Rules. Results are checked on the element and
 * set entries kept under the filtering service's configuration.
 */
package com.belrovio.admin.dirserv.config.replication;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanelTest.AGREEMENT_DN;
import static com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanelTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D8: the partial replication rules, made and used from a disabled agreement's properties. */
public class PartialReplicationRuleManagerTest {
    /**
     * The element and set entries are looked up under this configuration branch, each under its
     * own cn=elements or cn=sets container.
     */
    private static final String FILTERING = ",cn=filtering service,cn=features,cn=config";

    private DirServFixture fx;
    private EditAgreementDialog edit;
    private PartialReplicationRuleManager manager;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        fx.server.modify(AGREEMENT_DN, new Modification(ModificationType.REPLACE, "ds5AgreementEnable", "off"));
        ConfigReplicationPanel panel = ConfigReplicationPanelTest.openWithAgreementSelected(fx);
        press(panel, "Properties...");
        edit = dialog(EditAgreementDialog.class);
        onEdt(() -> {
            // Tab index 2 is taken to be the partial replication tab, which depends on the
            // dialog's tab order.
            find(edit, JTabbedPane.class, t -> true).get(0).setSelectedIndex(2);
            button(edit, "Replicate part of the entries only").doClick();
        });
        press(edit, "Manage Rules...");
        manager = dialog(PartialReplicationRuleManager.class);
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    @Test
    public void newRuleLeavingOutMailIsWrittenAndGivenToTheAgreement() throws Exception {
        press(manager, "New...");
        PartialAttributeElementDialog d = dialog(PartialAttributeElementDialog.class);
        onEdt(() -> {
            JTable table = find(d, JTable.class, t -> true).get(0);
            // Save stays disabled until something in the dialog has changed.
            assertFalse(button(d, "Save").isEnabled());
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getValueAt(row, 0).equals("mail")) {
                    // Column 1 holds whether each attribute is replicated, so clearing it for mail
                    // makes the new element an exclusion of mail.
                    table.setValueAt(Boolean.FALSE, row, 1);
                }
            }
            fields(d).get(0).setText("No mail");
            button(d, "Save").doClick();
        });
        // The element is named after its excluded attribute, and its set holds one definition with
        // "any" in the first two places and the new element in the third.
        SearchResultEntry element = fx.entry("cn=exclude_mail,cn=elements" + FILTERING);
        assertEquals("fractional_exclude", element.getAttributeValue("dsFilterSPType"));
        assertArrayEquals(new String[] { "mail" }, element.getAttributeValues("dsFilterSPFractionAttr"));
        assertEquals("(any && any && exclude_mail)",
                     fx.entry("cn=set_exclude_mail,cn=sets" + FILTERING).getAttributeValue("dsFilterSPConfigDefinition"));

        // The manager's list grows from the fixture's one rule to two.
        waitUntil(() -> find(manager, JList.class, l -> true).get(0).getModel().getSize() == 2);
        press(manager, "Close");
        waitUntil(() -> !manager.isShowing());
        onEdt(() -> {
            // The rule combo box is found by its two items, and the new rule is chosen by name
            // because the order of the items is not relied on.
            JComboBox rules = find(edit, JComboBox.class, c -> c.getItemCount() == 2).get(0);
            for (int i = 0; i < 2; i++) {
                if (((PartialRule) rules.getItemAt(i)).name.equals("set_exclude_mail")) {
                    rules.setSelectedIndex(i);
                }
            }
        });
        press(edit, "OK");
        // Pressing OK brings up a message that has to be dismissed before the agreement is
        // written.
        answer("OK");
        waitUntil(() -> "set_exclude_mail".equals(
            fx.entry(AGREEMENT_DN).getAttributeValue("ds5PartialReplConfiguration")));
    }

    @Test
    public void deletedRuleTakesItsElementAlong() throws Exception {
        // The fixture's only rule is at index 0, and deleting it removes both its set and its
        // element entry.
        onEdt(() -> find(manager, JList.class, l -> true).get(0).setSelectedIndex(0));
        press(manager, "Delete");
        answer("Yes");
        waitUntil(() -> fx.entry("cn=set_exclude_jpegPhoto,cn=sets" + FILTERING) == null);
        waitUntil(() -> fx.entry("cn=exclude_jpegPhoto,cn=elements" + FILTERING) == null);
        waitUntil(() -> find(manager, JList.class, l -> true).get(0).getModel().getSize() == 0);
    }
}
