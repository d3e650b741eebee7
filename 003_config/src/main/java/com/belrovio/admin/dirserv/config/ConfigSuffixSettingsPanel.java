/*
 * Shows and edits the settings of one suffix mapping entry: whether it is enabled, whether it
 * serves reads and writes or returns referrals (always, or only on updates), its list of referral
 * URLs, and, for a local suffix, whether move-DN operations are allowed on its database. init
 * builds the widgets and loads the server values on a worker thread, then copies them into the
 * widgets on the Swing event thread, keeping the loaded values as shadow copies. Every widget
 * event compares the widget with its shadow copy, sets a dirty flag for that attribute and
 * recomputes the panel's dirty state. okCallback writes only the dirty attributes, to the mapping
 * entry and the database entry, then reloads everything through resetCallback.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.config.replication.Replica;
import com.belrovio.admin.dirserv.config.replication.ReplicaChangeListener;
import com.belrovio.admin.dirserv.panel.BlankPanel;
import com.belrovio.admin.dirserv.panel.LDAPUrlDialog;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.MultilineLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.LDAPUrl;
import netscape.ldap.util.DN;

/**
 * Suffix Settings panel.
 *
 *
 */
public class ConfigSuffixSettingsPanel extends ConfigBasePanel
    implements ActionListener, ReplicaChangeListener {
    /**
     * True when the suffix is backed by a local database. Only then are the move-DN widgets and
     * the replication row laid out, and only then are the move-DN and replica values read and
     * written.
     */
    private boolean _isLocalSuffix;
    /**
     * Set while the init worker thread runs, so a second init call made before it finishes returns
     * at once instead of starting another load.
     */
    private boolean _isInitializing;
    /**
     * Set by cancelCallback and cleared at the end of okCallback; while set, okCallback builds its
     * modifications but sends none of them.
     */
    private boolean _isCancelled;

    /* GUI widgets */
    private JPanel  _contentPanel;
    private JCheckBox _cbEnableSuffix;
    private JLabel _lAllowModDn;
    private JComboBox _comboAllowModDn;
    private JRadioButton _rbReadWrite;
    private JRadioButton _rbReferralOnUpdate;
    private JRadioButton _rbReferral;
    private JLabel _lReferral;
    private JList _listReferral;
    private DefaultListModel _listDataReferral;
    private JButton _bAddReferral;
    private JButton _bDeleteReferral;
    /**
     * Whether a replica entry exists under the suffix. It is set by readDataFromServer for local
     * suffixes and by replicaChanged, and it drives the visibility of REPLICATION_ENABLED.
     */
    private boolean _saveReplicaEnabled;
    /* Shadow copies of values retrieved from server */
    private int _saveSuffixState;
    /**
     * Referral URLs as last read from the server, in server order; the dirty check compares the
     * list model against this element by element.
     */
    private Vector _saveReferrals;
    /**
     * Raw nsslapd-moddn-enabled value of the database entry, with an empty value stored as
     * "undefined" so that it matches ALLOW_DN_VALUES[0].
     */
    private String _saveAllowModDn;
    /**
     * True when the global ldbm plugin configuration has nsslapd-moddn-enabled set to "on"; it
     * decides which label set the combo shows for the inherited choice.
     */
    private boolean _saveGlobalAllowModDn;
    /* flags for dirty attributes */
    private boolean _isAllowModDnDirty;
    private boolean _isSuffixStateDirty;
    /**
     * Set when the referral list differs from _saveReferrals in length or in any position.
     */
    private boolean _isReferralDirty;

    /* suffix dn */
    private String _mappingEntryDn;

    /**
     * Shown in place of the content while init loads data from the server.
     */
    private final JLabel REFRESH_LABEL =
	new JLabel( _resource.getString("suffixsettingspanel-reloading", "label") );
    /**
     * Shown when loading fails with a NullPointerException, which this panel treats as a lack of
     * read rights.
     */
    private final MultilineLabel NO_RIGHTS_LABEL =
	new MultilineLabel( _resource.getString("suffixsettingspanel-no-rights", "label"), 2, 50 );
    /**
     * Row holding the replication icon and text. It stays null until createContentPanel runs,
     * which is why replicaChanged checks it, and it is only added to the layout for a local
     * suffix.
     */
    private JPanel  REPLICATION_ENABLED;
    /**
     * Raw attribute values in combo index order: index 0 means no value on the database entry, so
     * the global setting applies.
     */
    private final String[] ALLOW_DN_VALUES = { "undefined", "on", "off" };
    /**
     * Combo labels used when the global setting is on; each index matches the same index in
     * ALLOW_DN_VALUES.
     */
    private final String [] COMBO_VALUES_ALLOW_DN_GLOBAL_ON = {
	_resource.getString("suffixsettingspanel-inherit-onvalue", "label"),
	_resource.getString("suffixsettingspanel-on", "label"),
	_resource.getString("suffixsettingspanel-off", "label") };
    /**
     * Combo labels used when the global setting is off; only the label for index 0 differs from
     * the "on" set.
     */
    private final String [] COMBO_VALUES_ALLOW_DN_GLOBAL_OFF = {
	_resource.getString("suffixsettingspanel-inherit-offvalue", "label"),
	_resource.getString("suffixsettingspanel-on", "label"),
	_resource.getString("suffixsettingspanel-off", "label") };

    /**
     * Codes from 0 to 3 for the four nsslapd-state values: "disabled", "backend", "referral on
     * update" and "referral". They are compared with the integers that getState returns.
     */
    private final int DISABLE_SUFFIX          = 0;
    private final int READ_WRITE_SUFFIX       = 1;
    private final int REFERRAL_ON_UPDATE_SUFFIX  = 2;
    private final int REFERRAL_SUFFIX         = 3;

    /**
     * Panel constructor.
     * @param mappingEntryDn dn of the suffix mapping entry
     * @param isLocalSuffix true for a local database suffix, false for a chaining suffix
     */
    public ConfigSuffixSettingsPanel(String mappingEntryDn,
                                     boolean isLocalSuffix) {
        // Only the title, help token and DN are stored here; no widgets are built and the server
        // is not contacted until init runs.
        super();
        setTitle(_resource.getString("suffixsettingspanel", "title"));
        _mappingEntryDn = mappingEntryDn;
        // The help topic depends on whether the suffix is local or chaining.
        _helpToken = isLocalSuffix ?
            "configuration-suffix-settings-help" :
            "configuration-chainingsuffix-settings-help";
        // Created here so that readDataFromServer can always clear and refill it.
        _saveReferrals = new Vector();
	_isLocalSuffix = isLocalSuffix;
    }


    /**
     * Helper method to initialize the panel. The GUI is only built when the
     * user pushes the tab for the first time. That way contacting the server
     * to get all the information is only done if it is needed.
     */
    public void init() {
        if (_isInitializing)
            return;
        _isInitializing = true;
        // The loading label is shown before the worker thread starts, so the user sees it while
        // the LDAP reads block that thread.
        showComponent( REFRESH_LABEL, true );
        /*
         * start new thread so AWT can do what it needs.
         */
	new Thread( new Runnable() {
		public void run() {
			try {
				// Widgets must exist before readDataFromServer runs, because the later invokeLater
				// step writes server values into them.
				createContentPanel();
				readDataFromServer();
				// Copying values into widgets and swapping the visible component are posted to the
				// Swing event thread, because this code runs on the worker thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						initComponentsFromServerValues();
						showComponent(_contentPanel, false);
					}
				} );
			} catch ( NullPointerException e ) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showComponent(NO_RIGHTS_LABEL, true);
					}
				} );
			} catch ( LDAPException e ) {
				// An LDAP failure is turned into a readable message, placed into the localized
				// error text and shown instead of the content panel.
				String[] errorArgs = { DSUtil.getLDAPErrorMessage( e ) };
				final String msg = _resource.getString("suffixsettingspanel-error-reading", "label", errorArgs );
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showComponent(new MultilineLabel(msg, 2, 50), true);
					}
				} );
			}
			// Both flags are set on success and on either caught failure, so the panel counts as
			// initialized and init can be called again.
			_isInitialized = true;
			_isInitializing = false;
		}
	} ).start();
    }
    
    /* ===================================================================== */
    /* ------------------------  ConfigBasePanel methods ------------------- */
    /* ===================================================================== */

    /**
     * Reset the contents of the panel with the values from the server.
     */
    public void resetCallback() {
        // Runs the server reads on the calling thread; only the widget updates are posted to the
        // event thread. Dirty flags are cleared by initComponentsFromServerValues before
        // fireValidDirtyChange recomputes the panel state.
        try {
            readDataFromServer();
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    initComponentsFromServerValues();
                    fireValidDirtyChange();
                    showComponent( _contentPanel, false );
                }
            } );
        } catch ( NullPointerException e ) {
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    showComponent(NO_RIGHTS_LABEL, true);
                }
            } );
        } catch ( LDAPException e ) {
            String[] errorArgs = { DSUtil.getLDAPErrorMessage( e ) };
            final String msg = _resource.getString("suffixsettingspanel-error-reading", "label", errorArgs );
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    showComponent(new MultilineLabel(msg, 2, 50), true);
                }
            } );
        }
    }

    /**
     * Save the changed values to the server.
     *
     * @exception ConfigPanelException thrown when an error occurs.
     */
    public void okCallback() throws ConfigPanelException {
        /* do not save anything without referral entry */
        if (_cbEnableSuffix.isSelected() && _listDataReferral.isEmpty() &&
            (_rbReferralOnUpdate.isSelected() || _rbReferral.isSelected())) {
            // Enabling the suffix in either referral mode with an empty referral list is refused
            // before any modification is built, so nothing is written.
            throw new ConfigPanelException( _resource.getString(
                                                "suffixsettingspanel",
                                                "noreferral-error-title"),
					    _resource.getString(
							"suffixsettingspanel",
							"noreferral-error-msg") );
        }

        // Two separate sets are needed because the state and referral attributes belong to the
        // suffix mapping entry, while nsslapd-moddn-enabled belongs to the database entry found by
        // getDatabaseDn.
        LDAPModificationSet stateMods = new LDAPModificationSet();
        LDAPModificationSet moddnMods = new LDAPModificationSet();

        /* collect state changes */
        String stateVal = null;
        /* check state */
        if (_isSuffixStateDirty) {
            /* check if suffix is enabled */
            if ( !_cbEnableSuffix.isSelected()) {
                // Mirrors getState: the checkbox takes priority, so an unchecked suffix is written
                // as "disabled" whichever radio button is selected.
                stateVal = "disabled";
            }
            else {
                /* check if its of type read-write */
                if ( _rbReadWrite.isSelected()) {
                    stateVal = "backend";
                }
                else if ( _rbReferralOnUpdate.isSelected()) {
                    stateVal = "referral on update";
                } else if ( _rbReferral.isSelected()) {
                    stateVal = "referral";
                } else {
                    // Reached only when no radio button is selected; a stack trace is printed and
                    // stateVal stays null.
                    Thread.dumpStack();
                }
            }
            stateMods.add(LDAPModification.REPLACE,
                new LDAPAttribute( "nsslapd-state", stateVal ));
        }

        /* check referral */
        if ( _isReferralDirty && _cbEnableSuffix.isSelected()) {
            // The whole list replaces the attribute, keeping the list's order. A disabled suffix
            // keeps its stored referrals, because this step is skipped when the checkbox is
            // cleared.
            String[] vals = new String[ _listDataReferral.size() ];
            for ( int i = 0; i < _listDataReferral.size(); i++ ) {
                vals[i] = ( String )_listDataReferral.elementAt( i );
            }
            stateMods.add(LDAPModification.REPLACE, new LDAPAttribute( "nsslapd-referral", vals ));
        }

        /* check for allowed move DN operation */
        if ( _isLocalSuffix && _cbEnableSuffix.isSelected() &&
             _isAllowModDnDirty) {
            // The combo index selects the raw value. For example, index 0 writes "undefined",
            // index 1 "on" and index 2 "off", whichever label set is shown.
            String allowModDnVal = ALLOW_DN_VALUES[_comboAllowModDn.getSelectedIndex()];
            moddnMods.add(LDAPModification.REPLACE,
                          new LDAPAttribute("nsslapd-moddn-enabled",
                                            allowModDnVal));
        }

        /* issue change operation */
	boolean needRefresh = false;
	// The state and referral changes go out in a single modify call, so the server applies both or
	// neither.
	if (stateMods.size() > 0 && !_isCancelled) {
	    try {
                /* APPLY CHANGES TO THE SERVER */
		getServerInfo().getLDAPConnection().modify(_mappingEntryDn,
							   stateMods);
		// A reload is requested only after at least one write succeeds; on failure the exception
		// leaves before the move-DN write is tried.
		needRefresh = true;
	    } catch( LDAPException e ) {
		String[] errorArgs = { DSUtil.getLDAPErrorMessage( e ) };
		throw new ConfigPanelException( _resource.getString("suffixsettingspanel",
								    "updating-server-error-title"),
						_resource.getString("suffixsettingspanel",
								    "updating-server-error-msg", errorArgs ) );
	    }
	}

        /* check for allowed move DN operation */
	if (moddnMods.size() > 0 && !_isCancelled) {
	    // Runs after the mapping-entry write, so a failure there means this write is never
	    // attempted.
	    try {
                /* APPLY CHANGES TO THE SERVER */
		getServerInfo().getLDAPConnection().modify(getDatabaseDn(),
							   moddnMods);
		needRefresh= true;
	    } catch( LDAPException e ) {
		String[] errorArgs = { DSUtil.getLDAPErrorMessage( e ) };
		throw new ConfigPanelException( _resource.getString("suffixsettingspanel",
								    "updating-server-error-title"),
						_resource.getString("suffixsettingspanel",
								    "updating-server-error-msg", errorArgs ) );
	    }
	}

	if (needRefresh) {
	    // Reloading refreshes the shadow copies and widgets and clears every dirty flag, so the
	    // next comparison starts from what the server now holds.
	    resetCallback();
	}

	/* clean cancel action */
	_isCancelled = false;
    }

    /**
     * Cancel the changes made to the panel.
     */
    public void cancelCallback() {
        /* prevent okCallback from writing pending modifications */
        _isCancelled = true;
    }


    /**
     * Only the move-DN setting asks the user for confirmation before okCallback runs; state and
     * referral changes never do.
     */
    public boolean needsConfirmation() {
        /* check if the changes needs a user confirmation before it
           can be performed. */
        return _isAllowModDnDirty;
    }


    public boolean askForConfirmation() {
        int result;
        String modifiedValue= ALLOW_DN_VALUES[_comboAllowModDn.getSelectedIndex()];
        // True when the effective setting would allow move-DN. For example, "undefined" with a
        // global "on" counts as allowing, while "undefined" with a global "off" shows the other
        // dialog.
        boolean modifyCall = modifiedValue.equals("on") ||
            (modifiedValue.equals("undefined") && _saveGlobalAllowModDn);

        result = (modifyCall) ?
            (DSUtil.showConfirmationDialog(_framework,
                                           "confirmallowmoddn",
                                           (String[])null,
                                           "suffixsettingspanel",
                                           _resource) ) :
            (DSUtil.showConfirmationDialog(_framework,
                                           "confirmnotallowmoddn",
                                           (String[]) null,
                                           "suffixsettingspanel",
                                           _resource));
        // Any answer other than YES, including closing the dialog, counts as a refusal.
        return (result == JOptionPane.YES_OPTION);
    }


    /* ===================================================================== */
    /* ------------------------------  ActionListener ---------------------- */
    /* ===================================================================== */

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == _cbEnableSuffix) {
            /* compare */
            _isSuffixStateDirty = _saveSuffixState != getState();
            // Disabling greys out the type and referral widgets but does not change their
            // selection, so re-enabling restores them as they were.
            enableComponents(_cbEnableSuffix.isSelected());
            /* update label */
            if (_isSuffixStateDirty) {
                BlankPanel.setChangeState(_cbEnableSuffix, BlankPanel.CHANGED);
            }
            else {
                BlankPanel.setChangeState(_cbEnableSuffix, BlankPanel.UNCHANGED);
            }
            fireValidDirtyChange();
        } else if ((o == _comboAllowModDn)) {
            // Guards against the events the combo fires while initComponentsFromServerValues
            // empties and refills it, when the selected index can be -1.
            if (_comboAllowModDn.getSelectedIndex() >= 0) {
                String modifiedValue= ALLOW_DN_VALUES[_comboAllowModDn.getSelectedIndex()];
                // Compared case-insensitively with the saved raw value. For example, a saved
                // "undefined" with index 0 selected is clean.
                _isAllowModDnDirty = (_saveAllowModDn != null) &&
                    !(_saveAllowModDn.equalsIgnoreCase(modifiedValue));
                /* update label */
                if (_isAllowModDnDirty) {
                    BlankPanel.setChangeState(_lAllowModDn, BlankPanel.CHANGED);
                }
                else {
                    BlankPanel.setChangeState(_lAllowModDn, BlankPanel.UNCHANGED);
                }
                fireValidDirtyChange();
            }
        } else if ( o == _bAddReferral ) {
            actionAddReferral();
            // The add dialog can change the selection, so the delete button is re-evaluated from
            // the current selection.
            _bDeleteReferral.setEnabled( !_listReferral.isSelectionEmpty() );
            // Different lengths are dirty at once; otherwise the loop compares position by
            // position and stops at the first difference. For example, a saved [a, b] against [a,
            // c] is dirty at index 1, and against [b, a] is also dirty because order counts.
            _isReferralDirty = _listDataReferral.size() != _saveReferrals.size();
            for ( int i = 0; ( i < _listDataReferral.size() ) && !_isReferralDirty; i++ ) {
                _isReferralDirty = !_listDataReferral.elementAt( i ).equals( _saveReferrals.elementAt( i ) );
            }
            if (_isReferralDirty) {
                BlankPanel.setChangeState(_lReferral, BlankPanel.CHANGED);
            }
            else {
                BlankPanel.setChangeState(_lReferral, BlankPanel.UNCHANGED);
            }
            fireValidDirtyChange();
        } else if ( o == _bDeleteReferral ) {
            actionDeleteReferral();
            // Removing rows can leave no selection, so the delete button is disabled in that case.
            _bDeleteReferral.setEnabled( !_listReferral.isSelectionEmpty() );
            // Same length-then-position comparison as after an add, so deleting a URL that was
            // just added returns the list to clean.
            _isReferralDirty = _listDataReferral.size() != _saveReferrals.size();
            for ( int i = 0; ( i < _listDataReferral.size() ) && !_isReferralDirty; i++ ) {
                _isReferralDirty = !_listDataReferral.elementAt( i ).equals( _saveReferrals.elementAt( i ) );
            }
            if (_isReferralDirty) {
                BlankPanel.setChangeState(_lReferral, BlankPanel.CHANGED);
            }
            else {
                BlankPanel.setChangeState(_lReferral, BlankPanel.UNCHANGED);
            }
            fireValidDirtyChange();
        } else if (o instanceof JRadioButton) {
            /* compare */
            _isSuffixStateDirty = _saveSuffixState != getState();
            /* update label */
            if (_isSuffixStateDirty) {
                BlankPanel.setChangeState(_rbReadWrite, BlankPanel.CHANGED);
                BlankPanel.setChangeState(_rbReferralOnUpdate, BlankPanel.CHANGED);
                BlankPanel.setChangeState(_rbReferral, BlankPanel.CHANGED);
            }
            else {
                BlankPanel.setChangeState(_rbReadWrite, BlankPanel.UNCHANGED);
                BlankPanel.setChangeState(_rbReferralOnUpdate, BlankPanel.UNCHANGED);
                BlankPanel.setChangeState(_rbReferral, BlankPanel.UNCHANGED);
            }
            fireValidDirtyChange();
        }
    }
    
    
    /* ===================================================================== */
    /* ----------------------------  ReplicaChangeListener ----------------- */
    /* ===================================================================== */

    public void replicaChanged(Replica replica) {
        // A null replica means replication is off. The flag is stored even before the row exists,
        // but initComponentsFromServerValues applies it only after readDataFromServer, which
        // overwrites it for a local suffix.
        _saveReplicaEnabled = (replica != null);
        if (REPLICATION_ENABLED != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Visibility is changed on the event thread, because this listener can be
                    // called from any thread.
                    REPLICATION_ENABLED.setVisible(_saveReplicaEnabled);
                }
            });
        }
    }

    /* ===================================================================== */
    /* ----------------------- creation/action helper methods -------------- */
    /* ===================================================================== */
    private void createContentPanel() {
        JPanel enablePanel;

        _contentPanel = new JPanel(new GridBagLayout());
        // Created here, not in the constructor, so REPLICATION_ENABLED is null until the first
        // init.
        REPLICATION_ENABLED = new JPanel(new GridBagLayout());

        /* "enable suffix" checkbox, note indentation will be determined by border */
        _cbEnableSuffix = UIFactory.makeJCheckBox(this,
                                                        "suffixsettingspanel",
                                                        "cbenablesuffix",
                                                        false, _resource);

        /* "allow move dn operation" combo box */
        _lAllowModDn = UIFactory.makeJLabel("suffixsettingspanel",
                                                  "lallowmoddn", _resource);
        /* creating combo */
        _comboAllowModDn = new JComboBox();
        // The combo reports to actionPerformed, which compares its index with the saved raw value.
        _comboAllowModDn.addActionListener(this);
        _lAllowModDn.setLabelFor(_comboAllowModDn);
        if ( _lAllowModDn.getToolTipText() != null ) {
            // The combo reuses the label's tooltip so that both show the same help text.
            _comboAllowModDn.setToolTipText( _lAllowModDn.getToolTipText() );
        }

        /* "suffix type" radio button group */
        /* read-write */
        _rbReadWrite = UIFactory.makeJRadioButton(null,
                                                        "suffixsettingspanel",
                                                        "rbreadwrite",
                                                        false, _resource);
        // The radio buttons are made with a null listener and registered here, so actionPerformed
        // receives them through its JRadioButton branch.
        _rbReadWrite.addActionListener(this);
        /* referral on update */
        _rbReferralOnUpdate = UIFactory.makeJRadioButton(null,
                                                               "suffixsettingspanel",
                                                               "rbreferralonupdate",
                                                               false, _resource);
        _rbReferralOnUpdate.addActionListener(this);
        /* referral */
        _rbReferral = UIFactory.makeJRadioButton(null,
                                                       "suffixsettingspanel",
                                                       "rbreferral",
                                                       false, _resource);
        _rbReferral.addActionListener(this);

        // The group keeps exactly one type selected once any has been set, which getState and
        // okCallback rely on.
        ButtonGroup group = new ButtonGroup();
        group.add(_rbReadWrite);
        group.add(_rbReferralOnUpdate);
        group.add(_rbReferral);

        /* "referrals" list */
        _lReferral = UIFactory.makeJLabel("suffixsettingspanel",
                                                "lreferral", _resource);
        _listDataReferral = new DefaultListModel();
        _listReferral = new JList( _listDataReferral );
        _listReferral.setVisibleRowCount( 7 );
        _listReferral.addListSelectionListener
            ( new ListSelectionListener() {
                public void valueChanged( ListSelectionEvent e ) {
                    if ( e.getSource() == _listReferral ) {
                        // Keeps the delete button enabled only while at least one referral is
                        // selected.
                        _bDeleteReferral.setEnabled( !_listReferral.isSelectionEmpty() );
                    }
                };
            } );
        _lReferral.setLabelFor( _listReferral );
        _bAddReferral = UIFactory.makeJButton(this, "suffixsettingspanel", "baddreferral", _resource);
        _bDeleteReferral = UIFactory.makeJButton(this, "suffixsettingspanel", "bdeletereferral", _resource);

        /* "replication" label */
        JLabel enabledIcon = new JLabel(DSUtil.getPackageImage("failed.gif"));
        enabledIcon.setText(_resource.getString("suffixsettingspanel-replication-enabled", "label"));
        // The icon label is tied to the panel itself.
        enabledIcon.setLabelFor(this);
        GridBagConstraints gridbagConstraints = new GridBagConstraints();
        gridbagConstraints.anchor = GridBagConstraints.WEST;
        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        // RELATIVE places the icon next to the glue that follows, and the glue's weight pushes the
        // icon to the left edge.
        REPLICATION_ENABLED.add(enabledIcon, gridbagConstraints);
        gridbagConstraints.weightx = 1.0;
        REPLICATION_ENABLED.add(Box.createHorizontalGlue(), gridbagConstraints);
        /* build constrains
         */
        gridbagConstraints.insets = new Insets(UIFactory.getComponentSpace(),
                                               16,
                                               0, UIFactory.getComponentSpace());
        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        /* panel containing checkbox */
        gridbagConstraints.insets.left = UIFactory.getComponentSpace() + 2;
        gridbagConstraints.insets.right = UIFactory.getComponentSpace() + 2;
        enablePanel = new JPanel(new GridBagLayout());
        // The checkbox becomes the title of the border around enablePanel, so every type and
        // referral widget appears inside the enable box.
        ConfigBasePanel.addComponentBorder(enablePanel, _cbEnableSuffix);

        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.weighty = 1.0;
        gridbagConstraints.fill = GridBagConstraints.BOTH;
        gridbagConstraints.weighty = 1.0;
        gridbagConstraints.insets.top = UIFactory.getComponentSpace()-4;
        gridbagConstraints.insets.left = UIFactory.getComponentSpace();
        gridbagConstraints.insets.right = UIFactory.getComponentSpace();
        gridbagConstraints.insets.bottom = UIFactory.getComponentSpace();
        _contentPanel.add(enablePanel, gridbagConstraints);


        /* --------- BUILD 'enable suffix' PANEL ---------- */

        gridbagConstraints.insets.top = 0;
        gridbagConstraints.insets.left = UIFactory.getComponentSpace();
        gridbagConstraints.insets.bottom = UIFactory.getComponentSpace();
        gridbagConstraints.insets.right = 0;
        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagConstraints.weighty = 0.0;

        /* build constrains: first allow change dn operation, this information
           is valid only for a backend suffix */
        if (_isLocalSuffix) {
            /* use a panel to get indentation through nested borders */
            JPanel p = new JPanel(new GridBagLayout());
            // Keeps the outer insets object, because the next line swaps in a new Insets, leaving
            // the saved one untouched for restoring.
            Insets panelInsets = gridbagConstraints.insets;
            gridbagConstraints.insets = new Insets(0,0,0,0);
            // The label spans three cells, the combo sits next to it and the glue takes the rest
            // of the row, keeping the label and combo together at the left.
            gridbagConstraints.gridwidth = 3;
            gridbagConstraints.fill = GridBagConstraints.NONE;
            gridbagConstraints.anchor = GridBagConstraints.WEST;
            gridbagConstraints.weightx = 0;
            p.add(_lAllowModDn, gridbagConstraints);
            gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
            gridbagConstraints.insets.left = UIFactory.getComponentSpace();
            p.add(_comboAllowModDn, gridbagConstraints);
            gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridbagConstraints.weightx = 1;
            p.add(Box.createHorizontalGlue(), gridbagConstraints);
            /* restore constraints */
            gridbagConstraints.insets = panelInsets;
            /* right margin */
            gridbagConstraints.insets.right = UIFactory.getComponentSpace();
            /* add panel to local view */
            enablePanel.add(p, gridbagConstraints);
            // The replication row is shifted 4 pixels further left than the move-DN row; the shift
            // is undone after the add so later rows keep the original indent.
            gridbagConstraints.insets.left -= 4;
            gridbagConstraints.insets.right = UIFactory.getComponentSpace();
            enablePanel.add(REPLICATION_ENABLED, gridbagConstraints);
            gridbagConstraints.insets.left += 4;
            gridbagConstraints.insets.right = 0;
        }

        /* build constrains for radio buttons etc. */
        gridbagConstraints.weightx = 0.0;
        // Each radio button gets its own full-width row.
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        /* add rb buttons */
        enablePanel.add(_rbReadWrite, gridbagConstraints);
        enablePanel.add(_rbReferralOnUpdate, gridbagConstraints);
        enablePanel.add(_rbReferral, gridbagConstraints);

        /* add referral list */
        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbagConstraints.insets.bottom = 0;
        enablePanel.add(_lReferral, gridbagConstraints);
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        enablePanel.add(Box.createHorizontalGlue(), gridbagConstraints);
        gridbagConstraints.insets.bottom = UIFactory.getComponentSpace();
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.insets.top = 0;
        gridbagConstraints.insets.left = 0;
        // The buttons are stacked in their own column, with vertical glue underneath so they stay
        // at the top beside the list.
        JPanel referralPanel = new JPanel(new GridBagLayout());
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        referralPanel.add(_bAddReferral, gridbagConstraints);
        referralPanel.add(_bDeleteReferral, gridbagConstraints);
        gridbagConstraints.weighty = 1;
        gridbagConstraints.fill = GridBagConstraints.VERTICAL;
        referralPanel.add(Box.createVerticalGlue(), gridbagConstraints);
        gridbagConstraints.weighty = 0;
        gridbagConstraints.insets.bottom = 0;
        gridbagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The list sits in a scroll pane that takes all the spare width and height; the button
        // column to its right has zero horizontal weight.
        JScrollPane js = new JScrollPane(_listReferral);
        gridbagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridbagConstraints.insets.bottom = UIFactory.getComponentSpace();
        gridbagConstraints.insets.left = UIFactory.getComponentSpace();
        gridbagConstraints.weightx = 1.0;
        gridbagConstraints.weighty = 1.0;
        gridbagConstraints.fill = GridBagConstraints.BOTH;
        enablePanel.add(js, gridbagConstraints);
        gridbagConstraints.insets.right = UIFactory.getComponentSpace();
        gridbagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridbagConstraints.weightx = 0.0;
        enablePanel.add(referralPanel, gridbagConstraints);
    }


    private void readDataFromServer() throws LDAPException {
        // Only the state and referral attributes are requested from the mapping entry.
        String[] params = { "nsslapd-state", "nsslapd-referral" };
	LDAPConnection conn = getServerInfo().getLDAPConnection();
        LDAPEntry entry = conn.read( _mappingEntryDn, params );

        String state = getValue( entry, "nsslapd-state" );
        // The comparisons ignore case. A value that matches none of the four leaves
        // _saveSuffixState as it was before.
        if (state.equalsIgnoreCase("disabled")) {
            _saveSuffixState = DISABLE_SUFFIX;
        }
        else if (state.equalsIgnoreCase("backend")) {
            _saveSuffixState = READ_WRITE_SUFFIX;
        }
        else if (state.equalsIgnoreCase("referral on update")) {
            _saveSuffixState = REFERRAL_ON_UPDATE_SUFFIX;
        }
        else if (state.equalsIgnoreCase("referral")) {
            _saveSuffixState = REFERRAL_SUFFIX;
        }

        // Cleared before refilling, so repeated loads through resetCallback do not keep old URLs;
        // a missing attribute leaves the list empty.
        _saveReferrals.clear();
        LDAPAttribute attr = entry.getAttribute( "nsslapd-referral" );
        if ( attr != null ) {
            Enumeration en = attr.getStringValues();
            while ( en.hasMoreElements() ) {
                _saveReferrals.addElement( en.nextElement() );
            }
        }

	/* containing database entry: for attribute nsslapd-moddn-enabled */
	if (_isLocalSuffix) {
	    String[] databaseAttr = { "nsslapd-moddn-enabled" };
	    String allowModDnRawValue = DSUtil.getAttrValue(conn.read(getDatabaseDn(), databaseAttr),
							    databaseAttr[0] );
	    // An empty raw value is stored as "undefined", which lines up with index 0 of the combo.
	    _saveAllowModDn = (allowModDnRawValue.equals("")) ? "undefined" : allowModDnRawValue;

	    /* global setting for nsslapd-moddn-enabled */
	    String[] globalAttr = { "nsslapd-moddn-enabled" };
	    // The global value decides which label set the combo shows for "undefined"; only a
	    // case-insensitive "on" counts as on.
	    String globalAllowModDnValue = DSUtil.getAttrValue(conn.read("cn=config,cn=ldbm database,cn=plugins,cn=config", globalAttr),
							       globalAttr[0]);
	    _saveGlobalAllowModDn = globalAllowModDnValue.equalsIgnoreCase("on");

	    /* check if replications is enabled */
	    String[] replicaAttr = { "dn" };
	    try {
		// An existing replica entry under the suffix means replication is enabled.
		_saveReplicaEnabled =
		    (conn.read("cn=replica, " + _mappingEntryDn, replicaAttr ) != null );
	    }
	    catch ( LDAPException e ) {
		// A missing replica entry only means no replication; any other LDAP error is passed on, so
		// the caller shows the error message.
		if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
		    _saveReplicaEnabled = false;
		}
		else {
		    throw e;
		}
	    }
	}
    }

    private void initComponentsFromServerValues() {
        /* initialize components */
        /* Update components in main thread */
        _cbEnableSuffix.setSelected( _saveSuffixState != DISABLE_SUFFIX );
        BlankPanel.setChangeState(_cbEnableSuffix, BlankPanel.UNCHANGED);
        REPLICATION_ENABLED.setVisible(_saveReplicaEnabled);

	/* intialize "allow move dn operation" combo */
	_comboAllowModDn.removeAllItems();
	String[] values = (_saveGlobalAllowModDn) ?
	    COMBO_VALUES_ALLOW_DN_GLOBAL_ON :
	    COMBO_VALUES_ALLOW_DN_GLOBAL_OFF;
	int selectedIndex = 0;
	for (int i = 0; i < values.length; i++) {
	    _comboAllowModDn.addItem(values[i]);
	    /* intialize selection */
	    if (ALLOW_DN_VALUES[i].equalsIgnoreCase(_saveAllowModDn)) {
		/* selection corresponds to raw data */
		selectedIndex = i;
	    }
	}
	// Setting the index fires actionPerformed, which may set the move-DN dirty flag; it is cleared
	// right after.
	_comboAllowModDn.setSelectedIndex(selectedIndex);
        BlankPanel.setChangeState(_lAllowModDn, BlankPanel.UNCHANGED);
	_isAllowModDnDirty = false;

        switch ( _saveSuffixState ) {
        case DISABLE_SUFFIX:
            // A disabled suffix still gets a type selected, so the group has a selection if the
            // user enables it again.
            _rbReadWrite.setSelected( true );
            break;
        case READ_WRITE_SUFFIX:
            _rbReadWrite.setSelected( true );
            break;
        case REFERRAL_ON_UPDATE_SUFFIX:
            _rbReferralOnUpdate.setSelected( true );
            break;
        case REFERRAL_SUFFIX:
            _rbReferral.setSelected( true );
            break;
        default:
            /* shouldnt happen */
            Thread.dumpStack();
        }
        BlankPanel.setChangeState(_rbReadWrite, BlankPanel.UNCHANGED);
        BlankPanel.setChangeState(_rbReferralOnUpdate, BlankPanel.UNCHANGED);
        BlankPanel.setChangeState(_rbReferral, BlankPanel.UNCHANGED);
        _isSuffixStateDirty = false;

        _listDataReferral.clear();
        for ( Enumeration e = _saveReferrals.elements(); e.hasMoreElements(); ) {
            // The referral model is rebuilt in the server's order, so the position-based dirty
            // check starts out clean.
            _listDataReferral.addElement( e.nextElement() );
        }
        BlankPanel.setChangeState(_lReferral, BlankPanel.UNCHANGED);
        _isReferralDirty = false;

        // Enabling follows the saved state, not the checkbox, though both agree at this point.
        enableComponents(_saveSuffixState != DISABLE_SUFFIX);
    }

    private void actionAddReferral() {
        LDAPUrlDialog dialog = new LDAPUrlDialog( _framework );
        dialog.packAndShow();
        // The URL is null when the dialog is closed without a valid entry, and then nothing is
        // added.
        LDAPUrl url = dialog.getLDAPUrl();
        if ( url != null ) {
            // URLs are appended as strings, so duplicates are allowed and the comparison with
            // _saveReferrals uses plain string equality.
            _listDataReferral.addElement( url.getUrl() );
        }
    }

    private void actionDeleteReferral() {
        int[] indices = _listReferral.getSelectedIndices();
        if ( indices == null ) {
            return;
        }

        // Removes from the highest index down so earlier indices stay valid. For example, with
        // indices {1, 3}, row 3 goes first and row 1 still points at the same element.
        for ( int i = indices.length - 1; i >= 0; i-- ) {
            _listDataReferral.removeElementAt( indices[i] );
        }
    }

    /**
     * Sets or clears the dirty flag depending on the modified inputs.
     */
    private void fireValidDirtyChange() {
        // A state change always counts as a change. Referral and move-DN changes count only while
        // the suffix is enabled, matching okCallback, which writes them only then.
        boolean isFireDirty = _isSuffixStateDirty ||
            ((_isReferralDirty || _isAllowModDnDirty) &&
             _cbEnableSuffix.isSelected());
        if (isFireDirty) {
            setDirtyFlag();
        } else {
            clearDirtyFlag();
        }
    }

    private void enableComponents(boolean enable) {
        _rbReadWrite.setEnabled(enable);
        _rbReferralOnUpdate.setEnabled(enable);
        _rbReferral.setEnabled(enable);
        _lReferral.setEnabled(enable);
        _listReferral.setEnabled(enable);
        _bAddReferral.setEnabled(enable);
        // The delete button needs both an enabled panel and at least one selected referral.
        _bDeleteReferral.setEnabled( enable && !_listReferral.isSelectionEmpty() );
    }

    private int getState() {
        // Starts at 0, which equals DISABLE_SUFFIX, so that is the result if no branch below
        // assigns a value.
        int state = 0;

        /* check if suffix is enabled */
        if (!_cbEnableSuffix.isSelected()) {
            // The unchecked checkbox takes priority over any selected radio button.
            state = DISABLE_SUFFIX;
        }
        else {
            /* check if its of type read-write */
            if (_rbReadWrite.isSelected()) {
                state = READ_WRITE_SUFFIX;
            }
            else if ( _rbReferralOnUpdate.isSelected()) {
                state = REFERRAL_ON_UPDATE_SUFFIX;
            } else if ( _rbReferral.isSelected()) {
                state = REFERRAL_SUFFIX;
            } else {
                Thread.dumpStack();
            }
        }
        return state;
    }

    /**
     * Find the dn of the backend configuration entry associated with
     * this suffix.
     */
    private String getDatabaseDn() {
	String dbDn = null;
	// Resolves the database through the server's database configuration, not through LDAP reads.
	DatabaseConfig dbConfig = _framework.getServerObject().getDatabaseConfig();

	/* Find the suffix and possible databases for the suffix */
	Suffix suffix = null;
	for (Iterator sIt = dbConfig.getSuffixes().listIterator(); sIt.hasNext() &&
		 (suffix == null);) {
	    Suffix s = (Suffix)sIt.next();
	    // DNs are compared as parsed DN objects, not as raw strings, and the loop stops at the
	    // first matching suffix.
	    if (new DN(s.getDn()).equals(new DN(_mappingEntryDn))) {
		suffix = s;
	    }
	}

	/* A suffix was found */
	if (suffix != null) {
	    // The first database listed for the matching suffix is used; dbDn stays null when no
	    // suffix matches.
	    dbDn = ((Database)suffix.getDatabases().get(0)).getDn();
	}
	return dbDn;
    }
}
