package com.sun.wbem.solarisprovider.usermgr.common;

import com.sun.admin.usermgr.common.UserException;

/**
 * Thrown when an account change was made in its main table but failed in
 * one of the others (shadow, groups, auto_home, user_attr, projects, mail
 * aliases).
 */
public class PartialSuccessException extends UserException {

    public PartialSuccessException(String key) {
	super(key);
    }
}
