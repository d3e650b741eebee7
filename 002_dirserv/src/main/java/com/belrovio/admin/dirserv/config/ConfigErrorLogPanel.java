/*
 * Adds the error log's verbose switch and level bitmask to the shared log configuration panel. The
 * constructor names the error-log attributes and lists all twelve attributes to read.
 * readDataFromServer loads the saved verbose and level values, and actionPerformed takes edits
 * from a level dialog. fireValidDirtyChange combines these flags with the base class's per-field
 * flags, and getLDAPModificationSet adds REPLACE changes only for values that differ from the
 * saved ones. createContentPanel must run before the button and dialog are used, because it
 * creates both.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.panel.UIFactory;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;

public class ConfigErrorLogPanel extends ConfigLogPanel {
    /**
     * The _save fields hold the values last read from the server; the working fields hold the
     * current edits; the dirty flags record whether each working value differs from its saved
     * value.
     */
    private boolean _saveVerboseLog;
    private int _saveLogLevel;
    private boolean _isVerboseLogDirty;
    private boolean _isLogLevelDirty;
    private boolean _verboseLog;
    private int _logLevel;
    private JButton _bLogLevel;
    private ErrorLogLevelDialog _dlg;
    private String ERROR_LOG_VERBOSE_ATTRIBUTE = "nsslapd-infolog-level";
    private String ERROR_LOG_LEVEL_ATTRIBUTE = "nsslapd-infolog-area";
    private static final int ERROR_LOG_LEVEL_ACL = 128;
    private static final int ERROR_LOG_LEVEL_ARGS = 4;
    private static final int ERROR_LOG_LEVEL_HOUSE = 4096;
    private static final int ERROR_LOG_LEVEL_PARSE = 2048;
    private static final int ERROR_LOG_LEVEL_PLUGIN = 65536;
    private static final int ERROR_LOG_LEVEL_REPL = 8192;
    private static final int ERROR_LOG_LEVEL_ALL = 16384;
    private static final int ERROR_LOG_LEVEL_DSML = 131072;
    /**
     * ERROR_LOG_LEVEL_ALL is not in this list; the list is used to expand that bit into every
     * individual level when reading.
     */
    static final int[] LOG_LEVEL_MASKS = {ERROR_LOG_LEVEL_ACL,
	ERROR_LOG_LEVEL_ARGS, ERROR_LOG_LEVEL_HOUSE, ERROR_LOG_LEVEL_PARSE,
	ERROR_LOG_LEVEL_PLUGIN, ERROR_LOG_LEVEL_REPL, ERROR_LOG_LEVEL_DSML};

    /**
     * Construct error log entry panel
     */
    public ConfigErrorLogPanel() {
        _section = "errorlogpanel";
        setTitle(_resource.getString(_section, "title"));
        _helpToken = "configuration-logs-error-help";
        ENABLE_ATTRIBUTE = "nsslapd-errorlog-logging-enabled";
        LOG_FILE_ATTRIBUTE = "nsslapd-errorlog";
        LOG_NUMBER_ATTRIBUTE = "nsslapd-errorlog-maxlogsperdir";
        LOG_SIZE_ATTRIBUTE = "nsslapd-errorlog-maxlogsize";
        ROTATION_UNIT_ATTRIBUTE = "nsslapd-errorlog-logrotationtimeunit";
        ROTATION_ATTRIBUTE = "nsslapd-errorlog-logrotationtime";
        LOG_MAX_SIZE_ATTRIBUTE = "nsslapd-errorlog-logmaxdiskspace";
        DISK_SPACE_ATTRIBUTE = "nsslapd-errorlog-logminfreediskspace";
        EXPIRATION_UNIT_ATTRIBUTE = "nsslapd-errorlog-logexpirationtimeunit";
        EXPIRATION_ATTRIBUTE = "nsslapd-errorlog-logexpirationtime";
        // The verbose and level attributes sit at the end, after the ten attributes shared with
        // other log panels.
        ATTRS = new String[12];
        ATTRS[0] = ENABLE_ATTRIBUTE;
        ATTRS[1] = LOG_FILE_ATTRIBUTE;
        ATTRS[2] = LOG_NUMBER_ATTRIBUTE;
        ATTRS[3] = LOG_SIZE_ATTRIBUTE;
        ATTRS[4] = ROTATION_UNIT_ATTRIBUTE;
        ATTRS[5] = ROTATION_ATTRIBUTE;
        ATTRS[6] = LOG_MAX_SIZE_ATTRIBUTE;
        ATTRS[7] = DISK_SPACE_ATTRIBUTE;
        ATTRS[8] = EXPIRATION_UNIT_ATTRIBUTE;
        ATTRS[9] = EXPIRATION_ATTRIBUTE;
        ATTRS[10] = ERROR_LOG_LEVEL_ATTRIBUTE;
        ATTRS[11] = ERROR_LOG_VERBOSE_ATTRIBUTE;
    }

    public void actionPerformed(ActionEvent ev) {
        super.actionPerformed(ev);
        // The dialog starts from the current working values. Each dirty flag compares against the
        // saved value, so choosing the original settings again clears the flag.
        if (ev.getSource() == _bLogLevel) {
            _dlg.show(_logLevel, _verboseLog);
            if (!_dlg.isCancelled()) {
                _logLevel = _dlg.getLogLevel();
                _verboseLog = _dlg.isVerboseLog();
                _isLogLevelDirty =
                    _logLevel != _saveLogLevel;
                _isVerboseLogDirty =
                    _verboseLog != _saveVerboseLog;
                fireValidDirtyChange();
            }
        }
    }

    protected void enableFields(boolean enable) {
        super.enableFields(enable);
        _bLogLevel.setEnabled(enable);
    }

    protected void createContentPanel() {
        super.createContentPanel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        // The dialog is created here as well, so actionPerformed and enableFields depend on this
        // method having run first.
        _bLogLevel = UIFactory.makeJButton(this, "errorlogpanel",
            "bloglevel", _resource);
        _buttonPanel.add(_bLogLevel, gbc);
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        _contentPanel.add(Box.createVerticalGlue(), gbc);
        _dlg = new ErrorLogLevelDialog(_framework);
    }

    protected LDAPModificationSet getLDAPModificationSet() {
        LDAPModificationSet set = super.getLDAPModificationSet();

        // While logging is disabled, only the base class changes are sent, and edits to verbose or
        // level stay unsent.
        if (!_cbEnableLog.isSelected()) {
            return set;
        }

        if (_isVerboseLogDirty) {
            // The verbose flag is written as "1" or "0", matching how readDataFromServer parses
            // it.
            String val = _verboseLog ? "1" : "0";
            set.add(LDAPModification.REPLACE,
                new LDAPAttribute(ERROR_LOG_VERBOSE_ATTRIBUTE, val));
        }
        if (_isLogLevelDirty) {
            set.add(LDAPModification.REPLACE,
                new LDAPAttribute(ERROR_LOG_LEVEL_ATTRIBUTE,
                                  String.valueOf(_logLevel)));
        }
        return set;
    }

    protected LDAPEntry readDataFromServer() throws LDAPException,
    NullPointerException, NumberFormatException {
        LDAPEntry entry = super.readDataFromServer();
        // verbose, & level
        _lastReadAttribute = ERROR_LOG_VERBOSE_ATTRIBUTE;
        String val = getValue(entry, _lastReadAttribute);
        _saveVerboseLog = val.equalsIgnoreCase("1");
        _verboseLog = _saveVerboseLog;
        _isVerboseLogDirty = false;
        _lastReadAttribute = ERROR_LOG_LEVEL_ATTRIBUTE;
        val = getValue(entry, _lastReadAttribute);
        // A missing or non-numeric value makes trim or parseInt throw, which this method declares.
        _saveLogLevel = Integer.parseInt(val.trim());
        // Example: a stored 16384 becomes 16384|128|4|4096|2048|65536|8192|131072 = 227460, so the
        // dialog sees each level as selected.
        if ((_saveLogLevel & ERROR_LOG_LEVEL_ALL) != 0) {
            // "all" is set: mark each individual level as set too
	    for (int i = 0; i < LOG_LEVEL_MASKS.length; i++) {
		_saveLogLevel |= LOG_LEVEL_MASKS[i];
	    }
        }
        _logLevel = _saveLogLevel;
        _isLogLevelDirty = false;

        return entry;
    }

    protected void fireValidDirtyChange() {
        // see if all fields are valid
        boolean valid = !((_cbEnableLog.isSelected())
	    &&  ((!_isLogFileValidDirty[0])
		 || (!_isLogNumberValidDirty[0])
		 || (!_isLogSizeValidDirty[0])
		 || (!_isRotationTimeValidDirty[0])
		 || (!_isLogMaxSizeValidDirty[0])
		 || (!_isDiskSpaceValidDirty[0])
		 || (!_isExpirationValidDirty[0])));

        // compute dirty flags, set if anything is dirty
        boolean isDirty = _isEnableLogDirty
	    || ((_cbEnableLog.isSelected())
		&& ((_isLogFileValidDirty[1])
		    || (_isLogNumberValidDirty[1])
		    || (_isLogSizeValidDirty[1])
		    || (_isRotationTimeValidDirty[1])
		    || (_isLogMaxSizeValidDirty[1])
		    || (_isDiskSpaceValidDirty[1])
		    || (_isExpirationValidDirty[1])
		    || (_isVerboseLogDirty)
		    || (_isLogLevelDirty)));

        if (isDirty)
            setDirtyFlag();
        else
            clearDirtyFlag();

        if (valid)
            setValidFlag();
        else
            clearValidFlag();
    }
}
