/*
 * Exercises the users tool's User Accounts node against a fresh copy of the sample root. Each test
 * starts the driver, opens the list and waits for the sample users, then works dialogs and wizards
 * with the driver's find, field, type and press helpers. It reads the effects back from
 * etc/passwd, etc/shadow and the home directories. Informational and error dialogs are both read
 * and closed with error(). The demo test sets usermgr.serviceType and starts only the tool, and
 * tearDown clears the property again.
 */
package com.sun.admin.usermgr.client.users;

import static com.sun.admin.usermgr.client.users.UserToolDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.FilterPanel;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.console.gui.VGUIConsole;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The users of the users tool: added with the Add User Wizard, from a
 * template and several at once, shown in the User Properties dialog and
 * deleted, each change standing in the scope's files; and the demo users.
 */
public class UsersTest {

    /**
     * Written into the test user's user_attr entry by start; the wildcards grant every user, role
     * and profile manager authorization the wizards need.
     */
    static final String AUTHS = "solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*";
    /**
     * The sample root's users in list order, as children joins them; the tests compare whole
     * strings, so any added user is appended after these.
     */
    static final String USERS = "root, daemon, bin, nobody, jdoe";

    UserToolDriver d;

    @After
    public void tearDown() throws Exception {
        if (d != null) {
            d.stop();
        }
        // Cleared after every test so that the demo mode set by one test does not carry over into
        // the next.
        System.clearProperty("usermgr.serviceType");
    }

    /** Edit > Filter: the console's filter dialog of the users list narrows it. */
    @Test
    public void consoleFilterNarrowsTheUsers() throws Exception {
        d = start(AUTHS);
        d.open("User Accounts");
        assertEquals(USERS, d.waitFor(USERS));
        // A console that only borrows the driver's display model, with its manager and start left
        // empty, so its filter dialog acts on the tool's own list.
        class Console extends VGUIConsole {
            Console() {
                displayModel = d.display;
            }
            protected void initManager() {
            }
            public void start() {
            }
            void filter() {
                showFilterDialog();
            }
        }
        // Shown from its own thread so the test can go on while the dialog is up; window then
        // polls until a FilterPanel shows.
        new Thread(new Console()::filter).start();
        Window w = window(FilterPanel.class);
        ((JComboBox)find(w, JComboBox.class, 0)).setSelectedIndex(3);      // starts with
        // Among root, daemon, bin, nobody and jdoe, only jdoe starts with j, so the filtered list
        // holds that name alone.
        type((JTextField)find(w, JTextField.class, 0), "j");
        press(w, "Show Results");
        assertEquals("jdoe", d.waitFor("jdoe"));
    }

    /** Fills the name card of the Add User Wizard. */
    private static Window nameCard(String name) throws Exception {
        // Fields are picked by their showing order: the user name, the full name and the
        // description, which ends up as the passwd comment field.
        Window w = window(AdminUserWizard.class);
        type((JTextField)find(w, JTextField.class, 0), name);
        type((JTextField)find(w, JTextField.class, 1), "Ann Smith");
        type((JTextField)find(w, JTextField.class, 2), "tester");
        return w;
    }

    /**
     * The wizard manager's current card name, such as nameCard or reviewCard, shows which step the
     * wizard is on.
     */
    private static String current(Window w) {
        return ((AdminUserWizard)find(w, AdminUserWizard.class, 0)).getManager().getCurrent();
    }

