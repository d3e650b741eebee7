/*
 * Base of the log tabs: it reads one log's attributes of cn=config, shows them as an enable check
 * box framing seven rows, tracks per field whether the value can be saved and whether it was
 * changed, and writes the changed ones back. init builds the panel and reads on a worker thread,
 * then fills the fields on the event thread; resetCallback repeats the read and the fill. Every
 * edit goes through checkFields, which updates the two-element flag arrays and calls the
 * subclass's fireValidDirtyChange. okCallback turns the dirty flags into one modify of cn=config
 * and rereads. A subclass must set _section, the attribute names and ATTRS before init runs.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.BlankPanel;
import com.belrovio.admin.dirserv.panel.GroupPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.MultilineLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
 * The settings of one of the server's logs, kept in cn=config: whether it is written, its
 * file, how many files and of what size, when a new file is begun, and when old files are
 * removed. A subclass names the attributes (the ..._ATTRIBUTE fields and ATTRS), its resource
 * section and its dirty and valid rules (fireValidDirtyChange). For each field,
 * _is...ValidDirty[0] tells whether its value can be saved and [1] whether it differs from the
 * server's.
 */
public abstract class ConfigLogPanel extends ConfigBasePanel
    implements ActionListener, DocumentListener {

    protected String _section;
    /**
     * The unit attributes are matched case-insensitively against ROTATION_UNITS and
     * EXPIRATION_UNITS when read.
     */
    protected String ENABLE_ATTRIBUTE;
    protected String LOG_FILE_ATTRIBUTE;
    protected String LOG_NUMBER_ATTRIBUTE;
    protected String LOG_SIZE_ATTRIBUTE;
    protected String ROTATION_UNIT_ATTRIBUTE;
    protected String ROTATION_ATTRIBUTE;
    protected String LOG_MAX_SIZE_ATTRIBUTE;
    protected String DISK_SPACE_ATTRIBUTE;
    protected String EXPIRATION_UNIT_ATTRIBUTE;
    protected String EXPIRATION_ATTRIBUTE;
    /** The attributes read from cn=config. */
    protected String[] ATTRS;
    /** The attribute being read, named in the message if it cannot be. */
    protected String _lastReadAttribute;

    protected JPanel _contentPanel;
    /** The row of buttons below the fields. */
    protected JPanel _buttonPanel;
    protected JCheckBox _cbEnableLog;

    /**
     * Only a dirty flag, since a check box has no value that could be refused.
     */
    protected boolean _isEnableLogDirty;
    /**
     * Each starts valid and unchanged; checkFields overwrites both elements every time it runs.
     */
    protected boolean[] _isLogFileValidDirty = { true, false };
    protected boolean[] _isLogNumberValidDirty = { true, false };
    protected boolean[] _isLogSizeValidDirty = { true, false };
    /**
     * Covers both the rotation number and its unit, so a change to either one writes both
     * attributes.
     */
    protected boolean[] _isRotationTimeValidDirty = { true, false };
    protected boolean[] _isLogMaxSizeValidDirty = { true, false };
    protected boolean[] _isDiskSpaceValidDirty = { true, false };
    /**
     * Like the rotation flags, covers the expiration number and its unit together.
     */
    protected boolean[] _isExpirationValidDirty = { true, false };

    private JTextField _tfLogFile;
    private JTextField _tfLogNumber;
    private JTextField _tfLogSize;
    private JTextField _tfRotation;
    private JComboBox _comboRotationUnit;
    private JTextField _tfLogMaxSize;
    private JTextField _tfDiskSpace;
    private JTextField _tfExpiration;
    private JComboBox _comboExpirationUnit;
    /**
     * One label per row in the order the rows are added; checkFields reaches each row's label by
     * that index, so both orders must stay the same.
     */
    private JLabel[] _labels;

    /**
     * The values as last read; numbers are kept trimmed, the file name as read. They are the
     * baseline of every dirty check.
     */
    private boolean _saveEnableLog;
    private String _saveLogFile;
    private String _saveLogNumber;
    private String _saveLogSize;
    private String _saveRotation;
    private String _saveRotationUnit;
    private String _saveLogMaxSize;
    private String _saveDiskSpace;
    private String _saveExpiration;
    private String _saveExpirationUnit;

    private boolean _isInitializing;
    private boolean _isCancelled;
    /** Set while the fields are filled from the server, whose changes are no user's. */
    private boolean _isFilling;

    private static final String CONFIG_DN = "cn=config";
    /**
     * The combos list the units in this order, so a combo index is an index into these arrays;
     * getUnit and unitIndex convert between index and word.
     */
    private static final String[] ROTATION_UNITS = { "minute", "hour", "day", "week", "month" };
    private static final String[] EXPIRATION_UNITS = { "day", "week", "month" };

    public void init() {
        if (_isInitializing) {
            return;
        }
        _isInitializing = true;
        showComponent(new JLabel(_resource.getString("logpanel-reloading", "label")), true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Both run on the worker thread; a failure in either is reported by showError
                    // in place of the content.
                    createContentPanel();
                    readDataFromServer();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            initComponentsFromServerValues();
                            showComponent(_contentPanel, false);
                        }
                    });
                } catch (Exception e) {
                    showError(e);
                }
                // Set even when reading failed.
                _isInitialized = true;
                _isInitializing = false;
            }
        }).start();
    }

    public void resetCallback() {
        try {
            readDataFromServer();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    initComponentsFromServerValues();
                    fireValidDirtyChange();
                    showComponent(_contentPanel, false);
                }
            });
        } catch (Exception e) {
            showError(e);
        }
    }

    /**
     * Shows why the values could not be read: no access to _lastReadAttribute, a value that is
     * no number, or the server's error.
     */
    private void showError(Exception e) {
        String msg;
        // Server errors get the server's message, and a value that is no number names the
        // attribute being read.
        if (e instanceof LDAPException) {
            msg = _resource.getString("logpanel-error-reading", "label",
                                      new String[] { DSUtil.getLDAPErrorMessage((LDAPException) e) });
        } else if (e instanceof NumberFormatException) {
            msg = _resource.getString("logpanel-invalid-value", "label",
                                      new String[] { _lastReadAttribute });
        } else {
            // Other exceptions, such as the NullPointerException getValue throws on an absent
            // attribute, give the no-rights message naming _lastReadAttribute.
            msg = _resource.getString("logpanel-no-rights", "label",
                                      new String[] { _lastReadAttribute });
        }
        // Copied into a final local so the event-thread Runnable can use it.
        final String text = msg;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showComponent(new MultilineLabel(text, 2, 50), true);
            }
        });
    }

    public void okCallback() throws ConfigPanelException {
        // Built before the cancel check, but only sent when no cancel was asked.
        LDAPModificationSet mods = getLDAPModificationSet();
        if ((mods.size() > 0) && !_isCancelled) {
            try {
                getServerInfo().getLDAPConnection().modify(CONFIG_DN, mods);
            } catch (LDAPException e) {
                // Reset here because the throw skips the reset at the end of the method.
                _isCancelled = false;
                throw new ConfigPanelException(
                    _resource.getString("logpanel", "updating-server-error-title"),
                    _resource.getString("logpanel", "updating-server-error-msg",
                                        new String[] { DSUtil.getLDAPErrorMessage(e) }));
            }
            // Rereads so the saved values and the fields match the server.
            resetCallback();
        }
        _isCancelled = false;
    }

    public void cancelCallback() {
        _isCancelled = true;
    }

    public void actionPerformed(ActionEvent e) {
        if (_isFilling) {
            return;
        }
        Object source = e.getSource();
        if (source == _cbEnableLog) {
            // Dirty only while the box differs from the saved state, so ticking and then unticking
            // clears it again.
            _isEnableLogDirty = _cbEnableLog.isSelected() != _saveEnableLog;
            BlankPanel.setChangeState(_cbEnableLog, _isEnableLogDirty ? BlankPanel.CHANGED : BlankPanel.UNCHANGED);
            // Greys out the rows as soon as the log is turned off.
            enableFields(_cbEnableLog.isSelected());
            fireValidDirtyChange();
        } else if ((source == _comboRotationUnit) || (source == _comboExpirationUnit)) {
            // A unit change counts as an edit of the rotation or expiration row.
            checkFields();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        if (!_isFilling) {
            checkFields();
        }
    }

    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    /**
     * Enables the fields, which only matter while the log is written.
     */
    protected void enableFields(boolean enable) {
        _tfLogFile.setEnabled(enable);
        _tfLogNumber.setEnabled(enable);
        _tfLogSize.setEnabled(enable);
        _tfRotation.setEnabled(enable);
        _comboRotationUnit.setEnabled(enable);
        _tfLogMaxSize.setEnabled(enable);
        _tfDiskSpace.setEnabled(enable);
        _tfExpiration.setEnabled(enable);
        _comboExpirationUnit.setEnabled(enable);
        // The labels are greyed together with their fields.
        for (int i = 0; i < _labels.length; i++) {
            _labels[i].setEnabled(enable);
        }
    }

    /**
     * Builds _contentPanel: the enable box framing the fields, then _buttonPanel. Subclasses
     * add to both after calling this.
     */
    protected void createContentPanel() {
        _contentPanel = new JPanel(new GridBagLayout());
        // The check box takes its text from the subclass's section; the rows all use the shared
        // logpanel section.
        _cbEnableLog = UIFactory.makeJCheckBox(this, _section, "cbenablelog", false, _resource);
        JPanel logPanel = new JPanel(new GridBagLayout());
        // The check box becomes the first row of the framed log panel; the rows below are added
        // inside the same frame.
        ConfigBasePanel.addComponentBorder(logPanel, _cbEnableLog);

        _tfLogFile = UIFactory.makeJTextField(this, "logpanel", "llogfile", null, 30, _resource);
        _tfLogNumber = UIFactory.makeJTextField(this, "logpanel", "llognumber", null, 5, _resource);
        _tfLogSize = UIFactory.makeJTextField(this, "logpanel", "llogsize", null, 5, _resource);
        _tfRotation = UIFactory.makeJTextField(this, "logpanel", "lrotation", null, 5, _resource);
        _comboRotationUnit = makeUnitCombo(ROTATION_UNITS);
        _tfLogMaxSize = UIFactory.makeJTextField(this, "logpanel", "llogmaxsize", null, 5, _resource);
        _tfDiskSpace = UIFactory.makeJTextField(this, "logpanel", "ldiskspace", null, 5, _resource);
        _tfExpiration = UIFactory.makeJTextField(this, "logpanel", "lexpiration", null, 5, _resource);
        _comboExpirationUnit = makeUnitCombo(EXPIRATION_UNITS);

        // The labels array follows this row order: file, number, size, rotation, max size, disk
        // space, expiration.
        _labels = new JLabel[] {
            addRow(logPanel, "llogfile", _tfLogFile, null),
            addRow(logPanel, "llognumber", _tfLogNumber, null),
            addRow(logPanel, "llogsize", _tfLogSize, null),
            addRow(logPanel, "lrotation", _tfRotation, _comboRotationUnit),
            addRow(logPanel, "llogmaxsize", _tfLogMaxSize, null),
            addRow(logPanel, "ldiskspace", _tfDiskSpace, null),
            addRow(logPanel, "lexpiration", _tfExpiration, _comboExpirationUnit)
        };

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                0, UIFactory.getComponentSpace());
        _contentPanel.add(logPanel, gbc);
        // Left empty here for subclasses to fill with their buttons.
        _buttonPanel = new JPanel(new GridBagLayout());
        _contentPanel.add(_buttonPanel, gbc);
    }

    private JComboBox makeUnitCombo(String[] units) {
        String[] labels = new String[units.length];
        for (int i = 0; i < units.length; i++) {
            // Each label comes from a key such as unit-hour, in the order of the units array.
            labels[i] = _resource.getString("logpanel", "unit-" + units[i]);
        }
        JComboBox combo = new JComboBox(labels);
        // The combos report to this panel, so a unit change reaches actionPerformed.
        combo.addActionListener(this);
        return combo;
    }

    private JLabel addRow(JPanel panel, String key, JTextField field, JComboBox unit) {
        JLabel label = UIFactory.makeJLabel("logpanel", key, _resource);
        label.setLabelFor(field);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, UIFactory.getComponentSpace(), UIFactory.getComponentSpace(), 0);
        panel.add(label, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // A plain field stretches across the row; a field with a unit is placed with its combo and
        // trailing glue in a sub-panel.
        if (unit == null) {
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(field, gbc);
        } else {
            // the number and its unit side by side
            JPanel p = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets.right = UIFactory.getComponentSpace();
            p.add(field, c);
            p.add(unit, c);
            c.weightx = 1.0;
            // The glue takes the spare width, keeping the field and its unit together at the left.
            p.add(Box.createHorizontalGlue(), c);
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(p, gbc);
        }
        return label;
    }

    /**
     * Reads the attributes of ATTRS from cn=config. A missing attribute throws a
     * NullPointerException and a value that is no number a NumberFormatException, with
     * _lastReadAttribute naming it.
     */
    protected LDAPEntry readDataFromServer() throws LDAPException, NullPointerException,
                                                   NumberFormatException {
        LDAPEntry entry = getServerInfo().getLDAPConnection().read(CONFIG_DN, ATTRS);
        // _lastReadAttribute is set before each read, so when a read throws, showError names the
        // attribute that failed. Example: if the entry lacks LOG_SIZE_ATTRIBUTE, getValue throws a
        // NullPointerException with _lastReadAttribute already naming it.
        _lastReadAttribute = ENABLE_ATTRIBUTE;
        // Any value other than on, in any case, reads as off.
        _saveEnableLog = getValue(entry, _lastReadAttribute).equalsIgnoreCase("on");
        _lastReadAttribute = LOG_FILE_ATTRIBUTE;
        _saveLogFile = getValue(entry, _lastReadAttribute);
        _saveLogNumber = readNumber(entry, LOG_NUMBER_ATTRIBUTE);
        _saveLogSize = readNumber(entry, LOG_SIZE_ATTRIBUTE);
        _saveRotation = readNumber(entry, ROTATION_ATTRIBUTE);
        _lastReadAttribute = ROTATION_UNIT_ATTRIBUTE;
        _saveRotationUnit = getValue(entry, _lastReadAttribute);
        _saveLogMaxSize = readNumber(entry, LOG_MAX_SIZE_ATTRIBUTE);
        _saveDiskSpace = readNumber(entry, DISK_SPACE_ATTRIBUTE);
        _saveExpiration = readNumber(entry, EXPIRATION_ATTRIBUTE);
        _lastReadAttribute = EXPIRATION_UNIT_ATTRIBUTE;
        _saveExpirationUnit = getValue(entry, _lastReadAttribute);
        return entry;
    }

    private String readNumber(LDAPEntry entry, String attribute) {
        _lastReadAttribute = attribute;
        String value = getValue(entry, attribute).trim();
        // Parsed only as a check: the trimmed text is kept so field and saved value compare as
        // strings. Example: " 10" is stored as "10", while "ten" throws NumberFormatException.
        Integer.parseInt(value);
        return value;
    }

    private void initComponentsFromServerValues() {
        _isFilling = true;
        // Setting the fields fires their listeners; _isFilling keeps those events from recomputing
        // the flags midway.
        _cbEnableLog.setSelected(_saveEnableLog);
        _tfLogFile.setText(_saveLogFile);
        _tfLogNumber.setText(_saveLogNumber);
        _tfLogSize.setText(_saveLogSize);
        _tfRotation.setText(_saveRotation);
        _comboRotationUnit.setSelectedIndex(unitIndex(ROTATION_UNITS, _saveRotationUnit));
        _tfLogMaxSize.setText(_saveLogMaxSize);
        _tfDiskSpace.setText(_saveDiskSpace);
        _tfExpiration.setText(_saveExpiration);
        _comboExpirationUnit.setSelectedIndex(unitIndex(EXPIRATION_UNITS, _saveExpirationUnit));
        _isFilling = false;
        // The box now matches _saveEnableLog, so its flag and mark are cleared here; checkFields
        // handles the remaining rows.
        _isEnableLogDirty = false;
        BlankPanel.setChangeState(_cbEnableLog, BlankPanel.UNCHANGED);
        // Rows start enabled only when the saved state has the log written.
        enableFields(_saveEnableLog);
        checkFields();
    }

    private static int unitIndex(String[] units, String unit) {
        for (int i = 0; i < units.length; i++) {
            if (units[i].equalsIgnoreCase(unit)) {
                return i;
            }
        }
        // An unknown unit falls back to index 0, minute for rotation and day for expiration;
        // checkFields uses the same fallback for the saved unit, so the row is not shown as
        // changed.
        return 0;
    }

    /**
     * Recomputes the valid and dirty flags of the fields from what they show.
     */
    private void checkFields() {
        // The file name is valid when it is not blank after trimming, and dirty when its untrimmed
        // text differs from the saved name.
        check(_isLogFileValidDirty, _tfLogFile.getText().trim().length() > 0,
              !_tfLogFile.getText().equals(_saveLogFile), _labels[0]);
        // The number of files must be at least 1; the sizes use -1, which allows -1 or any
        // positive number.
        checkNumber(_isLogNumberValidDirty, _tfLogNumber, 1, _saveLogNumber, null, null, _labels[1]);
        checkNumber(_isLogSizeValidDirty, _tfLogSize, -1, _saveLogSize, null, null, _labels[2]);
        // The saved unit goes through unitIndex, so a saved "Day" and a selected "day" compare
        // equal.
        checkNumber(_isRotationTimeValidDirty, _tfRotation, 1, _saveRotation,
                    _comboRotationUnit, ROTATION_UNITS[unitIndex(ROTATION_UNITS, _saveRotationUnit)],
                    _labels[3]);
        checkNumber(_isLogMaxSizeValidDirty, _tfLogMaxSize, -1, _saveLogMaxSize, null, null, _labels[4]);
        checkNumber(_isDiskSpaceValidDirty, _tfDiskSpace, -1, _saveDiskSpace, null, null, _labels[5]);
        checkNumber(_isExpirationValidDirty, _tfExpiration, 1, _saveExpiration,
                    _comboExpirationUnit,
                    EXPIRATION_UNITS[unitIndex(EXPIRATION_UNITS, _saveExpirationUnit)], _labels[6]);
        // The subclass turns the per-field flags into the panel's dirty and valid flags.
        fireValidDirtyChange();
    }

    /**
     * A number of at least min (or -1, for no limit, when min is -1), dirty when it or its
     * unit differs from the saved one.
     */
    private void checkNumber(boolean[] flags, JTextField field, int min, String saved,
                             JComboBox unit, String savedUnit, JLabel label) {
        boolean valid;
        try {
            int value = Integer.parseInt(field.getText().trim());
            // Trace: with min 1, "0" fails and "3" passes; with min -1, "-1" and "500" pass, while
            // "0" and "-2" fail.
            valid = (value >= min) && ((min != -1) || (value != 0));
        } catch (NumberFormatException e) {
            valid = false;
        }
        // Validity and dirtiness are separate, so text that is not a number still counts as a
        // change.
        boolean dirty = !field.getText().trim().equals(saved) ||
            ((unit != null) && !getUnit(unit).equals(savedUnit));
        check(flags, valid, dirty, label);
    }

    private static void check(boolean[] flags, boolean valid, boolean dirty, JLabel label) {
        flags[0] = valid;
        flags[1] = dirty;
        // Marks the row's label so the user sees which rows differ from the server.
        BlankPanel.setChangeState(label, dirty ? BlankPanel.CHANGED : BlankPanel.UNCHANGED);
    }

    private String getUnit(JComboBox combo) {
        String[] units = (combo == _comboRotationUnit) ? ROTATION_UNITS : EXPIRATION_UNITS;
        // Chooses the word array by which combo is passed, since both combos share this method.
        return units[combo.getSelectedIndex()];
    }

    /**
     * The changes to save: the enable switch, and the other fields while the log is written.
     */
    protected LDAPModificationSet getLDAPModificationSet() {
        LDAPModificationSet set = new LDAPModificationSet();
        // The enable switch is written whenever it changed, whether the log is turned on or off.
        if (_isEnableLogDirty) {
            set.add(LDAPModification.REPLACE,
                    new LDAPAttribute(ENABLE_ATTRIBUTE, _cbEnableLog.isSelected() ? "on" : "off"));
        }
        // With the log off, changed rows are not sent; only the switch is.
        if (!_cbEnableLog.isSelected()) {
            return set;
        }
        addIfDirty(set, _isLogFileValidDirty, LOG_FILE_ATTRIBUTE, _tfLogFile.getText().trim());
        addIfDirty(set, _isLogNumberValidDirty, LOG_NUMBER_ATTRIBUTE, _tfLogNumber.getText().trim());
        addIfDirty(set, _isLogSizeValidDirty, LOG_SIZE_ATTRIBUTE, _tfLogSize.getText().trim());
        addIfDirty(set, _isRotationTimeValidDirty, ROTATION_ATTRIBUTE, _tfRotation.getText().trim());
        // Example: rotation 1 day changed to 1 week sends REPLACE for both the rotation number 1
        // and the unit week, since both share one flag array.
        addIfDirty(set, _isRotationTimeValidDirty, ROTATION_UNIT_ATTRIBUTE, getUnit(_comboRotationUnit));
        addIfDirty(set, _isLogMaxSizeValidDirty, LOG_MAX_SIZE_ATTRIBUTE, _tfLogMaxSize.getText().trim());
        addIfDirty(set, _isDiskSpaceValidDirty, DISK_SPACE_ATTRIBUTE, _tfDiskSpace.getText().trim());
        addIfDirty(set, _isExpirationValidDirty, EXPIRATION_ATTRIBUTE, _tfExpiration.getText().trim());
        addIfDirty(set, _isExpirationValidDirty, EXPIRATION_UNIT_ATTRIBUTE, getUnit(_comboExpirationUnit));
        return set;
    }

    private static void addIfDirty(LDAPModificationSet set, boolean[] flags, String attribute,
                                   String value) {
        // Only the dirty element [1] is looked at here; the valid element is not checked.
        if (flags[1]) {
            set.add(LDAPModification.REPLACE, new LDAPAttribute(attribute, value));
        }
    }

    /**
     * Sets the panel's dirty and valid flags from those of the fields.
     */
    protected abstract void fireValidDirtyChange();
}
