/*
 * Builds a user-defined object class, or edits one, and writes it to the server's schema. A name
 * field, an OID field and a parent combo sit above a list of every schema attribute. The Add and
 * Remove buttons move attributes into and out of a Required list and an Allowed list. Edits to the
 * name run insertUpdate, which enables OK only for a valid name. okInvoked checks that the name is
 * not taken, deletes the old definition if there is one, adds the new one, and records the written
 * name for getObject.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;

/**
 * Creates a user-defined object class of the server's schema, or changes one: its name, OID,
 * parent class, and the attributes it requires and allows, chosen among the schema's.
 */
class ConfigObjectClassDialog extends AbstractDialog implements ActionListener, DocumentListener {
    private DSFramework _framework;
    private LDAPSchema _schema;
    /** The class changed; null when one is created. */
    private LDAPObjectClassSchema _objectClass;
    private JTextField _tfName;
    private JTextField _tfOid;
    private JComboBox _comboParent;
    private JList _listAvailable;
    private DefaultListModel _requiredModel = new DefaultListModel();
    private DefaultListModel _allowedModel = new DefaultListModel();
    /**
     * The models are created with the fields so the constructor can fill them for an existing
     * class; each list shows its own model.
     */
    private JList _listRequired = new JList(_requiredModel);
    private JList _listAllowed = new JList(_allowedModel);
    private JButton _bAddRequired;
    private JButton _bRemoveRequired;
    private JButton _bAddAllowed;
    private JButton _bRemoveAllowed;
    /**
     * Set only after a successful write, so it stays null when the user cancels or the write
     * fails.
     */
    private String _object;

    private static final String SECTION = "objectclassdialog";
    private static final ResourceSet _resource = DSConfigPage._resource;

    /**
     * A dialog that creates an object class.
     */
    public ConfigObjectClassDialog(DSFramework framework, boolean isModify, LDAPSchema schema) {
        this(framework, isModify, null, schema);
    }

    /**
     * A dialog that changes objectClass, or creates one when it is null.
     */
    public ConfigObjectClassDialog(DSFramework framework, boolean isModify,
                                   LDAPObjectClassSchema objectClass, LDAPSchema schema) {
        super(framework, _resource.getString(SECTION, isModify ? "modify-title" : "create-title"),
              true, OK | CANCEL);
        _framework = framework;
        _schema = schema;
        _objectClass = objectClass;
        // Must come first: the fields and the combo set below are created in layoutContentPane.
        layoutContentPane();
        if (objectClass != null) {
            _tfName.setText(objectClass.getName());
            _tfOid.setText(objectClass.getID());
            if (objectClass.getSuperiors() != null) {
                // Only the first superior is shown, because the combo holds one parent; a class
                // with no superiors keeps the default "top".
                _comboParent.setSelectedItem(objectClass.getSuperiors()[0]);
            }
            fill(_requiredModel, objectClass.getRequiredAttributes());
            fill(_allowedModel, objectClass.getOptionalAttributes());
        }
        // Called once by hand so OK starts in the right state. For example, a new dialog has an
        // empty name, which fails the pattern and leaves OK disabled.
        insertUpdate(null);
    }

    private static void fill(DefaultListModel model, Enumeration names) {
        while (names.hasMoreElements()) {
            model.addElement(names.nextElement());
        }
    }

    /**
     * The name of the class written, or null if none was.
     */
    public String getObject() {
        return _object;
    }

    private void layoutContentPane() {
        // Only the name field is given this dialog; the OID field gets null, since only the name
        // decides whether OK is allowed.
        _tfName = UIFactory.makeJTextField(this, SECTION, "lname", null, 25, _resource);
        _tfOid = UIFactory.makeJTextField(null, SECTION, "loid", null, 25, _resource);
        List classes = new ArrayList();
        for (Enumeration e = _schema.getObjectClassNames(); e.hasMoreElements(); ) {
            // Names are inserted one at a time in order, so the combo and the list below are shown
            // sorted.
            DSUtil.insertAlphabetically(classes, (String) e.nextElement());
        }
        _comboParent = new JComboBox(classes.toArray());
        // A new class is a child of "top" unless the user picks another parent.
        _comboParent.setSelectedItem("top");
        List attributes = new ArrayList();
        for (Enumeration e = _schema.getAttributeNames(); e.hasMoreElements(); ) {
            DSUtil.insertAlphabetically(attributes, (String) e.nextElement());
        }
        _listAvailable = new JList(attributes.toArray());
        _listAvailable.setVisibleRowCount(12);
        _listRequired.setVisibleRowCount(5);
        _listAllowed.setVisibleRowCount(5);
        // Both Add buttons, and both Remove buttons, share a label key, so actionPerformed tells
        // them apart by the source of the event, not by its text.
        _bAddRequired = UIFactory.makeJButton(this, SECTION, "badd", _resource);
        _bRemoveRequired = UIFactory.makeJButton(this, SECTION, "bremove", _resource);
        _bAddAllowed = UIFactory.makeJButton(this, SECTION, "badd", _resource);
        _bRemoveAllowed = UIFactory.makeJButton(this, SECTION, "bremove", _resource);

        JPanel p = new JPanel(new GridBagLayout());
        UIFactory.addRow(p, UIFactory.makeJLabel(SECTION, "lname", _resource), _tfName);
        UIFactory.addRow(p, UIFactory.makeJLabel(SECTION, "loid", _resource), _tfOid);
        UIFactory.addRow(p, UIFactory.makeJLabel(SECTION, "lparent", _resource), _comboParent);

        // the attributes of the schema on the left; on the right, those required, then those
        // allowed, each with its Add and Remove buttons
        int space = UIFactory.getComponentSpace();
        JPanel chosen = new JPanel(new GridLayout(2, 1, 0, space));
        chosen.add(chosenRow(_bAddRequired, _bRemoveRequired, titled("lrequired", _listRequired)));
        chosen.add(chosenRow(_bAddAllowed, _bRemoveAllowed, titled("lallowed", _listAllowed)));
        JPanel lists = new JPanel(new GridLayout(1, 2, space, 0));
        lists.add(titled("lavailable", _listAvailable));
        lists.add(chosen);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        p.add(lists, gbc);
        setComponent(p);
        setFocusComponent(_tfName);
    }

