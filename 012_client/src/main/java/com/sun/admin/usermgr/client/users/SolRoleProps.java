/*
 * Builds the roles tab of a user properties dialog: a two-tree selector that lists every role,
 * with the user's current roles moved to the assigned side. It also writes the assigned names back
 * into the user's auth attributes. The constructor creates the SelPanel, starts loading tab help
 * in the background, then calls loadRoleTrees. That method fills the source tree sorted by name,
 * enables or disables roles according to the administrator's authorizations, and moves the user's
 * roles across. updateSolRoleProps later reads the destination tree's children. rolePanel, srcRoot
 * and dstRoot are static, so each new instance replaces the ones held by earlier instances.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.DblTreeNode;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelPanel;
import com.sun.admin.cis.common.sort.Compare;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

// class SolRoleProps

public class SolRoleProps extends UMgrPropsPanel {
    // data

    public static SelPanel rolePanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private GenInfoPanel infoPanel;
    private UserObj uObj;
    private static DblTreeNode srcRoot;
    private static DblTreeNode dstRoot;
    private DefaultTreeModel srcModel;
    private DefaultTreeModel dstModel;
    private DblTreeNode[] roleNodes;
    private RoleTreeNode[] roleTreeNodes;
    /**
     * Cleared when a role lookup fails; updateSolRoleProps then leaves the user's roles untouched.
     */
    private boolean isRoleListOK = true;
    
    // constructors

    public SolRoleProps(VUserMgr app, UserObj user, GenInfoPanel info) {
        theApp = app;
	uObj = user;
	bundle = app.getResourceBundle();
	infoPanel = info;
        createGui(user);
	
	Vector rList = new Vector(5);
	ContextHelpListener listener2 = new UMgrContextHelpListener(theApp, 
								    rList, 
								    infoPanel, 
								    "uprop_roles_assign");
	focusListener = new UMgrContextHelpListener(theApp, 
						    rList, 
						    infoPanel, 
						    "uprop_roles");
	new Thread() {
	    public void run() {
		try { 
		    ContextHelpListener.loadHelp((UMgrContextHelpListener)
						 getFocusListener());
		} catch (Exception e) {}
	    }
	}.start();

	// Runs after createGui because it reads rolePanel's tree models.
	loadRoleTrees();
    }

    // methods

    private void createGui(UserObj user) {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        setLayout(gridbag);
        rolePanel = new SelPanel(ResourceStrings.getString(bundle, 
	    "sol_role_props_avail"),
            ResourceStrings.getString(bundle, "sol_role_props_assigned"));

        // Each tree gets its own renderer, which draws disabled role nodes in a dimmed colour.
        rolePanel.srcTree.setCellRenderer(new RoleRenderer(this, this));
        rolePanel.dstTree.setCellRenderer(new RoleRenderer(this, this));
        Constraints.constrain(this, rolePanel, 0, 0, 1, 1, 
            GridBagConstraints.BOTH, 
	    GridBagConstraints.CENTER,
            1.0, 1.0, 10, 10, 10, 10);
    }

    private void loadRoleTrees() {

	Vector roles = null;

	try {
	    roles = theApp.getUserMgr().getAllRoles();
	} catch (AdminException are) {
	    // On this failure both trees stay empty and updateSolRoleProps makes no change.
	    isRoleListOK = false;
	    theApp.reportErrorException(are);
	    return;
	}

	// set up trees

	srcModel = (DefaultTreeModel) (rolePanel.srcTree.getModel());
	srcRoot = (DblTreeNode)srcModel.getRoot();
	dstModel = (DefaultTreeModel) (rolePanel.dstTree.getModel());
	dstRoot = (DblTreeNode)dstModel.getRoot();

	// load up the source tree

        roleNodes = new DblTreeNode [roles.size()];
	roleTreeNodes = new RoleTreeNode [roles.size()];
        int i = 0;
	Enumeration elm = roles.elements();
	while (elm.hasMoreElements()) {
	    UserObj role = (UserObj)elm.nextElement();
	    String roleName = role.getUserName(); 
	    roleTreeNodes[i] = new RoleTreeNode(role);
	    i++;
	}

	// Sorting with NodeCompare makes the source tree list roles by name; roleNodes is built in
	// this sorted order.
	if (roleTreeNodes.length > 1) {
	    NodeCompare ncmp = new NodeCompare();
	    Sort.sort(roleTreeNodes, ncmp);
	}
		
        for (i = 0; i < roleTreeNodes.length; i++) {
            roleNodes[i] = new DblTreeNode(roleTreeNodes[i]);
            // Inserting through the model notifies the tree, and scrolling makes each new row
            // visible.
            srcModel.insertNodeInto(roleNodes[i], srcRoot, i);
	    TreePath tPath = new TreePath(roleNodes[i].getPath());
	    rolePanel.srcTree.scrollPathToVisible(tPath);
	}

	// load up the destination tree

	// if don't have rma authorization
	// then disable roles user does not have


	if (!theApp.getUserMgr().hasRoleMgrAssignAuth()) {

	    // Without assign authorization, delegate authorization keeps enabled only the roles the
	    // administrator holds; without either, every role is disabled.
	    if (theApp.getUserMgr().hasRoleMgrDelegateAuth()) {

		String authUser = theApp.getAuthenticatedUser();
		String[] adminRoles = null;

    		// When a role is assumed, the authenticated name is itself the only role held.
    		if (theApp.isRoleAssumed())  {
		    adminRoles = new String[1];
		    adminRoles[0] = authUser;
		} else {
		    // Otherwise the administrator's roles come from the app cache, fetched and stored
		    // there on first use.
		    adminRoles = theApp.getAdminRoleCache();
		    if (adminRoles == null) {
			try {
			    adminRoles = 
				theApp.getUserMgr().getUserRoles(authUser);
			    theApp.setAdminRoleCache(adminRoles);
			} catch (AdminException are) {
			    // This failure returns after the source tree is filled but before the user's roles
			    // are moved, and it stops updateSolRoleProps from saving.
			    isRoleListOK = false;
			    theApp.reportErrorException(are);
			    return;
			}
		    }
		}

		// A role is enabled only when its name exactly matches an entry of adminRoles, e.g.
		// adminRoles [a] enables a and disables b.
		for (int j = 0; j < roleNodes.length; j++) {
		    boolean found = false;
		    String rName = roleNodes[j].toString();
		    for (int k = 0; k < adminRoles.length; k++) {
			if (rName.equals(adminRoles[k])) {
			    found = true;
			    break;
			}
		    }
		    if (found)
			roleNodes[j].setEnabled(true);
		    else
		    	roleNodes[j].setEnabled(false);
		}

	    } else {
	        for (int j = 0; j < roleNodes.length; j++)
		    roleNodes[j].setEnabled(false);
	    }
	}

	UserAttrObj uAttr = uObj.getSolAuthAttrs();
	if (uAttr == null) {
	    uAttr = new UserAttrObj();
	}

	// A user with no roles leaves every role in the source tree.
	String[] roleArray = uAttr.getRoleNames();
	if (roleArray == null) {
	    return;
	}

	// Each role the user already holds is moved to the destination tree through initLeaf, whether
	// or not its node is enabled.
	for (i = 0; i < roleNodes.length; i++) {
	    boolean isRole = false;
	    String rName = roleNodes[i].toString();
	    for (int j = 0; j < roleArray.length; j++) {
    		if (rName.equals(roleArray[j])) {
		    isRole = true;
		    break;
		}
	    }
	    if (isRole)
		rolePanel.initLeaf(rolePanel.srcTree, rolePanel.dstTree, roleNodes[i]);
	}
    }

    public UserObj updateSolRoleProps(UserObj user) {

	if (!isRoleListOK) {
	    return user;
	}

	Vector roles = new Vector();
	// The destination root's children, in tree order, are the assigned roles; their names replace
	// the user's whole role list.
	DblTreeNode parentNode = (DblTreeNode)dstModel.getRoot();
	for (Enumeration e = parentNode.children(); e.hasMoreElements();) {
	    DblTreeNode node = (DblTreeNode) e.nextElement();
	    roles.addElement(node.toString());
	}

	UserAttrObj uAttr = user.getSolAuthAttrs();
	if (uAttr == null) {
	    uAttr = new UserAttrObj();
	}
	uAttr.setRoleNamesVector(roles);
	user.setSolAuthAttrs(uAttr);
	return user;
    }

    // inner class RoleTreeNode

    class RoleTreeNode {
        // data

        UserObj roleObj = null;
        /**
         * Copied from the role's user name at construction; it is shown in the trees and used for
         * sorting and name matching.
         */
        String  name;
	ContextHelpListener help = null;

        // contructors

        public RoleTreeNode (UserObj uObj) {
	    roleObj = uObj;
	    name  = roleObj.getUserName();
        }

        // methods

        public UserObj getRoleObj() {
	    return roleObj;
        }

        public String toString() {
	    return name;
        }

	public ContextHelpListener getContextHelp() {
	    return help;
	}

	public void setContextHelp(ContextHelpListener hp) {
	    help = hp;
	}

    }

    class NodeCompare implements Compare {
        public final int doCompare(Object obj1, Object obj2) {
            RoleTreeNode node1 = (RoleTreeNode) obj1;
            RoleTreeNode node2 = (RoleTreeNode) obj2;
            // Plain case-sensitive String order, so e.g. B sorts before a.
            return (node1.toString()).compareTo(node2.toString());
        }
    }


    // class RoleRenderer

    static class RoleRenderer extends DefaultTreeCellRenderer {
        // data

	private boolean selected;
	SolRoleProps rightSubProps;

        private final SolRoleProps owner;

        // constructors

        public RoleRenderer (SolRoleProps owner, SolRoleProps props) {
            this.owner = owner;
	    rightSubProps = props;

            // Clearing the icons leaves only role names on the rows.
            setClosedIcon(null);
            setOpenIcon(null);
            setLeafIcon(null);
        }

        // methods

	public Component getTreeCellRendererComponent(JTree tree, Object value, 
	    boolean selected, boolean expanded, boolean leaf, int row, boolean
	    hasFocus) {
	    this.selected = selected;
            // The renderer installed on the tree, normally this one; its colours are set before
            // the super call, which applies them to this cell.
            DefaultTreeCellRenderer rdr = (DefaultTreeCellRenderer) 
		tree.getCellRenderer();
	    rdr.setLeafIcon(null);


	    DblTreeNode node = (DblTreeNode) value;
	    // The root has no parent and shows its own text with no colour change.
	    if (node.getParent() == null) {
		setText(node.toString());
	    } else if (node.getUserObject() instanceof RoleTreeNode) {
		setText(((RoleTreeNode) node.getUserObject()).toString());
	        // Enabled roles use the normal text colour and disabled ones the inactive caption
	        // colour, whether or not the row is selected.
	        if (selected) {
		    if (node.isEnabled()) {
		        rdr.setTextSelectionColor(SystemColor.textText);
		    } else {
		        rdr.setTextSelectionColor(SystemColor.inactiveCaptionText);
		    }
		} else {
		     if (node.isEnabled()) {
			 rdr.setTextNonSelectionColor(SystemColor.textText);
		     } else {
			rdr.setTextNonSelectionColor(SystemColor.inactiveCaptionText);
		     }
		}
	    }

	    super.getTreeCellRendererComponent(tree, value, selected, expanded, 
		leaf, row, hasFocus);
	    return this;

        }
    }
}
