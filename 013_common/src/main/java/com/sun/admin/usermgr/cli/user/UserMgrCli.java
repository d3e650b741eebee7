package com.sun.admin.usermgr.cli.user;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.admin.usermgr.common.cli.BaseUserMgrCli;

/**
 * The user command line: BaseUserMgrCli working on normal users. The
 * console runs it with -i file -K R --MUXO to add several users.
 */
public class UserMgrCli extends BaseUserMgrCli {

    private static final String BUNDLE =
	"com.sun.admin.usermgr.cli.user.resources.Resources";

    public UserMgrCli() {
	this("normal");
    }

    /**
     * @param roleID the accounts worked on: "normal" or "role"
     */
    protected UserMgrCli(String roleID) {
	super(BUNDLE, roleID);
    }

    /**
     * Prints an account on one line: name, ID, full name and description;
     * with -l also its primary group, home directory, shell and mail
     * server.
     */
    public void viewUserOutput(UserObj userObj) {
	if (userObj == null) {
	    trace("Error displaying account info.  Account object was null.");
	    return;
	}
	String line = userObj.getUserName() + " : " + userObj.getUserID()
	    + " : " + value(userObj.getUserFullName())
	    + " : " + value(userObj.getUserDescription());
	if (isDisplayLongList()) {
	    SolGroupAttr group = userObj.getSolGroupAttr();
	    SolHomedirAttr home = userObj.getSolHomedirAttr();
	    SolServicesAttr services = userObj.getSolServicesAttr();
	    line += " : " + (group == null ? "" : value(group.getPrimaryGroup()))
		+ " : " + (home == null ? "" : value(home.getServer()) + ":"
		    + value(home.getPathname()))
		+ " : " + (services == null ? "" :
		    value(services.getInitialShell()) + " : "
		    + value(services.getMailServer()));
	}
	System.out.println(line);
    }

    /**
     * A login shell is valid when the server lists it among its login
     * shells (/etc/shells), the list that the users tool offers.
     */
    public boolean isValidShellEntry(String strShell) {
	try {
	    return getUserMgr().listEtcShells().contains(strShell);
	} catch (AdminException e) {
	    trace("The login shells could not be listed: " + e.getMessage());
	    return false;
	}
    }

    private static String value(String s) {
	return (s == null) ? "" : s;
    }
}
