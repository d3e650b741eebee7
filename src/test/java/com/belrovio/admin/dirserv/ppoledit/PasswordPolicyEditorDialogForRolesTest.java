/*
 * Assigns, replaces and removes the password policy of a role through the roles policy dialog,
 * checking the CoS template entries it writes. Each test starts a fixture and opens the dialog
 * with later on a ConsoleInfo whose current DN is the role. Policies are chosen in a
 * ConfigSelectionDialog, and the dialog's label is polled until it names the chosen policy.
 * Entries are checked only after OK, once waitUntil sees them.
 */
package com.belrovio.admin.dirserv.ppoledit;

import static com.belrovio.admin.dirserv.DirServFixture.button;
import static com.belrovio.admin.dirserv.DirServFixture.click;
import static com.belrovio.admin.dirserv.DirServFixture.dialog;
import static com.belrovio.admin.dirserv.DirServFixture.find;
import static com.belrovio.admin.dirserv.DirServFixture.later;
import static com.belrovio.admin.dirserv.DirServFixture.onEdt;
import static com.belrovio.admin.dirserv.DirServFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrovio.admin.dirserv.DirServFixture;
import com.belrovio.admin.dirserv.config.ConfigSelectionDialog;
import com.belrovio.management.client.console.ConsoleInfo;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D12: the password policy of a role, linked to it through a CoS definition and template. */
public class PasswordPolicyEditorDialogForRolesTest {
    private static final String STRICT = "cn=StrictPolicy,dc=example,dc=com";
    /**
     * The container under the suffix that holds the role templates.
     */
    private static final String CONTAINER = "cn=nsPwpTmp,dc=example,dc=com";

    private DirServFixture fx;
    private PasswordPolicyEditorDialogForRoles d;

    @Before
    public void start() throws Exception {
        fx = new DirServFixture();
    }

    @After
    public void stop() throws Exception {
        fx.stop();
    }

    /** Opens the dialog on the role, as the console does from the role's entry. */
    private void open(String role) throws Exception {
        // A separate ConsoleInfo shares the fixture's connection but carries the role as its
        // current DN, which is how the dialog learns which role it edits.
        ConsoleInfo info = new ConsoleInfo(fx.info.getHost(), fx.info.getPort());
        info.setLDAPConnection(fx.info.getLDAPConnection());
        info.setCurrentDN(role);
        later(() -> new PasswordPolicyEditorDialogForRoles(fx.framework, info).show());
        d = dialog(PasswordPolicyEditorDialogForRoles.class);
    }

    /** The label that tells the policy assigned. */
    private String label() {
        // The label is found by the word "assigned" in its text, so a change to that wording
        // breaks both the reads and the waits.
        return find(d, JLabel.class, l -> l.getText() != null && l.getText().contains("assigned")).get(0).getText();
    }

    private String shown() throws Exception {
        return onEdt(() -> label());
    }

    private void choose(String button, String policy) throws Exception {
        click(d, button);
        ConfigSelectionDialog select = dialog(ConfigSelectionDialog.class);
        onEdt(() -> {
            find(select, JList.class, l -> true).get(0).setSelectedValue(policy, false);
            button(select, "OK").doClick();
        });
        // The main dialog's label is polled until it names the chosen policy, showing the choice
        // was taken up.
        waitUntil(() -> label().contains(policy));
    }

    @Test
    public void policyAssignedToARoleGetsItsOwnTemplate() throws Exception {
        open("cn=Managers,dc=example,dc=com");
        assertEquals("No password policy is assigned to this role.", shown());
        choose("Assign...", STRICT);
        click(d, "OK");
        // The template is named by the role's whole DN, with its "=" and "," escaped by
        // backslashes inside the cn value.
        String template = "cn=cn\\=Managers\\,dc\\=example\\,dc\\=com," + CONTAINER;
        waitUntil(() -> fx.entry(template) != null);
        assertEquals(STRICT, fx.entry(template).getAttributeValue("passwordPolicySubentry"));
    }

    @Test
    public void policyOfARoleIsReplacedThenUnassigned() throws Exception {
        String template = "cn=cn\\=Staff\\,dc\\=example\\,dc\\=com," + CONTAINER;
        open("cn=Staff,dc=example,dc=com");
        // The Staff role already has LaxPolicy in the fixture.
        assertEquals("Password policy assigned: cn=LaxPolicy,dc=example,dc=com", shown());
        choose("Replace...", STRICT);
        click(d, "OK");
        waitUntil(() -> STRICT.equals(fx.entry(template).getAttributeValue("passwordPolicySubentry")));

        // The dialog is reopened so that Unassign works from the replaced policy read back from
        // the server.
        open("cn=Staff,dc=example,dc=com");
        click(d, "Unassign");
        click(d, "OK");
        waitUntil(() -> fx.entry(template) == null);
        // nothing else used the console's container and CoS definition
        assertNull(fx.entry(CONTAINER));
        assertNull(fx.entry("cn=nsPwp_cos,dc=example,dc=com"));
    }
}
