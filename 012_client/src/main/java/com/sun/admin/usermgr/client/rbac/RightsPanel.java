package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelPanel;
import com.sun.admin.cis.common.sort.Compare;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The rights chooser shared by the rights dialogs: all rights of the scope
 * on the left, the rights granted on the right. It edits either the rights
 * of a user or role (the profiles of its user attributes) or the
 * supplementary rights of a right (the profiles of its profile attributes).
 * <p>
 * An administrator without the profile assign authorization but with the
 * delegate authorization may only grant the rights he holds himself; the
 * others are shown disabled. A granted right that the scope does not know
 * is shown with a warning.
 */
public class RightsPanel extends JPanel {

    static SelPanel profPanel;

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private GenInfoPanel infoPanel;
    private boolean isNew;
    private RightObj rightObj = null;
    private UserObj userObj = null;

    private DblTreeNode srcRoot;
    private DblTreeNode dstRoot;
    private DefaultTreeModel srcModel;
    private DefaultTreeModel dstModel;
    private Vector helpCache = new Vector(40);

    /**
     * The supplementary rights of a right.
     *
     * @param rightObj the right
     * @param isNew the right is being added
     */
    public RightsPanel(VUserMgr theApp, RightObj rightObj,
		       GenInfoPanel infoPanel, boolean isNew) {
	this.theApp = theApp;
	this.rightObj = rightObj;
	this.infoPanel = infoPanel;
	this.isNew = isNew;
	bundle = theApp.getResourceBundle();
	createGui();
	loadTrees();
    }

    /**
     * The rights of a user or role.
     *
     * @param userObj the user or role
     */
    public RightsPanel(VUserMgr theApp, GenInfoPanel infoPanel,
		       boolean isNew, UserObj userObj) {
	this.theApp = theApp;
	this.userObj = userObj;
	this.infoPanel = infoPanel;
	this.isNew = isNew;
	bundle = theApp.getResourceBundle();
	createGui();
	loadTrees();
    }

    private void createGui() {
	setLayout(new GridBagLayout());

	profPanel = new SelPanel(
	    ResourceStrings.getString(bundle, "rights_available"),
	    ResourceStrings.getString(bundle, "rights_granted"));
	profPanel.srcTree.setCellRenderer(new ProfileRenderer(this, theApp));
	profPanel.dstTree.setCellRenderer(new ProfileRenderer(this, theApp));

	Constraints.constrain(this, profPanel, 0, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
	    0, 0, 0, 0);
    }

