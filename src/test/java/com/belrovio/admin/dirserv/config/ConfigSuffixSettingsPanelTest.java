/*
 * Changes the settings tab of the first suffix and checks what the save writes to the mapping tree
 * entry and the userRoot database entry. open expands the Data node and selects its first suffix.
 * It then waits until a combo box shows, which marks the settings tab as ready. close stops the
 * fixture after each test.
 */
package com.belrovio.admin.dirserv.config;

import static com.belrovio.admin.dirserv.DirServFixture.answer;
import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.fields;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belrovio.admin.dirserv.DirServFixture;
import com.belrovio.admin.dirserv.panel.LDAPUrlDialog;

import javax.swing.JComboBox;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D3: the settings of a suffix, written to its mapping tree entry and its database entry. */
public class ConfigSuffixSettingsPanelTest {
    private DirServFixture fx;
    private ConfigSuffixSettingsPanel panel;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        JTree tree = DirServFixture.tree(fx.openPage());
        onEdt(() -> {
            tree.expandRow(1);
            tree.setSelectionRow(2);
        });
        waitUntil(() -> !find(fx.framework, ConfigSuffixSettingsPanel.class, p -> p.isShowing()).isEmpty());
        panel = onEdt(() -> find(fx.framework, ConfigSuffixSettingsPanel.class, p -> true).get(0));
        waitUntil(() -> !find(panel, JComboBox.class, c -> c.isShowing()).isEmpty());
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    @Test
    public void referralsAreSavedOnlyWithAReferral() throws Exception {
        // Choosing referrals for updates with an empty referral list makes Save refuse with a
        // message and write nothing, so the state stays backend.
        click(panel, "Process reads, return referrals for updates");
        click(fx.framework, "Save");
        assertEquals("A suffix that returns referrals needs at least one referral.", answer("OK"));
        assertEquals("backend", fx.entry(DirServFixture.SUFFIX_MAPPING_DN).getAttributeValue("nsslapd-state"));

        click(panel, "Add...");
        LDAPUrlDialog d = dialog(LDAPUrlDialog.class);
        onEdt(() -> {
            fields(d).get(0).setText("replica1.example.com");
            fields(d).get(1).setText("389");
            fields(d).get(2).setText("dc=example,dc=com");
            button(d, "OK").doClick();
        });
        // With one referral the same save now passes. It writes the referral on update state and
        // that URL as the only nsslapd-referral value.
        click(fx.framework, "Save");
        waitUntil(() -> "referral on update".equals(
            fx.entry(DirServFixture.SUFFIX_MAPPING_DN).getAttributeValue("nsslapd-state")));
        assertArrayEquals(new String[] { "ldap://replica1.example.com:389/dc=example,dc=com" },
                          fx.entry(DirServFixture.SUFFIX_MAPPING_DN).getAttributeValues("nsslapd-referral"));
    }

    @Test
    public void allowingMovesIsConfirmedAndWrittenToTheDatabase() throws Exception {
        // Index 1 of the first combo box allows moving entries. Save asks for confirmation, and
        // Yes writes nsslapd-moddn-enabled on to the database entry rather than to the mapping
        // entry.
        onEdt(() -> find(panel, JComboBox.class, c -> true).get(0).setSelectedIndex(1));
        click(fx.framework, "Save");
        assertEquals("Entries of this suffix will be movable to another place. Go on?", answer("Yes"));
        waitUntil(() -> "on".equals(fx.entry("cn=userRoot,cn=ldbm database,cn=plugins,cn=config")
                                      .getAttributeValue("nsslapd-moddn-enabled")));
    }
}
