/*
 * Swing panel that shows and edits the replication setup of one suffix. It reads the replica entry
 * directly under the suffix, and the agreement entries one level below it, over LDAP. It then
 * shows either an enable prompt or a role-specific description with an agreement list,
 * per-agreement status and action menus. Server reads and writes run on worker threads and hand
 * results back to the event thread with invokeLater, and a progress dialog covers each write.
 * readAndUpdate is the central reload path: most actions that change the server end by calling it,
 * and it decides whether the ten-second background refresher, driven by the shared _doRefresh
 * flag, keeps running.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.GenericProgressDialog;
import com.belrovio.admin.dirserv.config.Suffix;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.MenuItemCheckBox;
import com.belrovio.management.client.MenuItemSeparator;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.util.ArrowIcon;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;
import com.belrovio.management.client.util.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;

/**
 * Acts as the single ActionListener for every button and menu item, dispatching on the event
 * source, and as the selection listener of the agreement list.
 */
public class ConfigReplicationPanel extends JPanel implements ActionListener, ListSelectionListener {

    /**
     * Builds the whole widget tree once; the panel stays empty until readAndUpdate is called.
     * Order matters here: basicLayout creates the inner pane and help button that showComponent
     * needs, and the agreement model must exist before createComponents wraps it in the JList.
     */
    public ConfigReplicationPanel(DSFramework framework, Suffix currentSuffix)
    {
        _framework = framework;
        _suffix = currentSuffix;
        // The format-error label names this suffix's replica DN, which is why it is built per
        // instance here rather than in a field initializer like the other message labels.
        String[] args = { "cn=replica, "+_suffix.getDn() };
        INCORRECT_FORMAT_LABEL = new MultilineLabel(
            _resource.getString("replicationpanel-incorrect-format", "label",
            args), 2, 50);

        basicLayout();
        _modelAgreement = new AgreementListModel();
        _listeners = new ArrayList();
        createComponents();
    }

    /**
     *  To be notify when a replica is added, removed or updated
     */
    public void addReplicaChangeListener(ReplicaChangeListener l )
    {
        // Listeners are kept in registration order and never removed; readDataFromServer calls
        // every one on each successful read, passing the shared Replica or null.
        _listeners.add (l);
    }

    /**
     * When the panel becomes visible, and if it is already selected,
     * it should start refreshing
     */
    public void notifyPanelVisible()
    {
        // role 2: dedicated consumer, which has no agreements to refresh
        if (_replica == null || _replica.role == Replica.DEDICATED_CONSUMER)
            return;

        // _doRefresh doubles as the running flag, so this starts polling only when none is wanted
        // yet and the user has checked continuous refresh.
        if (!_doRefresh && _mContinuousRefresh.isChecked())
            startRefresher();
    }

    /**
     * When the panel becomes invisible, stops refreshing
     */
    public void notifyPanelInvisible()
    {
        // Only clears the flag; a sleeping refresher thread sees it at its next wake-up, up to ten
        // seconds later, and then exits without polling.
        stopRefresher();
    }

