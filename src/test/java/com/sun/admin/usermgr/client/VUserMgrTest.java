package com.sun.admin.usermgr.client;

import static com.sun.admin.usermgr.client.users.UserToolDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.MemberSelectorPanel;
import com.sun.admin.usermgr.cli.UserMgrCliTest;
import com.sun.admin.usermgr.client.users.UserToolDriver;
import com.sun.admin.usermgr.common.ProfAttrObj;

import java.awt.Window;
import java.awt.datatransfer.StringSelection;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The users tool as the console runs it (properties, tool context, init,
 * and start at each selection of one of its nodes), for the user jdoe, who
 * holds the rights of the users tool: over the CIM object manager stand-in
 * and the project's providers on a copy of the sample root, and in its
 * demo mode.
 */
public class VUserMgrTest {

    UserToolDriver d;

    @After
    public void tearDown() throws Exception {
        if (d != null) {
            d.stop();
        }
        System.clearProperty("usermgr.serviceType");
    }

    /** Starts the object manager on a copy of the sample root, and the tool. */
    private void startTool() throws Exception {
        UserMgrCliTest.startCIMOM();
        d = UserToolDriver.startTool();
    }

    /** T5: the tool's tree, and the groups and mail aliases of the scope. */
    @Test
    public void treeListsTheGroupsAndMailAliasesOfTheScope() throws Exception {
        startTool();
        d.select(d.tool.getScopeNode());
        assertEquals("User Accounts, User Templates, Rights, Administrative Roles, Groups,"
                     + " Mail Aliases", children(d.tool.getScopeNode()));
        assertTrue(names("etc/group").startsWith("root, other, bin, staff"));
        // the list heads its first column itself, whatever header another tool left
        d.tool.getProperties().setPropertyObject("vconsole.defaultcolumnheader", "Network Address");
        d.open("Groups");
        assertEquals(names("etc/group"), d.waitFor(names("etc/group")));
        assertEquals("Group Name",
                     d.tool.getProperties().getPropertyObject("vconsole.defaultcolumnheader"));
        d.open("Mail Aliases");
        assertEquals("postmaster, webmaster", d.waitFor("postmaster, webmaster"));
    }

