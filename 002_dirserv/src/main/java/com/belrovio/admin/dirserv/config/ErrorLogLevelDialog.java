/*
 * Shows one check box per error log mask in ConfigErrorLogPanel, plus a box for detailed logging,
 * in a modal dialog. show(int, boolean) checks the boxes that match the level it is given. After
 * the dialog closes, isCancelled tells whether OK was pressed, and getLogLevel ORs together the
 * masks of the checked boxes.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Chooses what the error log records: one box per area of the server
 * (ConfigErrorLogPanel.LOG_LEVEL_MASKS), and whether it records in detail.
 */
class ErrorLogLevelDialog extends AbstractDialog {
    /**
     * Box i stands for mask i of LOG_LEVEL_MASKS, and its text comes from resource key "cblevel" +
     * i.
     */
    private JCheckBox[] _cbLevels = new JCheckBox[ConfigErrorLogPanel.LOG_LEVEL_MASKS.length];
    private JCheckBox _cbVerbose;
    /**
     * Stays true unless OK is pressed; closing the dialog any other way counts as cancelled.
     */
    private boolean _isCancelled = true;

    private static final String SECTION = "errorloglevel";
    private static final ResourceSet _resource = DSConfigPage._resource;

    public ErrorLogLevelDialog(DSFramework framework) {
        super(framework, _resource.getString(SECTION, "title"), true, OK | CANCEL);
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < _cbLevels.length; i++) {
            _cbLevels[i] = UIFactory.makeJCheckBox(null, SECTION, "cblevel" + i, false, _resource);
            p.add(_cbLevels[i], gbc);
        }
        gbc.insets.top = UIFactory.getDifferentSpace();
        _cbVerbose = UIFactory.makeJCheckBox(null, SECTION, "cbverbose", false, _resource);
        p.add(_cbVerbose, gbc);
        setComponent(p);
    }

    /**
     * Shows the dialog with these choices made; returns once it is closed.
     */
    public void show(int logLevel, boolean verbose) {
        for (int i = 0; i < _cbLevels.length; i++) {
            // A box is checked when any bit of its mask is set in logLevel; for example, with
            // masks 1 and 4 and a level of 5, both boxes are checked.
            _cbLevels[i].setSelected((logLevel & ConfigErrorLogPanel.LOG_LEVEL_MASKS[i]) != 0);
        }
        _cbVerbose.setSelected(verbose);
        // Reset on every showing, so an OK from an earlier showing is not carried over to a later
        // Cancel.
        _isCancelled = true;
        pack();
        // The no-argument call is the inherited show, not this overload.
        show();
    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    /**
     * The areas chosen, as the sum of their masks.
     */
    public int getLogLevel() {
        int level = 0;
        // Masks are ORed, so bits shared by two checked boxes count once; masks 1 and 4 checked
        // give 5.
        for (int i = 0; i < _cbLevels.length; i++) {
            if (_cbLevels[i].isSelected()) {
                level |= ConfigErrorLogPanel.LOG_LEVEL_MASKS[i];
            }
        }
        return level;
    }

    public boolean isVerboseLog() {
        return _cbVerbose.isSelected();
    }

    protected void okInvoked() {
        // The flag is set before the superclass closes the dialog, so it is already false by the
        // time show returns.
        _isCancelled = false;
        super.okInvoked();
    }
}
