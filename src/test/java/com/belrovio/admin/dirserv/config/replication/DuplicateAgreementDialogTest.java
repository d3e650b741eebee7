/*
 * Checks that duplicating the selected agreement creates a copy of it aimed at another server of
 * the console's topology. The panel is opened with the shared helper, the Duplicate dialog's
 * server list is awaited, and its second entry is chosen. The test then polls the fixture for the
 * new agreement entry and compares the attributes carried over from the original.
 */
package com.belrovio.admin.dirserv.config.replication;

import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanelTest.REPLICA_DN;
import static com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanelTest.press;
import static org.junit.Assert.assertEquals;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.SearchResultEntry;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

/** D7: an agreement copied to the servers of the console's topology. */
public class DuplicateAgreementDialogTest {
    private DirServFixture fx;

    @After
    public void close() throws Exception {
        fx.stop();
    }

    @Test
    public void agreementIsCopiedToTheServerChosen() throws Exception {
        fx = new DirServFixture();
        ConfigReplicationPanel panel = ConfigReplicationPanelTest.openWithAgreementSelected(fx);
        press(panel, "Duplicate...");
        DuplicateAgreementDialog d = dialog(DuplicateAgreementDialog.class);
        // the plain ports of the topology, but the one the agreement already updates
        waitUntil(() -> find(d, JList.class, l -> l.isShowing() && l.getModel().getSize() == 2).size() == 1);
        onEdt(() -> {
            // Reading the model and clicking OK happen in one block on the event thread, so the
            // list cannot change between the check and the selection.
            JList list = find(d, JList.class, l -> true).get(0);
            ListModel m = list.getModel();
            // The assertion pins the order of the list, so that index 1 really is the second
            // replica before it is selected.
            BasicServer bs = (BasicServer) m.getElementAt(1);
            assertEquals("replica2.example.com:389", bs.name + ":" + bs.port);
            list.setSelectedIndex(1);
            button(d, "OK").doClick();
        });
        // The copy is named by the chosen host and port and placed under the same replica as the
        // original.
        String copy = "cn=replica2.example.com:389," + REPLICA_DN;
        waitUntil(() -> fx.entry(copy) != null);
        SearchResultEntry e = fx.entry(copy);
        assertEquals("replica2.example.com", e.getAttributeValue("nsDS5ReplicaHost"));
        // The bind DN and the description come from the original agreement, while only the host
        // follows the chosen server.
        assertEquals("cn=replication manager,cn=config", e.getAttributeValue("nsDS5ReplicaBindDN"));
        assertEquals("To the first replica", e.getAttributeValue("description"));
    }
}
