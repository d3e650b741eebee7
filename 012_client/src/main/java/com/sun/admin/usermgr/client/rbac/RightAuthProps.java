package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelPanel;
import com.sun.admin.usermgr.client.AuthAttrMgmt;
import com.sun.admin.usermgr.client.AuthAttrModelEntry;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Authorization properties for a right
 */
public class RightAuthProps extends UMgrPropsPanel {
    private RightAuthProps rightAuthProps;
    private JPanel rightsPanel;
    private AuthAttrMgmt authAttrMgmt;
    private AuthAttrModelEntry[] authArr;
    private DblTreeNode root;
    private GenInfoPanel infoPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    public static SelPanel rightsBox;
    private DblTreeNode[] authNode;
    private boolean isNew;
    private JRadioButton nameView;
    private JRadioButton descrView;
    private boolean viewNames = false;    // default view is by description, not name

    public RightAuthProps(VUserMgr theApp, GenInfoPanel infoPanel) {
	this.infoPanel = infoPanel;
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();

	rightAuthProps = this;

	createGui();

	// add focus listeners to this panel
	Vector viewedObject = new Vector(40);
	focusListener = new UMgrContextHelpListener(theApp, viewedObject,
		    this.infoPanel, "rtprop_auth");
	new Thread() {
	    public void run() {
		try {
		    ContextHelpListener.loadHelp((UMgrContextHelpListener)getFocusListener());
		} catch (Exception e) {
		}
	    }
	}.start();

	UMgrContextHelpListener rbListener =
	    new UMgrContextHelpListener(theApp, viewedObject,
		this.infoPanel, "rtprop_auth_rbuttons");
	nameView.addFocusListener(rbListener);
	descrView.addFocusListener(rbListener);

	try {
	    loadTrees();
	}catch (AdminException e) {
	    theApp.reportErrorException(e);
	    return;
	}
    }

    /**
     * Loads the authorization property trees with the authorizations
     * of the given right.
     */
    public void loadRight(RightObj rightObj, boolean iNew) {
	isNew = iNew;
	TreePath trPath;
	String prof;
	ProfAttrObj profAttrObj = null;
	int i;
	RightObj r = rightObj;

	rightsBox.resetAll();

	if (!isNew) {
	    prof = r.getRightName();
	    profAttrObj = r.getProfAttr();

	    // Gets the auths for this profile
	    try {
		authAttrMgmt = new AuthAttrMgmt(theApp, profAttrObj, AuthAttrMgmt.PROFILE, prof);
		authArr = authAttrMgmt.getAuthEntries();
		setAuthArr(authArr);
	    } catch (AdminException e) {
		theApp.reportErrorException(e);
		return;
	    }
	}
	if (authArr == null) {
	    return;
	}

	for (i = 0; i < authArr.length; i++) {
	    if (authArr[i].isHeader()) {
		// Expand all headers
		trPath = new TreePath(authNode[i].getPath());
		rightsBox.srcTree.expandPath(trPath);
	    } else {
		// Transfer checked leaves, only if modifying
		if (!isNew && authArr[i].isGranted()) {
		    rightsBox.initLeaf(rightsBox.srcTree, rightsBox.dstTree,
			    authNode[i]);
		}
	    }
	}
	// Hide the "All" root only after you expand and add checks
	rightsBox.srcTree.setRootVisible(false);

	rightsBox.setInitSelection();
    }