    /** T5: a user is added with the wizard, shown and deleted with its home directory. */
    @Test
    public void userIsAddedWithTheWizardShownAndDeleted() throws Exception {
        d = start(AUTHS);
        d.open("User Accounts");
        assertEquals(USERS, d.waitFor(USERS));

        d.action("New");
        Window w = nameCard("ann");
        press(w, "Next >");
        // The user ID card offers 100 as the first free ID, which the passwd line below then
        // carries.
        assertEquals("100", ((JIntSpinBox)find(w, JIntSpinBox.class, 0)).getStringValue());
        press(w, "Next >");
        // Selects the option that sets a fixed password, which makes the two password fields show
        // so that find can reach them.
        press(w, "User must use this password:");
        type((JPasswordField)find(w, JPasswordField.class, 0), "secret12");
        type((JPasswordField)find(w, JPasswordField.class, 1), "secret12");
        press(w, "Next >");      // password
        press(w, "Next >");      // primary group
        press(w, "Next >");      // home directory
        press(w, "Next >");      // mail
        assertEquals("reviewCard", current(w));
        press(w, "Finish");
        // waitFor polls until the list matches, so a slow write still passes; ann comes last
        // because the list order follows the files.
        assertEquals(USERS + ", ann", d.waitFor(USERS + ", ann"));
        assertFalse(w.isShowing());
        // ID 100 from the suggestion, group 10, the description as comment field, and the default
        // home under /export/home and shell /bin/sh.
        assertTrue(file("etc/passwd").contains("\nann:x:100:10:tester:/export/home/ann:/bin/sh\n"));
        // The (?s) flag lets .* cross lines, and the dollar sign with at least one non-colon
        // character requires a hashed password rather than an empty or locked field.
        assertTrue(file("etc/shadow").matches("(?s).*\nann:\\$[^:]+:.*"));
        File home = root().resolve("export/home/ann").toFile();
        assertTrue(home.isDirectory());

        d.action("ViewProps", d.item("ann"));
        Window props = window("User Properties: ann");
        assertEquals("ann", ((JTextField)find(props, JTextField.class, 0)).getText());
        press(props, "Cancel");
        // opened again, from the groups cache, it offers the groups too
        d.action("ViewProps", d.item("ann"));
        props = window("User Properties: ann");
        final JTabbedPane tabs = (JTabbedPane)find(props, AdminUserTabs.class, 0);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Group")));
        // find throws if no combo box is showing in the group panel, so this lookup is itself the
        // check that the groups are offered.
        find(find(props, SolGrpProps.class, 0), JComboBox.class, 0);
        press(props, "Cancel");

        d.action("Delete", d.item("ann"));
        Window del = window("Delete User");
        // Ticks the box so that the delete also removes the home directory, checked at the end
        // through the same File.
        press(del, "Delete the user's home directory");
        press(del, "Delete");
        assertEquals(USERS, d.waitFor(USERS));
        assertFalse(file("etc/passwd").contains("ann"));
        assertFalse(file("etc/shadow").contains("ann"));
        assertFalse(home.exists());
    }

    /** The wizard keeps a user name that is not valid, an empty user ID and two passwords that differ from going on. */
    @Test
    public void wizardRefusesABadNameAndUnequalPasswords() throws Exception {
        d = start(AUTHS);
        d.open("User Accounts");
        d.waitFor(USERS);

        d.action("New");
        Window w = nameCard("Ann!");
        press(w, "Next >");
        // Running the same check sets CheckSyntax's error string, so the expected message comes
        // from the check itself rather than a copied text.
        CheckSyntax.isNameOK("Ann!");
        assertEquals(CheckSyntax.getErrorString(), error());
        // The wizard stays on the name card after refusing the name, so the name can be corrected
        // in the same field.
        assertEquals("nameCard", current(w));

        type((JTextField)find(w, JTextField.class, 0), "ann");
        press(w, "Next >");
        JIntSpinBox uid = (JIntSpinBox)find(w, JIntSpinBox.class, 0);
        // Clearing the spin box's text field leaves no user ID at all, which the wizard reports
        // with its own message.
        type(uid.getTextField(), "");
        press(w, "Next >");
        assertEquals("Type a user ID.", error());
        assertEquals("uidCard", current(w));
        type(uid.getTextField(), "100");
        press(w, "Next >");
        press(w, "User must use this password:");
        type((JPasswordField)find(w, JPasswordField.class, 0), "secret12");
        type((JPasswordField)find(w, JPasswordField.class, 1), "secret13");
        press(w, "Next >");
        // As for the name, the expected text comes from the same confirmation check run on the two
        // unequal passwords.
        CheckSyntax.isPasswordConf("secret12", "secret13");
        assertEquals(CheckSyntax.getErrorString(), error());
        assertEquals("passwdCard", current(w));
        press(w, "Cancel");
        // Cancel on the password card writes nothing, so ann never reaches the passwd file.
        assertFalse(file("etc/passwd").contains("ann"));
    }

    /**
     * With the user name added to the path, a user bob from this template gets /export/home/bob,
     * and /bin/ksh as shell.
     */
    private static TemplateObj template() throws Exception {
        String host = java.net.InetAddress.getLocalHost().getHostName();
        TemplateObj t = new TemplateObj();
        t.setTName("devs");
        t.setTDescription("developers");
        t.setHomeDirServer(host);
        t.setHomeDirPath("/export/home");
        t.setUseUserNameInPath(true);
        t.setMailServer(host);
        t.setPrimaryGroup("staff");
        t.setInitialShell("/bin/ksh");
        return t;
    }

    /** T5: a user is added from a template and takes the template's settings. */
    @Test
    public void userIsAddedFromATemplate() throws Exception {
        d = start(AUTHS);
        // Added through the user manager directly, so the test does not depend on the template
        // dialog.
        d.tool.getUserMgr().addTemplate(template());
        d.open("User Accounts");
        d.waitFor(USERS);

        d.action("AddWithTempl");
        Window add = window("Add User From Template");
        type(field(add, "User Name:"), "bob");
        type(field(add, "Description:"), "from devs");
        type(field(add, "User ID:"), "3001");
        press(add, "OK");
        assertEquals(USERS + ", bob", d.waitFor(USERS + ", bob"));
        assertTrue(file("etc/passwd").contains("\nbob:x:3001:10:from devs:/export/home/bob:/bin/ksh\n"));
    }

