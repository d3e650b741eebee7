package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.BlankPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;

/**
 * One tab of a ConfigTabbedBasePanel: it reads part of the server's configuration when it is
 * first shown (init), and saves (okCallback) or rereads (resetCallback) it when the user asks.
 * It tells its tabbed panel whether it holds changes (the dirty flag) and whether they can be
 * saved (the valid flag).
 */
public abstract class ConfigBasePanel extends BlankPanel {
    protected static final ResourceSet _resource = DSConfigPage._resource;

    protected DSFramework _framework;
    protected String _helpToken;
    /** Set once init has read the panel's data. */
    protected boolean _isInitialized;
    /** Holds what the panel shows now: a message while it reads, then its content. */
    protected JPanel _innerPanel;

    private String _title;
    private boolean _isDirty;
    private boolean _isValid = true;
    private ConfigTabbedBasePanel _container;

    public ConfigBasePanel() {
        basicLayout();
    }

    /**
     * Lays out the panel around _innerPanel.
     */
    protected void basicLayout() {
        setLayout(new BorderLayout());
        _innerPanel = new JPanel(new GridBagLayout());
        _innerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        add(_innerPanel, BorderLayout.CENTER);
    }

    /**
     * Reads the panel's data and builds its content, the first time the tab is shown.
     */
    public abstract void init();

    /**
     * Reads the data again, dropping the changes.
     */
    public abstract void resetCallback();

    /**
     * Saves the changes to the server.
     */
    public abstract void okCallback() throws ConfigPanelException;

    /**
     * Stops a save that is running.
     */
    public abstract void cancelCallback();

    /** True if the changes need the user's consent before they are saved. */
    public boolean needsConfirmation() {
        return false;
    }

    /** Asks for that consent; false stops the panel's save. */
    public boolean askForConfirmation() {
        return true;
    }

    /** True if the last save left something to tell the user. */
    public boolean hasWarningMessage() {
        return false;
    }

    public void displayWarningMessage() {
    }

    /** True if the last save takes effect only once the server restarts. */
    public boolean needsRestartServer() {
        return false;
    }

    public void helpCallback() {
        DSUtil.help(_helpToken, getServerInfo().getAdminURL());
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    void setContainer(DSFramework framework, ConfigTabbedBasePanel container) {
        _framework = framework;
        _container = container;
    }

    protected ConsoleInfo getServerInfo() {
        return _framework.getServerObject().getServerInfo();
    }

    protected ConsoleInfo getConsoleInfo() {
        return _framework.getServerObject().getConsoleInfo();
    }

    /**
     * The first value of the attribute; a NullPointerException if the entry lacks it, which
     * the panels report as missing access rights.
     */
    protected String getValue(LDAPEntry entry, String attributeName) {
        LDAPAttribute attr = entry.getAttribute(attributeName);
        Enumeration values = attr.getStringValues();
        return (String) values.nextElement();
    }

    /**
     * Shows c in place of what the panel showed: centred at its own size, or filling the
     * panel.
     */
    protected void showComponent(JComponent c, boolean center) {
        _innerPanel.removeAll();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        if (center) {
            gbc.insets = new Insets(UIFactory.getComponentSpace(), UIFactory.getComponentSpace(),
                                    UIFactory.getComponentSpace(), UIFactory.getComponentSpace());
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.CENTER;
        } else {
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTH;
        }
        _innerPanel.add(c, gbc);
        _innerPanel.revalidate();
        _innerPanel.repaint();
    }

    public boolean isDirty() {
        return _isDirty;
    }

    public boolean isValidData() {
        return _isValid;
    }

    protected void setDirtyFlag() {
        _isDirty = true;
        changed();
    }

    protected void clearDirtyFlag() {
        _isDirty = false;
        changed();
    }

    protected void setValidFlag() {
        _isValid = true;
        changed();
    }

    protected void clearValidFlag() {
        _isValid = false;
        changed();
    }

    private void changed() {
        if (_container != null) {
            _container.panelStateChanged(this);
        }
    }

    /**
     * Frames panel with a border whose first row is c, such as the check box that turns on
     * everything the panel holds. The panel must have a GridBagLayout.
     */
    public static void addComponentBorder(JPanel panel, JComponent c) {
        panel.setBorder(BorderFactory.createEtchedBorder());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 2, 0, 2);
        panel.add(c, gbc);
    }
}