    /**
     * Reads from the server and fills the lists and others
     */
    public void readAndUpdate() {

        // Reentry guard: a reload requested while one is in progress is dropped, not queued.
        if (_isReloading)
            return;
        _isReloading = true;

        // The reloading label replaces whatever was shown, so the user sees it during the
        // half-second pause and the LDAP reads that follow.
        showComponent (REFRESH_LABEL, true);
        (new Thread(new Runnable() {
            public void run () {
                try { Thread.sleep(500); } catch (Exception e) {}
                try {
                    // Both calls run on this worker thread: the first refills _replica and the
                    // agreement model, the second rebuilds _contentPanel from them before it is
                    // swapped in on the event thread.
                    readDataFromServer();
                    updateContentPanel();
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            showComponent (_contentPanel, false);
                            // Polling only makes sense when there are agreements to refresh. When
                            // polling is wanted and the flag is already set, startRefresher is
                            // called again, and it reuses a live refresher thread rather than
                            // spawning another.
                            if (_replica == null ||
                                _replica.role == Replica.DEDICATED_CONSUMER ||
                                !_mContinuousRefresh.isChecked())
                                stopRefresher();
                            else if (_doRefresh)
                                startRefresher();
                        }
                    });
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the read or rebuild is reported to the
                    // user as the no-rights message, not as an error.
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            showComponent (NO_RIGHTS_LABEL, true);
                        }
                    });
                } catch (ReplicaFormatException e) {
                    // ReplicaFormatException, declared by readDataFromServer, shows the label
                    // built in the constructor that names the replica DN.
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            showComponent (INCORRECT_FORMAT_LABEL, true);
                        }
                    });
                } catch (LDAPException e) {
                    // Other LDAP failures are turned into a readable message on the worker thread,
                    // so the event-thread task only captures the final string.
                    String[] args = { DSUtil.getLDAPErrorMessage(e) };
                    final String msg = _resource.getString("replicationpanel-error-reading", "label",
                                                           args);
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            showComponent (new MultilineLabel(msg, 2, 50), true);
                        }
                    });

                }
                // Reached on success and after each caught failure, so a later readAndUpdate is
                // accepted again.
                _isReloading = false;
            }
        })).start();

    }

    /**
     * Compares the event source by identity against the stored components; each of them registers
     * this panel as its listener in createComponents or createHelpPanel.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == _bHelp) {
            // The help token depends on the role found by the last readDataFromServer, so this
            // opens the master, hub, consumer or no-replica page accordingly.
            DSUtil.help(HELP_TOKEN, _framework.
                        getServerObject().
                        getServerInfo().
                        getAdminURL());
        }
        else if (source == _bEnable) {
            actionEnable();
        }
        else if (source == _bForceMasterToBeUpdatable) {
            actionForceMasterToBeUpdatable();
        }
        else if (source == _bAdvanced) {
            actionAdvanced();
        }
        else if (source == _bEditAgreement) {
            actionEditAgreement();
        }
        else if (source == _bDeleteAgreement) {
            actionDeleteAgreement();
        }
        else if (source == _bCreateAgreement) {
            actionCreateAgreement();
        }
        else if (source == _bDuplicateAgreement) {
            actionDuplicateAgreement();
        }
        else if (source == _bRefreshAgreements) {
            // Popup x is the spacing minus the menu width, so the menu opens to the left of the
            // button: with a spacing of 6 and a 120-pixel menu it sits at x = -114, its right edge
            // 6 pixels inside the button.
            _refreshMenu.show(_bRefreshAgreements,
                              UIFactory.getComponentSpace() - (int)_refreshMenu.getPreferredSize().getWidth(),
                              UIFactory.getComponentSpace());
        }
        else if (source == _mContinuousRefresh) {
            // The checkbox has already toggled when the event arrives, so its state is read as the
            // newly wanted state.
            if (((AbstractButton)_mContinuousRefresh).isSelected())
                startRefresher();
            else
                stopRefresher();
        }
        else if (source == _mRefreshNow) {

            (new Thread(new Runnable() {
                // A manual refresh polls the agreements on a fresh thread because
                // updateAgreementStatus blocks on LDAP; it does not reread the replica entry or
                // notify listeners.
                public void run() {
                    updateAgreementStatus();
                }
            })).start();

        }
        else if (source == _bUpdate) {
            _updateMenu.show(_bUpdate,
                             UIFactory.getComponentSpace() -
                             (int)_updateMenu.getPreferredSize().getWidth(),
                             UIFactory.getComponentSpace());
        }
        else if (source == _bAction) {
            // updateStatusPanel sets exactly this constant as the command when the selected
            // agreement is disabled, so the button then enables directly; in the other mode it
            // opens the action menu.
            if (_bAction.getActionCommand() == ENABLE_AGREEMENT) {
                actionEnableAgreement();
            }
            else {
                // Places the menu to the left of and above the button, with its bottom edge at
                // button height minus spacing. For a 25-pixel button, an 80-pixel menu and a
                // spacing of 6, y = -6 + (25 - 80) = -61, so the menu spans -61 to 19.
                _actionMenu.show(_bAction,
                                 UIFactory.getComponentSpace() -
                                 (int)_actionMenu.getPreferredSize().getWidth(),
                                 -UIFactory.getComponentSpace() +
                                 (int)(_bAction.getSize().getHeight() -
                                       _actionMenu.getPreferredSize().getHeight()));
            }
        }
        else if (source == _mDisable) {
            actionDisable();
        }
        else if (source == _mPromote) {
            actionPromote();
        }
        else if (source == _mEnable4xCompatibility) {
            actionEnable4xCompatibility();
        }
        else if (source == _mDisable4xCompatibility) {
            actionDisable4xCompatibility();
        }
        else if (source == _mInitialize) {
            actionInitialize();
        }
        else if (source == _mSuspend) {
            actionSuspend();
        }
        else if (source == _mResume) {
            actionResume();
        }
        else if (source == _mDisableAgreement) {
            actionDisableAgreement();
        }
        else if (source == _mSendUpdatesNow) {
            actionSendUpdatesNow();
        }
    }

    /**
     * Edit and duplicate need exactly one agreement selected, while delete accepts several. The
     * agreement-count test makes a list that holds only the no-agreement placeholder count as no
     * selection.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getSource() == _listAgreement) {
            boolean noSelection = _listAgreement.isSelectionEmpty() || _modelAgreement.getAgreementNumber() == 0;
            boolean oneSelection = (!noSelection &&
                                    _listAgreement.getSelectedIndices().length == 1);
            _bEditAgreement.setEnabled(oneSelection);
            _bDeleteAgreement.setEnabled(!noSelection);
            _bDuplicateAgreement.setEnabled(oneSelection);
            if (oneSelection) {
                // With one selection and agreements present, the placeholder string is not in the
                // model, so the selected row is a ReplicationAgreement.
                updateStatusPanel((ReplicationAgreement)_listAgreement.getSelectedValue());
            }
            else {
                emptyStatusPanel();
            }
        }
    }

// PRIVATE METHODS AND CLASSES

    private void basicLayout() {
        // LAYOUT
        setLayout( new BorderLayout(0,0) );
        // add the help buttons
        add( createHelpPanel(), BorderLayout.SOUTH );
        // _innerPane is the single slot that showComponent swaps between the reloading, error and
        // content views; it sits in a scroll pane so a small window can still reach the content.
        _innerPane = new JPanel( new GridBagLayout() );
        _innerPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        JComponent centerPanel = new JScrollPane(_innerPane);
        centerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        add( centerPanel, BorderLayout.CENTER );
    }

    /**
     * Builds the bottom strip, which holds only the help button, with a vertical gap above it.
     */
    private JPanel createHelpPanel() {
        JButton[] helpButtons = new JButton[1];

        _bHelp = UIFactory.makeJButton( this,
                                        "replicationpanel", "bhelp", _resource );
        helpButtons[0] = _bHelp;
        JPanel ret = UIFactory.makeJButtonPanel( helpButtons, true );
        JPanel toReturn = new JPanel();
        toReturn.setLayout( new BorderLayout() );
        toReturn.add( BorderLayout.CENTER, ret );
        toReturn.add( BorderLayout.NORTH, Box.createVerticalStrut(UIFactory.getDifferentSpace()) );
        return toReturn;
    }

    /**
     * Replaces everything in the inner slot with one component. Centered messages keep their
     * natural size inside a margin and hide the help button; the content view fills the slot and
     * shows the help button again.
     */
    private void showComponent( JComponent c, boolean center ) {
        _innerPane.removeAll();
        GridBagConstraints gbcRight   = new GridBagConstraints();
        gbcRight.gridwidth = GridBagConstraints.REMAINDER;
        if (center) {
            gbcRight.insets = new Insets( UIFactory.getComponentSpace(), UIFactory.getComponentSpace(), UIFactory.getComponentSpace(), UIFactory.getComponentSpace() );
            gbcRight.fill = GridBagConstraints.NONE;
            gbcRight.anchor = GridBagConstraints.CENTER;
        } else {
            gbcRight.insets = new Insets( 0, 0, 0, 0);
            gbcRight.fill = GridBagConstraints.BOTH;
            gbcRight.weightx = 1.0;
            gbcRight.weighty = 1.0;
            gbcRight.anchor = GridBagConstraints.NORTH;
        }
        _bHelp.setVisible ( !center );
        _innerPane.add( c, gbcRight );
        // validate and repaint are needed because children were removed and added after the panel
        // was already on screen.
        validate();
        repaint();
    }

    /**
     * Creates every widget and sub-panel once. updateContentPanel later only re-adds these
     * prebuilt pieces, and updateStatusPanel only changes their text, visibility and menus.
     */
    private void createComponents() {
        // create and add the different components

        // SELECTED PANEL

        _contentPanel = new JPanel(new GridBagLayout());

        _taDescription = new MultilineLabel(4, 20);
        JScrollPane tpnDescription = new JScrollPane(_taDescription);
        tpnDescription.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The viewport takes the panel background so the scrolled description reads as a plain
        // label.
        tpnDescription.getViewport().setBackground(_contentPanel.getBackground());

        // FORCE MASTER TO BE UPDATABLE
        _bForceMasterToBeUpdatable = UIFactory.makeJButton( this,
                                                            "replicationpanel", "bforcemastertobeupdatable", _resource);

        // REFERRING-AFTER-INIT UI
        _taMasterReferring = new MultilineLabel(_resource.getString("replicationpanel", "masterreferring-msg"), 4, 20);
        JLabel icon = new JLabel(DSUtil.getPackageImage("failed.gif"));
        JScrollPane tpnMasterReferring = new JScrollPane(_taMasterReferring);
        tpnMasterReferring.setBorder(new EmptyBorder(0, 0, 0, 0));
        tpnMasterReferring.getViewport().setBackground(_contentPanel.getBackground());
        int strut = (int)_taMasterReferring.getPreferredSize().getHeight() +
                    (int)tpnMasterReferring.getHorizontalScrollBar().getPreferredSize().getHeight();
        // Warning row for a master that refers clients after initialization: icon, scrolled
        // message, then the button that forces the master to accept updates. updateContentPanel
        // controls its visibility.
        _masterReferringPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.weightx = 0.0;
        gbc.gridwidth = 3;
        _masterReferringPanel.add(icon, gbc);
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.left = UIFactory.getComponentSpace();
        _masterReferringPanel.add(tpnMasterReferring, gbc);
        gbc.weightx = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _masterReferringPanel.add(_bForceMasterToBeUpdatable, gbc);

        // ENABLE REPLICATION
        _bEnable = UIFactory.makeJButton( this, "replicationpanel",
                                          "benable", _resource);

        // ADVANCED BUTTON
        _bAdvanced = UIFactory.makeJButton( this, "replicationpanel",
                                            "badvanced", _resource );

        // AGREEMENT
        _listAgreement = new JList (_modelAgreement);
        _listAgreement.addListSelectionListener(this);
        _listAgreement.setCellRenderer( new AgreementCellRenderer() );
        // A double-click opens the editor only when exactly one row is selected, matching when the
        // edit button is enabled.
        _listAgreement.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if (_listAgreement.getSelectedIndices().length == 1)
                        actionEditAgreement();
                }
            }
        });

        // EDIT PROPERTIES AGREEMENT
        _bEditAgreement = UIFactory.makeJButton( this,
                                                 "replicationpanel", "beditagreement", _resource);

        // DELETE AGREEMENT
        _bDeleteAgreement = UIFactory.makeJButton( this,
                                                   "replicationpanel", "bdeleteagreement", _resource);

        // CREATE AGREEMENT
        _bCreateAgreement = UIFactory.makeJButton( this,
                                                   "replicationpanel", "bcreateagreement", _resource);

        // DUPLICATE AGREEMENT
        _bDuplicateAgreement = UIFactory.makeJButton( this,
                                                      "replicationpanel",
                                                      "bduplicateagreement", _resource );

        // BUTTONS
        _bRefreshAgreements = UIFactory.makeJButton( this,
                                                     "replicationpanel",
                                                     "brefreshagreements", _resource);
        // The arrow icon marks the button as one that opens a popup menu.
        _bRefreshAgreements.setIcon(LEFT_ICON);

        // nMax becomes the widest preferred width among the column buttons and the advanced
        // button, counting the refresh button's arrow icon on top of its own width. Example:
        // duplicate 90, refresh 80 plus a 10-pixel icon, advanced 100 gives 100.
        int nMax = Math.max( _bDuplicateAgreement.getPreferredSize().width,
                             _bRefreshAgreements.getPreferredSize().width +
                             LEFT_ICON.getIconWidth() );
        nMax = Math.max(nMax,
                        Math.max( _bCreateAgreement.getPreferredSize().width,
                                  Math.max( _bDeleteAgreement.getPreferredSize().width,
                                            _bEditAgreement.getPreferredSize().width)));
        nMax = Math.max(nMax, _bAdvanced.getPreferredSize().width );

        // REFRESH MENU
        _refreshMenu = new JPopupMenu();
        _mRefreshNow = new MenuItemText (REFRESH_NOW,
                                         _resource.getString("replicationpanel", "mrefreshnow-label"),
                                         _resource.getString("replicationpanel", "mrefreshnow-description"),
                                         this);
        // Its checked state is what notifyPanelVisible and readAndUpdate consult before starting
        // the refresher.
        _mContinuousRefresh = new MenuItemCheckBox (CONTINUOUS_REFRESH,
                                                    _resource.getString("replicationpanel", "mcontinuousrefresh-label"),
                                                    _resource.getString("replicationpanel", "mcontinuousrefresh-description"),
                                                    this, false);
        _refreshMenu.add (_mRefreshNow);
        _refreshMenu.add (_mContinuousRefresh);

        // LAYOUT

        _generalPanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbcContent = new GridBagConstraints();
        gbcContent.insets = new Insets(0, 0, 0, 0);
        gbcContent.fill = GridBagConstraints.BOTH;

        _bUpdate = UIFactory.makeJButton( this,
                 "replicationpanel",
                 "bupdate", _resource );

        _bUpdate.setIcon(LEFT_ICON);
        // leave room for the arrow icon
        _bUpdate.setPreferredSize(
                new Dimension(
                    _bUpdate.getPreferredSize().width + LEFT_ICON.getIconWidth(),
                    _bUpdate.getPreferredSize().height));

        _updateMenu = new JPopupMenu();
        _mDisable = new MenuItemText (DISABLE,
                      _resource.getString("replicationpanel", "mdisable"),
                      _resource.getString("replicationpanel", "mdisable-description"), this);
        _mPromote = new MenuItemText (PROMOTE,
                      _resource.getString("replicationpanel", "mpromote"),
                      _resource.getString("replicationpanel", "mpromote-description"), this);
        _mEnable4xCompatibility = new MenuItemText (ENABLE_4X_COMPATIBILITY,
                      _resource.getString("replicationpanel", "menable4xcompatibility"),
                      _resource.getString("replicationpanel", "menable4xcompatibility-description"), this);
        _mDisable4xCompatibility = new MenuItemText (DISABLE_4X_COMPATIBILITY,
                      _resource.getString("replicationpanel", "mdisable4xcompatibility"),
                      _resource.getString("replicationpanel", "mdisable4xcompatibility-description"), this);

        // Both compatibility items stay in the menu; updateContentPanel enables only the one that
        // switches away from the replica's current mode.
        _updateMenu.add(_mPromote);
        _updateMenu.add(_mEnable4xCompatibility);
        _updateMenu.add(_mDisable4xCompatibility);
        _updateMenu.add(new MenuItemSeparator());
        _updateMenu.add(_mDisable);

        // STATUS
        _taStatus = new MultilineLabel(4, 20);
        // The status box is hidden by updateContentPanel after every reload and shown again only
        // when a single agreement is selected.
        _scrollStatus = new JScrollPane(_taStatus);
        _scrollStatus.setBorder(new EmptyBorder(0, 0, 0, 0));
        _scrollStatus.getViewport().setBackground(_contentPanel.getBackground());
        // strutHeight reserves the status text height plus a horizontal scrollbar, so the status
        // row keeps its height whether the text is short or the scrollbar appears.
        int strutHeight = (int)_taStatus.getPreferredSize().getHeight() +
                          (int)_scrollStatus.getHorizontalScrollBar().getPreferredSize().getHeight();
        // _bAction starts without text; updateStatusPanel sets its label, icon and command for the
        // selected agreement.
        _bAction = new JButton();
        _bAction.addActionListener(this);
        _actionMenu = new JPopupMenu();

        _mInitialize = new MenuItemText (INITIALIZE,
                     _resource.getString("replicationpanel", "minitialize"),
                     _resource.getString("replicationpanel", "minitialize-description"), this);
        _mSuspend = new MenuItemText (SUSPEND,
                  _resource.getString("replicationpanel", "msuspend"),
                  _resource.getString("replicationpanel", "msuspend-description"), this);
        // _mResume is not in the initial menu; updateStatusPanel swaps it in for suspended
        // agreements.
        _mResume = new MenuItemText (RESUME,
                  _resource.getString("replicationpanel", "mresume"),
                  _resource.getString("replicationpanel", "mresume-description"), this);
        _mSendUpdatesNow = new MenuItemText (SEND_UPDATES_NOW,
                     _resource.getString("replicationpanel", "msendupdatesnow"),
                     _resource.getString("replicationpanel", "msendupdatesnow-description"), this);
        _mDisableAgreement = new MenuItemText (DISABLE_AGREEMENT,
                       _resource.getString("replicationpanel", "mdisableagreement"),
                       _resource.getString("replicationpanel", "mdisableagreement-description"), this);
        // Default action menu for an enabled, idle agreement; updateStatusPanel rebuilds it for
        // suspended or initializing ones.
        _actionMenu.add(_mInitialize);
        _actionMenu.add(_mSendUpdatesNow);

        _actionMenu.add(new MenuItemSeparator());
        _actionMenu.add(_mDisableAgreement);

        // The one constraints object is changed field by field between adds; GridBagLayout copies
        // the constraints on each add, so later changes do not affect components already placed.
        gbcContent.weighty = 0.0;
        gbcContent.weightx = 1.0;
        gbcContent.gridwidth = GridBagConstraints.RELATIVE;
        // Row one: the description fills the width and the update button is pinned to its right.
        _generalPanel.add (tpnDescription, gbcContent);
        gbcContent.insets.left = UIFactory.getComponentSpace();
        gbcContent.gridwidth = GridBagConstraints.REMAINDER;
        gbcContent.weightx = 0.0;
        gbcContent.fill = GridBagConstraints.HORIZONTAL;
        gbcContent.anchor = GridBagConstraints.NORTH;
        _generalPanel.add (_bUpdate, gbcContent);
        gbcContent.weightx = 1.0;
        gbcContent.fill = GridBagConstraints.BOTH;
        gbcContent.gridwidth = GridBagConstraints.REMAINDER;
        gbcContent.insets.left = 0;
        // Row two is the referring-master warning across the whole width; row three pushes the
        // advanced button to the right with glue.
        _generalPanel.add (_masterReferringPanel, gbcContent);
        gbcContent.weightx = 1.0;
        gbcContent.fill = GridBagConstraints.BOTH;
        gbcContent.gridwidth = GridBagConstraints.RELATIVE;
        _generalPanel.add (Box.createHorizontalGlue(), gbcContent);
        gbcContent.gridwidth = GridBagConstraints.REMAINDER;
        gbcContent.weightx = 0.0;
        gbcContent.fill = GridBagConstraints.HORIZONTAL;
        gbcContent.insets.top = UIFactory.getComponentSpace();
        gbcContent.insets.left = UIFactory.getComponentSpace();
        _generalPanel.add (_bAdvanced, gbcContent);


        // Agreement section: separator, label, the list with the button column beside it, and
        // finally the status box.
        _agreementPanel = new JPanel( new GridBagLayout() );
        gbcContent.insets.left = 0;
        gbcContent.insets.top = 0;
        gbcContent.weightx = 1.0;
        JLabel lAgreement = UIFactory.makeJLabel( "replicationpanel", "lagreement", _resource );
        lAgreement.setLabelFor( _listAgreement );
        // separator
        gbcContent.insets.bottom = UIFactory.getComponentSpace();
        _agreementPanel.add (new JSeparator(), gbcContent );
        gbcContent.insets.bottom = 0;
        _agreementPanel.add (lAgreement, gbcContent);
        gbcContent.gridwidth = GridBagConstraints.RELATIVE;
        JComponent component = new JScrollPane(_listAgreement );
        component.setBorder(UITools.createLoweredBorder());
        gbcContent.weightx = 1.0;
        gbcContent.weighty = 1.0;
        gbcContent.fill = GridBagConstraints.BOTH;
        _agreementPanel.add ( component, gbcContent);

        // BUTTONS
        JPanel contentPanel = new JPanel( new GridBagLayout() );
        gbcContent.gridwidth = GridBagConstraints.REMAINDER;
        gbcContent.weighty = 0.0;
        gbcContent.weightx = 1.0;
        contentPanel.add( _bCreateAgreement, gbcContent );
        contentPanel.add( Box.createVerticalStrut(UIFactory.getComponentSpace()), gbcContent);
        contentPanel.add( _bDeleteAgreement, gbcContent );
        contentPanel.add( Box.createVerticalStrut(UIFactory.getComponentSpace()), gbcContent);
        contentPanel.add( _bEditAgreement, gbcContent );
        contentPanel.add( Box.createVerticalStrut(UIFactory.getComponentSpace()), gbcContent);
        contentPanel.add( _bDuplicateAgreement, gbcContent );
        gbcContent.weighty = 1.0;
        contentPanel.add( Box.createVerticalGlue(), gbcContent );
        gbcContent.weighty = 0.0;
        // This strut sets the minimum width of the button column to nMax computed above.
        contentPanel.add( Box.createHorizontalStrut(nMax), gbcContent );
        contentPanel.add( Box.createVerticalStrut( 2 * UIFactory.getComponentSpace() ), gbcContent );
        contentPanel.add( _bRefreshAgreements, gbcContent );
        // constrain the height of the list to the button panel
        component.setPreferredSize(new Dimension((int)component.getPreferredSize().getWidth(),
                                                 (int)contentPanel.getPreferredSize().getHeight()));
        gbcContent.weighty = 1.0;
        gbcContent.weightx = 0.0;
        gbcContent.insets.left = UIFactory.getComponentSpace();
        gbcContent.gridwidth = GridBagConstraints.REMAINDER;
        _agreementPanel.add( contentPanel, gbcContent );

        // STATUS
        gbcContent.weightx = 1.0;
        // The variable is reused for the status box, framed by a lowered border with inner
        // padding.
        contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(new CompoundBorder(UITools.createLoweredBorder(),
                                 new EmptyBorder(UIFactory.getDifferentSpace(),
                                                 UIFactory.getComponentSpace(),
                                                 UIFactory.getDifferentSpace(),
                                                 UIFactory.getComponentSpace())) );
        gbcContent.insets.left = 0;
        gbcContent.insets.right = UIFactory.getComponentSpace();
        gbcContent.gridwidth = 3;
        gbcContent.anchor = GridBagConstraints.NORTH;
        gbcContent.fill = GridBagConstraints.BOTH;
        contentPanel.add(_scrollStatus, gbcContent);
        gbcContent.gridwidth = GridBagConstraints.RELATIVE;
        gbcContent.weightx = 0.0;
        gbcContent.insets.right = 0;
        gbcContent.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(_bAction, gbcContent);
        gbcContent.fill = GridBagConstraints.VERTICAL;
        gbcContent.gridwidth = GridBagConstraints.REMAINDER;
        // An invisible strut of strutHeight keeps the status row tall enough for the text even
        // when the action button is short.
        contentPanel .add (Box.createVerticalStrut(strutHeight), gbcContent);
        gbcContent.weightx = 0.0;
        gbcContent.fill = GridBagConstraints.BOTH;
        gbcContent.insets.top = UIFactory.getDifferentSpace();
        gbcContent.insets.right = 0;
        gbcContent.weighty = 0.0;
        // The status box goes below both the list and the button column, with extra space above
        // it.
        _agreementPanel.add(contentPanel, gbcContent);
    }

    // select correct panel concerning replication

    private void updateContentPanel() {
        // Rebuilt from scratch on each reload out of the prebuilt sub-panels, so it must run after
        // readDataFromServer has set _replica.
        _contentPanel.removeAll();
        GridBagConstraints gbcRight   = new GridBagConstraints();
        gbcRight.fill = GridBagConstraints.BOTH;
        gbcRight.anchor = GridBagConstraints.NORTHWEST;
        gbcRight.insets = new Insets( UIFactory.getComponentSpace(), UIFactory.getComponentSpace(), 0, 0 );

        // NO REPLICATION ACTIVATED
        if (_replica == null) {
            // Without a replica, only the explanation and the enable button are shown, and glue
            // absorbs the remaining height.
            gbcRight.gridwidth = GridBagConstraints.RELATIVE;
            gbcRight.weightx = 1.0;
            _contentPanel.add(NO_REPLICA_LABEL, gbcRight);
            gbcRight.insets.left = UIFactory.getComponentSpace();
            gbcRight.insets.right = 0;
            gbcRight.weightx = 0.0;
            gbcRight.gridwidth = GridBagConstraints.REMAINDER;
            _contentPanel.add (_bEnable, gbcRight);
            gbcRight.weighty = 1.0;

            _contentPanel.add (Box.createVerticalGlue(), gbcRight);
        }
        // REPLICATION ACTIVATED
        else {
            gbcRight.gridwidth = GridBagConstraints.REMAINDER;
            gbcRight.weightx = 1.0;
            gbcRight.insets.right = 0;
            _contentPanel.add( _generalPanel, gbcRight );

            // Exactly one of the two compatibility items is enabled, matching the current mode.
            _mEnable4xCompatibility.setEnabled(!_replica.is4xCompatible);
            _mDisable4xCompatibility.setEnabled(_replica.is4xCompatible);

            // show the UI for referring-masters after initialization
            _masterReferringPanel.setVisible(_replica.role == Replica.MASTER &&
                                             _replica.masterReferringAfterInit);

            // args starts out holding the replica id, used by the master description below.
            String[] args = { _replica.id };
            if (_replica.role == Replica.MASTER) {

                if (_replica.masterReferringAfterInit) {
                    // A delay of -1 selects the message without a delay; any other value is
                    // inserted into the message text.
                    if (_replica.delayAfterInit == -1)
                        _taMasterReferring.setText(_resource.getString("replicationpanel",
                                                                       "referring-master-warning-label"));
                    else {
                        args[0] = String.valueOf(_replica.delayAfterInit);
                        _taMasterReferring.setText(_resource.getString("replicationpanel",
                                                                       "referring-master-with-delay-warning-label",
                                                                       args));
                    }
                }

                if (_replica.is4xCompatible)
                    _taDescription.setText(_resource.getString("replicationpanel", "4xcompatible-master-description-label", args));
                else
                    _taDescription.setText(_resource.getString("replicationpanel", "master-description-label", args));
            }
            else if ( _replica.role == Replica.HUB) {
                if (_replica.is4xCompatible)
                    _taDescription.setText(_resource.getString("replicationpanel", "4xcompatible-hub-description-label"));
                else
                    _taDescription.setText(_resource.getString("replicationpanel", "hub-description-label"));
            }
            else if ( _replica.role == Replica.DEDICATED_CONSUMER) {
                if (_replica.is4xCompatible)
                    _taDescription.setText(_resource.getString("replicationpanel", "4xcompatible-dedicatedconsumer-description-label"));
                else
                    _taDescription.setText(_resource.getString("replicationpanel", "dedicatedconsumer-description-label"));
            } else {
                Thread.dumpStack();
            }

            // Dedicated consumers get no agreement section, only glue that keeps the description
            // at the top.
            if (_replica.role != Replica.DEDICATED_CONSUMER) {
                gbcRight.insets.left = UIFactory.getComponentSpace();
                gbcRight.insets.bottom = UIFactory.getComponentSpace();
                gbcRight.weighty = 1.0;
                _contentPanel.add( _agreementPanel, gbcRight );
            }
            else {
                gbcRight.weighty = 1.0;
                gbcRight.insets.bottom = UIFactory.getComponentSpace();
                _contentPanel.add( Box.createVerticalGlue(), gbcRight );
            }
            // The model was just refilled, so the per-agreement buttons and the status box start
            // disabled or hidden until valueChanged sees a new selection.
            _bEditAgreement.setEnabled( false );
            _bDeleteAgreement.setEnabled( false );
            _bDuplicateAgreement.setEnabled( false );
            _bAction.setVisible(false);
            _scrollStatus.setVisible(false);
        }
    }

    /**
     * Runs on a worker thread. Fills _modelAgreement, updates or clears _replica, notifies
     * listeners and sets HELP_TOKEN; the caller then rebuilds the UI from these.
     */
    private void readDataFromServer() throws LDAPException, ReplicaFormatException {

        // read all data
        LDAPConnection con = _framework.getServerObject().getServerInfo().getLDAPConnection();
        // The model is emptied first, so if a later step throws, it stays empty rather than
        // holding stale rows.
        synchronized (_modelAgreement) {
            _modelAgreement.clear();
        }


        LDAPEntry entry = null;
        try {
            entry = con.read("cn=replica, "+_suffix.getDn());
        }
        catch (LDAPException e) {
            // A missing replica entry is a normal state meaning replication is not enabled; any
            // other result code propagates to readAndUpdate.
            if (e.getLDAPResultCode() != LDAPException.NO_SUCH_OBJECT)
                throw e;
        }
        if (entry != null) {
            // The Replica instance is created once and passed to Replica.updateReplica on later
            // reloads, so listeners receive the same object each time until the entry disappears.
            if (_replica == null)
                _replica = new Replica();
            Replica.updateReplica(_replica, entry);
            ListIterator iter = _listeners.listIterator();
            while(iter.hasNext()) {
                    ReplicaChangeListener l = (ReplicaChangeListener)iter.next ();
                l.replicaChanged (_replica);
            }
            // then read all the agreement entries, if needed
            if (_replica.role != Replica.DEDICATED_CONSUMER) {
                // Agreements are the direct children of the replica entry with the agreement
                // object class; the null attribute list requests all attributes.
                LDAPSearchResults res =
                    con.search(_replica.dn,
                               con.SCOPE_ONE, "objectclass=nsDS5ReplicationAgreement",
                               null, false );

                ArrayList found = new ArrayList();
                while( res.hasMoreElements() ) {
                    entry = res.next();
                    ReplicationAgreement agreement = new ReplicationAgreement();
                    ReplicationAgreement.updateAgreement(entry, agreement);
                    found.add( agreement );
                }

                synchronized (_modelAgreement) {
                    _modelAgreement.clear();
                    for (int i=0; i<found.size(); i++)
                        _modelAgreement.addElement( found.get(i) );

                    // A plain string placeholder gives the list a row to show when there are no
                    // agreements; valueChanged relies on getAgreementNumber to keep it from being
                    // treated as an agreement.
                    if ( _modelAgreement.getSize() == 0 )
                        _modelAgreement.addElement( "NO_SERVER_TO_UPDATE" );
                }
            }

            // All done, update help token.
            switch ( _replica.role ) {
                // The help token follows the role; an unknown role prints a stack trace and keeps
                // the previous token.
                case Replica.MASTER:
                    HELP_TOKEN = MASTER_HELP_TOKEN;
                    break;
                case Replica.HUB:
                    HELP_TOKEN = HUB_HELP_TOKEN;
                    break;
                case Replica.DEDICATED_CONSUMER:
                    HELP_TOKEN = DEDICATED_CONSUMER_HELP_TOKEN;
                    break;
                default:
                    Thread.dumpStack();
            }
        }
        else {
            // With the entry gone the old Replica is dropped, so the next successful read builds a
            // fresh one.
            _replica = null;
            // tell the listeners there is no replica
            ListIterator iter = _listeners.listIterator();
            // Listeners learn of the removal through a null argument.
            while(iter.hasNext()) {
                ReplicaChangeListener l = (ReplicaChangeListener)iter.next ();
                l.replicaChanged (_replica);
            }
            // But no replica
            HELP_TOKEN = NO_REPLICA_HELP_TOKEN;
        }
    }

    /**
     * Called from the refresher, the manual refresh and changeAttributeOnAgreement, all off the
     * event thread. synchronized keeps two polls from running their LDAP reads at once, and the
     * model swap happens later on the event thread.
     */
    final synchronized void updateAgreementStatus() {
        try {
            final ArrayList newAgreements = readAgreements();
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    // Reselection works by position, not by agreement: if rows 0 and 3 were
                    // selected and the new list has two entries, only row 0 is selected again.
                    synchronized(_modelAgreement) {
                        // reselect the ones that were, if possible
                        ListIterator it = newAgreements.listIterator();
                        // The selection is recorded before the model is cleared and refilled.
                        int[] a = _listAgreement.getSelectedIndices();
                        _modelAgreement.clear();
                        while(it.hasNext())
                            _modelAgreement.addElement(it.next ());

                        // The same placeholder as readDataFromServer is used when no agreements
                        // remain.
                        if (_modelAgreement.getSize() == 0)
                            _modelAgreement.addElement("NO_SERVER_TO_UPDATE");

                        for (int i=0; i<a.length; i++)
                            if (a[i] < _modelAgreement.getSize())
                                _listAgreement.addSelectionInterval(a[i], a[i]);
                    }
                }
            });
        }
        catch (NullPointerException e) {
            // As in readAndUpdate, a NullPointerException is shown as the no-rights message, which
            // replaces the content view.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    showComponent (NO_RIGHTS_LABEL, true);
                }
            });
        }
        catch (LDAPException e) {
            // An LDAP failure during polling also replaces the content view with the error
            // message; the refresher loop keeps running until it is stopped.
            String[] args = { DSUtil.getLDAPErrorMessage(e) };
            final String msg = _resource.getString("replicationpanel-error-reading", "label",
                                                   args);
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    showComponent (new MultilineLabel(msg, 2, 50), true);
                }
            });

        }
    }

    /**
     * Builds the replica DN from the suffix instead of reading _replica. Returns a new list of
     * parsed agreements without touching the model, so the caller can swap it in on the event
     * thread.
     */
    private ArrayList /* ReplicationAgreement */
    readAgreements() throws LDAPException {
        ArrayList ret = new ArrayList(); // ReplicationAgreement
        LDAPConnection con = _framework.getServerObject().getServerInfo().getLDAPConnection();
        LDAPSearchResults res = con.
            search("cn=replica, "+_suffix.getDn(),
                   con.SCOPE_ONE, "objectclass=nsDS5ReplicationAgreement",
                   null, false );

        while( res.hasMoreElements() ) {
            LDAPEntry entry = res.next();
            ReplicationAgreement agreement = new ReplicationAgreement();
            ReplicationAgreement.updateAgreement(entry, agreement);
            ret.add(agreement);
        }
        return ret;
    }

    /**
     * Returns the first string value of the named attribute.
     */
    private String getValue(LDAPEntry entry, String attributeName) {
        LDAPAttribute attr = entry.getAttribute(attributeName);
        Enumeration nl = attr.getStringValues();
        String previous = (String)nl.nextElement();
        return previous;
    }

    /**
     * Opens the replica wizard for this suffix and reloads after show returns, unless the wizard
     * reports cancellation.
     */
    private void actionEnable() {
        ReplicaWizard enableWizard = new ReplicaWizard(_framework, _suffix);
        enableWizard.pack();
        enableWizard.show();
        if (! enableWizard.isCancelled())
            readAndUpdate();
    }

    /**
     * After confirmation, removes the replica entry and everything below it, agreements included,
     * then reloads. The confirmation text depends on whether any agreements exist.
     */
    public void actionDisable() {
        // confirm first
        int response;
        if (_modelAgreement.getAgreementNumber() > 0)
            response = DSUtil.showConfirmationDialog(_framework, "disable-confirmation-withagreements",
                                (String[])null, "replicationpanel", ReplicaWizard._resource);
        else
            response = DSUtil.showConfirmationDialog(_framework, "disable-confirmation-withoutagreements",
                                (String[])null, "replicationpanel", ReplicaWizard._resource);
        if (response == JOptionPane.YES_OPTION) {
            final GenericProgressDialog dlg = new GenericProgressDialog(_framework, true,
                 GenericProgressDialog.NO_BUTTON_OPTION,
                 ReplicaWizard._resource.
                 getString("replicationpanel", "deleting-title"));
            dlg.setTextInLabel(ReplicaWizard._resource.
                               getString("replicationpanel", "deleting-msg"));
            dlg.setLabelRows(1);
            dlg.setLabelColumns(25);
            (new Thread(new Runnable() {
                public void run () {
                    // The worker waits one second, then deletes the tree and closes the progress
                    // dialog from this thread.
                    try { Thread.sleep(1000); } catch (Exception e) {}
                    LDAPConnection con = _framework.getServerObject().getServerInfo().getLDAPConnection();
                    DSUtil.deleteTree(_replica.dn, con);
                    dlg.closeCallBack();
                }
            })).start();
            // readAndUpdate runs once packAndShow returns.
            dlg.packAndShow();
            readAndUpdate();
        }
    }

    /**
     * Passes the current replica to the wizard, unlike actionEnable, and reloads unless the wizard
     * was cancelled.
     */
    private void actionPromote() {
        ReplicaWizard enableWizard = new ReplicaWizard(_framework, _replica, _suffix);
        enableWizard.pack();
        enableWizard.show();
        if (! enableWizard.isCancelled())
            readAndUpdate();
    }

    /**
     * The helper's boolean result decides whether a reload is needed; false leaves the panel
     * unchanged.
     */
    private void actionEnable4xCompatibility() {
        CompatibilityHelper helper = new CompatibilityHelper(_framework, _suffix.getDn());
        if (helper.enableCompatibility())
            readAndUpdate();
    }

    private void actionDisable4xCompatibility() {
        CompatibilityHelper helper = new CompatibilityHelper(_framework, _suffix.getDn());
        if (helper.disableCompatibility())
            readAndUpdate();
    }

    /**
     * Under a progress dialog, writes start to ds5BeginReplicaAcceptUpdates on the replica entry.
     * Success closes the dialog and reloads, which hides the warning row once the replica no
     * longer reports referring after init; failure closes it and shows the LDAP message.
     */
    public void actionForceMasterToBeUpdatable() {
        final GenericProgressDialog dlg = new GenericProgressDialog(_framework, true,
                GenericProgressDialog.NO_BUTTON_OPTION, _resource.
                getString("replicationpanel", "forcemastertobeupdatable-title"),
                this);
        dlg.setTextInLabel(_resource.
                           getString("replicationpanel", "forcemastertobeupdatable-msg"));
        dlg.setLabelRows(1);
        dlg.setLabelColumns(25);
        (new Thread(new Runnable() {
            public void run () {
                try { Thread.sleep(1000); } catch (Exception e) {}
                LDAPConnection con = _framework.getServerObject().getServerInfo().getLDAPConnection();
                LDAPModification prim = new LDAPModification(LDAPModification.REPLACE,
                        new LDAPAttribute("ds5BeginReplicaAcceptUpdates", "start"));
                try {
                    con.modify(_replica.dn, prim);
                    // The dialog close and the reload are posted to the event thread, so the
                    // reload begins only after the modification has completed.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run () {
                            dlg.closeCallBack();
                            readAndUpdate();
                        }
                    });
                }
                catch (LDAPException e) {
                    final String[] arg = new String[] { DSUtil.getLDAPErrorMessage(e) };
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run () {
                            dlg.closeCallBack();
                            DSUtil.showErrorDialog(_framework,
                                                   "error-forcingmastertobeupdatable-title",
                                                   "error-forcingmastertobeupdatable-msg",
                                                   arg, "replicationpanel",
                                                   _resource);
                        }
                    });
                }
            }
        })).start();
        dlg.packAndShow();
    }

    /**
     * Reloads only when the dialog reports a change.
     */
    private void actionAdvanced() {
        AdvancedReplicaDialog d = new AdvancedReplicaDialog(_framework, _replica);
        d.pack();
        d.show();
        if (d.isModified())
            readAndUpdate();
    }

    /**
     * Package-visible because the list's double-click handler calls it too; it expects exactly one
     * selected agreement.
     */
    final void actionEditAgreement() {
        ReplicationAgreement agreement = (ReplicationAgreement)_listAgreement.getSelectedValue();
        EditAgreementDialog d = new EditAgreementDialog(_framework, agreement);
        d.pack();
        d.show();
        if (d.isModified()) {
            readAndUpdate();
        }
    }

    /**
     * After confirmation, deletes every selected agreement entry under one progress dialog.
     */
    private void actionDeleteAgreement() {
        // confirm first
        int response = DSUtil.showConfirmationDialog(_framework, "confirmation-deleteagreements",
                            (String[])null, "replicationpanel", _resource);
        if (response == JOptionPane.YES_OPTION) {
            final GenericProgressDialog dlg = new GenericProgressDialog(_framework, true,
                                          GenericProgressDialog.NO_BUTTON_OPTION,
                                          _resource.
                                          getString("replicationpanel",
                                                    "deletingagreement-title"),
                                          this);
            dlg.setTextInLabel(_resource.
                               getString("replicationpanel", "deletingagreement-msg"));
            dlg.setLabelRows(1);
            dlg.setLabelColumns(25);
            (new Thread(new Runnable() {
                public void run () {
                    try { Thread.sleep(1000); } catch (Exception e) {}
                    LDAPConnection con = _framework.getServerObject().getServerInfo().getLDAPConnection();
                    // The selection is read on the worker thread after the one-second pause, so it
                    // reflects the list at that moment.
                    int selectedIndices[] = _listAgreement.getSelectedIndices();
                    // delete first, update afterward
                    final boolean [] aborted = new boolean[1];
                    aborted[0] = false;
                    boolean oneDeleted = false;
                    for (int i=0; i<selectedIndices.length && !aborted[0]; i++) {
                        ReplicationAgreement agreement =
                            (ReplicationAgreement)_modelAgreement.elementAt(selectedIndices[i]);
                        try {
                            con.delete(agreement.dn);
                            oneDeleted = true;
                        }
                        catch (LDAPException e) {
                            // ask if we can continue if it fails
                            final String arg[] = new String[] { AgreementCellRenderer.getDisplayText(agreement),
                                                 DSUtil.getLDAPErrorMessage(e) };
                            try {
                                // invokeAndWait blocks this worker until the user answers, so the
                                // loop condition sees the decision before the next delete; any
                                // answer other than yes stops the remaining deletes.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run () {
                                        int ret = DSUtil.showConfirmationDialog(_framework,
                                                "error-deletingagreement",
                                                arg, "replicationpanel",
                                                _resource);
                                        aborted[0] = (ret != JOptionPane.YES_OPTION);
                                    }
                                });
                            }   catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                    // Reload only if something was removed; the dialog closes either way. Example:
                    // of three selected, the first fails and the user continues, the second
                    // succeeds, the third fails and the user declines, so refresh is true.
                    final boolean refresh = oneDeleted;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run () {
                            if (refresh)
                                readAndUpdate();
                            dlg.closeCallBack();
                        }
                    });
                }
            })).start();

            dlg.packAndShow();
        }
    }

    private void actionCreateAgreement() {
        // Hands the current agreements to the dialog and reloads only when it reports a creation.
        NewAgreementDialog d = new NewAgreementDialog(_framework, _suffix, _modelAgreement.agreementArray());
        d.pack();
        d.show();
        if (d.isCreated()) {
            readAndUpdate();
        }
    }

    private void actionDuplicateAgreement() {
        // Works from the single selected row; valueChanged enables this button only for exactly
        // one selection.
        int currentSelection = _listAgreement.getSelectedIndex();
        ReplicationAgreement old = (ReplicationAgreement)_modelAgreement.elementAt(currentSelection);
        DuplicateAgreementDialog d =
            new DuplicateAgreementDialog(_framework, old, _modelAgreement.agreementArray());
        d.pack();
        d.show();
        if (d.somethingDuplicated()) {
            readAndUpdate();
        }
    }

    private void actionEnableAgreement() {
        // Turns a disabled agreement back on; reached only through _bAction while it is in enable
        // mode.
        changeAttributeOnAgreement("enablingagreement", "ds5AgreementEnable", "on",
                                   LDAPModification.REPLACE);
    }

    /**
     * After confirmation, writes start to nsds5BeginReplicaRefresh on the selected agreement.
     */
    private void actionInitialize() {
        int ret = DSUtil.showConfirmationDialog(_framework,
                                                "initializeagreement-confirmation",
                                                (String[])null,
                                                "replicationpanel",
                                                ReplicaWizard._resource);
        if (ret == JOptionPane.YES_OPTION) {
            changeAttributeOnAgreement("initializing", "nsds5BeginReplicaRefresh", "start",
                                       LDAPModification.REPLACE);
        }
    }

    /**
     * After confirmation, sets ds5AgreementEnable to off; changeAttributeOnAgreement reads the
     * selection again itself.
     */
    private void actionDisableAgreement() {
        int currentSelection = _listAgreement.getSelectedIndex();
        final ReplicationAgreement agreement =
            (ReplicationAgreement)_modelAgreement.elementAt(currentSelection);

        int ret = DSUtil.showConfirmationDialog(_framework,
                                                "disableagreement-confirmation",
                                                (String[])null,
                                                "replicationpanel",
                                                ReplicaWizard._resource);
        if (ret == JOptionPane.YES_OPTION) {
            changeAttributeOnAgreement("disablingagreement", "ds5AgreementEnable", "off",
                                       LDAPModification.REPLACE);
        }
    }

    /**
     * When the schedule is already "*" no confirmation is asked. Otherwise the user confirms
     * first, because the stored schedule attribute is replaced with "*".
     */
    private void actionSendUpdatesNow() {
        int ret = JOptionPane.YES_OPTION;
        ReplicationAgreement agreement =
            (ReplicationAgreement)_listAgreement.getSelectedValue();

        if (!agreement.schedule.equals("*")) {
            ret = DSUtil.showConfirmationDialog(_framework,
                                                "sendupdates-confirmation",
                                                (String[])null,
                                                "replicationpanel", _resource);
        }
        if (ret == JOptionPane.YES_OPTION) {
            changeAttributeOnAgreement("sendingupdates", "nsDS5ReplicaUpdateSchedule", "*",
                                       LDAPModification.REPLACE);
        }
    }

    private void actionSuspend() {
        changeAttributeOnAgreement("suspending", "theattribute", "thevalue",
                                   LDAPModification.REPLACE);
    }

    private void actionResume() {
        changeAttributeOnAgreement("resuming", "theattribute", "thevalue*",
                                   LDAPModification.REPLACE);
    }

    /**
     * Shows the status and the available actions of the selected agreement
     */
    private void updateStatusPanel( ReplicationAgreement agreement ) {
        // The first selection after a reload reveals the status box and button that
        // updateContentPanel hid.
        if (!_bAction.isVisible()) {
            _bAction.setVisible(true);
            _scrollStatus.setVisible(true);
        }
        // A disabled agreement turns the button into a direct enable action without an arrow. Text
        // and mnemonic are rewritten only when the mode changes, so repeated calls during refresh
        // leave them alone.
        if (!agreement.isEnabled) {
            if (_bAction.getActionCommand() != ENABLE_AGREEMENT) {
                _bAction.setActionCommand(ENABLE_AGREEMENT);
                _bAction.setIcon(null);
                _bAction.setText(ENABLE_AGREEMENT_LABEL);
                // A missing or empty mnemonic resource leaves the button's previous mnemonic in
                // place.
                if (ENABLE_AGREEMENT_MNEMONIC != null && ENABLE_AGREEMENT_MNEMONIC.length()>0) {
                    _bAction.setMnemonic(ENABLE_AGREEMENT_MNEMONIC.charAt(0));
                }
            }
            String t = _resource.getString("replicationpanel", "agreement-disabled-label");
            // A disabled agreement can also be suspended, in which case both lines are shown.
            if (agreement.isSuspended)
                t += "\n"+_resource.getString("replicationpanel", "initialization-suspended-label");
            _taStatus.setText(t);
        } else {
            // The shared arrow icon marks menu mode; the null command makes actionPerformed open
            // the action menu instead of enabling.
            if (_bAction.getIcon() != LEFT_ICON) {
                _bAction.setActionCommand(null);
                _bAction.setIcon(LEFT_ICON);
                _bAction.setText(ACTION_LABEL);
                if (ACTION_MNEMONIC != null && ACTION_MNEMONIC.length()>0)
                    _bAction.setMnemonic(ACTION_MNEMONIC.charAt(0));
            }
            // The menu is rebuilt only when its first item does not match the state, so periodic
            // refreshes do not keep replacing it. A suspended agreement offers resume and disable.
            if (agreement.isSuspended) {
                if (_actionMenu.getComponent(0) != _mResume) {
                    _actionMenu.removeAll();
                    _actionMenu.add(_mResume);
                    _actionMenu.add(new MenuItemSeparator());
                    _actionMenu.add(_mDisableAgreement);
                }
                _taStatus.setText(_resource.getString("replicationpanel",
                                                      "initialization-suspended-label"));
            }
            else if (agreement.isInitializing) {
                // While initializing, disabling is the only action offered.
                if (_actionMenu.getComponent(0) != _mDisableAgreement) {
                    _actionMenu.removeAll();
                    _actionMenu.add(_mDisableAgreement);
                }
                // The start-time line is added only when the agreement carries a start time, and
                // the message line only when the last init message is not empty.
                String t = _resource.getString("replicationpanel",
                                               "initializing-label");
                if (agreement.lastInitStart != "NO_TIME_AVAILABLE") {
                    String[] arg = { DSUtil.getDateTime(agreement.lastInitStart).toString() };
                    t += "\n"+_resource.getString("replicationpanel", "initializing-date-label", arg);
                }

                if (!agreement.lastInitMessage.equals("")) {
                    String[] arg = { ReplicationAgreement.convertStatusMessage(agreement.lastInitMessage) };
                    t += "\n"+_resource.getString("replicationpanel", "initializing-msg-label", arg);
                }

                _taStatus.setText(t);
            }
            else {
                // An idle enabled agreement offers initialize, send updates now, then disable.
                if (_actionMenu.getComponent(0) != _mInitialize) {
                    _actionMenu.removeAll();
                    _actionMenu.add(_mInitialize);
                    _actionMenu.add(_mSendUpdatesNow);

                    _actionMenu.add(new MenuItemSeparator());
                    _actionMenu.add(_mDisableAgreement);
                }
                // An init end time selects the initialized message, with its date and the last
                // update status; otherwise the not-initialized message shows only the update
                // status.
                if (agreement.lastInitEnd != "NO_TIME_AVAILABLE") {
                    String[] arg = {
                        DSUtil.getDateTime(agreement.lastInitEnd).toString(),
                        ReplicationAgreement.convertStatusMessage(agreement.lastUpdateMessage)
                    };
                    _taStatus.setText(_resource.getString("replicationpanel",
                                                          "agreement-initialized-label", arg));
                }
                else {
                    String[] arg = {
                        ReplicationAgreement.convertStatusMessage(agreement.lastUpdateMessage)
                    };
                    _taStatus.setText(_resource.getString("replicationpanel",
                                                          "agreement-not-initialized-label",
                                                          arg));
                }
            }
        }


    }

    /**
     * Hides the per-agreement area when no row or several rows are selected.
     */
    private void emptyStatusPanel() {
        _scrollStatus.setVisible(false);
        _bAction.setVisible(false);
    }

    /**
     * Text resources are the wizard's ResourceSet, so this panel and the wizard read the same
     * keys.
     */
    private static final ResourceSet _resource = ReplicaWizard._resource;

    /**
     * Button labels and mnemonics are read once, when the class is loaded.
     */
    private static String ACTION_LABEL =
        _resource.getString("replicationpanel", "action-label");
    private static String ACTION_MNEMONIC =
        _resource.getString("replicationpanel", "action-mnemonic");
    private static String ENABLE_AGREEMENT_LABEL =
        _resource.getString("replicationpanel", "enableagreement-label");
    private static String ENABLE_AGREEMENT_MNEMONIC =
        _resource.getString("replicationpanel", "enableagreement-mnemonic");

    /**
     * Applies one modification to the selected agreement under a progress dialog. msgs is a key
     * prefix: "initializing" looks up initializing-title and initializing-msg, and on failure
     * error-initializing-title and error-initializing-msg.
     */
    private void changeAttributeOnAgreement(String msgs, final String attribute,
                                            final String value, final int operation) {
        final GenericProgressDialog dlg = new GenericProgressDialog(_framework, true,
                GenericProgressDialog.NO_BUTTON_OPTION, _resource.
                getString("replicationpanel", msgs+"-title"));

        // the modification runs in a separate thread
        int currentSelection = _listAgreement.getSelectedIndex();
        // The agreement is resolved now, on the event thread, so a selection change during the
        // one-second pause does not redirect the write.
        final ReplicationAgreement agreement =
            (ReplicationAgreement)_modelAgreement.elementAt(currentSelection);

        // The display text is shortened to 30 characters so the one-row dialog label stays narrow.
        String[] arg = new String[] { DSUtil.abreviateString(
                AgreementCellRenderer.getDisplayText(agreement), 30) };
        dlg.setTextInLabel(_resource.
                           getString("replicationpanel", msgs+"-msg",
                                     arg));
        dlg.setLabelRows(1);
        dlg.setLabelColumns(40);
        (new Thread(new Runnable() {
            public void run () {
                try { Thread.sleep(1000); } catch (Exception e) {}
                try {
                    LDAPConnection con = _framework.getServerObject().getServerInfo().getLDAPConnection();
                    LDAPModification prim = new LDAPModification(operation,
                            new LDAPAttribute(attribute, value));
                    // On success the agreement list is reread on this worker before the dialog is
                    // closed.
                    con.modify(agreement.dn, prim);
                    updateAgreementStatus();
                    dlg.closeCallBack();
                }
                catch (LDAPException e) {
                    final String[] arg = new String[] {
                        DSUtil.abreviateString(AgreementCellRenderer.getDisplayText(agreement), 30),
                        DSUtil.getLDAPErrorMessage(e)
                    };
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run () {
                            dlg.closeCallBack();
                            DSUtil.showErrorDialog(_framework,
                                                   "error-"+msgs+"-title",
                                                   "error-"+msgs+"-msg",
                                                   arg, "replicationpanel",
                                                   _resource);
                        }
                    });
                }
            }
        })).start();
        dlg.packAndShow();
    }

    /**
     * Sets the flag and spawns a polling thread only if no thread reference exists; repeated calls
     * reuse the running thread.
     */
    private void startRefresher() {
        synchronized (_refresherLock) {
            _doRefresh = true;
            if (_refresher == null) {
                _refresher = new Thread () {
                    public void run() {
                        while (_doRefresh) {
                            // The flag is checked again after the ten-second sleep so a stop
                            // during the sleep skips the poll. Example: stopped at second 3, the
                            // thread wakes at second 10, skips polling and exits.
                            try { Thread.sleep(10000); } catch (Exception e) {}
                            if (_doRefresh)
                                updateAgreementStatus();
                        }
                        // Clearing the reference lets the next startRefresher create a new
                        // thread; if the flag was set again before this thread woke, the loop
                        // simply continues, and if it was set after the loop ended, a new thread
                        // is started here.
                        synchronized (_refresherLock) {
                            _refresher = null;
                            if (_doRefresh)
                                startRefresher();
                        }
                    }
                };
                _refresher.start();
            }
        }
    }

    private void stopRefresher() {
        _doRefresh = false;
    }

    private Suffix _suffix;
    /**
     * Null while the suffix has no replica entry; written by readDataFromServer on a worker thread
     * and read by the UI code.
     */
    private Replica _replica;
    private ArrayList /* ReplicaChangeListener */
            _listeners;

    /**
     * _doRefresh is written from the event thread and read by the refresher loop; _refresher is
     * non-null while a polling thread exists.
     */
    boolean  _doRefresh;
    Thread   _refresher;
    /** Guards _refresher, so that a thread ending is never taken for one still running. */
    private final Object _refresherLock = new Object();

    private DSFramework _framework;
    /**
     * Set while a readAndUpdate worker is running.
     */
    private boolean _isReloading;

    // About different inner panels
    private JPanel _innerPane;
    private JPanel _contentPanel;
    private JPanel _generalPanel;
    private JPanel _agreementPanel;
    private JButton _bHelp;

    private JButton _bAdvanced;
    private JButton _bEnable;
    private JButton _bForceMasterToBeUpdatable;
    private JTextArea _taDescription;

    private JTextArea _taMasterReferring;
    private JPanel _masterReferringPanel;

    private JButton _bEditAgreement;
    private JButton _bDeleteAgreement;
    private JButton _bCreateAgreement;
    private JButton _bDuplicateAgreement;

    private JButton _bUpdate;
    private JPopupMenu _updateMenu;
    private MenuItemText _mDisable;
    private MenuItemText _mPromote;
    private MenuItemText _mEnable4xCompatibility;
    private MenuItemText _mDisable4xCompatibility;

    private JButton _bRefreshAgreements;
    private JPopupMenu _refreshMenu;
    private MenuItemText _mRefreshNow;
    private MenuItemCheckBox _mContinuousRefresh;

    private JButton _bAction;
    private JPopupMenu _actionMenu;
    private MenuItemText _mInitialize;
    private MenuItemText _mSuspend;
    private MenuItemText _mResume;
    private MenuItemText _mSendUpdatesNow;
    private MenuItemText _mDisableAgreement;

    private JTextArea _taStatus;
    private JScrollPane _scrollStatus;

    /**
     * Package-visible list whose rows are ReplicationAgreement objects or, when there are none,
     * the placeholder string.
     */
    JList _listAgreement;

    /**
     * One shared arrow icon; updateStatusPanel compares against this instance to tell which mode
     * _bAction is in.
     */
    private Icon LEFT_ICON = new ArrowIcon(7);

    private AgreementListModel _modelAgreement;

    private final JLabel REFRESH_LABEL = new JLabel (_resource.getString("replicationpanel-reloading",
                                                                         "label"));
    private final MultilineLabel NO_RIGHTS_LABEL =
        new MultilineLabel(_resource.getString("replicationpanel-no-rights",
                             "label"), 2, 50);

    /**
     * Built in the constructor because its text includes the replica DN.
     */
    private MultilineLabel INCORRECT_FORMAT_LABEL;

    private final JLabel NO_REPLICA_LABEL =
    new JLabel(_resource.getString("replicationpanel-no-replica",
                 "label"));

    /**
     * Current help page; it starts as the no-replica page and readDataFromServer replaces it on
     * each read.
     */
    private String HELP_TOKEN = "configuration-replication-noreplica-settings-help";
    private static final String MASTER_HELP_TOKEN = "configuration-replication-master-settings-help";
    private static final String HUB_HELP_TOKEN = "configuration-replication-hub-settings-help";
    private static final String DEDICATED_CONSUMER_HELP_TOKEN = "configuration-replication-dedicatedconsumer-settings-help";
    private static final String NO_REPLICA_HELP_TOKEN = "configuration-replication-noreplica-settings-help";

    /**
     * Action command strings for the menu items. Dispatch uses the item objects, except
     * ENABLE_AGREEMENT, which actionPerformed compares with _bAction's command.
     */
    private static final String DISABLE = "DISABLE";
    private static final String PROMOTE = "PROMOTE";
    private static final String ENABLE_4X_COMPATIBILITY = "ENABLE_4X_COMPATIBILITY";
    private static final String DISABLE_4X_COMPATIBILITY = "DISABLE_4X_COMPATIBILITY";
    private static final String INITIALIZE = "INITIALIZE";
    private static final String REFRESH_NOW = "REFRESH_NOW";
    private static final String CONTINUOUS_REFRESH = "CONTINUOUS_REFRESH";
    private static final String SUSPEND = "SUSPEND";
    private static final String RESUME = "RESUME";
    private static final String SEND_UPDATES_NOW = "SEND_UPDATES_NOW";
    private static final String DISABLE_AGREEMENT = "DISABLE_AGREEMENT";
    private static final String ENABLE_AGREEMENT = "ENABLE_AGREEMENT";
}
