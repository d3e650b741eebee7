package com.sun.wbem.solarisprovider.usermgr.users;

/**
 * The few facts of an account that a list of accounts shows: name, type
 * (normal or role), UID, full name and description.
 */
public class LightUserObj {

    private String userName;
    private String userType;
    private String userUID;
    private String fullName;
    private String userDescr;

    public String getUserName() {
	return userName;
    }

    public void setUserName(String userName) {
	this.userName = userName;
    }

    public String getUserType() {
	return userType;
    }

    public void setUserType(String userType) {
	this.userType = userType;
    }

    public String getUserUID() {
	return userUID;
    }

    public void setUserUID(String userUID) {
	this.userUID = userUID;
    }

    public String getFullName() {
	return fullName;
    }

    public void setFullName(String fullName) {
	this.fullName = fullName;
    }

    public String getUserDescr() {
	return userDescr;
    }

    public void setUserDescr(String userDescr) {
	this.userDescr = userDescr;
    }
}
