package com.sun.admin.usermgr.cli.role;

import com.sun.admin.usermgr.cli.user.UserMgrCli;

/**
 * The role command line: the user command line working on roles (its
 * strings hold those of roles too).
 */
public class UserMgrRoleCli extends UserMgrCli {

    public UserMgrRoleCli() {
	super("role");
    }
}
