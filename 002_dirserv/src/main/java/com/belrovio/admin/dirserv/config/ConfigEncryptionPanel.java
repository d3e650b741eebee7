/*
 * Builds and runs the directory server's encryption settings panel. A background load reads the
 * security flag, client-auth mode, cipher list, DSML client-auth method and per-family cipher
 * records over LDAP into saved fields and CipherSetup objects, then builds Swing controls from
 * them. Edits from the embedded EncryptionPanel (through the EncryptionOptions callbacks) and from
 * the radio buttons, check box and combo box here set dirty flags, which fireValidDirtyChange
 * reports to the base panel. okCallback validates the cipher families, writes changes to server
 * and console entries in a fixed order, collects warnings and reloads through resetCallback, while
 * admin events trigger a reload on a separate thread.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSAdmin;
import com.belrovio.admin.dirserv.DSAdminEvent;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.IDSAdminEventListener;
import com.belrovio.admin.dirserv.panel.BlankPanel;
import com.belrovio.admin.dirserv.panel.GroupPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.security.CipherPreferenceDialog;
import com.belrovio.management.client.security.EncryptionOptions;
import com.belrovio.management.client.security.EncryptionPanel;
import com.belrovio.management.client.util.MultilineLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPDN;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * Acts as ActionListener for its own controls, as the EncryptionOptions source that the embedded
 * EncryptionPanel reads choices from and reports changes to, and as an admin event listener that
 * reloads the panel.
 */