    private void createGui() {
	GridBagLayout g = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	this.setLayout(g);

	rightsBox = new SelPanel(
	  ResourceStrings.getString(bundle, "right_auth_excluded"),
	  ResourceStrings.getString(bundle, "right_auth_included"));

	// add custom cellrenderers for auth trees
	rightsBox.srcTree.setCellRenderer(new MethodRenderer(rightAuthProps));
	rightsBox.dstTree.setCellRenderer(new MethodRenderer(rightAuthProps));

	Constraints.constrain(rightAuthProps, rightsBox, 0, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
	    10, 10, 10, 10);

	// add the "View as:" radio buttons and supporting widgets

	JLabel viewLabel =
		new JLabel(ResourceStrings.getString(bundle, "right_view_as"));
	ButtonGroup viewBox = new ButtonGroup();
	nameView =
	    new JRadioButton(ResourceStrings.getString(bundle, "right_view_as_name"));
	descrView =
	    new JRadioButton(ResourceStrings.getString(bundle, "right_view_as_desc"));
	viewBox.add(nameView);
	viewBox.add(descrView);

	// viewing descriptions by default
	descrView.setSelected(true);

	JPanel viewPanel = new JPanel();
	viewPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
	viewPanel.add(viewLabel);
	viewPanel.add(nameView);
	viewPanel.add(descrView);

	// add viewPanel to main panel
	Constraints.constrain(rightAuthProps, viewPanel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0,
	    10, 10, 10, 10);

	// listen for view as name option

	nameView.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent itemEvent) {
		if (nameView.isSelected()) {
		    viewNames = true;
		    rightsBox.srcTree.repaint();
		    rightsBox.dstTree.repaint();
		} else {
		    viewNames = false;
		    rightsBox.srcTree.repaint();
		    rightsBox.dstTree.repaint();
		}

		// force parent nodes to be re-rendered depending on the
		// values of new radio button
		rightsBox.refreshTrees();
	    }
	});
    }

    /**
     * Load the SrcTree with the entire auth tree.
     */
    private void loadTrees() throws AdminException {
	DefaultTreeModel treeModel =
	    (DefaultTreeModel)rightsBox.srcTree.getModel();
	root = (DblTreeNode)treeModel.getRoot();
	AuthTreeNode nodedata;
	int i, j, next = 0, pos;
	int last = 0;
	boolean flag;
	int[] head;

	Vector viewedObject = new Vector(60);
	String sServerName = theApp.getApplicationContext().getMgmtServer();

	// Get entire auth tree
	authAttrMgmt = new AuthAttrMgmt(theApp, null,
	    AuthAttrMgmt.PROFILE, "All");
	authArr = authAttrMgmt.getAuthEntries();

	head = new int[authArr.length];
	authNode = new DblTreeNode[authArr.length];

	for (i = 0; i < authArr.length; i++) {
	    nodedata = new AuthTreeNode(authArr[i], i);

	    //Setup context help for each auth description if available
	    String sHelpFile = authArr[i].getHelp();
	    if (sHelpFile != null && !sHelpFile.equals("")) {
		String helpDir = null;
		int index = sHelpFile.lastIndexOf(".");
		if (index > -1) {
		    helpDir = sHelpFile.substring(0,index);
		}
		nodedata.setContextHelp(new UMgrContextHelpListener(theApp,
		    viewedObject, infoPanel, sServerName, "auths", helpDir));
	    }

	    authNode[i] = new DblTreeNode(nodedata);
	    if (authArr[i].isHeader()) {
		// Nest the header under the last earlier header whose name
		// it starts with, otherwise insert it under the root
		pos = 0;
		flag = false;
		String elem = authArr[i].getName();
		for (j = 0; j < last; j++) {
		    if (elem.startsWith(((AuthTreeNode)authNode[head[j]].getUserObject()).toString())) {
			flag = true;
			pos = head[j];
		    }
		}
		if (flag) {
		    authNode[pos].add(authNode[i]);
		} else {
		    treeModel.insertNodeInto(authNode[i], root, next++);
		}
		head[last++] = i;
	    } else {
		//Disable leaf if it cannot be granted
		if (!authArr[i].canBeGranted()) {
		    authNode[i].setEnabled(false);
		}

		if (last > 0) {		// Leaf should be added to header node
		    authNode[head[last-1]].add(authNode[i]);
		} else { 		// No header yet, leaf goes under the root
		    treeModel.insertNodeInto(authNode[i], root, next++);
		}
	    }
	}
    }

    public void setAuthArr(AuthAttrModelEntry[] arr) {
	authArr = arr;
    }

    public AuthAttrModelEntry[] getAuthArr() {
	return authArr;
    }

    public boolean getViewNames() {
	return viewNames;
    }

    /**
     * Sets the checks in authArr object based upon leaf status of tree
     */
    public void getChecks() {
	int i;
	AuthAttrModelEntry[] arr = getAuthArr();
	Enumeration e;
	DblTreeNode node;
	int index;

	if (authNode == null) {
	    return; // Do nothing if nothing has been loaded
	}

	// All leaves are either granted or revoked.
	for (i = 0; i < authNode.length; i++) {
	    // Always grant headers
	    if (arr[i].isHeader()) {
		arr[i].grant();
	    } else if (authNode[i].getRoot().equals(root)) {
		arr[i].revoke();
	    } else {
		arr[i].grant();
	    }
	}

	// Headers still present in the source tree are revoked.

	e = root.depthFirstEnumeration();
	while (e.hasMoreElements()) {
	    node = (DblTreeNode)e.nextElement();
	    if (!node.isRoot()) {
		index = ((AuthTreeNode)node.getUserObject()).getSubscript();
		if (arr[index].isHeader()) {
		    arr[index].revoke();
		}
	    }
	}
	setAuthArr(arr);
    }

    /**
     * Called from RightsPanel, gets all the info needed to
     * perform the update on the right (namely ProfAttrObj which holds
     * authorizations).
     */
    public RightObj updateRightAuthProps(RightObj r) {
	ProfAttrObj profAttr;

	getChecks();
	try {
	    profAttr = (ProfAttrObj)authAttrMgmt.setAuthEntries(getAuthArr());
	    profAttr.setProfName(r.getRightName());
	    profAttr.setLongDesc(r.getRightDescription());
	    profAttr.setHelpFileName(r.getProfAttr().getHelpFileName());
	    r.setProfAttr(profAttr);
	} catch (Exception e) {
	    theApp.reportErrorException(e);
	}
	return r;
    }
}
