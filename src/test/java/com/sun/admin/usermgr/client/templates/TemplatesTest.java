/*
 * Drives the users tool's User Templates node end to end. It starts the tool with full user, role
 * and profile authorizations, adds a template through the Add User Template dialog, and checks its
 * keys in the scope's template file. It then opens the template's properties and deletes it,
 * checking that the list empties and the file is removed.
 */
package com.sun.admin.usermgr.client.templates;

import static com.sun.admin.usermgr.client.users.UserToolDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.usermgr.client.users.UserToolDriver;

import java.awt.Window;
import java.net.InetAddress;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The user templates of the users tool: one is added with the Add User
 * Template dialog, shown in its properties and deleted, each change
 * standing in the scope's template files.
 */
public class TemplatesTest {

    /**
     * Set by each test so that tearDown can stop the tool and close its windows even when an
     * assertion fails part way.
     */
    UserToolDriver d;

    /**
     * Null only if start threw before the driver was returned; stop disposes every window before
     * stopping and destroying the tool, so no dialog outlives the test.
     */
    @After
    public void tearDown() throws Exception {
        if (d != null) {
            d.stop();
        }
    }

    /** T5: a template is added, shown and deleted. */
    @Test
    public void templateIsAddedShownAndDeleted() throws Exception {
        d = start("solaris.admin.usermgr.*,solaris.role.*,solaris.profmgr.*");
        // Puts a frame into the tool's console properties under vconsole.frame, so a lookup of
        // that key by the tool finds a frame.
        d.tool.getProperties().setPropertyObject("vconsole.frame", new JFrame());
        // children joins the list's names with ", ", so an empty string means the sample root
        // holds no templates yet.
        assertEquals("", children(d.open("User Templates")));

        // action fires on the event thread and returns after a short sleep, which is why window
        // polls for the dialog instead of expecting it at once.
        d.action("New");
        Window w = window("Add User Template");
        type(field(w, "Template Name:"), "devs");
        type(field(w, "Description:"), "developers");
        // field only finds labels that are showing, so the home directory tab must be selected
        // before its Server and Path fields can be reached.
        final JTabbedPane tabs = (JTabbedPane)find(w, JTabbedPane.class, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(2);       // home directory
            }
        });
        // The same host name is checked again as the homeDirServer value in the written file.
        String host = InetAddress.getLocalHost().getHostName();
        type(field(w, "Server:"), host);
        type(field(w, "Path:"), "/export/home");
        press(w, "OK");
        assertEquals("devs", d.waitFor("devs"));
        String templ = file("etc/usertemplates/devs");
        // Newlines on both sides make the whole line match, so a key that merely starts with this
        // text would not pass.
        assertTrue(templ.contains("\ntDescription=developers\n"));
        assertTrue(templ.contains("\nhomeDirServer=" + host + "\n"));
        assertTrue(templ.contains("\nhomeDirPath=/export/home\n"));

        d.action("ViewProps", d.item("devs"));
        Window props = window("User Template Properties: devs");
        assertEquals("developers", field(props, "Description:").getText());
        press(props, "Cancel");

        // item throws an AssertionError if devs is missing, so this also checks that the template
        // survived the properties dialog's Cancel.
        d.action("Delete", d.item("devs"));
        press(window("Delete User Template"), "Delete");
        assertEquals("", d.waitFor(""));
        assertFalse(root().resolve("etc/usertemplates/devs").toFile().exists());
    }
}