public class ConfigEncryptionPanel extends ConfigBasePanel 
    implements ActionListener, EncryptionOptions,
			   IDSAdminEventListener {
    /**
     * True while resetCallback runs; processDSAdminEvent skips starting another reload while it is
     * set.
     */
    private boolean _isRefreshing;
    /**
     * Guards init against a second call while its background load thread is still running; the
     * thread clears it when done.
     */
    private boolean _isInitializing;
    /**
     * Set by cancelCallback; okCallback checks it before several writes and before reloading, then
     * resets it at the end.
     */
    private boolean _isCancelled;
    /**
     * Set at the end of okCallback to whether any LDAP write was made, and returned by
     * needsRestartServer.
     */
    private boolean _needsRestartServer;
    /**
     * Warning texts collected by okCallback; created inside init's load thread, so
     * hasWarningMessage and displayWarningMessage need init to have run first.
     */
    private java.util.ArrayList _warnings;

    /**
     * Built once by createContentPanel and reused by every reset.
     */
    private JPanel _contentPanel;
    /**
     * Single-cell wrapper around _encrypt, so resetCallback can remove the old EncryptionPanel and
     * add a freshly built one in its place.
     */
    private JPanel _encryptParent;
    private EncryptionPanel _encrypt;
    private JCheckBox _cbSSLInConsole;
    private JRadioButton _rbNoClientAuth;
    private JRadioButton _rbAllowClientAuth;
    private JRadioButton _rbRequireClientAuth;
    private JLabel _lDSMLClientAuth;
    private JComboBox _comboDSMLClientAuth;

    /**
     * Each dirty flag records whether one control group differs from the saved server value;
     * fireValidDirtyChange ORs all four.
     */
    private boolean _isSSLInConsoleDirty;
    private boolean _isClientAuthDirty;
    private boolean _isDSMLClientAuthDirty;    
    private boolean _isEncryptionPanelDirty;

    /**
     * Comma-separated list of plus- or minus-prefixed cipher names, written to nsssl3ciphers on
     * commit.
     */
    private String _cipherPrefs;
    /**
     * Current security on/off choice: read from nsslapd-security, changed by
     * securityEnabledChanged, and used to enable or disable the client-auth controls.
     */
    private boolean _enableSSL;
    /**
     * Maps cipher family name to its CipherSetup; filled from the children of the encryption entry
     * and extended by findOrCreateCipherSetup.
     */
    private Hashtable _htCipherSetup = new Hashtable(5);

    /**
     * Values last read from the server; they are the baseline for every dirty comparison and for
     * restoring controls on reset.
     */
    private String _saveClientAuth;
    private String _saveDSMLClientAuth;
    private boolean _saveSSLInConsole;

    /**
     * Created lazily on first registration; okCallback notifies each entry when nsslapd-security
     * is written.
     */
    private java.util.ArrayList _listeners;
    /**
     * Filled by needsConfirmation with suffix names and read by askForConfirmation to build the
     * prompt text.
     */
    private java.util.ArrayList _suffixesWithEncryptedAttributes;

    /**
     * Indices into DSML_CLIENT_VALUES naming the five combo labels.
     */
    private int HTTP_BASIC_ONLY = 0;
    private int CLIENT_CERT_FIRST = 1;
    private int ONLY_CERT = 2;
    private int CLIENT_CERT = 3;
    private int ANONYMOUS = 4;
    /**
     * Combo labels in index order; the code elsewhere compares the selected item with ==, so the
     * combo must hold these exact String objects.
     */
    private String[] DSML_CLIENT_VALUES = {
        _resource.getString("encryptionpanel", "httponly-label"),
        _resource.getString("encryptionpanel", "clientcertificatefirst-label"),
        _resource.getString("encryptionpanel", "onlycertificate-label"),
        _resource.getString("encryptionpanel", "clientcertificate-label"),
        _resource.getString("encryptionpanel", "useanonymous-label")
    };

    /**
     * Shown while data is loaded from the server.
     */
    private final JLabel REFRESH_LABEL = new JLabel(
							   _resource.getString("encryptionpanel-reloading",
									       "label"));
    /**
     * Shown in place of the content when a NullPointerException occurs while loading, which this
     * panel treats as missing read rights.
     */
    private final MultilineLabel NO_RIGHTS_LABEL =  new MultilineLabel
	(_resource.getString("encryptionpanel-no-rights", "label"),
	 2,
	 50);

    /**
     * Default cipher preferences, used when the server has none configured.
     */
    static private final String CIPHER_PREFS =
        "-rsa_null_md5,-rsa_rc4_128_md5,-rsa_rc4_40_md5,-rsa_rc2_40_md5,"
        + "-rsa_des_sha,-rsa_fips_des_sha,+rsa_3des_sha,+rsa_fips_3des_sha,"
        + "-fortezza,-fortezza_rc4_128_sha,-fortezza_null,"
        + "-tls_rsa_export1024_with_rc4_56_sha,"
        + "-tls_rsa_export1024_with_des_cbc_sha";

    /**
     * All SSL3 cipher preferences, each disabled individually with a minus sign,
     * handed to the CipherPreferenceDialog.
     */
    static private final String CIPHER_SSL3_OFF =
        "-rsa_null_md5,-rsa_rc4_128_md5,-rsa_rc4_40_md5,-rsa_rc2_40_md5,"
        + "-rsa_des_sha,-rsa_fips_des_sha,-rsa_3des_sha,-rsa_fips_3des_sha,"
        + "-fortezza,-fortezza_rc4_128_sha,-fortezza_null";

    /**
     * All TLS cipher preferences, each disabled individually with a minus sign,
     * handed to the CipherPreferenceDialog.
     */
    static private final String CIPHER_TLS_OFF =
        "-tls_rsa_export1024_with_rc4_56_sha,"
        + "-tls_rsa_export1024_with_des_cbc_sha";

    /**
     * Sets the help token and localized title; nothing is read from the server until init.
     */
    public ConfigEncryptionPanel() {
        super();
    	_helpToken = "configuration-system-encryption-help";
        setTitle(_resource.getString("encryptionpanel", "title"));
    }
    
    /**
     * Listeners are kept in registration order; the same listener added twice is notified twice.
     */
    public void addSSLConfigListener(ISSLConfigListener copyMe) {
	if (_listeners == null)
	    _listeners = new java.util.ArrayList();

	_listeners.add(copyMe);
    }

    /**
     * Removes one matching registration; does nothing if no listener was ever added.
     */
    public void removeSSLConfigListener(ISSLConfigListener doomMe) {
	if (_listeners != null)
	    _listeners.remove(doomMe);
    }

    /**
     * Starts the first load: registers for admin events, shows the reloading label, then reads
     * data and builds controls on a new thread so LDAP calls do not block the caller.
     */
    public void init() {
	// A call made while a load is still running is ignored.
	if (_isInitializing)
	    return;

	_isInitializing = true;

	_framework.getServerObject().addDSAdminEventListener(this);

	// Show the "reloading" label.
	showComponent(REFRESH_LABEL, true);

	// Swing changes from this thread are posted with invokeLater; the LDAP reads and control
	// construction run on the thread itself.
	new Thread(new Runnable() {
		public void run() {
		    try {
			// The warnings list is created here, before any commit can use it.
			_warnings = new java.util.ArrayList();
			readDataFromServer();

			// createContentPanel depends on the saved fields just read, so it must follow
			// readDataFromServer.
			createContentPanel();

			// Clears whatever the EncryptionOptions callbacks set while the panel was built, so a
			// fresh load is not reported as a change.
			_isEncryptionPanelDirty = false;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    showComponent(_contentPanel, false);
				}
			    });
		    } catch (NullPointerException e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    showComponent(NO_RIGHTS_LABEL, true);
				}
			    });
		    } catch (LDAPException e) {
			String[] args = { DSUtil.getLDAPErrorMessage(e) };
			final String msg = _resource.getString("encryptionpanel-error-reading", "label",
							       args);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				    showComponent(new MultilineLabel(msg, 2, 50),
						  true);
				}
			    });
		    }

		    // Marked initialized even after a failed load, so later admin events trigger reloads
		    // and dirty changes start being reported.
		    _isInitialized = true;
		    _isInitializing = false;
		}
	    }).start();
    }

    /**
     * Re-reads everything from the server and returns every control and dirty flag to the saved
     * values; runs on the caller's thread, either after a commit or from the thread started by
     * processDSAdminEvent.
     */
    public void resetCallback() {
	_isRefreshing = true;

	try {
	    readDataFromServer();

	    // The content panel is missing when the first load failed before building it, so it is
	    // built here.
	    if (_contentPanel == null)
		createContentPanel();

	    BlankPanel.setChangeState(_cbSSLInConsole, BlankPanel.UNCHANGED);
	    _cbSSLInConsole.setSelected(_saveSSLInConsole);
	    _isSSLInConsoleDirty = false;

	    // The three accepted client-auth values; any other value leaves the radio selection as it
	    // was and prints a stack trace.
	    if (_saveClientAuth.equalsIgnoreCase("off")) {
		_rbNoClientAuth.setSelected(true);
	    } else if (_saveClientAuth.equalsIgnoreCase("allowed")) {
		_rbAllowClientAuth.setSelected(true);
	    } else if (_saveClientAuth.equalsIgnoreCase("required")) {
		_rbRequireClientAuth.setSelected(true);
	    } else {
		// Should never happen - if _saveClientAuth can't be one of the
		// three values above, then it must have been something else and
		// our code is broken!
		Thread.dumpStack();
	    }
	    BlankPanel.setChangeState(_rbNoClientAuth, BlankPanel.UNCHANGED);
	    BlankPanel.setChangeState(_rbAllowClientAuth, BlankPanel.UNCHANGED);
	    BlankPanel.setChangeState(_rbRequireClientAuth, BlankPanel.UNCHANGED);
	    _isClientAuthDirty = false;

	    // Picks the combo label from the stored DSML value and the client-auth mode. For example,
	    // a stored clientCertOnly shows ONLY_CERT when auth is allowed, ANONYMOUS when it is off
	    // and CLIENT_CERT when it is required. An unknown stored value leaves the combo unchanged.
	    if (_saveDSMLClientAuth.equalsIgnoreCase("httpBasicOnly")) {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);
        } else if (_saveDSMLClientAuth.equalsIgnoreCase("clientCertFirst")) {
            if (_rbNoClientAuth.isSelected()) {
                _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);                
            } else if (_rbRequireClientAuth.isSelected()) {
                _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[CLIENT_CERT]);
            } else {
                _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[CLIENT_CERT_FIRST]);
            }
        } else if (_saveDSMLClientAuth.equalsIgnoreCase("clientCertOnly")) {
            if (_rbNoClientAuth.isSelected()) {
                _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[ANONYMOUS]);                
            } else if (_rbRequireClientAuth.isSelected()) {
                _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[CLIENT_CERT]);
            } else {
                _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[ONLY_CERT]);
            }            
        }
        
	    BlankPanel.setChangeState(_lDSMLClientAuth, BlankPanel.UNCHANGED);	    
	    _isDSMLClientAuthDirty = false;

  	    // Replace the EncryptionPanel
  	    _encryptParent.remove(_encrypt);
  	    _encrypt = new EncryptionPanel(getConsoleInfo(),
  					   (String) getServerInfo().get("SIE"),
  					   this);
  	    hackToSelectCertificate();
  	    _encryptParent.add("Center", _encrypt);
	    _isEncryptionPanelDirty = false;

	    // Client-auth controls follow the security flag, and the SSL-in-console box is also
	    // disabled while client auth is required.
	    _rbNoClientAuth.setEnabled(_enableSSL);
	    _rbAllowClientAuth.setEnabled(_enableSSL);
	    _rbRequireClientAuth.setEnabled(_enableSSL);
	    _cbSSLInConsole.setEnabled(_enableSSL && !_rbRequireClientAuth.isSelected());
	    _comboDSMLClientAuth.setEnabled(_enableSSL);
	    _lDSMLClientAuth.setEnabled(_enableSSL);

	    // The refreshed controls are shown on the event thread.
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			showComponent(_contentPanel, false);
		    }
		});

	} catch (NullPointerException e) {
	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			showComponent(NO_RIGHTS_LABEL, true);
		    }
		});
	} catch (LDAPException e) {
	    String[] args = { DSUtil.getLDAPErrorMessage(e) };
	    final String msg = _resource.getString("encryptionpanel-error-reading", "label",
						   args);

	    SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			showComponent(new MultilineLabel(msg, 2, 50),
				      true);
		    }
		});
	}

	// Reports the now-clear dirty state and ends the refresh, also after a failed reload.
	fireValidDirtyChange();
	_isRefreshing = false;
    }


    /**
     * Commits changes to the server.
     *
     * @exception ConfigPanelException Thrown when a callback failed irrevocably.
     */
    public void okCallback() throws ConfigPanelException {
	// Commits in a fixed order: validate families, write family entries, the encryption entry,
	// nsslapd-security, the DSML method, then the console entry; each LDAP stage aborts on its
	// first failure, and earlier writes stay in place.
	_needsRestartServer = false;

	boolean somethingChanged = false;
	java.util.Vector vErrorMessages = new java.util.Vector();

	/*
	 * If security enabled, we must set the encryption family settings prior to
	 * setting the SSL enabled flag.
	 */
	if (_enableSSL) {
	    int cEnabled = 0;
	    int cNoDevice = 0;
	    int cNoCert = 0;

	    Enumeration e = _htCipherSetup.keys();
	    while (e.hasMoreElements()) {
		Object o = e.nextElement();
		CipherSetup setup = (CipherSetup) _htCipherSetup.get(o);

		if (setup.enabled) {
		    ++cEnabled;

		    if (setup.selectedDevice.length() == 0)
			++cNoDevice;

		    if (setup.selectedCertificate.length() == 0)
			++cNoCert;
		}
	    }

	    if (cEnabled == 0) {
		// If security is on, at least one cipher family must be enabled.
		vErrorMessages.addElement(_resource.getString("encryptionpanel", "nosslpreferences-msg"));
	    }

	    if (cNoDevice >= 1) {
		// An enabled cipher family has no security device selected.
		vErrorMessages.addElement(_resource.getString("encryptionpanel", "nosslfamily-msg"));
	    }

	    if (cNoCert >= 1) {
		// An enabled cipher family has no certificate selected.
		vErrorMessages.addElement(_resource.getString("encryptionpanel", "nocertificate-msg"));
	    }

	    if (vErrorMessages.size() > 0) {
		Enumeration messages = vErrorMessages.elements();
		String errorMessage = (String) messages.nextElement();
		while (messages.hasMoreElements())
		    errorMessage += "\n" + (String) messages.nextElement();

		throw new ConfigPanelException(_resource.getString("encryptionpanel",
								   "invalidsslsettings-title"),
					       errorMessage);
	    }
	}

	// currentDn (lower-case n) names the entry being written so an LDAP error can say which one
	// failed; currentDN is the console entry's DN.
	String currentDn = null;
	LDAPConnection serverLDAPConnection = getServerInfo().getLDAPConnection();
	LDAPConnection consoleLDAPConnection = getConsoleInfo().getLDAPConnection();

	String currentDN = getConsoleInfo().getCurrentDN();

	try {
	    if (_enableSSL) {
		// Family entries are written only when the encryption panel changed; addOrModifyLDAPEntry
		// creates an entry the server lacks or replaces the attributes of one it has.
		if (_isEncryptionPanelDirty) {
		    Enumeration e = _htCipherSetup.keys();
		    while (e.hasMoreElements()) {
			CipherSetup setup = (CipherSetup) _htCipherSetup.get(e.nextElement());

			LDAPAttributeSet entryAttrs = new LDAPAttributeSet();

			// An empty device or certificate is left out, so on the modify path the server keeps
			// whatever value it already had.
			if (setup.selectedDevice.length() >= 1) {
			    LDAPAttribute lAttr = new LDAPAttribute("nsssltoken", setup.selectedDevice);
			    entryAttrs.add(lAttr);
			}
			if (setup.selectedCertificate.length() >= 1) {
			    LDAPAttribute lAttr = new LDAPAttribute("nssslpersonalityssl",
								    setup.selectedCertificate);
			    entryAttrs.add(lAttr);
			}

			String onOff;
			if ((!setup.enabled) || !_enableSSL)
			    onOff = "off";
			else
			    onOff = "on";
			LDAPAttribute lattr = new LDAPAttribute("nssslactivation", onOff);
			entryAttrs.add(lattr);

			String[] objectclassAttrs = { "top", "nsEncryptionModule" };
			lattr = new LDAPAttribute("objectclass", objectclassAttrs);
			entryAttrs.add(lattr);

			// For family RSA this builds cn=RSA,cn=encryption,cn=config.
			StringBuffer dnBuf = new StringBuffer("cn=");
			dnBuf.append(setup.family);
			dnBuf.append(",cn=encryption,cn=config");

			LDAPEntry entry = new LDAPEntry(dnBuf.toString(), entryAttrs);
			currentDn = entry.getDN();

			addOrModifyLDAPEntry(serverLDAPConnection, entry);

			somethingChanged = true;
		    }
		}

		// All changes to the encryption entry are gathered into one modification set and sent in a
		// single modify call.
		LDAPModificationSet mods = new LDAPModificationSet();
		if (_isEncryptionPanelDirty) {
		    String onOff;
		    if (_enableSSL)
			onOff = "on";
		    else
			onOff = "off";
		    LDAPAttribute lAttr = new LDAPAttribute("nsssl3", onOff);
		    mods.add(LDAPModification.REPLACE, lAttr);

		    lAttr = new LDAPAttribute("nsssl3ciphers", _cipherPrefs);
		    mods.add(LDAPModification.REPLACE, lAttr);

		    // Key and certificate database names come from the first RDN value of the console
		    // entry's DN. For example, a DN starting cn=slapd-host gives alias/slapd-host-key3.db
		    // and alias/slapd-host-cert7.db.
		    String serverId = LDAPDN.explodeDN(currentDN, true)[0];
		    StringBuffer fileName = new StringBuffer("alias/");
		    fileName.append(serverId.toLowerCase());
		    fileName.append("-key3.db");
		    lAttr = new LDAPAttribute("nskeyfile", fileName.toString());
		    mods.add(LDAPModification.REPLACE, lAttr);

		    fileName = new StringBuffer("alias/");
		    fileName.append(serverId.toLowerCase());
		    fileName.append("-cert7.db");
		    lAttr = new LDAPAttribute("nscertfile", fileName.toString());
		    mods.add(LDAPModification.REPLACE, lAttr);
		}

		// The selected radio button is mapped back to the stored client-auth value.
		if (_isClientAuthDirty) {
		    String s = null;

		    if (_rbNoClientAuth.isSelected())
			s = "off";
		    else if (_rbAllowClientAuth.isSelected())
			s = "allowed";
		    else if (_rbRequireClientAuth.isSelected())
			s = "required";
		    else
			// Should never happen, because one of the nssslclientauth values
			// above must be selected!
			Thread.dumpStack();

		    LDAPAttribute lAttr = new LDAPAttribute("nssslclientauth", s);
		    mods.add(LDAPModification.REPLACE, lAttr);
		}

		// Skipped when nothing changed or the commit was cancelled.
		if ((mods.size() > 0) && !_isCancelled) {
		    currentDn = "cn=encryption,cn=config";
		    serverLDAPConnection.modify(currentDn, mods);
		    somethingChanged = true;
		}
	    }

	    // The security switch is written after the family and encryption entries, and listeners
	    // are told the new state only after the write succeeds.
	    if (_isEncryptionPanelDirty && !_isCancelled) {
		LDAPModificationSet mods = new LDAPModificationSet();

		String s;
		if (_enableSSL)
		    s = "on";
		else
		    s = "off";
		LDAPAttribute lAttr = new LDAPAttribute("nsslapd-security", s);
		mods.add(LDAPModification.REPLACE, lAttr);

		currentDn = "cn=config";
		serverLDAPConnection.modify(currentDn, mods);

		// Notify the listeners that the security state has changed.
		if (_listeners != null) {
		    java.util.ListIterator litListeners = _listeners.listIterator();
		    while (litListeners.hasNext()) {
			ISSLConfigListener l = (ISSLConfigListener) litListeners.next();

			if (_enableSSL)
			    l.notifySSLEnabled();
			else
			    l.notifySSLDisabled();
		    }
		}
		somethingChanged = true;
	    }

	    // Five labels map to three stored values: HTTP basic to httpBasicOnly, CLIENT_CERT_FIRST
	    // and CLIENT_CERT to clientCertFirst, ONLY_CERT and ANONYMOUS to clientCertOnly. This
	    // write does not depend on _enableSSL.
	    if (_isDSMLClientAuthDirty) {
		LDAPModificationSet mods = new LDAPModificationSet();
        String s = null;	    
        Object selected = _comboDSMLClientAuth.getSelectedItem();

		if (selected == DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]) {
		    s = "httpBasicOnly";
		} else if (selected == DSML_CLIENT_VALUES[CLIENT_CERT_FIRST]) {
		    s = "clientCertFirst";
		} else if (selected == DSML_CLIENT_VALUES[ONLY_CERT]) {
		    s = "clientCertOnly";
		} else if (selected == DSML_CLIENT_VALUES[CLIENT_CERT]) {
		    s = "clientCertFirst";
		} else if (selected == DSML_CLIENT_VALUES[ANONYMOUS]) {
		    s = "clientCertOnly";
		} else {
		    // Should never happen, because one of the values above must be selected!
		    Thread.dumpStack();
		}

		LDAPAttribute lAttr = new LDAPAttribute("ds-hdsml-SSLClientAuthMethod", s);
		mods.add(LDAPModification.REPLACE, lAttr);

		currentDn = "cn=DSMLv2-SOAP-HTTP,cn=frontends,cn=plugins,cn=config";
		serverLDAPConnection.modify(currentDn, mods);
		somethingChanged = true;
	    }
	} catch (LDAPException e) {
	    String[] args = { currentDn, DSUtil.getLDAPErrorMessage(e) };
	    throw new ConfigPanelException(_resource.getString("encryptionpanel",
							       "updating-server-error-title"),
					   _resource.getString("encryptionpanel",
							       "updating-server-error-msg",
							       args));
	}

	// Set when disabling security also forces SSL-in-console off, so the user gets a warning about
	// it.
	boolean displaySSLinConsoleMessage = false;

	try {
	    // With security on, the check box value is written if it changed; with security off, SSL
	    // in the console is forced off if it was on.
	    if (_enableSSL) {
		if (_isSSLInConsoleDirty && !_isCancelled) {
		    String sOnOff;
		    
		    if (_cbSSLInConsole.isSelected())
			sOnOff = "on";
		    else
			sOnOff = "off";
		    LDAPAttribute lAttr = new LDAPAttribute("nsserversecurity", sOnOff);
		    consoleLDAPConnection.modify(currentDN,
						 new LDAPModification(LDAPModification.REPLACE, lAttr));
		    somethingChanged = true;
		}
	    } else {
		if (_saveSSLInConsole && !_isCancelled) {
		    LDAPAttribute lAttr = new LDAPAttribute("nsserversecurity", "off");
		    consoleLDAPConnection.modify(currentDN,
						 new LDAPModification(LDAPModification.REPLACE, lAttr));
		    somethingChanged = true;
		    displaySSLinConsoleMessage = true;
		}
	    }
	} catch (LDAPException e) {
	    String[] args = { DSUtil.getLDAPErrorMessage(e) };
	    throw new ConfigPanelException(_resource.getString("encryptionpanel",
							       "updating-topologyserver-error-title"),
					   _resource.getString("encryptionpanel",
							       "updating-topologyserver-error-msg",
							       args));
	}

	// The server object's security state is updated on every commit, whether or not anything was
	// written.
	if (_enableSSL)
	    _framework.getServerObject().setSecurityState(DSAdmin.SECURITY_ENABLE);
	else
	    _framework.getServerObject().setSecurityState(DSAdmin.SECURITY_DISABLE);

	// Warnings are rebuilt on every commit, so old ones are not shown again.
	_warnings.clear();

	/*
	 * Warn when the SSL port is not configured, or when (outside NT) the SSL port is
	 * below 1024 while the non-SSL port is not.
	 */
	if (_enableSSL && _isEncryptionPanelDirty) {
	    try {
		int nPort;
		int nSSLPort;

		// The first warning names the port of the current server connection.
		String[] nc = { Integer.toString(serverLDAPConnection.getPort()) };
		_warnings.add(_resource.getString("encryptionpanel",         
						  "nonsslportworking-msg", nc));

		final String[] portName = {
		    "nsslapd-port",
		    "nsslapd-secureport"
		};

		// Port checks: a secure port of 0 or less warns that SSL has no port. Outside NT, a normal
		// port of 1024 or more with a secure port below 1024 warns, so port 1389 with secure port
		// 636 adds the confirm message for 636.
		LDAPEntry entry = serverLDAPConnection.read("cn=config", portName);
		try {
		    nPort = Integer.parseInt(getValue(entry, portName[0]).trim());
		    nSSLPort = Integer.parseInt(getValue(entry, portName[1]).trim());

		    if (nSSLPort <= 0)
			_warnings.add(_resource.getString("encryptionpanel",
							  "sslport-not-configured-msg"));
		    else if (!DSUtil.isNT(getConsoleInfo()) && (nPort >= 1024) && (nSSLPort < 1024)) {
			String[] _nc = { Integer.toString(nSSLPort) };

			_warnings.add(_resource.getString("encryptionpanel",
							  "confirm-sslport-msg", _nc));
		    }
		} catch (NumberFormatException ee) {
		    Thread.dumpStack();
		}

	    } catch (LDAPException e) {}
	}

	if (displaySSLinConsoleMessage)
	    _warnings.add(_resource.getString("encryptionpanel",
					      "sslinconsole-disabled-msg"));

	// Reloads from the server so the saved baseline matches what was written.
	if (!_isCancelled && somethingChanged)
	    resetCallback();

	_needsRestartServer = somethingChanged;
	_isCancelled = false;
    }

    /**
     * Records a cancel that the next okCallback checks between its writes.
     */
    public void cancelCallback() {
	_isCancelled = true;
    }
    

    /**
     * Decides whether disabling security needs the user's consent because some databases hold
     * encrypted attributes; the suffix list it fills is what askForConfirmation shows.
     */
    public boolean needsConfirmation() {
        if (_suffixesWithEncryptedAttributes == null) {
            _suffixesWithEncryptedAttributes = new java.util.ArrayList();
        }
        _suffixesWithEncryptedAttributes.clear();
        // Consent is needed only when security is being switched off and the encryption panel
        // changed.
        if (_enableSSL || !_isEncryptionPanelDirty) {
            return false;
        }
        DatabaseConfig databaseConfig = _framework.getServerObject().getDatabaseConfig();
        LDAPConnection conn = getServerInfo().getLDAPConnection();
        try {
            LDAPSearchResults results =
                conn.search("cn=ldbm database,cn=plugins,cn=config",
                            LDAPConnection.SCOPE_SUB, "objectclass=dsAttributeEncryption",
                            new String[] { "dn" }, false);
            while(results.hasMoreElements()) {
                LDAPEntry entry = results.next();
                DN dn = new DN(entry.getDN());
                // The database name is the first RDN value two levels above the result. For
                // example, cn=a,cn=b,cn=db1,cn=ldbm database,... gives db1.
                String dbName = dn.getParent().getParent().explodeDN(true)[0];
                java.util.ListIterator li = databaseConfig.getDatabases().listIterator();
                boolean found = false;
                // Database names are matched case-insensitively, and the search stops at the first
                // match; a database without a suffix adds nothing.
                while (li.hasNext() && !found) {
                    Database db = (Database) li.next();
                    if (db.getName().equalsIgnoreCase(dbName)) {
                        found = true;
                        Suffix suffix = db.getSuffix();
                        if (suffix != null)
                            _suffixesWithEncryptedAttributes.add(suffix.getName());
                    }
                }
            }
        } catch (LDAPException e) {}
        return (_suffixesWithEncryptedAttributes.size() > 0);
    }

    
    /**
     * Must follow a needsConfirmation call that returned true, since the list is read at index 0.
     * Several suffixes are joined with "; ", so dc=a and dc=b become "dc=a; dc=b".
     */
    public boolean askForConfirmation() {
        int confirmed = JOptionPane.OK_OPTION;
        if (_suffixesWithEncryptedAttributes.size() == 1) {
           String[] args = { (String) _suffixesWithEncryptedAttributes.get(0) };
           confirmed = DSUtil.showConfirmationDialog(_framework,
                                                     "confirm-disablesslwithencryptedattributes-onesuffix",
                                                     args, "encryptionpanel", _resource);
        } else {
            String dbList = (String) _suffixesWithEncryptedAttributes.get(0);
            for (int i = 1; i < _suffixesWithEncryptedAttributes.size(); i++) {
                dbList += ("; " + _suffixesWithEncryptedAttributes.get(i));
            }
            String[] args = { dbList };
            confirmed = DSUtil.showConfirmationDialog(_framework,
                                                      "confirm-disablesslwithencryptedattributes-severalsuffixes",
                                                      args, "encryptionpanel", _resource);
        }
        return (confirmed == JOptionPane.OK_OPTION? true : false);
    }
    
    
    /**
     * Needs init to have created the list.
     */
    public boolean hasWarningMessage() {
	return (_warnings.size() > 0);
    }

    /**
     * Must be called only when hasWarningMessage is true, since the first element is read without
     * a check; messages are joined with newlines into one dialog.
     */
    public void displayWarningMessage() {
	java.util.ListIterator litErrTxt = _warnings.listIterator();
	String txt = (String) litErrTxt.next();
	while (litErrTxt.hasNext()) {
	    txt += ("\n" + (String) litErrTxt.next());
	}
	String[] args = { txt };
	DSUtil.showInformationDialog(_framework, "general-warning", args, "encryptionpanel", _resource);	
    }
    

    /**
     * True when the last okCallback wrote anything.
     */
    public boolean needsRestartServer() {
	return _needsRestartServer;
    }


    /**
     * Recomputes the dirty flag of the control that fired by comparing it with the saved server
     * value, then reports the combined state.
     */
    public void actionPerformed(ActionEvent e) {
	Object src = e.getSource();

	if (src == _cbSSLInConsole) {
	    _isSSLInConsoleDirty = _saveSSLInConsole != _cbSSLInConsole.isSelected();
	    BlankPanel.setChangeState(_cbSSLInConsole,
				      _isSSLInConsoleDirty?BlankPanel.CHANGED:BlankPanel.UNCHANGED);
	    fireValidDirtyChange();

	} else if ((src == _rbNoClientAuth) ||
		   (src == _rbAllowClientAuth) ||
		   (src == _rbRequireClientAuth)) {
	    // Requiring client auth disables SSL in the console: the box is greyed out, and if it was
	    // checked it is cleared and the user is told why.
	    boolean bRequire = _rbRequireClientAuth.isSelected();

	    _cbSSLInConsole.setEnabled(!bRequire);
	    if (bRequire && _cbSSLInConsole.isSelected()) {
		_cbSSLInConsole.setSelected(false);
		_isSSLInConsoleDirty = _saveSSLInConsole != _cbSSLInConsole.isSelected();
		BlankPanel.setChangeState(_cbSSLInConsole,
					  _isSSLInConsoleDirty?BlankPanel.CHANGED:BlankPanel.UNCHANGED);

		// Display information dialog
		DSUtil.showInformationDialog(this, "nosslinconsolepossible", (String[]) null,
					     "encryptionpanel", _resource);
	    }

	    // No selected radio leaves the value empty, which counts as dirty unless the saved value
	    // is also empty.
	    String sClientAuth = "";
	    if (_rbNoClientAuth.isSelected())
		sClientAuth = "off";
	    else if (_rbAllowClientAuth.isSelected())
		sClientAuth = "allowed";
	    else if (_rbRequireClientAuth.isSelected())
		sClientAuth = "required";

	    _isClientAuthDirty = !_saveClientAuth.equalsIgnoreCase(sClientAuth);

	    BlankPanel.setChangeState(_rbNoClientAuth,
				      _isClientAuthDirty?BlankPanel.CHANGED:BlankPanel.UNCHANGED);
	    BlankPanel.setChangeState(_rbAllowClientAuth,
				      _isClientAuthDirty?BlankPanel.CHANGED:BlankPanel.UNCHANGED);
	    BlankPanel.setChangeState(_rbRequireClientAuth,
				      _isClientAuthDirty?BlankPanel.CHANGED:BlankPanel.UNCHANGED);

        // The DSML choices depend on the client-auth mode, so the combo is refilled before the
        // dirty state is reported.
        updateDSMLCombo();
	    fireValidDirtyChange();
	} else if (src == _comboDSMLClientAuth) {
	    // Maps the label back to a stored value, keeping the saved value where a label covers two.
	    // For example, with client auth off and clientCertFirst saved, choosing HTTP basic keeps
	    // clientCertFirst and is not dirty; with clientCertOnly saved it becomes httpBasicOnly and
	    // is dirty.
	    String s = "";

	    Object selected = _comboDSMLClientAuth.getSelectedItem();
	    // A null selection leaves s empty, which is dirty unless the saved value is empty.
	    if (selected != null) {
		if (selected == DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]) {
		    if (_rbNoClientAuth.isSelected()) {
			if (_saveDSMLClientAuth.equalsIgnoreCase("httpBasicOnly") || _saveDSMLClientAuth.equalsIgnoreCase("clientCertFirst")) {
			    s = _saveDSMLClientAuth;
			} else {
			    s = "httpBasicOnly";
			}
		    } else {
			s = "httpBasicOnly";
		    }
		} else if (selected == DSML_CLIENT_VALUES[CLIENT_CERT_FIRST]) {
		    s = "clientCertFirst";
		} else if (selected == DSML_CLIENT_VALUES[ONLY_CERT]) {
		    s = "clientCertOnly";
		} else if (selected == DSML_CLIENT_VALUES[CLIENT_CERT]) {
		    if (_saveDSMLClientAuth.equalsIgnoreCase("clientCertOnly") || _saveDSMLClientAuth.equalsIgnoreCase("clientCertFirst")) {
			s = _saveDSMLClientAuth;
		    } else {
			s = "clientCertFirst";
		    }
		} else if (selected == DSML_CLIENT_VALUES[ANONYMOUS]) {
		    s = "clientCertOnly";
		} else {
		    Thread.dumpStack();
		}
	    }

	    _isDSMLClientAuthDirty = !_saveDSMLClientAuth.equalsIgnoreCase(s);

	    BlankPanel.setChangeState(_lDSMLClientAuth,
				      _isDSMLClientAuthDirty?BlankPanel.CHANGED:BlankPanel.UNCHANGED);

	    fireValidDirtyChange();
	}
    }

    /**
     * Opens the cipher dialog with every SSL3 and TLS cipher listed as off, marks the current
     * choices, and on OK stores the SSL3 list, a comma and the TLS list as the new preferences;
     * the family argument is not used.
     */
    public void showCipherPreferenceDialog(String cipherFamily) {
	CipherPreferenceDialog dlg = new CipherPreferenceDialog(_framework,
								null,
								CIPHER_SSL3_OFF,
								CIPHER_TLS_OFF);
	dlg.setCipherEnabled("V3", _cipherPrefs);
	dlg.setCipherEnabled("TLS", _cipherPrefs);
	dlg.showModal();
	if (!dlg.isCancel()) {
	    _cipherPrefs = dlg.getCipherPreference("V3");
	    _cipherPrefs += ",";
	    _cipherPrefs += dlg.getCipherPreference("TLS");
	    _isEncryptionPanelDirty = true;
	    fireValidDirtyChange();
	}
    }

    /**
     * Uses findOrCreateCipherSetup so a family with no server entry gets a record, which
     * okCallback then creates on the server.
     */
    public void cipherFamilyEnabledChanged(String cipherFamily, boolean enabled) {
	CipherSetup setup = findOrCreateCipherSetup(cipherFamily);

	setup.enabled = enabled;

	_isEncryptionPanelDirty = true;
	fireValidDirtyChange();
    }

    /**
     * Returns null for a family with no record.
     */
    public String getSelectedCertificate(String cipherFamily) {
	CipherSetup setup = (CipherSetup) _htCipherSetup.get(cipherFamily);

	return (setup == null) ? null : setup.selectedCertificate;
    }

    public void selectedCertificateChanged(String cipherFamily, String selectedCertificate) {
	CipherSetup setup = findOrCreateCipherSetup(cipherFamily);

	setup.selectedCertificate = selectedCertificate;

	_isEncryptionPanelDirty = true;
	fireValidDirtyChange();
    }

    /**
     * Returns null for a family with no record.
     */
    public String getSelectedDevice(String cipherFamily) {
	CipherSetup setup = (CipherSetup) _htCipherSetup.get(cipherFamily);

	return (setup == null) ? null : setup.selectedDevice;
    }

    public void selectedDeviceChanged(String cipherFamily, String selectedDevice) {
	CipherSetup setup = findOrCreateCipherSetup(cipherFamily);

	setup.selectedDevice = selectedDevice;

	_isEncryptionPanelDirty = true;
	fireValidDirtyChange();
    }

    /**
     * The domestic flag has no effect on this panel.
     */
    public void setSecurityIsDomestic(boolean isDomestic) {
    }

    public boolean isSecurityEnabled() {
	return _enableSSL;
    }

    /**
     * A family with no record counts as disabled.
     */
    public boolean isCipherFamilyEnabled(String cipherFamily) {
	CipherSetup setup = (CipherSetup) _htCipherSetup.get(cipherFamily);

	return (setup != null) && setup.enabled;
    }
    
    /**
     * Needs the content panel to exist, since it updates the controls' enabled state directly.
     */
    public void securityEnabledChanged(boolean enabled) {
	_enableSSL = enabled;

	_isEncryptionPanelDirty = true;

	_rbNoClientAuth.setEnabled(_enableSSL);
	_rbAllowClientAuth.setEnabled(_enableSSL);
	_rbRequireClientAuth.setEnabled(_enableSSL);
	_cbSSLInConsole.setEnabled(_enableSSL && !_rbRequireClientAuth.isSelected());
	_lDSMLClientAuth.setEnabled(_enableSSL);
	_comboDSMLClientAuth.setEnabled(_enableSSL);

	fireValidDirtyChange();
    }

	/**
	 * Events before the first load finishes are ignored; later ones reload on a new thread unless
	 * a reload is already running.
	 */
	public void processDSAdminEvent(DSAdminEvent evt) {
		if (!_isInitialized)
			return;
			
		new Thread(new Runnable() {
			public void run() {
				if (!_isRefreshing) {
					// Show the "reloading" label.
					showComponent(REFRESH_LABEL, true);
					resetCallback();
				}
			}
		}).start();
	}

    /**
     * Builds the controls from the saved fields, so readDataFromServer must have succeeded first.
     */
    private void createContentPanel() {
	_contentPanel = new JPanel();
	GridBagLayout gridbag = new GridBagLayout();
	_contentPanel.setLayout(gridbag);

	// Sub-panel for encryption settings
	_encrypt = new EncryptionPanel(getConsoleInfo(),
				       (String) getServerInfo().get("SIE"),
				       this);
	hackToSelectCertificate();
	// A one-cell GridLayout wrapper, so the EncryptionPanel can later be swapped without redoing
	// the outer layout.
	_encryptParent = new JPanel(new GridLayout());
	_encryptParent.add("Center", _encrypt);

	// Radio buttons for client authentication
	_rbNoClientAuth = UIFactory.makeJRadioButton(this,
						     "encryptionpanel",
						     "rbnoclientauth",
						     false, _resource);
	_rbAllowClientAuth = UIFactory.makeJRadioButton(this,
							"encryptionpanel",
							"rballowclientauth", false, _resource);
	_rbRequireClientAuth = UIFactory.makeJRadioButton(this,
							  "encryptionpanel",
							  "rbrequireclientauth",
							  false, _resource);

	// The group keeps at most one client-auth button selected.
	ButtonGroup bg = new ButtonGroup();
	bg.add(_rbNoClientAuth);
	bg.add(_rbAllowClientAuth);
	bg.add(_rbRequireClientAuth);

	if (_saveClientAuth.equalsIgnoreCase("off")) {
	    _rbNoClientAuth.setSelected(true);
	} else if (_saveClientAuth.equalsIgnoreCase("allowed")) {
	    _rbAllowClientAuth.setSelected(true);
	} else if (_saveClientAuth.equalsIgnoreCase("required")) {
	    _rbRequireClientAuth.setSelected(true);
	} else {
	    // Should never happen - if _saveClientAuth can't be one of the
	    // three values above, then it must have been something else and
	    // our code is broken!
	    Thread.dumpStack();
	}

	// Check box to determine whether or not SSL in the console should be used
	_cbSSLInConsole = UIFactory.makeJCheckBox(this,
						  "encryptionpanel",
						  "cbsslinconsole", false, _resource);
	_cbSSLInConsole.setSelected(_saveSSLInConsole);

	// Combo Box for DSML frontend client auth
	_lDSMLClientAuth = UIFactory.makeJLabel("encryptionpanel",
						"ldsmlclientauth", _resource);

	// Built from the label array so the combo items are the same String objects that the == checks
	// compare against.
	_comboDSMLClientAuth = new JComboBox(DSML_CLIENT_VALUES);
	_comboDSMLClientAuth.addActionListener(this);
	_lDSMLClientAuth.setLabelFor(_comboDSMLClientAuth);

	if (_saveDSMLClientAuth.equalsIgnoreCase("httpBasicOnly")) {
        _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);
    } else if (_saveDSMLClientAuth.equalsIgnoreCase("clientCertFirst")) {
        if (_rbNoClientAuth.isSelected()) {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);                
        } else if (_rbRequireClientAuth.isSelected()) {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[CLIENT_CERT]);
        } else {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[CLIENT_CERT_FIRST]);
        }
    } else if (_saveDSMLClientAuth.equalsIgnoreCase("clientCertOnly")) {
        if (_rbNoClientAuth.isSelected()) {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[ANONYMOUS]);                
        } else if (_rbRequireClientAuth.isSelected()) {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[CLIENT_CERT]);
        } else {
            _comboDSMLClientAuth.setSelectedItem(DSML_CLIENT_VALUES[ONLY_CERT]);
        }            
    }
	// Narrows the combo to the labels valid for the selected client-auth mode and restores the
	// chosen label where it remains.
	updateDSMLCombo();

	JPanel clientAuthPanel = new GroupPanel(_resource.getString("encryptionpanel", "clientauthpanel-title"));

	// One constraints object is mutated between adds, so the order of the changes and adds below
	// sets the layout.
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.insets = new Insets(UIFactory.getComponentSpace(),
					       UIFactory.getComponentSpace(),
					       0,
					       UIFactory.getComponentSpace());
	gridBagConstraints.fill = GridBagConstraints.BOTH;
	gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; 
	gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
	gridBagConstraints.weightx = 1.0;
	
	// Widen the insets of the encryption panel slightly so that it lines up
	// with the client authentication panel.
	final int fudge = 2;
	gridBagConstraints.insets.left += fudge;
	gridBagConstraints.insets.right += fudge;
	gridbag.setConstraints(_encryptParent, gridBagConstraints);
	_contentPanel.add(_encryptParent);

	// Undo the adjust shown above.
	gridBagConstraints.insets.left = UIFactory.getComponentSpace();
	gridBagConstraints.insets.right = UIFactory.getComponentSpace();

	gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; 
	gridbag.setConstraints(clientAuthPanel, gridBagConstraints);
	_contentPanel.add(clientAuthPanel);

	// Vertical glue takes the spare height so both panels stay at the top.
	gridBagConstraints.weighty = 1.0;
	Component p = Box.createVerticalGlue();
	gridbag.setConstraints(p, gridBagConstraints);
	_contentPanel.add(p);

	// Constraints for the rows inside the client-auth group: one control per row, anchored left.
	gridBagConstraints.insets.top = 0;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 0.0;
	gridBagConstraints.fill = GridBagConstraints.NONE;
	gridBagConstraints.anchor = GridBagConstraints.WEST;
	gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
	clientAuthPanel.add(_rbNoClientAuth, gridBagConstraints);
	clientAuthPanel.add(_rbAllowClientAuth, gridBagConstraints);
	clientAuthPanel.add(_rbRequireClientAuth, gridBagConstraints);
	clientAuthPanel.add(_cbSSLInConsole, gridBagConstraints);

	// The DSML label takes a RELATIVE cell and the combo the REMAINDER, so both share one row.
	gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
	gridBagConstraints.weightx = 0.0;
	clientAuthPanel.add(_lDSMLClientAuth, gridBagConstraints);

    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER; 
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets.left = 0;	    	
	clientAuthPanel.add(_comboDSMLClientAuth, gridBagConstraints);

	// Initial enabled states follow the same rules as resetCallback and securityEnabledChanged.
	_rbNoClientAuth.setEnabled(_enableSSL);
	_rbAllowClientAuth.setEnabled(_enableSSL);
	_rbRequireClientAuth.setEnabled(_enableSSL);
	_cbSSLInConsole.setEnabled(_enableSSL && !_rbRequireClientAuth.isSelected());
	_lDSMLClientAuth.setEnabled(_enableSSL);
	_comboDSMLClientAuth.setEnabled(_enableSSL);
    }

    /**
     * Fills the saved fields and cipher records from the console and server entries; any LDAP
     * error is thrown to the caller, which shows it.
     */
    private void readDataFromServer() throws LDAPException {
	// Cleared first so a family removed on the server does not survive a reload.
	_htCipherSetup.clear();

	ConsoleInfo serverInfo = getServerInfo();
	ConsoleInfo consoleInfo = getConsoleInfo();
	LDAPConnection serverLDAPConnection = serverInfo.getLDAPConnection();
	LDAPConnection consoleLDAPConnection = consoleInfo.getLDAPConnection();

	String currentDN = consoleInfo.getCurrentDN();

  	String[] consoleAttrs = { "nsserversecurity" };

  	LDAPEntry entry = consoleLDAPConnection.read(currentDN, consoleAttrs);
  	// The console flag must be exactly "on"; any other value counts as off.
  	_saveSSLInConsole = this.getValue(entry, consoleAttrs[0]).equals("on");

	String[] serverAttrs = { "nsslapd-security" };
	entry = serverLDAPConnection.read("cn=config", serverAttrs);
	_enableSSL = this.getValue(entry,serverAttrs[0]).equals("on");

	entry = serverLDAPConnection.read("cn=encryption, cn=config");
	_saveClientAuth = this.getValue(entry, "nssslclientauth");
	_cipherPrefs = DSUtil.getAttrValue(entry, "nsssl3ciphers");

	_saveDSMLClientAuth = DSUtil.getAttrValue(
					   serverLDAPConnection.read("cn=DSMLv2-SOAP-HTTP,cn=frontends,cn=plugins,cn=config",
								     new String[] { "ds-hdsml-SSLClientAuthMethod" } ),
					   "ds-hdsml-SSLClientAuthMethod");
	// A missing DSML method is treated as clientCertFirst.
	if (_saveDSMLClientAuth.equals("")) {
	    _saveDSMLClientAuth = "clientCertFirst";		
	}          

	// An empty cipher list falls back to the defaults, so the dialog and commit always start from
	// a full list.
	if (_cipherPrefs.length() == 0)
	    // No cipher preferences on the server: fall back to the defaults.
	    _cipherPrefs = CIPHER_PREFS;


	// A one-level search: each direct child of the encryption entry is one cipher family.
	LDAPSearchResults sr =
	    serverLDAPConnection.search("cn=encryption, cn=config",
					LDAPConnection.SCOPE_ONE,
					"objectclass=*",
					null,
					false);
	while (sr.hasMoreElements()) {
	    LDAPEntry le = sr.next();

	    CipherSetup setup = new CipherSetup();

	    String dn = le.getDN();
	    int idx = dn.indexOf(',');
	    // The family name lies between the first '=' and the first ',';
	    // cn=RSA,cn=encryption,cn=config gives RSA.
	    setup.family = dn.substring(dn.indexOf('=') + 1, idx);

	    setup.enabled = this.getValue(le, "nssslactivation").equalsIgnoreCase("on");
	    setup.selectedDevice = DSUtil.getAttrValue(le, "nsssltoken");
	    setup.selectedCertificate = DSUtil.getAttrValue(le,
							    "nssslpersonalityssl");
	    _htCipherSetup.put(setup.family, setup);
	}
    }
    
    /**
     * Returns the record for a family, creating and storing an empty one the first time the family
     * is mentioned.
     */
    private CipherSetup findOrCreateCipherSetup(String family) {
	CipherSetup setup = (CipherSetup) _htCipherSetup.get(family);

	if (setup == null) {
	    setup = new CipherSetup();
	    setup.family = family;
	    _htCipherSetup.put(setup.family, setup);
	}

	return setup;
    }

    /**
     * Does nothing before the first load ends, so changes made while building the controls are not
     * reported.
     */
    private void fireValidDirtyChange() {
    	if (!_isInitialized)
    	    return;

    	boolean dirty =
    	    _isSSLInConsoleDirty ||
    	    _isClientAuthDirty ||
            _isDSMLClientAuthDirty ||
    	    _isEncryptionPanelDirty;

    	if (dirty)
    	    setDirtyFlag();
    	else
    	    clearDirtyFlag();
    }

    /**
     * Adds the entry and, if it already exists, replaces each of its attributes, objectclass
     * included; any other LDAP error is rethrown.
     */
    private void addOrModifyLDAPEntry(LDAPConnection lc, LDAPEntry le) throws LDAPException {
	try {
	    lc.add(le);
	} catch (LDAPException e) {
	    if (e.getLDAPResultCode() == LDAPException.ENTRY_ALREADY_EXISTS) {
		LDAPModificationSet mods = new LDAPModificationSet();

		Enumeration atts = le.getAttributeSet().getAttributes();
		while (atts.hasMoreElements()) {
		    LDAPAttribute att = (LDAPAttribute) atts.nextElement();
		    mods.add(LDAPModification.REPLACE, att);
		}
		
		lc.modify(le.getDN(), mods);
	    } else {
		throw e;
	    }
	}
    }
    
    /**
     * Offers HTTP basic and anonymous when client auth is off, HTTP basic and client cert when it
     * is required, and HTTP basic, client cert first and certificate only when it is allowed.
     */
    private void updateDSMLCombo() {
        Object value = _comboDSMLClientAuth.getSelectedItem();
        _comboDSMLClientAuth.removeAllItems();
        if (_rbNoClientAuth.isSelected()) {
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[ANONYMOUS]);
            
        } else if (_rbRequireClientAuth.isSelected()) {
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[CLIENT_CERT]);
        } else {
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[HTTP_BASIC_ONLY]);
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[CLIENT_CERT_FIRST]);
            _comboDSMLClientAuth.addItem(DSML_CLIENT_VALUES[ONLY_CERT]);
        }
        // Refilling selects the first item, HTTP basic; a previous label that is not in the new
        // list is not accepted by the non-editable combo, so HTTP basic stays. For example, going
        // from allowed with ONLY_CERT to off leaves HTTP basic selected.
        _comboDSMLClientAuth.setSelectedItem(value);
    }
    
    
    /**
     * Walks the EncryptionPanel's direct child panels and passes each to hackPane; a
     * NullPointerException, as from a pane with fewer than two combo boxes, ends the pass
     * silently.
     */
    private void hackToSelectCertificate() {
        try {
            Container c = (Container)_encrypt;
            Component[] comps = c.getComponents();
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof JPanel) {
                    JPanel p = (JPanel)comps[i];
                    hackPane(p);
                }
            }
        } catch (java.lang.NullPointerException npe) {
        }
    }

    // Re-selects the current device and certificate in the first two combo boxes of the pane.
    private void hackPane(JPanel p) {
        Component[] comps = p.getComponents();
        JComboBox[] comboboxes = new JComboBox[2];
        getComboBoxes(comps, comboboxes);
        // Acts only when the first combo is disabled and the second is empty; re-setting each
        // combo's current item makes it notify its listeners again.
        if (!comboboxes[0].isEnabled() &&
            comboboxes[1].getItemCount() == 0) {
            comboboxes[0].setSelectedItem(comboboxes[0].getSelectedItem());
            
            if (comboboxes[1].getSelectedItem() != null) {
                comboboxes[1].setSelectedItem(comboboxes[1].getSelectedItem());
            }
        }
    }

    
    /**
     * Depth-first search that fills the two slots with the first two combo boxes found, in
     * component order, and stops once both are set.
     */
    private void getComboBoxes(Component[] comps, JComboBox[] comboboxes) {
        for (int i = 0; i < comps.length; i++) {
            if (comboboxes[0] == null || comboboxes[1] == null) {
                if (comps[i] instanceof JComboBox) {
                    if (comboboxes[0] == null) {
                        comboboxes[0] = (JComboBox)comps[i];
                    } else {
                        comboboxes[1] = (JComboBox)comps[i];            
                    }
                } else if (comps[i] instanceof Container){
                    Container c = (Container)comps[i];
                    java.awt.Component[] newcomps = c.getComponents();
                    getComboBoxes(newcomps, comboboxes);
                }
            } else {
                return;
            }
        }
    }
    
}
