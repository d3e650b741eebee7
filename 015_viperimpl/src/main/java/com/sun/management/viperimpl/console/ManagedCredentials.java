package com.sun.management.viperimpl.console;

import com.sun.management.viperimpl.UserInfo;

/**
 * This class encapsulates managed credential information about a given
 * user account
 */

public class ManagedCredentials  extends UserInfo {

    protected boolean shouldSU = false;

    public ManagedCredentials(String userName, int userID,
			      String homeDir, String shell,
			      String groupName, String userDesc,
			      boolean shouldSU) {
	super(userName, userID, homeDir, shell, groupName, userDesc);
	this.shouldSU = shouldSU;
    }


    // set if the login should assume roles
    public void setShouldAssumeRole(boolean shouldSU) {
	this.shouldSU = shouldSU;
    }

    // returns true it should assume roles
    public boolean shouldAssumeRole() {
	return(shouldSU);
    }
}
