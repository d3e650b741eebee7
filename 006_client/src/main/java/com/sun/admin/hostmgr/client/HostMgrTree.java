/*
 * Builds and maintains the Host Manager navigation tree of VScopeNode objects. Each node carries a
 * TreeNodeData payload that links it to a Content area and, for child nodes, to a NetworkData. The
 * constructor loads icons, creates the root node backed by a NetworkContent, and registers a
 * listener that handles each selection change by running onNodeSelected on the Swing event thread.
 * appendToNode and addNetwork create one child per network, choosing the content type and icons
 * from the network's address and flags, and record each NetworkData in the parent content's data
 * cache. removeNetwork and removeAllNetworks stop the children's content and detach their nodes;
 * currentNode records the last handled selection.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class HostMgrTree {

    /**
     * Indicates the scope node that is currently selected.
     */
    private VScopeNode currentNode = null;

    /**
     * Reference to the applications main class.
     */
    private VHostMgr theApp;

    // Icons for the app scope node.
    // First Icon is small (16x16 pixels), second icon is large (32x32 pixels).

    private ImageIcon smallProgramIcon;
    private ImageIcon largeProgramIcon;

    // Static Network Scope Node Icons.
    // First Icon is small (16x16 pixels), second icon is large (32x32 pixels).

    private ImageIcon smallStaticNetworkIcon;
    private ImageIcon largeStaticNetworkIcon;

    // Static Subnetwork Scope Node Icons.
    // First Icon is small (16x16 pixels), second icon is large (32x32 pixels).

    private ImageIcon smallStaticSubnetIcon;
    private ImageIcon largeStaticSubnetIcon;

    // Dynamic Network Scope Node Icons.
    // First Icon is small (16x16 pixels), second icon is large (32x32 pixels).

    private ImageIcon smallDynamicNetworkIcon;
    private ImageIcon largeDynamicNetworkIcon;

    // Dynamic Subnetwork Scope Node Icons.
    // First Icon is small (16x16 pixels), second icon is large (32x32 pixels).

    private ImageIcon smallDynamicSubnetIcon;
    private ImageIcon largeDynamicSubnetIcon;
    
    // All Hosts Scope Node Icons.
    // First Icon is small (16x16 pixels), second icon is large (32x32 pixels).

    private ImageIcon smallAllHostsIcon;
    private ImageIcon largeAllHostsIcon;

    /**
     * This is the root of the Host Manager Navigation Tree.
     */
    protected VScopeNode appNode = null;

    /**
     * This stores the listeners for when the selected scope
     * node is changed.
     */
    private Vector listeners = new Vector();
    private volatile int selectionSeq = 0;


    /****************************************************************
     * constructor
     */
    public HostMgrTree(VHostMgr toolObj) {
	theApp = toolObj;

	// Get our resource bundle
	ResourceBundle resources = toolObj.getResourceBundle();

	// The icons used for the scope nodes
	smallProgramIcon = theApp.loadImageIcon("smallProgram.gif");
	largeProgramIcon = theApp.loadImageIcon("largeProgram.gif");
	smallStaticNetworkIcon =
	    theApp.loadImageIcon("smallStaticNetwork.gif");
	largeStaticNetworkIcon =
	    theApp.loadImageIcon("largeStaticNetwork.gif");
	smallStaticSubnetIcon =
	    theApp.loadImageIcon("smallStaticSubnetwork.gif");
	largeStaticSubnetIcon =
	    theApp.loadImageIcon("largeStaticSubnetwork.gif");
	smallDynamicNetworkIcon =
	    theApp.loadImageIcon("smallDynamicNetwork.gif");
	largeDynamicNetworkIcon =
	    theApp.loadImageIcon("largeDynamicNetwork.gif");
	smallDynamicSubnetIcon =
	    theApp.loadImageIcon("smallDynamicSubnetwork.gif");
	largeDynamicSubnetIcon =
	    theApp.loadImageIcon("largeDynamicSubnetwork.gif");
	smallAllHostsIcon = theApp.loadImageIcon("smallAllHosts.gif");
	largeAllHostsIcon = theApp.loadImageIcon("largeAllHosts.gif");

	// Create the appNode as a VScopeNode (and set its icons and name).
	// Note that we set the payload of the VScopeNode to the
	// Application's content area -- this will be used later to
	// determine which container to present to the user based on
	// which node is clicked on.  Note since we have to associate the
	// content with a node, create the NetworkContent first.  Then
	// specify in the appNode as the PayLoad.  Once we have determined
	// the appNode we link back to it with setTreeNode().

	Content appContent = new NetworkContent(theApp);

	// (Get the name of the bean from the properties file)
	String appNodeName = ResourceStrings.getString(
	    resources, "BEANNAME");

	// The root's TreeNodeData has no NetworkData (null). onNodeSelected relies on this to
	// recognise host containers placed directly under the root. The help name "main" selects the
	// root's help page.
	TreeNodeData treeNodeData = new TreeNodeData(
	    appNodeName, appContent, null, smallProgramIcon,
	    largeProgramIcon, "main");

	// The root takes its display name from the "BEANNAME" resource and its description from
	// "DESCRIPTION". It shares the application's menu bar, tool bar and popup menu, as every child
	// node created later does.
	appNode = new VScopeNode(
	    null, null, null, toolObj.getMenuBar(),
	    toolObj.getToolBar(), toolObj.getMenuBar().getPopupMenu(),
	    smallProgramIcon, largeProgramIcon, treeNodeData.getName(),
	    ResourceStrings.getString(resources, "DESCRIPTION"),
	    null, -1, treeNodeData);

	appNode.setToolTipText(
	    ResourceStrings.getString(resources, "DESCRIPTION"));

	// The help path is built from the node's help name, so "main" becomes "html/hm_ctx_main.html",
	// and the file is looked up relative to the application's class.
	String filename = "html/hm_ctx_" + treeNodeData.getHelpName() +
	    ".html";
	// Try to get a help file for this node
	String helpText =
	    ResourceManager.getLocalizedTextFile(filename, theApp.getClass());
	appNode.setHTMLText(helpText);

	appNode.setTool(theApp);

	// for NetworkContent, there is no parent node for the content.
	appContent.setTreeNode(appNode);

	// set up the initial filter control
	appNode.setFilterControl(appContent.getFilterControl());

	// since this is the first node, no need to
	// updateDefaultColumns(), updateSortPreferences(),
	// or updateInfoBar()

	this.currentNode = this.appNode;

	// Set up a Console action listener
	// Unlike a JButton, actionPerformed does not get called when
	// a user selects a new scope node in the console.
	// Therefore we must catch this selectivity event on the MDI.
	toolObj.addNavigationSelectionListener(new NavigationSelectionListener() {
	    // Each selection waits about 100 ms on a new thread and then runs onNodeSelected on the
	    // event dispatch thread through invokeAndWait, because the Swing components it updates
	    // must be touched there, unless a later selection has superseded it. Exceptions from the
	    // sleep and from invokeAndWait are both ignored.
	    public void valueChanged(final VScopeNode selectedNode) {
		final int seq = ++selectionSeq;
		Thread worker = new Thread() {
		    
		    public void run() {
			try {
			    Thread.sleep(100);
			} catch (Exception e) {};
			
			try {
			    SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				    if (seq == selectionSeq) {
					onNodeSelected(selectedNode);
				    }
				}
			    });
			} catch (Exception e) {};
		    }
		};
		// Each selection event starts its own worker, so several can be waiting at once; only
		// the latest one's onNodeSelected runs on the event thread.
		worker.start();
	    }
	    // Stop and destroy notifications need no action from the tree.
	    public void toolStopped() {}
	    public void toolDestroyed() {}
	});

    }

    /****************************************************************
     * method to be called when a scope node is selected
     */
    final void onNodeSelected(VScopeNode selectedNode) {
	// currentNode is set first, so getCurrentContent already returns the new node's content while
	// this method updates menus and starts refreshes.
	currentNode = selectedNode;

	// Every node in this tree must carry a TreeNodeData payload; a node without one makes this
	// cast fail.
	Content content =
	    ((TreeNodeData) selectedNode.getPayload()).getContent();

	// set up menu and toolbar items.
	content.updateDefaultColumns();
	// The column, info-bar, sort and filter state shown in the console is reset from the selected
	// content before any refresh starts.
	content.updateInfoBar();
	content.updateSortPreferences();
	content.showFilteredStatus();
	
	// the HostActionsListener can update the menu and
	// tool bars for a given content area.
	
	if (content instanceof HostContent &&
	    ((TreeNodeData)((VScopeNode) selectedNode.getParent()).getPayload()).
	    getNetworkData() == null) {
	    
	    // We have a host container but it is not under a network...
	    if (!content.isRefreshed()) {
		// show the filter panel
		ActionEvent e = new ActionEvent(theApp, 
		    ActionEvent.ACTION_PERFORMED, "FilterInitialView");
		// This branch covers a HostContent whose parent has no NetworkData, which is a host node
		// directly under the root. The root's own content is a NetworkContent, so the instanceof
		// test stops the parent lookup for it. On the first visit, a FilterInitialView action with
		// the application as its source is sent through a new HostActionsListener. Later visits do
		// nothing.
		new HostActionsListener(theApp,false).actionPerformed(e);
	    } else {
		// Don't do anything -- since the filter has already
		// been hit this container is empty...
	    }
	} else {
	    // a network or subnet container
	    if (!content.isRefreshed()) {
		// An unloaded network or subnet container gets a Refresh action whose source is the root
		// node. An already loaded one only receives the current selection, so menus and toolbar
		// follow it.
		ActionEvent e = new ActionEvent(appNode, 
		    ActionEvent.ACTION_PERFORMED, "Refresh");
		new HostActionsListener(theApp,false).actionPerformed(e);
	    } else {
		content.onSelection(theApp.getDisplayModel().
		    getSelectedNodes());
	    }
	}
    }
    
    /****************************************************************
     * get the current content panel
     */
    public Content getCurrentContent() {
	// This depends on currentNode being non-null, which the constructor guarantees by starting it
	// at the root.
	return ((TreeNodeData) getCurrentNode().getPayload()).
		getContent();
    }

    /****************************************************************
     * method to get the current tree node
     */
    public VScopeNode getCurrentNode() {
	return currentNode;
    }

    /****************************************************************
     * method to get the root of the navigation tree
     */
    public VScopeNode getRootNode() {
	return appNode;
    }

    /****************************************************************
     * append following networks to the selected node
     */
    public void appendToNode(VScopeNode scopeNode, Vector netData) {

	// Get this nodes content area...
	Content content =
	    ((TreeNodeData) scopeNode.getPayload()).getContent();

	// The parent takes its column headers from its own content before any children are added.
	scopeNode.setColumnHeaders(content.getColumnHeaders());

        scopeNode.getChildCount();

	// For each network in the Vector, create a new tree node
	// and add it to the passed in scope node.
        for (int i=0; i<netData.size(); i++) {

	   // Determine the node name, icons, etc.

	    NetworkData data = (NetworkData)netData.elementAt(i);

	    String nodeType = null;
	    Content newContent = null;
	    ImageIcon smallIcon = null;
	    ImageIcon largeIcon = null;

	    // The node kind depends only on the network data. A non-empty address with isNetwork()
	    // true gives a network node backed by NetworkContent. A non-empty address that is not a
	    // network gives a subnet backed by HostContent. An empty address gives the All Hosts node,
	    // also HostContent. The static flag only chooses between the static and dynamic icon
	    // pairs.
	    if (data.getNetworkAddress().length() > 0) {
		// a network or subnet
		if (data.isNetwork()) {
		    nodeType = "main_tree_net";
		    newContent = new NetworkContent(theApp);
		    if (data.isStaticNetwork()) {
			// this is a static network
			smallIcon = smallStaticNetworkIcon;
			largeIcon = largeStaticNetworkIcon;
		    } else {
			// this is a dynamic network
			smallIcon = smallDynamicNetworkIcon;
			largeIcon = largeDynamicNetworkIcon;
		    }
		} else {
		    nodeType = "main_tree_subnet";
		    newContent = new HostContent(theApp);
		    if (data.isStaticNetwork()) {
			// a static subnet
			smallIcon = smallStaticSubnetIcon;
			largeIcon = largeStaticSubnetIcon;
		    } else {
			// a dynamic subnet
			smallIcon = smallDynamicSubnetIcon;
			largeIcon = largeDynamicSubnetIcon;
		    }
		}
	    } else {
		// Only node that has emtpy network address is the
		// All Hosts node
		nodeType = "main_tree_allhosts";
		newContent = new HostContent(theApp);
		smallIcon = smallAllHostsIcon;
		largeIcon = largeAllHostsIcon;
	    }

	    // This display name uses the same empty-address rule as the node kind: the address for
	    // networks and subnets, the network name for All Hosts.
	    String nodeName = treeNodeName(data);

	    TreeNodeData treeNodeData =
		new TreeNodeData(nodeName, newContent, data,
		smallIcon, largeIcon, nodeType);

	    VScopeNode node = new VScopeNode(null, null, null,
		theApp.getMenuBar(), theApp.getToolBar(),
		theApp.getMenuBar().getPopupMenu(),
		treeNodeData.getSmallImageIcon(),
		treeNodeData.getLargeImageIcon(),
		treeNodeData.getName(),
		data.getDescription(), null, -1,
		treeNodeData);

	    // The help file follows the node type: a subnet gets "html/hm_ctx_main_tree_subnet.html".
	    String filename = "html/hm_ctx_" + treeNodeData.getHelpName() +
		".html";
	    // Try to get a help file for this node
	    String helpText =
		ResourceManager.getLocalizedTextFile(filename, theApp.getClass());
	    node.setHTMLText(helpText);

	    // Set the content containers tree node.
	    newContent.setTreeNode(node);

	    // Every VConsoleObject needs to have an array of column data,
	    // which corresponds to its column headers.
	    // Use the helper routine in NetworkContent
	    // responsible for getting the data for the given network node.
            node.setColumnValues(NetworkContent.getColumnValues(
		theApp.getResourceBundle(), data));

	    // Every Content object is associated with an internal
	    // Viper tree that it acts as the root for.
	    node.setInternalRoot(newContent.getInternalRoot());

	    // The new node is then added under scopeNode, and its NetworkData goes into the parent
	    // content's data cache. That cache is where removeNetwork later deletes it from.
	    node.setTool(theApp);

	    // Add the new node to the tree
	    scopeNode.add(node);

	    // Add data object to the cache
	    content.getDataCache().addElement(data);
	    
	    // Add the filter control to the ScopeNode...
	    node.setFilterControl(newContent.getFilterControl());
        }

	// A single updatescope event is sent after the whole batch, so the console refreshes the
	// parent once per call rather than once per network.
	VConsoleEvent event = new VConsoleEvent(
		theApp, "vconsole.updatescope", scopeNode);
	// and tell the MDI to update the node
	theApp.fireConsoleAction(event);
    }

    // compute display string for scope node
    private String treeNodeName(NetworkData data) {
	// An empty address marks the All Hosts entry, which has no address to show and is labelled
	// with its network name instead.
	if (data.getNetworkAddress().length() > 0) {
	    return (data.getNetworkAddress());
	} else {
	    // Only node that has emtpy network address is the
	    // All Hosts node
	    return (data.getNetworkName());
	}
    }

    /****************************************************************
     * append following network to the selected node
     */
    public void addNetwork(VScopeNode scopeNode, NetworkData netData) {
	// Adding one network reuses the batch path, so it gets the same node setup, cache entry and
	// single update event.
	Vector vect = new Vector();
	vect.addElement(netData);

	appendToNode(scopeNode, vect);
    }

    /****************************************************************
     * remove network from scope node
     */
    public void removeNetwork(VScopeNode scopeNode, NetworkData netData) {
	// The selected node is read once before the loop and compared with each child to protect the
	// node the user is viewing.
	VScopeNode selectedNavigationNode =
	    theApp.getDisplayModel().getSelectedNavigationNode();
	VScopeNode currentScopeNode;

	// check children of scope node
	for (int i = 0; i < scopeNode.getChildCount(); i++) {
	    currentScopeNode = (VScopeNode)scopeNode.getChildAt(i);

	    // get the tree node data
	    TreeNodeData treeNode =
		(TreeNodeData)currentScopeNode.getPayload();

	    // The match is by object identity, so the caller must pass the same NetworkData instance
	    // that appendToNode received; an equal copy is not found.
	    if (treeNode.getNetworkData() == netData) {
		// check if our content container is selected.  If so we
		// cant delete its container and keep the ui stable.

		if (currentScopeNode == selectedNavigationNode) {
		    // Removing the selected node is refused without notice. The node, its content and its
		    // cache entry all stay in place.
		    return;
		}
		
		// first interupt the refresh in this content
		Content content = treeNode.getContent();
		// The content is stopped before its node is detached, and the payload's content link is
		// then cleared.
		content.die();
		treeNode.setContent(null);

		// this will be garbage collected
		scopeNode.remove(currentScopeNode);

		// remove the data object from the network
		content = ((TreeNodeData) scopeNode.getPayload()).
		    getContent();

		// Vector.removeElement removes only the first element equal to netData from the parent's
		// cache.
		content.getDataCache().removeElement(netData);

		// and tell the MDI to update the node
		VConsoleEvent event = new VConsoleEvent(
			theApp, "vconsole.updatescope", scopeNode);
		theApp.fireConsoleAction(event);
		// Only the first matching child is removed.
		break;
	    }
	}
    }

    /****************************************************************
     * remove all networks from scope node
     */
    public void removeAllNetworks(VScopeNode scopeNode) {
	VScopeNode currentScopeNode;
	// Children are first copied into a separate Vector, because removing them while indexing up to
	// getChildCount() would shift the later children down and skip every other one.
	Vector vect = new Vector();

	// first put all the children of the ScopeNode in a sep Vector
	for (int i = 0; i < scopeNode.getChildCount(); i++) {
	    vect.addElement((VScopeNode)scopeNode.getChildAt(i));
	}

	// now get the elements of the separate Vector
	for (int i = 0; i < vect.size(); i++) {
	    currentScopeNode = (VScopeNode)vect.elementAt(i);

	    // get the tree node data
	    TreeNodeData treeNode =
		(TreeNodeData)currentScopeNode.getPayload();

	    // first interupt the refresh in this content
	    Content content = treeNode.getContent();
	    // Unlike removeNetwork, this removes children even when one is selected. It leaves the
	    // parent's data cache as it is and sends no updatescope event.
	    content.die();
	    treeNode.setContent(null);

	    // this will be garbage collected
	    scopeNode.remove(currentScopeNode);
	}
    }

}
