/*
 * Shows the password policy's account lockout page over the five lockout attributes of cn=config
 * and saves them back. init starts a worker thread that reads the entry through resetCallback, and
 * the page and its observable are then built on the event thread. This panel observes the
 * observable, so any edit the page makes sets the dirty flag. Before a save, askForConfirmation
 * lets the page refuse incomplete values; okCallback then has the page and the observable write to
 * the server and rereads. A cancel only sets a flag that makes the next okCallback skip the save.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.ppoledit.ResEditorPasswordPolicyAccountLockout;
import com.belrovio.management.client.ug.ResourcePageObservable;
import com.belrovio.management.client.util.MultilineLabel;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;

/**
 * The Data node's tab of the server-wide account lockout, kept in cn=config: the password
 * policy's account lockout page, editing cn=config.
 */
class ConfigAccountLockoutPanel extends ConfigBasePanel implements Observer {
    /**
     * Replaced on each reread, together with _observable, which holds the entry read and is what
     * the page edits and saves.
     */
    private ResEditorPasswordPolicyAccountLockout _page;
    private ResourcePageObservable _observable;
    private boolean _isInitializing;
    private boolean _isCancelled;

    private static final String CONFIG_DN = "cn=config";
    private static final String[] ATTRS = {
        "passwordLockout", "passwordMaxFailure", "passwordResetFailureCount",
        "passwordUnlock", "passwordLockoutDuration"
    };

    ConfigAccountLockoutPanel() {
        setTitle(_resource.getString("accountlockoutpanel", "title"));
        _helpToken = "configuration-passwordpolicy-accountlockout-help";
    }

    public void init() {
        // A second call while the read runs is ignored; the flag is cleared only after
        // resetCallback returns on the worker thread.
        if (_isInitializing) {
            return;
        }
        _isInitializing = true;
        showComponent(new JLabel(_resource.getString("entrypanel-reloading", "label")), true);
        new Thread(new Runnable() {
            public void run() {
                resetCallback();
                _isInitialized = true;
                _isInitializing = false;
            }
        }).start();
    }

    /**
     * Reads cn=config again and shows a new page over it.
     */
    public void resetCallback() {
        try {
            // The read runs on the calling thread, which is the worker started by init or the
            // thread running okCallback; only the Swing work below goes to the event thread.
            final LDAPEntry entry = getServerInfo().getLDAPConnection().read(CONFIG_DN, ATTRS);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _observable = new ResourcePageObservable(getServerInfo(), entry, false);
                    _page = new ResEditorPasswordPolicyAccountLockout();
                    _page.initialize(_observable, null);
                    // The observer is added after initialize and followed by clearDirtyFlag, so a
                    // freshly shown page starts clean.
                    _observable.addObserver(ConfigAccountLockoutPanel.this);
                    clearDirtyFlag();
                    showComponent(_page, false);
                }
            });
        } catch (LDAPException e) {
            final String msg = _resource.getString("entrypanel-error-reading", "label",
                                                   new String[] { DSUtil.getLDAPErrorMessage(e) });
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    showComponent(new MultilineLabel(msg, 2, 50), true);
                }
            });
        }
    }

    /**
     * The page changed a value.
     */
    public void update(Observable o, Object attribute) {
        setDirtyFlag();
    }

    /**
     * The page checks its values before they are saved, and tells the user what is wrong.
     */
    public boolean needsConfirmation() {
        return true;
    }

    public boolean askForConfirmation() {
        // An incomplete page returns false, which stops this panel's save.
        return _page.isComplete();
    }

    public void okCallback() throws ConfigPanelException {
        // After cancelCallback this call saves nothing and only clears the flag below.
        if (!_isCancelled) {
            try {
                // The order matters: the page copies its values into the observable, the
                // observable writes them to cn=config, and then the page runs its after-save step.
                _page.save(_observable);
                _observable.save();
                _page.afterSave(_observable);
            } catch (Exception e) {
                // LDAP errors are shown with the server's message, any other exception by its
                // toString.
                String msg = (e instanceof LDAPException) ?
                    DSUtil.getLDAPErrorMessage((LDAPException) e) : e.toString();
                throw new ConfigPanelException(
                    _resource.getString("entrypanel", "updating-server-error-title"),
                    _resource.getString("entrypanel", "updating-server-error-msg",
                                        new String[] { CONFIG_DN, msg }));
            }
            // Rereads so the page shows what the server now holds and starts clean.
            resetCallback();
        }
        _isCancelled = false;
    }

    public void cancelCallback() {
        _isCancelled = true;
    }
}