    /**
     * Fills the source tree with the rights of the scope and moves the
     * granted ones over.
     */
    private void loadTrees() {
	srcModel = (DefaultTreeModel)profPanel.srcTree.getModel();
	srcRoot = (DblTreeNode)srcModel.getRoot();
	dstModel = (DefaultTreeModel)profPanel.dstTree.getModel();
	dstRoot = (DblTreeNode)dstModel.getRoot();

	Vector rights = theApp.getRightListCache();
	try {
	    if (rights == null) {
		rights = theApp.getUserMgr().getRightProfs();
		theApp.setRightListCache(rights);
	    }
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	    return;
	}

	// a right does not include itself
	String ownName = null;
	if (rightObj != null && !isNew) {
	    ownName = rightObj.getRightName();
	}

	Vector nodes = new Vector();
	for (Enumeration e = rights.elements(); e.hasMoreElements();) {
	    RightObj r = (RightObj)e.nextElement();
	    if (!r.getRightName().equals(ownName)) {
		nodes.addElement(new ProfTreeNode(r));
	    }
	}
	ProfTreeNode[] profs = new ProfTreeNode[nodes.size()];
	nodes.copyInto(profs);
	if (profs.length > 1) {
	    Sort.sort(profs, new Compare() {
		public int doCompare(Object o1, Object o2) {
		    return o1.toString().compareTo(o2.toString());
		}
	    });
	}

	String server = theApp.getApplicationContext().getMgmtServer();
	String[] delegated = getDelegatedProfs();
	DblTreeNode[] profNodes = new DblTreeNode[profs.length];
	for (int i = 0; i < profs.length; i++) {
	    String helpFile = profs[i].getHelpFile();
	    if (helpFile != null && !helpFile.equals("")) {
		int index = helpFile.lastIndexOf(".");
		if (index > -1) {
		    helpFile = helpFile.substring(0, index);
		}
		profs[i].setContextHelp(new UMgrContextHelpListener(theApp,
		    helpCache, infoPanel, server, "profiles", helpFile));
	    }
	    profNodes[i] = new DblTreeNode(profs[i]);
	    if (delegated != null) {
		profNodes[i].setEnabled(contains(delegated, profs[i].toString()));
	    }
	    srcModel.insertNodeInto(profNodes[i], srcRoot, i);
	}
	profPanel.srcTree.expandPath(new TreePath(srcRoot.getPath()));

	String[] granted = getGrantedProfs();
	for (int j = 0; granted != null && j < granted.length; j++) {
	    DblTreeNode node = null;
	    for (int i = 0; i < profNodes.length; i++) {
		if (profNodes[i].toString().equals(granted[j])) {
		    node = profNodes[i];
		    break;
		}
	    }
	    if (node != null) {
		// a granted right moves even where it could not be granted
		boolean enabled = node.isEnabled();
		node.setEnabled(true);
		profPanel.initLeaf(profPanel.srcTree, profPanel.dstTree, node);
		node.setEnabled(enabled);
	    } else if (!granted[j].equals(ownName)) {
		// a right that the scope does not know
		node = new DblTreeNode(new ProfTreeNode(new RightObj(granted[j])));
		node.setConflict(true);
		dstModel.insertNodeInto(node, dstRoot, dstRoot.getChildCount());
	    }
	}
	profPanel.dstTree.expandPath(new TreePath(dstRoot.getPath()));
	profPanel.setInitSelection();
    }

    /**
     * @return the rights the administrator may grant, or null for all
     */
    private String[] getDelegatedProfs() {
	if (theApp.getUserMgr().hasProfMgrAssignAuth()) {
	    return null;
	}
	if (!theApp.getUserMgr().hasProfMgrDelegateAuth()) {
	    return new String[0];
	}
	String[] profs = null;
	try {
	    profs = theApp.getUserMgr().getUserProfs(theApp.getAuthenticatedUser());
	} catch (AdminException e) {
	    theApp.reportErrorException(e);
	}
	return profs == null ? new String[0] : profs;
    }

    /**
     * @return the rights now granted to the user, role or right
     */
    private String[] getGrantedProfs() {
	if (userObj != null) {
	    UserAttrObj attrs = userObj.getSolAuthAttrs();
	    return attrs == null ? null : attrs.getProfNames();
	}
	if (rightObj != null && !isNew) {
	    ProfAttrObj attrs = rightObj.getProfAttr();
	    return attrs == null ? null : attrs.getProfNames();
	}
	return null;
    }

    private static boolean contains(String[] names, String name) {
	for (int i = 0; i < names.length; i++) {
	    if (name.equals(names[i])) {
		return true;
	    }
	}
	return false;
    }

    /**
     * @return the names of the granted rights
     */
    public Vector getAssignedProfs() {
	Vector profs = new Vector();
	for (Enumeration e = dstRoot.children(); e.hasMoreElements();) {
	    profs.addElement(e.nextElement().toString());
	}
	return profs;
    }

    /**
     * Writes the granted rights into the user attributes of a user or role.
     */
    public UserAttrObj updateRightProps(UserAttrObj attrs) {
	attrs.setProfNamesVector(getAssignedProfs());
	return attrs;
    }

    /**
     * Writes the granted rights into a right as its supplementary rights.
     */
    public RightObj updateRightSubProps(RightObj r) {
	ProfAttrObj attrs = r.getProfAttr();
	if (attrs == null) {
	    attrs = new ProfAttrObj(r.getRightName());
	}
	attrs.setProfNamesVector(getAssignedProfs());
	r.setProfAttr(attrs);
	return r;
    }
}
