/*
 * Shows and edits attributes of one entry, with the subclass passing the section, the DN, the
 * attribute names and which of them are on/off switches. init builds the rows on a worker thread
 * and calls resetCallback, which reads the entry, keeps each first value in _saved and fills the
 * fields on the event thread. Each edit compares every field with _saved to mark changed rows and
 * to set or clear the dirty flag. okCallback sends one modify for the fields that differ and
 * rereads. _attributes, _isSwitch, _fields, _labels and _saved are parallel arrays indexed by
 * attribute position.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.BlankPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.MultilineLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

/**
 * A tab that shows and edits some attributes of one configuration entry: an on/off attribute
 * as a check box, any other as a text field holding its first value. The labels are the keys
 * l&lt;attribute&gt; of the subclass's section.
 */
abstract class ConfigEntryPanel extends ConfigBasePanel implements ActionListener, DocumentListener {
    private String _section;
    private String _dn;
    private String[] _attributes;
    /**
     * Must be as long as _attributes; index i of every array here refers to attribute i.
     */
    private boolean[] _isSwitch;
    private JComponent[] _fields;
    /**
     * _labels[i] stays null for a switch, whose check box carries its own text.
     */
    private JLabel[] _labels;
    /**
     * The server's values as last read, the baseline for the dirty check and for okCallback.
     */
    private String[] _saved;
    private JPanel _contentPanel;
    private boolean _isInitializing;
    private boolean _isCancelled;
    /**
     * True while the fields are set from _saved, so the listener events that this fires do not
     * each recompute the dirty state.
     */
    private boolean _isFilling;

    /**
     * @param isSwitch for each attribute, true if it holds on or off
     */
    ConfigEntryPanel(String section, String dn, String[] attributes, boolean[] isSwitch) {
        _section = section;
        _dn = dn;
        _attributes = attributes;
        _isSwitch = isSwitch;
        _saved = new String[attributes.length];
        setTitle(_resource.getString(section, "title"));
        // For example the section globalchainingpanel gives the token
        // configuration-data-globalchainingpanel-help.
        _helpToken = "configuration-data-" + section + "-help";
    }

    public void init() {
        if (_isInitializing) {
            return;
        }
        _isInitializing = true;
        showComponent(new JLabel(_resource.getString("entrypanel-reloading", "label")), true);
        new Thread(new Runnable() {
            public void run() {
                // The rows are built before the first read, so the Swing work that resetCallback
                // queues finds _fields in place.
                createContentPanel();
                resetCallback();
                _isInitialized = true;
                _isInitializing = false;
            }
        }).start();
    }

