/*
 * Exercises the agreement properties dialog: what its schedule, network and description fields
 * write back, which inputs keep OK disabled, and how a StartTLS agreement keeps its credentials.
 * Each test opens the dialog from the panel and captures its text fields once, in the order given
 * on f. Edits and checks run on the event thread, while the server entry is read only after the
 * dialog has closed.
 */
package com.belrovio.admin.dirserv.config.replication;

import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.later;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanelTest.AGREEMENT_DN;
import static com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanelTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DirServFixture;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D6: the properties of a replication agreement, and the rules its fields must keep. */
public class EditAgreementDialogTest {
    private DirServFixture fx;
    private EditAgreementDialog d;
    /** bind DN, password, begin hour, begin minute, end hour, end minute, window, group, description */
    private List<JTextComponent> f;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        ConfigReplicationPanel panel = ConfigReplicationPanelTest.openWithAgreementSelected(fx);
        press(panel, "Properties...");
        d = dialog(EditAgreementDialog.class);
        // The fields are gathered on the event thread once the dialog shows, and the tests address
        // them by index in the documented order.
        f = onEdt(() -> fields(d));
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    @Test
    public void scheduleNetworkAndDescriptionAreWrittenToTheAgreement() throws Exception {
        onEdt(() -> {
            button(d, "Send updates only on these days and times:").doClick();
            button(d, "Mon").doClick();
            button(d, "Wed").doClick();
            button(d, "Fri").doClick();
            // Begin 8:05, end 17:30 with Mon, Wed and Fri chosen is expected to be written as
            // "0805-1730 135", with each time packed as HHMM and the days as digits counted from
            // Monday as 1.
            f.get(2).setText("8");
            f.get(3).setText("5");
            f.get(4).setText("17");
            f.get(5).setText("30");
            f.get(6).setText("20");
            f.get(7).setText("5");
            f.get(8).setText("Nightly");
            button(d, "OK").doClick();
        });
        // The entry is read only once the dialog has closed, after OK has had time to write it.
        waitUntil(() -> !d.isShowing());
        SearchResultEntry e = fx.entry(AGREEMENT_DN);
        assertEquals("0805-1730 135", e.getAttributeValue("nsDS5ReplicaUpdateSchedule"));
        assertEquals("20", e.getAttributeValue("ds5ReplicaTransportWindowSize"));
        assertEquals("5", e.getAttributeValue("ds5ReplicaTransportGroupSize"));
        assertEquals("Nightly", e.getAttributeValue("description"));
    }

    @Test
    public void okNeedsAValidScheduleAndAWindowNoSmallerThanTheGroup() throws Exception {
        onEdt(() -> {
            button(d, "Send updates only on these days and times:").doClick();
            // Turning on the restricted schedule without choosing a day is enough to keep OK
            // disabled.
            assertFalse("no day chosen", button(d, "OK").isEnabled());
            button(d, "Mon").doClick();
            f.get(2).setText("23");
            // From 23:00 to 01:00 the end falls before the start, so the window crosses midnight
            // and OK stays disabled, while 23:00 to 23:30 is accepted.
            f.get(3).setText("0");
            f.get(4).setText("1");
            f.get(5).setText("0");
            assertFalse("window across midnight", button(d, "OK").isEnabled());
            f.get(4).setText("23");
            f.get(5).setText("30");
            assertTrue(button(d, "OK").isEnabled());
            // A window of 4 below a group of 5 is rejected.
            f.get(6).setText("4");
            f.get(7).setText("5");
            assertFalse("window below group", button(d, "OK").isEnabled());
            f.get(0).setText("not a dn");
            // Putting the window back to equal the group leaves the malformed bind DN as the only
            // thing set wrong.
            f.get(6).setText("5");
            assertFalse("bind DN", button(d, "OK").isEnabled());
        });
    }

    @Test
    public void aStartTlsAgreementKeepsItsBindDnAndPassword() throws Exception {
        // The first dialog is closed, the agreement is switched to TLS directly on the server, and
        // a fresh ReplicationAgreement is read through the console's connection so the new dialog
        // starts from that state.
        click(d, "Cancel");
        waitUntil(() -> !d.isShowing());
        fx.server.modify(AGREEMENT_DN, new Modification(ModificationType.REPLACE,
                                                        "nsDS5ReplicaTransportInfo", "TLS"));
        ReplicationAgreement a = new ReplicationAgreement();
        ReplicationAgreement.updateAgreement(fx.info.getLDAPConnection().read(AGREEMENT_DN), a);
        // later lets the test thread go on while the dialog is shown, so the test can find it and
        // drive it.
        later(() -> new EditAgreementDialog(fx.framework, a).show());
        EditAgreementDialog tls = dialog(EditAgreementDialog.class);
        onEdt(() -> {
            List<JTextComponent> g = fields(tls);
            // The last field is the description, so only the description is edited here.
            g.get(g.size() - 1).setText("Over StartTLS");
        });
        click(tls, "OK");
        waitUntil(() -> !tls.isShowing());
        SearchResultEntry e = fx.entry(AGREEMENT_DN);
        assertEquals("Over StartTLS", e.getAttributeValue("description"));
        // The bind DN and password already on the entry are kept as they were after OK.
        assertEquals("cn=replication manager,cn=config", e.getAttributeValue("nsDS5ReplicaBindDN"));
        assertEquals("secret", e.getAttributeValue("nsDS5ReplicaCredentials"));
    }
}
