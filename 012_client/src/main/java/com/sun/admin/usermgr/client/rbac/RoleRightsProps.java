package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

/**
 * The Rights tab of the Role Properties dialog: the rights granted to the
 * role, chosen in a RightsPanel.
 */
public class RoleRightsProps extends UMgrPropsPanel {

    RightsPanel rightsPanel;

    public RoleRightsProps(VUserMgr theApp, UserObj userObj,
			   GenInfoPanel infoPanel) {
	this(theApp, userObj, infoPanel, "rprop_rights");
    }

    /**
     * @param helpName the help page of the tab
     */
    protected RoleRightsProps(VUserMgr theApp, UserObj userObj,
			      GenInfoPanel infoPanel, String helpName) {
	setLayout(new GridBagLayout());
	rightsPanel = new RightsPanel(theApp, infoPanel, false, userObj);
	Constraints.constrain(this, rightsPanel, 0, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0,
	    10, 10, 10, 10);

	focusListener = new UMgrContextHelpListener(theApp, new Vector(1),
	    infoPanel, helpName);
	new RoleRightsPropsHelpLoader(this).start();
    }

    /**
     * Writes the granted rights into the user attributes of the role.
     */
    public UserObj updateRightsProps(UserObj user) {
	UserAttrObj attrs = user.getSolAuthAttrs();
	if (attrs == null) {
	    attrs = new UserAttrObj();
	} else {
	    attrs = (UserAttrObj)attrs.clone();
	}
	user.setSolAuthAttrs(rightsPanel.updateRightProps(attrs));
	return user;
    }
}