    /** T5: several users are added at once with the wizard (through the user command line). */
    @Test
    public void severalUsersAreAddedWithTheWizard() throws Exception {
        d = start(AUTHS);
        d.open("User Accounts");
        d.waitFor(USERS);

        d.action("MultiAdd");
        Window w = window(AdminMultiUserWiz.class);
        press(w, "Type each name");
        press(w, "Next >");
        // Each name is typed into the first field and added in turn, so carl comes before dora.
        for (String name : new String[] {"carl", "dora"}) {
            type((JTextField)find(w, JTextField.class, 0), name);
            press(w, "Add");
        }
        press(w, "Next >");      // names
        press(w, "Next >");      // account
        press(w, "Users must use this password:");
        type((JPasswordField)find(w, JPasswordField.class, 0), "secret12");
        type((JPasswordField)find(w, JPasswordField.class, 1), "secret12");
        press(w, "Next >");      // password
        press(w, "Next >");      // password options
        // Starting at 4001 the IDs follow the names in the order added: carl gets 4001 and dora
        // 4002.
        type(field(w, "Starting User ID:"), "4001");
        press(w, "Next >");      // user IDs
        press(w, "Next >");      // primary group
        press(w, "Next >");      // home directories
        press(w, "Next >");      // mailboxes
        press(w, "Finish");
        // error() reads any ErrorDialog, and the wizard reports its success in one.
        assertEquals("The users were added.", error());
        String passwd = file("etc/passwd");
        assertTrue(passwd.contains("\ncarl:x:4001:"));
        assertTrue(passwd.contains("\ndora:x:4002:"));
        assertTrue(file("etc/shadow").matches("(?s).*\ncarl:\\$[^:]+:.*"));
    }

    /** T5: several users are added at once from a template, with locked accounts. */
    @Test
    public void severalUsersAreAddedFromATemplate() throws Exception {
        d = start(AUTHS);
        d.tool.getUserMgr().addTemplate(template());
        d.open("User Accounts");
        d.waitFor(USERS);

        d.action("MultiAddWithTempl");
        Window add = window("Add Multiple Users From Template");
        // Generated names are the prefix plus a counting number: two users from 5 give temp5 and
        // temp6, with IDs 5001 and 5002.
        press(add, "Generate them");
        type(field(add, "Number of Users:"), "2");
        type(field(add, "Name Prefix:"), "temp");
        type(field(add, "Starting Number:"), "5");
        type(field(add, "Starting User ID:"), "5001");
        press(add, "OK");
        assertEquals("The users were added.", error());
        String passwd = file("etc/passwd");
        // The empty field between the group and the home directory is the comment field, since no
        // description was given.
        assertTrue(passwd.contains("\ntemp5:x:5001:10::/export/home/temp5:/bin/ksh\n"));
        assertTrue(passwd.contains("\ntemp6:x:5002:"));
        // Accounts added this way are locked, so the shadow password field holds *LK* instead of a
        // hash.
        assertTrue(file("etc/shadow").contains("\ntemp5:*LK*:"));
    }

    /** T5: the password options show the days that are set, also when the first of them is not. */
    @Test
    public void passwordOptionsShowTheirDaysWhenTheFirstIsNotSet() throws Exception {
        d = start(AUTHS);
        // Empties the minimum days field of the test user's shadow entry and adds 30 inactive
        // days; if the sample line differed, the replace would change nothing and the checks below
        // would fail.
        Files.write(root().resolve("etc/shadow"), file("etc/shadow")
            .replace("\njdoe:*LK*:19700:0:90:7:::", "\njdoe:*LK*:19700::90:7:30::").getBytes());
        d.open("User Accounts");
        d.waitFor(USERS);

        d.action("ViewProps", d.item("jdoe"));
        Window props = window("User Properties: jdoe");
        final JTabbedPane tabs = (JTabbedPane)find(props, AdminUserTabs.class, 0);
        // Selected on the event thread so that the option fields are showing when field looks for
        // their labels.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Password Options")));
        assertEquals("7", field(props, "Days of warning before the password expires:").getText());
        assertEquals("30", field(props, "Days the account may be inactive:").getText());
        press(props, "Cancel");
    }

    /** T5 demo mode: the users list shows the demo user. */
    @Test
    public void demoModeListsTheDemoUser() throws Exception {
        // With this property the tool uses its demo data, so startTool runs without the object
        // manager or the sample root's user_attr change.
        System.setProperty("usermgr.serviceType", "Demo");
        d = startTool();
        d.open("User Accounts");
        assertEquals("User1", d.waitFor("User1"));
    }
}
