/*
 * Shows configuration panels as tabs in a tabbed pane, with a row of Save, Reset and Help buttons
 * under it. Every panel must first be registered through addTab, and the registration list drives
 * both the button state and the choice of panels with changes. Each panel's init runs once, the
 * first time its tab is selected. Save collects the changed panels, runs their okCallback on a
 * worker thread while a progress dialog is open, and afterwards reports any failure, warning or
 * restart need. panelStateChanged can be called from any thread and updates the tab titles and
 * buttons on the event thread.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Configuration panels as tabs, with Save, Reset and Help buttons below them. A tab reads its
 * data the first time it is shown. Save writes the tabs that hold changes, on another thread
 * behind a progress dialog whose Cancel stops the rest; Reset rereads them.
 */
public class ConfigTabbedBasePanel extends JPanel implements ActionListener, ChangeListener {
    protected DSFramework _framework;
    protected JTabbedPane _tabbedPane;
    /**
     * Every registered panel, in the order it was added; button state and the list of changed
     * panels are worked out from this.
     */
    private List _panels = new ArrayList();
    /**
     * Panels whose init has already run; because a set ignores duplicates, the result of add also
     * tells whether init is still due.
     */
    private Set _initializedPanels = new HashSet();
    private JButton _bSave;
    private JButton _bReset;
    private JButton _bHelp;

    private static final ResourceSet _resource = DSConfigPage._resource;
    private static final String SECTION = "tabbedpanel";

