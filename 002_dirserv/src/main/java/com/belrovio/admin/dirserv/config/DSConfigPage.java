/*
 * Hosts the directory server's configuration tab as a split pane, with a JTree on the left driven
 * by a ConfigTreeController over a CustomTreeModel, and the custom panel of the selected node on
 * the right. initialize must run first: it registers for database-config and server start/stop
 * events, wires the tree's selection, expansion and mouse listeners, builds the layout and a
 * ConfigMenuController, then selects row 0. Events that arrive while the page is not selected only
 * set flags, and pageSelected acts on them later. Events that arrive while it is selected are
 * replayed on the Swing event thread through invokeLater. Suffix events edit the tree model in
 * place, finding nodes under the data node by DN, while a full reload sets a flag that silences
 * them.
 */
package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.IAuthenticationChangeListener;
import com.belrovio.admin.dirserv.IChangeClient;
import com.belrovio.admin.dirserv.IStartStopListener;
import com.belrovio.admin.dirserv.config.replication.ConfigReplicationPanel;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.CloseVetoException;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPException;
import netscape.ldap.util.DN;

public class DSConfigPage extends javax.swing.JPanel
                          implements IPage,
                                     IAuthenticationChangeListener,
                                     IStartStopListener,
                                     TreeSelectionListener,
                                     TreeWillExpandListener,
                                     MouseListener,
                                     ActionListener,
                                     IDatabaseConfigListener {
    private ConfigMenuController _menuController;
    private ConfigDataNode _dataNode;
    private DSFramework _framework;
    private JTree _tree;
    private JScrollPane _treePanel;
    private JPanel _contentPanel;
    /**
     * The component now shown on the right, or null; kept so that a ConfigReplicationPanel can be
     * told when it is hidden and when it is shown again.
     */
    private java.awt.Component _displayedCustomPanel;
    private JPopupMenu _contextMenu;
    private ConfigTreeController _treeController;
    /**
     * Stays false until initialize finishes, so authentication and start/stop events that arrive
     * earlier are dropped rather than deferred.
     */
    private boolean _isInitialized = false;
    private boolean _isPageSelected = false;
    /**
     * Requests a full tree rebuild on the next pageSelected; _dataRefreshUponSelect below asks
     * only for a refresh of the data node.
     */
    private boolean _refreshUponSelect = false;
    private boolean _dataRefreshUponSelect = false;
    /**
     * True only while getNewAuthentication runs, so the page's own re-bind does not queue a second
     * refresh through authenticationChanged.
     */
    private boolean _ignoreAuthenticationEvent = false;
    /**
     * True while actionRefreshTree reloads the database configuration, so the suffix and database
     * events that the reload may fire do not edit a tree that is about to be rebuilt anyway.
     */
    private boolean _ignoreDatabaseConfigEvents = false;
    /**
     * Handed to DSUtil.reauthenticateDefer; setAuthenticationChangeListener replaces the whole
     * vector rather than adding to it.
     */
    private Vector _authListeners = new Vector();
    /**
     * IChangeClient objects polled by actionViewClosing; any one that reports dirty blocks
     * closing.
     */
    private Vector _changeClients = new Vector();

    /**
     * Static, so every instance shares one resource bundle; lookups in this class use the
     * "configpage" prefix.
     */
    public static ResourceSet _resource = new ResourceSet("com.belrovio.admin.dirserv.config.config");

    /**
     *  Add a client that will provide a veto for the close operation
     */
    public void addChangeClient(IChangeClient client) {
        // No duplicate check, so a client added twice is simply polled twice.
        _changeClients.addElement(client);
    }

    //
    // IPage methods
    //

    /**
     * Called when the page is removed. If there is a change that has not been
     * saved, the call can throw this exception to tell the framework whether
     * the page can be removed or not.
     *
     * @param frame reference to IFramework
     * @exception CloseVetoException thrown to block removal of the page
     */
    public void actionViewClosing(IFramework frame) throws CloseVetoException {
        // The first dirty client throws the veto at once, so shutDown is then skipped and a
        // visible replication panel is not told it is hidden.
        Enumeration e = _changeClients.elements();
        while (e.hasMoreElements()) {
            IChangeClient client = (IChangeClient) e.nextElement();
            if (client.isDirty()) {
                throw new CloseVetoException();
            }
        }

        shutDown();
    }

    /**
     * Clones this page. This is for multi-instance pages.
     *
     * @return an object that is the cloned of this page.
     */
    public Object clone() {
        // Any call fails with IllegalStateException, so this page cannot be duplicated through
        // clone.
        throw new IllegalStateException("DSConfigPage.clone() should not be called");
    }

    /**
     * Gets the framework reference to this page.
     *
     * @return reference to IFramework
     */
    public IFramework getFramework() {
        return _framework;
    }

    /**
     * Gets the name of the page, to display in label form.
     *
     * @return the page title
     */
    public String getPageTitle() {
        return _resource.getString("configpage", "title");
    }

    /**
     * Initialize must be called before the page is added to the framework.
     *
     * @param framework reference to the IFramework
     */
    public void initialize(IFramework framework) {
        // The cast requires a DSFramework, so any other IFramework fails here with a
        // ClassCastException before anything is registered.
        _framework = (DSFramework) framework;
        // Listen to database changes
        _framework.getServerObject().getDatabaseConfig().addChangeListener(this);

        _framework.getServerObject().addStartStopListener(this);

        // Initialize the tree and the models
        _tree = new JTree();
        // Single selection leaves at most one selected node, which valueChanged, actionToNode and
        // CustomTreeModel act on as "the" selected node.
        _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _tree.addTreeSelectionListener(this);
        _tree.addTreeWillExpandListener(this);
        _tree.addMouseListener(this);
        // The CustomTreeModel gets a back-reference to this page and reads _treeController in
        // nodeChanged, so this assignment must be done before any node change is reported.
        _treeController = new ConfigTreeController( _tree,
                                                    new CustomTreeModel( this ),
                                                    _framework );

        // Initialize and layout the components
        layoutComponents();

        // Initialize the context menu controller
        _contextMenu = new JPopupMenu();
        // The menu controller must exist before row 0 is selected below: that selection fires
        // valueChanged, which calls _menuController.updateMenu.
        _menuController = new ConfigMenuController(_contextMenu, _framework, this);
        _menuController.addShortCutRegisterer(_tree);

        // Show the root node
        _tree.setSelectionRow(0);

        // set accessible name and description
        getAccessibleContext().setAccessibleName(getPageTitle());
        getAccessibleContext().setAccessibleDescription (_resource.getString("configpage", "description"));

        // Set last, so events fired during setup, including the initial selection, are not turned
        // into refreshes.
        _isInitialized = true;
    }

    /**
     * Called when the page is selected.
     *
     * @param frame reference to IFramework
     */
    public void pageSelected(IFramework frame) {
        // Set before the deferred work below, so events that arrive from here on refresh at once
        // instead of setting flags.
        _isPageSelected = true;

        // Populate the menu
        _menuController.populateMenuItems();

        // Refresh the page if we "missed" some events
        if (_refreshUponSelect) {
            // A full refresh rebuilds the whole tree, so when both flags are set the narrower
            // data-node refresh is skipped.
            refreshPage();
        } else if (_dataRefreshUponSelect) {
            getDataNode().refreshNode();
        }
        // Both flags are cleared whichever branch ran, so missed events cause exactly one refresh.
        _refreshUponSelect = false;
        _dataRefreshUponSelect = false;

        // If our current selection is a ConfigReplicationPanel, show it
        if (_displayedCustomPanel instanceof ConfigReplicationPanel) {
            ((ConfigReplicationPanel)_displayedCustomPanel).notifyPanelVisible();
        }
    }

    /**
     * Called when the page is unselected.
     *
     * @param frame reference to IFramework
     */
    public void pageUnselected(IFramework frame) {
        // shutDown tells a shown replication panel it is hidden; pageSelected tells it again that
        // it is visible.
        _isPageSelected = false;
        shutDown();

        // Unpopulate the menubar
        _menuController.unpopulateMenuItems();
    }

    //
    // IAuthenticationChangeListener methods
    //

    /**
     * Invoked when authentication changes. Refresh the page if we are
     * currently visible. If not, set a flag so we will refresh the next
     * time we are visible.
     */
    public void authenticationChanged(String host, String port, String bindDN, String bindPW) {
        // Events before initialization, or those caused by this page's own getNewAuthentication,
        // are ignored; otherwise the refresh happens now or is deferred to the next selection.
        if (_isInitialized && !_ignoreAuthenticationEvent) {
            if (!_isPageSelected) {
                _refreshUponSelect = true;
            } else {
                // refreshPage touches Swing components, so it is queued onto the event dispatch
                // thread instead of running in the caller's thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run () {
                        refreshPage();
                    }
                });
            }
        }
    }

    /**
     * Get new authentication info
     */
    public boolean getNewAuthentication() {
        // Raised for the whole re-bind so that the authenticationChanged events it causes do not
        // queue a duplicate refresh.
        _ignoreAuthenticationEvent = true;
        boolean found = false;
        Object serverinfo = _framework.getServerObject().getServerInfo();
        // The root DN from the server info is what is passed to the reauthentication as the DN.
        String dn = (String)((Hashtable)serverinfo).get("rootdn");
        DSUtil.DeferAuthListeners deferredObject =
             DSUtil.reauthenticateDefer(
                 _framework.getServerObject().getServerInfo().getLDAPConnection(),
                        _framework, _authListeners, dn, null);
        // A null deferral object means reauthentication did not succeed; then the tree is left as
        // is and false is returned.
        boolean success = (deferredObject != null);
        // The tree is reloaded first, and the deferred authentication listeners are notified only
        // after that.
        if (success)
            actionRefreshTree();
        if (success)
            deferredObject.notifyListeners();
        _ignoreAuthenticationEvent = false;
        return success;
    }

    /**
     * Store a reference to an authentication change listener
     */
    public void setAuthenticationChangeListener(Vector listeners) {
        _authListeners = listeners;
    }

    //
    // IStartStopListener methods
    //

    /**
     * Called when the server has started.
     */
    public void serverStarted() {
        // Same defer-or-queue pattern as authenticationChanged, but with no ignore flag, so every
        // start, stop or restart after initialization leads to a full refresh.
        if (_isInitialized) {
            if (!_isPageSelected) {
                _refreshUponSelect = true;
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run () {
                        refreshPage();
                    }
                });
            }
        }
    }

    /**
     * Called when the server has stopped.
     */
    public void serverStopped() {
        // A stop is handled exactly like a start: full refresh now, or on the next selection.
        serverStarted();
    }

    /**
     * Called when the server has been restarted.
     */
    public void serverRestarted() {
        serverStarted();
    }

    //
    // IDatabaseConfigListener methods
    //

    /**
     * Invoked when the database configuration changes. Refresh the data
     * node now if the page is visible, otherwise when it is next selected.
     */
    public void databaseConfigChanged() {
        // Only the data node is refreshed, not the whole tree; when the page is hidden, the
        // refresh waits for pageSelected.
        if (!_ignoreDatabaseConfigEvents) {
            if (!_isPageSelected) {
                _dataRefreshUponSelect = true;
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run () {
                        getDataNode().refreshNode();
                    }
                });
            }
        }
    }

    /**
     * Invoked when a suffix is added.
     */
    public void suffixAdded(final Suffix suffix) {
        // If this is a root suffix, insert as a direct child of cn=Data
        // If it is a non-root suffix, insert as a direct child of its parent
        if (!_ignoreDatabaseConfigEvents) {
            // The tree is edited on the event thread; if a non-root suffix's parent has no node
            // yet, the new suffix is not added at all.
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    Suffix parent = suffix.getParentSuffix();
                    if (parent == null) {
                        // A root suffix is appended as the last child of the data node.
                        ConfigSuffixNode node = new ConfigSuffixNode(_framework, suffix, _tree);
                        ((DefaultTreeModel)_tree.getModel()).insertNodeInto(node, getDataNode(), getDataNode().getChildCount());
                    } else {
                        DefaultMutableTreeNode parentNode = getSuffixNode(parent);
                        if (parentNode != null) {
                            ConfigSuffixNode node = new ConfigSuffixNode(_framework, suffix, _tree);
                            ((DefaultTreeModel)_tree.getModel()).insertNodeInto(node, parentNode, parentNode.getChildCount());
                        }
                    }
                }
            });
        }
    }

    /**
     * Invoked when a suffix is deleted.
     */
    public void suffixDeleted(final Suffix suffix) {
        // Remove the appropriate node from the tree
        if (!_ignoreDatabaseConfigEvents) {
            // Looked up by DN on the event thread; a suffix with no node leaves the tree
            // unchanged.
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    ConfigSuffixNode node = getSuffixNode(suffix);
                    if (node != null) {
                        ((DefaultTreeModel)_tree.getModel()).removeNodeFromParent(node);
                    }
                }
            });
        }
    }

    /**
     * Invoked when the parent of a suffix is changed.
     * @param suffix the suffix whose parent changed
     * @param oldParent the previous parent suffix
     * @param newParent the new parent suffix
     */
    public void parentChanged(final Suffix suffix, final Suffix oldParent, final Suffix newParent) {
        // Moves the suffix's node, or builds one if it had none, under its new place. oldParent is
        // not consulted: the node is removed from wherever it now sits in the tree.
        if (!_ignoreDatabaseConfigEvents) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    ConfigSuffixNode node = getSuffixNode(suffix);
                    DefaultTreeModel model = (DefaultTreeModel)_tree.getModel();
                    // Create a new node for this suffix, then add it to model
                    if (node == null) {
                        node = new ConfigSuffixNode(_framework, suffix, _tree);
                    } else {
                        // Remove this node from the tree
                        ((DefaultTreeModel)_tree.getModel()).removeNodeFromParent(node);
                    }
                    // A null new parent makes this a root suffix, appended under the data node.
                    if (newParent == null) {
                        model.insertNodeInto(node, getDataNode(), getDataNode().getChildCount());
                    } else {
                        // If the new parent has no node, a node removed above is not reinserted
                        // anywhere.
                        DefaultMutableTreeNode newParentNode = getSuffixNode(newParent);
                        if (newParentNode != null) {
                            model.insertNodeInto(node, newParentNode, newParentNode.getChildCount());
                        }
                    }
                }
            });
        }
    }

    /**
     * Invoked when a root entry is added.
     */
    public void rootEntryAdded(Suffix suffix) {
        // Do nothing
    }

    /**
     * Invoked when a root entry is deleted.
     */
    public void rootEntryDeleted(Suffix suffix) {
        // Do nothing
    }

    /**
     * Invoked when a database is added. Reload the suffix node in tree.
     */
    public void databaseAdded(Database database) {
        // The suffix is read on the caller's thread; a database with no suffix causes no tree
        // update.
        final Suffix suffix = database.getSuffix();
        if (!_ignoreDatabaseConfigEvents && suffix != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    ConfigSuffixNode node = getSuffixNode(suffix);
                    if (node != null) {
                        // Only the affected suffix node is refreshed, not the tree.
                        node.refreshNode();
                    }
                }
            });
        }
    }

    /**
     * Invoked when a database is deleted. Reload the suffix node in tree.
     */
    public void databaseDeleted(Database database) {
        final Suffix suffix = database.getSuffix();
        if (!_ignoreDatabaseConfigEvents && suffix != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    ConfigSuffixNode node = getSuffixNode(suffix);
                    if (node != null) {
                        node.refreshNode();
                    }
                }
            });
        }
    }

    //
    // TreeSelectionListener methods
    //

    /**
     * Updates the right panel to show the current selected node.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // Every selection change, including the programmatic ones from initialize and refreshPage,
        // swaps the right pane and rebuilds the menu; updateRightPane accepts a null node and then
        // shows nothing.
        IConfigNode node = _treeController.getSelectedNode();
        updateRightPane(node);
        _menuController.updateMenu(node);
    }

    //
    // TreeWillExpandListener methods
    //

    /**
     * Disable collapsing the root node.
     */
    public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
        TreePath path = e.getPath();
        // A path count of 1 is the root alone, so only the root's collapse is vetoed; deeper nodes
        // collapse normally and a null path is allowed.
        if ( (path != null) && (path.getPathCount() <= 1) ) {
            throw new ExpandVetoException(e);
        }
    }

    /**
     * Nothing to do
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        // Do nothing
    }

    //
    // ActionListener methods
    //

    /**
     * Handlers for button-based actions.
     */
    public void actionPerformed(ActionEvent e) {
        String menuItem = e.getActionCommand();

        // REFRESH_ALL and AUTHENTICATE are handled by the page itself; every other command goes to
        // the selected node.
        if (menuItem == "REFRESH_ALL") {
            actionRefreshTree();
        } else if (menuItem == "AUTHENTICATE") {
            actionAuthenticate();
        } else {
            actionToNode(menuItem);
        }
    }

    //
    // MouseListener methods
    //

    /**
     * Ignore.
     */
    public void mouseClicked(MouseEvent evt) {
        // Do nothing
    }

    /**
     * Shows the context menu when the right button is pressed.
     */
    public void mousePressed(MouseEvent evt) {
        // Show the context menu
        if ((_contextMenu!=null) && SwingUtilities.isRightMouseButton(evt)) {
            // Pressing the right button shows the menu; mouseReleased shows it only if it is not
            // already visible, so one right click opens it once.
            popupContextMenu(evt);
        }
    }

    /**
     * Ignored
     */
    public void mouseEntered(MouseEvent evt) {
        // Do nothing
    }

    /**
     * Ignored
     */
    public void mouseExited(MouseEvent evt) {
        // Do nothing
    }

    /**
     * Shows the context menu when the right button is released and the
     * menu is not already visible.
     */
    public void mouseReleased(MouseEvent evt) {
        // Show the context menu
        if ( (_contextMenu!=null) && (!_contextMenu.isVisible()) &&
                             SwingUtilities.isRightMouseButton(evt)) {
            popupContextMenu(evt);
        }
    }

    /**
     * Displays the context menu
     */
    protected void popupContextMenu(MouseEvent evt) {
        // Right-clicking a row first selects it, which fires valueChanged and updates the menu
        // before it is shown; a click on empty space shows nothing.
        TreePath path = _tree.getPathForLocation(evt.getX(), evt.getY());
        if (path != null) {
            // Selected the node on the path if it is not selected
            if (!_tree.isPathSelected(path)) {
                _tree.setSelectionPath(path);
            }

            // Only popup if there is something in the context menu
            if (_contextMenu.getComponentCount() > 0) {
                // The menu opens at the click point, relative to the component that got the event.
                _contextMenu.show(evt.getComponent(), evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Layout this panel.
     */
    protected void layoutComponents() {
        // One cell that fills both ways with full weight, so the split pane takes the whole page.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0,0,0,0);
        gbc.ipadx = 0; gbc.ipady = 0;

        // Left: tree panel
        _treePanel = new JScrollPane();
        _treePanel.getViewport().add(_tree);
        _treePanel.setBorder(new BevelBorder(BevelBorder.LOWERED,
                                             UIManager.getColor("controlHighlight"),
                                             UIManager.getColor("control"),
                                             UIManager.getColor("controlDkShadow"),
                                             UIManager.getColor("controlShadow")));
        // The 200-pixel preferred width also sets the initial divider position below; the 1x1
        // minimum lets the divider shrink the tree almost to nothing.
        _treePanel.setPreferredSize(new Dimension(200, 200));
        _treePanel.setMinimumSize(new Dimension(1,1));

        // Right: the content panel
        _contentPanel = new JPanel();
        _contentPanel.setLayout(new GridBagLayout());
        _contentPanel.setBorder(new EmptyBorder(0,0,0,0));

        // The left side is the scrolling tree; the right side is the panel whose content
        // updateRightPane replaces.
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _treePanel, _contentPanel);
        pane.setBorder(new EmptyBorder(UIFactory.getComponentSpace(),
                                       UIFactory.getComponentSpace(),
                                       UIFactory.getComponentSpace(),
                                       UIFactory.getComponentSpace()));

        // The divider starts at the tree panel's preferred width, 200 pixels.
        pane.setDividerLocation((int)_treePanel.getPreferredSize().getWidth());

        add(pane, gbc);
    }

    /**
     * Set the displayed content panel to the content panel of the passed node.
     * @param node the IConfigNode which supplies the panel
     */
    protected void updateRightPane(IConfigNode node) {
        // The old content is removed and the outgoing replication panel is told it is hidden
        // before the new panel is fetched, so the hide always comes before any show.
        _contentPanel.removeAll();
        // If the displayed custom panel is a ConfigReplicationPanel,
        //   notify it that it is becoming invisible
        if ( _displayedCustomPanel instanceof ConfigReplicationPanel ) {
            ((ConfigReplicationPanel) _displayedCustomPanel).notifyPanelInvisible();
        }
        // Reset here so that a null node, or a node with no panel, leaves the right side empty and
        // _displayedCustomPanel null.
        _displayedCustomPanel = null;

        if (node != null) {
            _displayedCustomPanel = node.getCustomPanel();

            // If this content panel is not null, add it to our panel
            if (_displayedCustomPanel != null) {
                // If the new displayed custom panel is a ConfigReplicationPanel,
                //   notify it that it is visible
                if ( _displayedCustomPanel instanceof ConfigReplicationPanel ) {
                    ((ConfigReplicationPanel) _displayedCustomPanel).notifyPanelVisible();
                }
                GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 1;
                gbc.weighty = 1;
                gbc.anchor = GridBagConstraints.NORTH;
                // Filled both ways with full weight, so the node's panel takes the whole right
                // side.
                _contentPanel.add(_displayedCustomPanel, gbc);
            }
        }

        // Now repaint our content panel
        _contentPanel.validate();
        // removeAll and add change the child list, so validate lays the panel out again before it
        // is repainted.
        _contentPanel.repaint();
    }

    /**
     * Called to initiate authentication.
     */
    private void actionAuthenticate() {
        // The success flag returned by getNewAuthentication is not used here.
        getNewAuthentication();
    }

    /**
     * Reload the schema, the partial replication and the database
     * configuration from the server, then refresh the tree.
     */
    private void actionRefreshTree() {
        // The steps run in order: schema, partial replication reload, database config reload, then
        // tree rebuild. A failed reload only shows an error dialog, and the steps after it still
        // run.
        DSUtil.setSchema(_framework.getServerObject().getServerInfo(), null);

        LDAPConnection conn = _framework.getServerObject().getServerInfo().getLDAPConnection();
        try {
            _framework.getServerObject().getPartialReplication().reload(conn);
        }  catch (LDAPException le) {
            String[] args = { DSUtil.getLDAPErrorMessage( le ) };
            DSUtil.showErrorDialog( _framework,
                                    "error-reloading-partial-title",
                                    "error-reloading-partial-msg",
                                    args, "configpage", _resource );
        }
        // Database config events are muted from here until refreshPage has rebuilt the tree, which
        // already reflects the reloaded configuration.
        _ignoreDatabaseConfigEvents = true;
        try {
            _framework.getServerObject().getDatabaseConfig().reload(conn);
        } catch ( LDAPException le ) {
            String[] args = { DSUtil.getLDAPErrorMessage( le ) };
            DSUtil.showErrorDialog( _framework,
                                    "error-reloading-databaseconfig-title",
                                    "error-reloading-databaseconfig-msg",
                                    args, "configpage", _resource );
        }

        refreshPage();
        _ignoreDatabaseConfigEvents = false;
    }

    /**
     * Refresh the tree and select its first row.
     */
    private void refreshPage() {
        // clearSelection before selecting row 0 makes sure a selection event fires even when row 0
        // was already selected, so the right pane and the menu are rebuilt for the new tree.
        _treeController.refreshTree();
        _tree.clearSelection();
        _tree.setSelectionRow(0);
    }

    /**
     * Executes a menuAction command on the selected node
     */
    private void actionToNode(String command) {
        // With no node selected, the command is dropped.
        IConfigNode node = _treeController.getSelectedNode();
        if (node != null) {
            node.menuAction(command);
        }
    }

    /**
     * Notifies a displayed replication panel that it is no longer visible.
     */
    private void shutDown() {
        // Only a replication panel needs this; other panels get no notice when the page is hidden
        // or closed.
        if (_displayedCustomPanel instanceof ConfigReplicationPanel) {
            ((ConfigReplicationPanel) _displayedCustomPanel).notifyPanelInvisible();
        }
    }

    /**
     * Returns the data node of the tree, null if not found
     */
    private ConfigDataNode getDataNode() {
        // Found once among the root's direct children and then cached, so later calls skip the
        // scan; it stays null if the root has no ConfigDataNode child.
        if (_dataNode == null) {
            boolean found = false;
            Enumeration e = ((TreeNode)_tree.getModel().getRoot()).children();
            while (!found && e.hasMoreElements()) {
                Object o = e.nextElement();
                if (o instanceof ConfigDataNode) {
                    found = true;
                    _dataNode = (ConfigDataNode) o;
                }
            }
        }
        return _dataNode;
    }

    /**
     * Returns the tree node of the given suffix, null if not found.
     * @param suffix the suffix to search for
     * @return the matching node, null if not found
     */
    private ConfigSuffixNode getSuffixNode(Suffix suffix) {
        // The search starts at the data node's children, and the suffix name is parsed into a DN,
        // so matching uses DN.equals rather than raw string equality.
        return getNode(new DN(suffix.getName()),
                       getDataNode().children());
    }

    /**
     * Recursive routine to search for the suffix node. Returns the matching
     *   node if found, or null if not found.
     * @param dn the DN to search for
     * @param root the nodes to search
     * @return the matching node, null if not found
     */
    private ConfigSuffixNode getNode(DN dn, Enumeration root) {
        // Scans one level of siblings. An exact DN match returns that node; the first sibling that
        // is an ancestor is searched recursively and ends the scan. Example: looking for ou=a,dc=x
        // among [dc=y, dc=x] skips dc=y, sees that it descends from dc=x, and searches dc=x's
        // children.
        ConfigSuffixNode result = null;
        boolean stillSearching = true;

        while (stillSearching && root.hasMoreElements()) {
            Object o = root.nextElement();
            // Children that are not suffix nodes are skipped.
            if (o instanceof ConfigSuffixNode) {
                ConfigSuffixNode suffixNode = (ConfigSuffixNode)o;
                DN nodeDN = new DN(suffixNode.getName());
                if (dn.equals(nodeDN)) {
                    result = suffixNode;
                    stillSearching = false;
                }

                // Search the descendants of the suffixNode
                else {
                    if (dn.isDescendantOf(nodeDN)) {
                        result = getNode(dn, suffixNode.children());
                        // The scan stops after the first ancestor branch even if that subtree has
                        // no match, so null is returned then; suffix nodes are assumed to be
                        // nested by DN.
                        stillSearching = false;
                    }
                }
            }
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////
    // Local classes
    ///////////////////////////////////////////////////////////////////////
    private static class CustomTreeModel extends DefaultTreeModel {
        private final DSConfigPage page;
        public CustomTreeModel(DSConfigPage page) {
            // Starts with an empty DefaultMutableTreeNode as its root.
            super(new DefaultMutableTreeNode());
            this.page = page;
        }

        /**
         * A change to the node that is selected now also rebuilds the right pane and the menu;
         * changes to any other node only update the tree display.
         */
        public void nodeChanged(TreeNode node) {
            // Update the model
            super.nodeChanged(node);

            // Update the UI
            if (page._treeController.getSelectedNode() == node) {
                page.updateRightPane((IConfigNode)node);
                page._menuController.updateMenu((IConfigNode)node);
            }
        }
    }
}
