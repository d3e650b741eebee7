package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.client.rbac.RoleRightsProps;
import com.sun.admin.usermgr.common.UserObj;

/**
 * The Rights tab of the User Properties dialog: the rights granted to the
 * user, as the Rights tab of a role shows them.
 */
public class RightsProps extends RoleRightsProps {

    public RightsProps(VUserMgr theApp, UserObj userObj,
		       GenInfoPanel infoPanel) {
	super(theApp, userObj, infoPanel, "uprop_rights");
    }
}