    public ConfigTabbedBasePanel(DSFramework framework) {
        super(new BorderLayout());
        _framework = framework;
        _tabbedPane = new JTabbedPane();
        // The listener is attached before any tab exists, so when addTab adds the first tab and
        // the pane selects it, stateChanged initialises that first panel too.
        _tabbedPane.addChangeListener(this);
        _bSave = UIFactory.makeJButton(this, SECTION, "bsave", _resource);
        _bReset = UIFactory.makeJButton(this, SECTION, "breset", _resource);
        _bHelp = UIFactory.makeJButton(this, SECTION, "bhelp", _resource);
        JPanel buttons = UIFactory.makeJButtonPanel(new JButton[] { _bSave, _bReset, _bHelp }, true);
        buttons.setBorder(new EmptyBorder(UIFactory.getDifferentSpace(), 0, 0, 0));
        add(_tabbedPane, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // No panels are registered yet, so dirty is false and Save and Reset both start disabled.
        updateButtons();
    }

    public void addTab(ConfigBasePanel panel) {
        panel.setContainer(_framework, this);
        _panels.add(panel);
        _tabbedPane.addTab(panel.getTitle(), panel);
    }

    /**
     * Rereads the tabs that have read their data.
     */
    public void refreshPanel() {
        // The background thread works on a copy because stateChanged may add panels to the set on
        // the event thread meanwhile; the copy has no fixed order.
        final List panels = new ArrayList(_initializedPanels);
        new Thread(new Runnable() {
            public void run() {
                ListIterator li = panels.listIterator();
                while (li.hasNext()) {
                    ((ConfigBasePanel) li.next()).resetCallback();
                }
            }
        }).start();
    }

    /**
     * A tab is shown: it reads its data the first time.
     */
    public void stateChanged(ChangeEvent e) {
        ConfigBasePanel panel = (ConfigBasePanel) _tabbedPane.getSelectedComponent();
        // getSelectedComponent is null when the pane has no tabs; add returns false for a panel
        // already initialised, so init runs at most once per panel.
        if ((panel != null) && _initializedPanels.add(panel)) {
            panel.init();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _bSave) {
            actionSave();
        } else if (e.getSource() == _bReset) {
            // Unlike refreshPanel, Reset rereads only the panels that hold changes, and does so on
            // the event thread.
            ListIterator li = getDirtyPanels().listIterator();
            while (li.hasNext()) {
                ((ConfigBasePanel) li.next()).resetCallback();
            }
        } else if (e.getSource() == _bHelp) {
            ConfigBasePanel panel = (ConfigBasePanel) _tabbedPane.getSelectedComponent();
            if (panel != null) {
                panel.helpCallback();
            }
        }
    }

    /**
     * A tab's dirty or valid flag changed: marks its title and enables the buttons.
     */
    void panelStateChanged(final ConfigBasePanel panel) {
        // Swing components must be updated on the event thread, so a call from another thread is
        // posted there and run again, where this check then passes.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panelStateChanged(panel);
                }
            });
            return;
        }
        int index = _tabbedPane.indexOfComponent(panel);
        if (index >= 0) {
            // A changed panel's tab title gets a star, e.g. "Logs" becomes "Logs *"; setting the
            // plain title again removes it.
            _tabbedPane.setTitleAt(index, panel.isDirty() ? panel.getTitle() + " *" : panel.getTitle());
        }
        updateButtons();
    }

    private void updateButtons() {
        boolean dirty = false;
        boolean valid = true;
        ListIterator li = _panels.listIterator();
        while (li.hasNext()) {
            ConfigBasePanel panel = (ConfigBasePanel) li.next();
            // Save is enabled when at least one panel has changes and every changed panel is
            // valid; an invalid panel with no changes does not block it. Example: A changed and
            // valid, B unchanged and invalid gives Save on and Reset on.
            dirty = dirty || panel.isDirty();
            valid = valid && (!panel.isDirty() || panel.isValidData());
        }
        _bSave.setEnabled(dirty && valid);
        _bReset.setEnabled(dirty);
    }

    private List getDirtyPanels() {
        List dirty = new ArrayList();
        ListIterator li = _panels.listIterator();
        while (li.hasNext()) {
            ConfigBasePanel panel = (ConfigBasePanel) li.next();
            if (panel.isDirty()) {
                dirty.add(panel);
            }
        }
        return dirty;
    }

    /**
     * Saves the tabs that hold changes and the user agrees to, then tells what their saves
     * left to tell.
     */
    private void actionSave() {
        final List panels = new ArrayList();
        ListIterator li = getDirtyPanels().listIterator();
        while (li.hasNext()) {
            ConfigBasePanel panel = (ConfigBasePanel) li.next();
            // A panel that asks for confirmation and is refused is left out; if every panel is
            // left out, nothing is saved and no dialog appears.
            if (!panel.needsConfirmation() || panel.askForConfirmation()) {
                panels.add(panel);
            }
        }
        if (panels.isEmpty()) {
            return;
        }
        // The worker thread cannot assign a local variable, so it hands the exception back through
        // this one-element array.
        final ConfigPanelException[] failure = new ConfigPanelException[1];
        final GenericProgressDialog dlg =
            new GenericProgressDialog(_framework, true, 0,
                                      _resource.getString(SECTION, "saving-title"), this) {
                // Closing the dialog calls cancelCallback on every chosen panel, including ones
                // already saved and the one still in progress.
                protected void closeInvoked() {
                    ListIterator it = panels.listIterator();
                    while (it.hasNext()) {
                        ((ConfigBasePanel) it.next()).cancelCallback();
                    }
                    super.closeInvoked();
                }
            };
        dlg.setTextInLabel(_resource.getString(SECTION, "saving-msg"));
        dlg.setLabelRows(1);
        dlg.setLabelColumns(30);
        new Thread(new Runnable() {
            public void run() {
                ListIterator it = panels.listIterator();
                try {
                    // The first ConfigPanelException ends the loop, so the panels after it are not
                    // saved.
                    while (it.hasNext()) {
                        ((ConfigBasePanel) it.next()).okCallback();
                    }
                } catch (ConfigPanelException e) {
                    failure[0] = e;
                }
                // The thread starts before packAndShow, and the lines after packAndShow read
                // failure[0], on the expectation that packAndShow returns only after this close.
                dlg.closeCallBack();
            }
        }).start();
        dlg.packAndShow();

        if (failure[0] != null) {
            JOptionPane.showMessageDialog(_framework, failure[0].getMessage(),
                                          failure[0].getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        // Warnings and the restart check cover every chosen panel, including ones skipped after a
        // failure; a single restart message is shown however many panels need a restart.
        boolean restart = false;
        li = panels.listIterator();
        while (li.hasNext()) {
            ConfigBasePanel panel = (ConfigBasePanel) li.next();
            if (panel.hasWarningMessage()) {
                panel.displayWarningMessage();
            }
            restart = restart || panel.needsRestartServer();
        }
        if (restart) {
            JOptionPane.showMessageDialog(_framework, _resource.getString(SECTION, "restart-msg"),
                                          _resource.getString(SECTION, "restart-title"),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
