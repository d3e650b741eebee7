package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.admin.usermgr.common.UserException;

/**
 * Thrown when an entry to delete is named by no name.
 */
public class UserMgrNameNotFoundException extends UserException {

    public UserMgrNameNotFoundException(String key) {
	super(key);
    }
}
