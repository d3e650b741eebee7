package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.admin.usermgr.common.UserException;

/**
 * Thrown when a group that an account is to join does not exist.
 */
public class GroupNotFoundException extends UserException {

    public GroupNotFoundException(String key) {
	super(key);
    }
}
