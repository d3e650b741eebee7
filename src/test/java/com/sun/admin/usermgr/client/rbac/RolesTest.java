/*
 * Each test starts the users tool through UserToolDriver with a comma-separated list of
 * authorizations, opens a node of its tree, runs console actions, and fills the dialogs it finds
 * by component type and index. It then checks the names the list shows and the lines in the
 * scope's files. Tests that open a dialog first set a JFrame as the vconsole.frame property.
 * tearDown stops whatever driver the test started.
 */
package com.sun.admin.usermgr.client.rbac;

import static com.sun.admin.usermgr.client.users.UserToolDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.client.users.UserToolDriver;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The rights and administrative roles of the users tool: both are listed;
 * a role added with the Add Administrative Role wizard and deleted, and a
 * right added, shown and deleted, each stand in the scope's files.
 */
public class RolesTest {

    /**
     * The rights the Rights node lists before any change. The add-and-delete test expects ",
     * Backup" appended after an add, and this exact text again after the delete.
     */
    static final String RIGHTS = "All, Network Management, User Management, Patch Management,"
        + " File System Management, Computer System Management, System Administrator";

    UserToolDriver d;

    @After
    public void tearDown() throws Exception {
        // A test that fails before start returns leaves d null, so the check keeps tearDown from
        // throwing.
        if (d != null) {
            d.stop();
        }
    }

    /** Types into a field of the wizard as a user does: the step checks its fields at each key. */
    private static void key(final JTextField f, final String text) throws Exception {
        // type sets the text, but the wizard step only rechecks its fields on a key event.
        type(f, text);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The END key press is dispatched on the event thread and waited for. It has no
                // modifiers and no character, so it leaves the text as typed and only makes the
                // step's listener run.
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                             0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /** T5: the rights and roles are listed; a role is added with the wizard and deleted. */
    @Test
    public void roleIsAddedWithTheWizardAndDeleted() throws Exception {
        // Holding wildcards for the users tool, roles and profiles gives this session the rights
        // to list, add and delete both rights and roles.
        d = start("solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*");
        // the console hands its frame to the tools; the wizard is shown over it
        d.tool.getProperties().setPropertyObject("vconsole.frame", new JFrame());
        d.open("Rights");
        assertEquals(RIGHTS, d.waitFor(RIGHTS));
        d.open("Administrative Roles");
        assertEquals("sysadm", d.waitFor("sysadm"));

        d.action("New");
        Window w = window("Add Administrative Role");
        key((JTextField)find(w, JTextField.class, 0), "netadm");
        key((JTextField)find(w, JTextField.class, 1), "Network Admin");
        press(w, "Next >");
        key((JPasswordField)find(w, JPasswordField.class, 0), "secret12");
        key((JPasswordField)find(w, JPasswordField.class, 1), "secret12");
        press(w, "Next >");      // password
        press(w, "Next >");      // rights
        press(w, "Next >");      // home directory
        press(w, "Next >");      // users
        press(w, "Finish");
        assertEquals("sysadm, netadm", d.waitFor("sysadm, netadm"));
        // A role spans three files: passwd gets UID 100 and an x password field, user_attr gets
        // type=role, and shadow gets a hash beginning with $.
        assertTrue(file("etc/passwd").contains("\nnetadm:x:100:"));
        assertTrue(file("etc/user_attr").matches("(?s).*\nnetadm:[^\n]*type=role.*"));
        assertTrue(file("etc/shadow").matches("(?s).*\nnetadm:\\$[^:]+:.*"));

        // The delete must remove the role from all three files checked above.
        d.action("Delete", d.item("netadm"));
        press(window("Delete Administrative Role"), "Delete");
        assertEquals("sysadm", d.waitFor("sysadm"));
        assertFalse(file("etc/passwd").contains("netadm"));
        assertFalse(file("etc/shadow").contains("netadm"));
        assertFalse(file("etc/user_attr").contains("netadm:"));
    }

    /** T5: a right is added, shown in its properties and deleted. */
    @Test
    public void rightIsAddedShownAndDeleted() throws Exception {
        d = start("solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*");
        d.tool.getProperties().setPropertyObject("vconsole.frame", new JFrame());
        d.open("Rights");
        d.waitFor(RIGHTS);

        d.action("New");
        Window w = window("Add Right");
        // Name goes through key so the dialog validates it. The help file name only needs its
        // text.
        key(field(w, "Name:"), "Backup");
        final JTextArea desc = (JTextArea)find(w, JTextArea.class, 0);
        // The description is a JTextArea, not a JTextField, so it is set directly on the event
        // thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                desc.setText("Back up files");
            }
        });
        type(field(w, "Help File Name:"), "RtBackup.html");
        press(w, "OK");
        assertEquals(RIGHTS + ", Backup", d.waitFor(RIGHTS + ", Backup"));
        // A prof_attr line holds the name, two empty fields, the description, and the help
        // attribute.
        assertTrue(file("etc/security/prof_attr").contains("\nBackup:::Back up files:help=RtBackup.html\n"));

        d.action("ViewProps", d.item("Backup"));
        Window props = window("Right Properties: Backup");
        assertEquals("Back up files", ((JTextArea)find(props, JTextArea.class, 0)).getText());
        press(props, "Cancel");

        d.action("Delete", d.item("Backup"));
        press(window("Delete Right"), "Delete");
        assertEquals(RIGHTS, d.waitFor(RIGHTS));
        assertFalse(file("etc/security/prof_attr").contains("Backup"));
    }

    /** T5: the status bar counts the roles that the list shows. */
    @Test
    public void statusBarCountsTheListedRoles() throws Exception {
        d = start("solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*");
        // The listener is added before the node is opened, so the status sent when the list loads
        // is captured. The last payload, "1 Role(s)", counts the single listed role, sysadm.
        final Vector status = new Vector();
        d.tool.addConsoleActionListener(new VConsoleActionListener() {
            public void consoleAction(VConsoleEvent e) {
                if ("vconsole.updatestatus".equals(e.getID())) {
                    status.addElement(e.getPayload());
                }
            }
        });
        d.open("Administrative Roles");
        assertEquals("sysadm", d.waitFor("sysadm"));
        assertEquals("1 Role(s)", status.lastElement());
    }

    /** T5: the wizard's Next button follows the role name as it is typed, key by key. */
    @Test
    public void wizardNextFollowsTheTypedRoleName() throws Exception {
        d = start("solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*");
        d.tool.getProperties().setPropertyObject("vconsole.frame", new JFrame());
        d.open("Administrative Roles");
        d.waitFor("sysadm");

        d.action("New");
        Window w = window("Add Administrative Role");
        final JTextField name = (JTextField)find(w, JTextField.class, 0);
        // The field inserts the character from KEY_TYPED, so the text becomes "n". The press and
        // release around it let the step see a complete keystroke and enable Next after a single
        // character.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                long t = System.currentTimeMillis();
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_PRESSED, t, 0,
                                                KeyEvent.VK_N, 'n'));
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, t, 0,
                                                KeyEvent.VK_UNDEFINED, 'n'));
                name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, t, 0,
                                                KeyEvent.VK_N, 'n'));
            }
        });
        assertEquals("n", name.getText());
        JButton next = null;
        // The loop keeps the last "Next >" button in the window. If there is none, next stays null
        // and the assertion fails with a NullPointerException.
        for (Object c : components(w)) {
            if (c instanceof JButton && "Next >".equals(((JButton)c).getText())) {
                next = (JButton)c;
            }
        }
        assertTrue(next.isEnabled());
    }
}