    public void resetCallback() {
        try {
            LDAPEntry entry = getServerInfo().getLDAPConnection().read(_dn, _attributes);
            for (int i = 0; i < _attributes.length; i++) {
                _saved[i] = DSUtil.getAttrValue(entry, _attributes[i]);
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    initComponentsFromServerValues();
                    showComponent(_contentPanel, false);
                }
            });
        } catch (LDAPException e) {
            // A missing entry gets the section's own noentry-label message instead of the generic
            // read error.
            final String msg = (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) ?
                _resource.getString(_section, "noentry-label") :
                _resource.getString("entrypanel-error-reading", "label",
                                    new String[] { DSUtil.getLDAPErrorMessage(e) });
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showComponent(new MultilineLabel(msg, 2, 50), true);
                }
            });
        }
    }

    /**
     * Replaces the attributes changed; an emptied field deletes its attribute.
     */
    public void okCallback() throws ConfigPanelException {
        LDAPModificationSet mods = new LDAPModificationSet();
        for (int i = 0; i < _attributes.length; i++) {
            // Values are trimmed, so a field showing " 20 " against a saved "20" is not sent.
            String value = getValue(i);
            if (!value.equals(_saved[i])) {
                // Example: clearing a field that held 100 sends a DELETE of the attribute with no
                // values, removing the attribute; any other change replaces its values with the
                // one shown.
                mods.add(value.equals("") ? LDAPModification.DELETE : LDAPModification.REPLACE,
                         value.equals("") ? new LDAPAttribute(_attributes[i])
                                          : new LDAPAttribute(_attributes[i], value));
            }
        }
        // Nothing is sent when no field changed or a cancel was asked, and the reread is then
        // skipped too.
        if ((mods.size() > 0) && !_isCancelled) {
            try {
                getServerInfo().getLDAPConnection().modify(_dn, mods);
            } catch (LDAPException e) {
                // Reset here because the throw skips the reset at the end of the method.
                _isCancelled = false;
                throw new ConfigPanelException(
                    _resource.getString("entrypanel", "updating-server-error-title"),
                    _resource.getString("entrypanel", "updating-server-error-msg",
                                        new String[] { _dn, DSUtil.getLDAPErrorMessage(e) }));
            }
            // Rereads so _saved and the fields match the server, which clears the dirty flag.
            resetCallback();
        }
        _isCancelled = false;
    }

    public void cancelCallback() {
        _isCancelled = true;
    }

    private void createContentPanel() {
        _contentPanel = new JPanel(new GridBagLayout());
        _fields = new JComponent[_attributes.length];
        _labels = new JLabel[_attributes.length];
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(), 0,
                                UIFactory.getComponentSpace());
        for (int i = 0; i < _attributes.length; i++) {
            // The resource key is l plus the lowercased name, e.g. nsBindConnectionsLimit gives
            // lnsbindconnectionslimit.
            String key = "l" + _attributes[i].toLowerCase();
            if (_isSwitch[i]) {
                JCheckBox cb = UIFactory.makeJCheckBox(this, _section, key, false, _resource);
                _fields[i] = cb;
                // A check box fills a whole row; a text field shares its row with its label.
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                _contentPanel.add(cb, gbc);
            } else {
                _labels[i] = UIFactory.makeJLabel(_section, key, _resource);
                JTextField tf = UIFactory.makeJTextField(this, _section, key, null, 20, _resource);
                _labels[i].setLabelFor(tf);
                _fields[i] = tf;
                gbc.gridwidth = 1;
                _contentPanel.add(_labels[i], gbc);
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                _contentPanel.add(tf, gbc);
            }
        }
        // The glue takes all spare space, keeping the rows packed at the top left.
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        _contentPanel.add(Box.createGlue(), gbc);
    }

    private String getValue(int i) {
        if (_isSwitch[i]) {
            // Switches are turned into on or off so they compare with _saved the same way text
            // does.
            return ((JCheckBox) _fields[i]).isSelected() ? "on" : "off";
        }
        return ((JTextField) _fields[i]).getText().trim();
    }

    private void initComponentsFromServerValues() {
        _isFilling = true;
        for (int i = 0; i < _attributes.length; i++) {
            if (_isSwitch[i]) {
                ((JCheckBox) _fields[i]).setSelected(_saved[i].equalsIgnoreCase("on"));
                // a switch the entry lacks counts as off
                if (_saved[i].equals("")) {
                    _saved[i] = "off";
                }
            } else {
                ((JTextField) _fields[i]).setText(_saved[i]);
            }
        }
        _isFilling = false;
        // One check after filling stands in for the many events _isFilling suppressed.
        checkDirty();
    }

    /**
     * Marks the changed fields and sets the dirty flag if there is one.
     */
    private void checkDirty() {
        boolean dirty = false;
        for (int i = 0; i < _attributes.length; i++) {
            boolean changed = !getValue(i).equals(_saved[i]);
            // Switches mark their check box and text fields their label, since _labels holds null
            // for switches.
            BlankPanel.setChangeState(_isSwitch[i] ? _fields[i] : _labels[i], changed ? BlankPanel.CHANGED : BlankPanel.UNCHANGED);
            // The panel is dirty if any one field differs.
            dirty = dirty || changed;
        }
        if (dirty) {
            setDirtyFlag();
        } else {
            clearDirtyFlag();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (!_isFilling) {
            checkDirty();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        if (!_isFilling) {
            checkDirty();
        }
    }

    /**
     * Every kind of document change goes through the same check.
     */
    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }
}