    /** T5: a group is added, shown and deleted; each change stands in etc/group. */
    @Test
    public void groupIsAddedShownAndDeleted() throws Exception {
        startTool();
        d.open("Groups");
        String before = names("etc/group");
        d.waitFor(before);

        d.action("New");
        Window add = window("Add Group");
        type((JTextField)find(add, JTextField.class, 0), "devel");
        type(((JIntSpinBox)find(add, JIntSpinBox.class, 0)).getTextField(), "200");
        final JList available = (JList)find(add, JList.class, 0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                available.setSelectedValue("jdoe", false);
            }
        });
        press(add, "Add");
        press(add, "OK");
        assertEquals(before + ", devel", d.waitFor(before + ", devel"));
        assertTrue(file("etc/group").contains("devel::200:jdoe\n"));

        d.action("ViewProps", d.item("devel"));
        Window props = window("Group Properties");
        assertEquals("devel", ((JTextField)find(props, JTextField.class, 0)).getText());
        assertEquals("[jdoe]", ((MemberSelectorPanel)find(props, MemberSelectorPanel.class, 0))
                     .getOutItems().toString());
        press(props, "Cancel");

        d.action("Delete", d.item("devel"));
        press(window("Delete Group"), "Delete");
        assertEquals(before, d.waitFor(before));
        assertFalse(file("etc/group").contains("devel"));
    }

    /** A group ID under 100 is refused and no group is added; the dialog stays open to correct it. */
    @Test
    public void groupIdUnder100IsRefused() throws Exception {
        startTool();
        d.open("Groups");
        String before = names("etc/group");
        d.waitFor(before);
        d.action("New");
        Window add = window("Add Group");
        type((JTextField)find(add, JTextField.class, 0), "devel");
        type(((JIntSpinBox)find(add, JIntSpinBox.class, 0)).getTextField(), "50");
        press(add, "OK");
        CheckSyntax.isUIDOK("50");
        assertEquals(CheckSyntax.getErrorString(), error());
        assertFalse(file("etc/group").contains("devel"));
        Thread.sleep(500);
        assertTrue(add.isShowing());
        type(((JIntSpinBox)find(add, JIntSpinBox.class, 0)).getTextField(), "200");
        press(add, "OK");
        assertEquals(before + ", devel", d.waitFor(before + ", devel"));
        assertTrue(file("etc/group").contains("devel::200:"));
    }

    /** T5: a mail alias is added, shown, changed and deleted in etc/mail/aliases. */
    @Test
    public void mailAliasIsAddedShownChangedAndDeleted() throws Exception {
        startTool();
        d.open("Mail Aliases");
        d.waitFor("postmaster, webmaster");

        d.action("New");
        Window add = window("Add Mail Alias");
        type((JTextField)find(add, JTextField.class, 0), "team");
        JTextField address = (JTextField)find(add, JTextField.class, 2);
        type(address, "jdoe");
        press(add, "Add");
        type(address, "root");
        press(add, "Add");
        press(add, "OK");
        assertEquals("postmaster, webmaster, team",
                     d.waitFor("postmaster, webmaster, team"));
        assertTrue(file("etc/mail/aliases").matches("(?s).*\nteam:\\s*jdoe,\\s*root\\s*\n.*"));

        d.action("ViewProps", d.item("team"));
        Window props = window("Mail Alias Properties");
        assertEquals("[jdoe, root]", ((JListEditor)find(props, JListEditor.class, 0))
                     .getOutItems().toString());
        type((JTextField)find(props, JTextField.class, 0), "crew");
        press(props, "OK");
        assertEquals("postmaster, webmaster, crew",
                     d.waitFor("postmaster, webmaster, crew"));
        assertTrue(file("etc/mail/aliases").contains("crew:"));
        assertFalse(file("etc/mail/aliases").contains("team:"));

        d.action("Delete", d.item("crew"));
        press(window("Delete Mail Alias"), "Delete");
        assertEquals("postmaster, webmaster", d.waitFor("postmaster, webmaster"));
        assertFalse(file("etc/mail/aliases").contains("crew"));
    }

    /** A mail alias without addresses is refused; the dialog stays open. */
    @Test
    public void mailAliasNeedsAnAddress() throws Exception {
        startTool();
        d.open("Mail Aliases");
        d.waitFor("postmaster, webmaster");
        d.action("New");
        Window add = window("Add Mail Alias");
        type((JTextField)find(add, JTextField.class, 0), "team");
        press(add, "OK");
        assertEquals("Add at least one address to the mail alias.", error());
        assertTrue(add.isShowing());
        assertFalse(file("etc/mail/aliases").contains("team"));
    }

    /** The initial view: show none lists nothing, a filter lists what it lets through. */
    @Test
    public void initialViewFiltersTheGroups() throws Exception {
        startTool();
        d.open("Groups");
        d.waitFor(names("etc/group"));

        d.action("FilterInitialView");
        Window view = window("Initial View of Groups");
        press(view, "Show None");
        press(view, "OK");
        assertEquals("", d.waitFor(""));

        d.action("FilterInitialView");
        view = window("Initial View of Groups");
        press(view, "Show Entries That Match the Filter");
        type((JTextField)find(view, JTextField.class, 0), "sta");
        press(view, "OK");
        Thread.sleep(500);
        assertEquals("staff", d.waitFor("staff"));
    }

    /** T5 paste: the user names copied from the users list are added to a group and a list. */
    @Test
    public void copiedUsersArePastedIntoAGroupAndAMailAlias() throws Exception {
        startTool();
        StringSelection copied = new StringSelection("jdoe;root;");
        d.tool.getClipBoard().setContents(copied, copied);

        d.open("Groups");
        d.waitFor(names("etc/group"));
        d.action("Paste", d.item("sysadmin"));
        for (int i = 0; i < 50 && !file("etc/group").contains("sysadmin::14:jdoe,root"); i++) {
            Thread.sleep(100);
        }
        assertTrue(file("etc/group").contains("sysadmin::14:jdoe,root\n"));

        d.open("Mail Aliases");
        d.waitFor("postmaster, webmaster");
        d.action("Paste", d.item("postmaster"));
        for (int i = 0; i < 50 && !file("etc/mail/aliases").matches("(?s).*postmaster:[^\n]*jdoe.*"); i++) {
            Thread.sleep(100);
        }
        assertTrue(file("etc/mail/aliases").matches("(?s).*postmaster:\\s*root,\\s*jdoe,\\s*root\\s*\n.*"));
    }

    /**
     * The authorizations of a right: a granted heading is written as its
     * wildcard and covers the authorizations below it, names the list lacks
     * are kept, and only what the administrator holds with its grant may be
     * granted.
     */
    @Test
    public void authorizationsOfARight() throws Exception {
        startTool();
        ProfAttrObj prof = new ProfAttrObj("Net");
        prof.setAuthNames(new String[] {"solaris.network.hosts.read", "com.example.other"});
        AuthAttrMgmt mgmt = new AuthAttrMgmt(d.tool, prof, AuthAttrMgmt.PROFILE, "Net");
        AuthAttrModelEntry[] entries = mgmt.getAuthEntries();
        assertEquals("solaris.", entries[0].getName());
        assertTrue(entries[0].isHeader());
        StringBuffer granted = new StringBuffer();
        for (int i = 0; i < entries.length; i++) {
            assertFalse(entries[i].canBeGranted());
            if (entries[i].isGranted()) {
                granted.append(entries[i].getName());
            }
        }
        assertEquals("solaris.network.hosts.read", granted.toString());

        entries[0].grant();
        ProfAttrObj result = (ProfAttrObj)mgmt.setAuthEntries(entries);
        assertEquals("[solaris.*, com.example.other]",
                     java.util.Arrays.asList(result.getAuthNames()).toString());
    }

    /** The login shells of /etc/shells: a listed one is chosen, another is typed under Other. */
    @Test
    public void etcShellsAndOtherShell() throws Exception {
        java.util.ArrayList shells = new java.util.ArrayList();
        shells.add("/bin/sh");
        shells.add("/bin/ksh");
        EtcShellComboPanel panel = new EtcShellComboPanel(null, "/bin/ksh", shells);
        assertEquals(1, panel.getShellCombo().getSelectedIndex());
        assertEquals("/bin/ksh", panel.getShellPath());
        assertFalse(panel.getShellTextField().isEnabled());
        panel.setShellPath("/opt/bin/zsh");
        assertEquals(2, panel.getShellCombo().getSelectedIndex());
        assertTrue(panel.getShellTextField().isEnabled());
        assertEquals("/opt/bin/zsh", panel.getShellPath());
    }

    /** T5 demo mode: the lists show the demo data. */
    @Test
    public void demoModeListsTheDemoData() throws Exception {
        System.setProperty("usermgr.serviceType", "Demo");
        d = UserToolDriver.startTool();
        d.open("Mail Aliases");
        assertEquals("Alias1", d.waitFor("Alias1"));
    }
}