    /**
     * A list of chosen attributes with its Add and Remove buttons on its left.
     */
    private static JPanel chosenRow(JButton add, JButton remove, JPanel list) {
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, UIFactory.getComponentSpace()));
        buttons.add(add);
        buttons.add(remove);
        JPanel top = new JPanel(new BorderLayout());
        top.add(buttons, BorderLayout.NORTH);
        JPanel row = new JPanel(new BorderLayout(UIFactory.getComponentSpace(), 0));
        row.add(top, BorderLayout.WEST);
        row.add(list, BorderLayout.CENTER);
        return row;
    }

    private JPanel titled(String key, JList list) {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        JLabel label = UIFactory.makeJLabel(SECTION, key, _resource);
        label.setLabelFor(list);
        p.add(label, gbc);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        p.add(new JScrollPane(list), gbc);
        return p;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if ((source == _bAddRequired) || (source == _bAddAllowed)) {
            DefaultListModel model = (source == _bAddRequired) ? _requiredModel : _allowedModel;
            Object[] selected = _listAvailable.getSelectedValues();
            for (int i = 0; i < selected.length; i++) {
                // An attribute already in either list is skipped, so no attribute is both required
                // and allowed. For example, choosing cn and sn with Add Allowed while cn is
                // already required adds only sn.
                if (!_requiredModel.contains(selected[i]) && !_allowedModel.contains(selected[i])) {
                    model.addElement(selected[i]);
                }
            }
        } else if ((source == _bRemoveRequired) || (source == _bRemoveAllowed)) {
            // The list chosen here decides which model loses the attributes selected in it; the
            // other list is untouched.
            JList list = (source == _bRemoveRequired) ? _listRequired : _listAllowed;
            Object[] selected = list.getSelectedValues();
            for (int i = 0; i < selected.length; i++) {
                ((DefaultListModel) list.getModel()).removeElement(selected[i]);
            }
        }
    }

    /**
     * OK needs a name of letters, digits and hyphens that starts with a letter.
     */
    public void insertUpdate(DocumentEvent e) {
        // The text is trimmed first, so surrounding spaces do not count. For example, "my-class"
        // enables OK, while "2class" and "my_class" disable it.
        setOKButtonEnabled(_tfName.getText().trim().matches("[A-Za-z][A-Za-z0-9-]*"));
    }

    /**
     * Every kind of document change runs the same check, whatever the event.
     */
    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    /**
     * copyInto needs an array at least as long as the model; sizing it to model.size() gives
     * exactly one slot per entry.
     */
    private static String[] toArray(DefaultListModel model) {
        String[] values = new String[model.size()];
        model.copyInto(values);
        return values;
    }

    /**
     * Writes the class: a new one is added; a changed one replaces the old definition. A name
     * another class has is refused.
     */
    protected void okInvoked() {
        String name = _tfName.getText().trim();
        // The lookup uses the trimmed name, the same text that will be written.
        LDAPObjectClassSchema other = _schema.getObjectClass(name);
        if ((other != null) && (other != _objectClass)) {
            DSUtil.showErrorDialog(this, "error-exists", new String[] { name }, SECTION, _resource);
            return;
        }
        String oid = _tfOid.getText().trim();
        if (oid.length() == 0) {
            // An empty OID is replaced from the name; for example, "myClass" becomes
            // "myClass-oid".
            oid = name + "-oid";
        }
        LDAPObjectClassSchema objectClass =
            new LDAPObjectClassSchema(name, oid, new String[] { (String) _comboParent.getSelectedItem() },
                                      null, toArray(_requiredModel), toArray(_allowedModel));
        // The X-ORIGIN qualifier marks the class as user-defined.
        objectClass.setQualifier("X-ORIGIN", DSUtil.USER_DEFINED_ORIGIN);
        try {
            if (_objectClass != null) {
                // The old definition is deleted before the new one is added, so a class whose name
                // is unchanged is replaced rather than duplicated.
                _objectClass.remove(_framework.getServerObject().getServerInfo().getLDAPConnection());
            }
            try {
                objectClass.add(_framework.getServerObject().getServerInfo().getLDAPConnection());
            } catch (LDAPException e) {
                // put the old definition back
                if (_objectClass != null) {
                    // If the add fails, the old definition is written back, so the schema does not
                    // end up without the class. The error is then rethrown to the outer handler.
                    _objectClass.add(_framework.getServerObject().getServerInfo().getLDAPConnection());
                }
                throw e;
            }
        } catch (LDAPException e) {
            DSUtil.showErrorDialog(this, "error-writing",
                                   new String[] { name, DSUtil.getLDAPErrorMessage(e) }, SECTION, _resource);
            // Returning here keeps the dialog open with its input intact, so the user can correct
            // it and press OK again.
            return;
        }
        _object = name;
        // Reached only when the write succeeded; it hands on to AbstractDialog's OK handling.
        super.okInvoked();
    }
}
