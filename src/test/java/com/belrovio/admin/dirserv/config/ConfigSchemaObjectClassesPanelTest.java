/*
 * Exercises the user object classes list on the schema page at tree row 2 against the fixture's
 * server. open waits until the list exists, shows and holds exactly one user class, so each test
 * starts from that one class. Tests change the panel, then confirm the change through inSchema,
 * which opens its own LDAP connection to the fixture's listen port.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovio.admin.dirserv.DirServFixture;

import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D11: the object classes of the server's schema. */
public class ConfigSchemaObjectClassesPanelTest {
    private DirServFixture fx;
    private ConfigSchemaObjectClassesPanel panel;

    @Before
    public void open() throws Exception {
        fx = new DirServFixture();
        JTree tree = DirServFixture.tree(fx.openPage());
        onEdt(() -> tree.setSelectionRow(2));
        waitUntil(() -> !find(fx.framework, ConfigSchemaObjectClassesPanel.class, p -> p.isShowing()).isEmpty());
        panel = onEdt(() -> find(fx.framework, ConfigSchemaObjectClassesPanel.class, p -> true).get(0));
        // The list field is null until the panel builds it, so the null check comes first; the
        // size check then waits for the one user class loaded from the server.
        waitUntil(() -> panel._listUserObjectClasses != null && panel._listUserObjectClasses.isShowing()
                        && panel._listUserObjectClasses.getModel().getSize() == 1);
    }

    @After
    public void close() throws Exception {
        fx.stop();
    }

    private boolean inSchema(String name) throws Exception {
        // read over LDAP: the schema's changes are kept where requests pass
        com.unboundid.ldap.sdk.LDAPConnection c =
            new com.unboundid.ldap.sdk.LDAPConnection("localhost", fx.server.getListenPort());
        try {
            // Names in objectClasses definitions are quoted, so matching 'exampleRoom' with its
            // quotes does not also match a longer name that starts with it.
            return Arrays.toString(c.getEntry("cn=schema").getAttributeValues("objectClasses"))
                .contains("'" + name + "'");
        } finally {
            // Closed in finally, so the connection is released even when the read throws.
            c.close();
        }
    }

    @Test
    public void userClassIsShownWithInheritedAttributesThenDeleted() throws Exception {
        onEdt(() -> {
            panel._listUserObjectClasses.setSelectedIndex(0);
            // The required-attributes list is picked as the other non-empty list whose first entry
            // is cn.
            JList required = find(panel, JList.class, l -> l.getModel().getSize() > 0 &&
                                  l != panel._listUserObjectClasses && l.getModel().getElementAt(0).equals("cn")).get(0);
            // Besides its own employeeBadge, the class shows the inherited cn, objectClass and sn,
            // all in sorted order.
            assertEquals("[cn, employeeBadge, objectClass, sn]", Arrays.toString(
                ((javax.swing.DefaultListModel) required.getModel()).toArray()));
        });
        click(panel, "Delete");
        // Delete asks first with a prompt naming the class; Yes removes the class from the list
        // and from the server.
        assertEquals("Delete the object class exampleEmployee from the schema?", answer("Yes"));
        waitUntil(() -> panel._listUserObjectClasses.getModel().getSize() == 0);
        assertTrue(!inSchema("exampleEmployee"));
    }

    @Test
    public void userClassIsCreated() throws Exception {
        click(panel, "Create...");
        ConfigObjectClassDialog d = dialog(ConfigObjectClassDialog.class);
        onEdt(() -> {
            fields(d).get(0).setText("exampleRoom");
            // The attribute list is told apart from the other lists by holding more than 100
            // entries; roomNumber is moved over with Add > before OK.
            find(d, JList.class, l -> l.getModel().getSize() > 100).get(0).setSelectedValue("roomNumber", true);
            find(d, javax.swing.JButton.class, b -> "Add >".equals(b.getText())).get(0).doClick();
            button(d, "OK").doClick();
        });
        // Two user classes now: the one loaded at start and exampleRoom.
        waitUntil(() -> panel._listUserObjectClasses.getModel().getSize() == 2);
        assertTrue(inSchema("exampleRoom"));
    }
}
