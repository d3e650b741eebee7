/*
 * Drives the replication panel of a suffix through its Swing controls against a fixture directory
 * server, then checks the LDAP entries its actions leave behind. Each test starts a fresh fixture,
 * narrows the agreement's update schedule, opens the panel with its first agreement selected, and
 * stops the fixture afterwards. Confirmations go through answer, and results are polled with
 * waitUntil rather than asserted at once, because the entries change only after the panel acts.
 * The static helpers openWithAgreementSelected and press are reused by the other replication
 * dialog tests in this package.
 */
package com.belrovio.admin.dirserv.config.replication;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.clickMenu;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import javax.swing.JButton;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D5: the replication panel of a suffix: its replica and the agreements' actions. */
public class ConfigReplicationPanelTest {
    /**
     * The replica entry sits under the suffix's mapping entry, and the agreement below it is named
     * by the consumer's host and port.
     */
    static final String REPLICA_DN = "cn=replica," + DirServFixture.SUFFIX_MAPPING_DN;
    static final String AGREEMENT_DN = "cn=replica1.example.com:389," + REPLICA_DN;

    private DirServFixture fx;
    private ConfigReplicationPanel panel;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        // A narrow schedule gives "Send Updates Now" something visible to change, since that
        // action is later expected to turn this value into "*".
        fx.server.modify(AGREEMENT_DN, new Modification(ModificationType.REPLACE,
                                                        "nsDS5ReplicaUpdateSchedule", "0800-1700 12345"));
        panel = openWithAgreementSelected(fx);
    }

    /** Shows the replication panel of dc=example,dc=com with its agreement selected. */
    static ConfigReplicationPanel openWithAgreementSelected(DirServFixture fx) throws Exception {
        // Rows 1 and 2 are expanded and row 3 selected to reach the suffix's replication node, so
        // these indexes depend on the fixture's tree layout and shift if nodes are added above it.
        JTree tree = DirServFixture.tree(fx.openPage());
        onEdt(() -> {
            tree.expandRow(1);
            tree.expandRow(2);
            tree.setSelectionRow(3);
        });
        // Polls until a showing panel exists, so that the following lookup, which takes the first
        // panel found whatever its state, cannot come back empty.
        waitUntil(() -> !find(fx.framework, ConfigReplicationPanel.class, p -> p.isShowing()).isEmpty());
        ConfigReplicationPanel panel = onEdt(() -> find(fx.framework, ConfigReplicationPanel.class, p -> true).get(0));
        // The list can hold elements that are not agreements, so the wait lasts until the first
        // element is a ReplicationAgreement and selecting index 0 picks a real agreement.
        waitUntil(() -> panel._listAgreement.isShowing() &&
                        (panel._listAgreement.getModel().getElementAt(0) instanceof ReplicationAgreement));
        onEdt(() -> panel._listAgreement.setSelectedIndex(0));
        return panel;
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    private String agreement(String attribute) throws Exception {
        return fx.entry(AGREEMENT_DN).getAttributeValue(attribute);
    }

    private void press(String text) throws Exception {
        press(panel, text);
    }

    /** Waits for the button of that text, then clicks it. */
    static void press(java.awt.Container c, String text) throws Exception {
        // Buttons can appear only after the panel updates, so this waits for a showing button with
        // exactly this text before clicking it.
        waitUntil(() -> !find(c, JButton.class, b -> b.isShowing() && text.equals(b.getText())).isEmpty());
        click(c, text);
    }

    @Test
    public void agreementActionsChangeTheAgreementEntry() throws Exception {
        press("Action");
        clickMenu("Initialize Remote Replica");
        answer("Yes");
        // The initialize action is observed as the refresh attribute being set to "start".
        waitUntil(() -> "start".equals(agreement("nsds5BeginReplicaRefresh")));

        // the server has begun the initialization and ended it
        fx.server.modify(AGREEMENT_DN, new Modification(ModificationType.DELETE, "nsds5BeginReplicaRefresh"));
        // After the direct server change, the panel rereads the agreement before the next action
        // is taken.
        press("Refresh");
        clickMenu("Refresh Now");
        press("Action");
        clickMenu("Send Updates Now");
        answer("Yes");
        // Sending updates now replaces the restricted "0800-1700 12345" schedule set in open with
        // "*", meaning always.
        waitUntil(() -> "*".equals(agreement("nsDS5ReplicaUpdateSchedule")));

        press("Action");
        clickMenu("Disable Agreement");
        answer("Yes");
        waitUntil(() -> "off".equals(agreement("ds5AgreementEnable")));
        // Once the agreement is off, the panel offers an Enable button that sets the flag back to
        // "on".
        press("Enable");
        waitUntil(() -> "on".equals(agreement("ds5AgreementEnable")));

        press("Delete");
        answer("Yes");
        waitUntil(() -> fx.entry(AGREEMENT_DN) == null);
    }

    @Test
    public void replicationIsDisabledThenEnabledAsAnotherMaster() throws Exception {
        press("Replica");
        clickMenu("Disable Replication");
        // answer returns the confirmation's text, so the warning that the agreements go too is
        // itself checked.
        assertEquals("The replica and all its agreements will be removed. Go on?", answer("Yes"));
        waitUntil(() -> fx.entry(REPLICA_DN) == null);
        // Removing the replica took its agreement along with it, so that entry is already gone by
        // the time the replica is.
        assertNull(fx.entry(AGREEMENT_DN));

        press("Enable Replication...");
        ReplicaWizard wizard = dialog(ReplicaWizard.class);
        onEdt(() -> {
            // The master choice and the replica ID in the wizard's first field are set together in
            // one step on the event thread.
            button(wizard, "Master (takes updates)").doClick();
            fields(wizard).get(0).setText("2");
        });
        click(wizard, "Finish");
        waitUntil(() -> fx.entry(REPLICA_DN) != null);
        // A master is written with type "3", with the ID typed in the wizard and the suffix as the
        // replica root.
        assertEquals("3", fx.entry(REPLICA_DN).getAttributeValue("nsDS5ReplicaType"));
        assertEquals("2", fx.entry(REPLICA_DN).getAttributeValue("nsDS5ReplicaId"));
        assertEquals("dc=example,dc=com", fx.entry(REPLICA_DN).getAttributeValue("nsDS5ReplicaRoot"));
    }
}
