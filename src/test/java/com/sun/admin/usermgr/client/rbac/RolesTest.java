package com.sun.admin.usermgr.client.rbac;

import static com.sun.admin.usermgr.client.users.UserToolDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.client.users.UserToolDriver;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The rights and administrative roles of the users tool: both are listed,
 * and a role added with the Add Administrative Role wizard stands in the
 * scope's files.
 */
public class RolesTest {

    UserToolDriver d;

    @After
    public void tearDown() throws Exception {
        if (d != null) {
            d.stop();
        }
    }

    /** Types into a field of the wizard as a user does: the step checks its fields at each key. */
    private static void key(final JTextField f, final String text) throws Exception {
        type(f, text);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                             0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /** T5: the rights and roles are listed; a role is added with the wizard. */
    @Test
    public void roleIsAddedWithTheWizard() throws Exception {
        d = start("solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*");
        // the console hands its frame to the tools; the wizard is shown over it
        d.tool.getProperties().setPropertyObject("vconsole.frame", new JFrame());
        d.open("Rights");
        String rights = "All, Network Management, User Management, Patch Management,"
            + " File System Management, Computer System Management, System Administrator";
        assertEquals(rights, d.waitFor(rights));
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
        assertTrue(file("etc/passwd").contains("\nnetadm:x:100:"));
        assertTrue(file("etc/user_attr").matches("(?s).*\nnetadm:[^\n]*type=role.*"));
        assertTrue(file("etc/shadow").matches("(?s).*\nnetadm:\\$[^:]+:.*"));
    }
}
