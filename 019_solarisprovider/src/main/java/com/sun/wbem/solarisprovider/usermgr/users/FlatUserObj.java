/*
 * Holds an account's facts as a plain bean extending LightUserObj. Each field is set and read only
 * through its accessor pair, with no checks or conversions, so values such as day counts and dates
 * stay as given strings. The only logic is equals, which compares the inherited name, type, UID,
 * full name and description together with nearly every field here. It treats a string or list that
 * is not set as empty, and it leaves out newName and the partial success object.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import java.util.Vector;

/**
 * All the facts of an account, as the tables of a scope hold them (passwd,
 * shadow, group, auto_home, aliases, user_attr, project) and as the
 * Solaris_UserAccount provider passes them: the light facts, the password
 * and its aging, groups, home directory, mail server, shell, attributes and
 * projects. The new name is set for a rename; the partial success object
 * tells which tables an add, delete or modify could not change.
 */
public class FlatUserObj extends LightUserObj {
    /**
     * Left out of equals, so two objects that differ only in this name compare equal.
     */
    private String newName;
    /**
     * Kept exactly as given; equals compares it as text, with null counting as empty.
     */
    private String curPassword;
    private String primaryGroup;
    /**
     * The setter keeps the caller's Vector itself, so later changes to that Vector show here too.
     */
    private Vector secondaryGroups;
    /**
     * A string with no parsing; equals compares the text, so two spellings of one date differ.
     */
    private String accountExpireDate;
    /**
     * Each boolean flag starts false in a new object and is compared directly in equals.
     */
    private boolean isAccountLocked;
    /**
     * Aging values are held as strings, not numbers: equals compares text, so "7" and "07" differ.
     */
    private String mustChangePasswdInDays;
    private String doNotReUsePwdForDays;
    private String warnBeforePwdExpiresDays;
    private String pwdInactiveDays;
    private boolean changePasswd;
    private boolean hasPasswd;
    private boolean pwdForceModify;
    /**
     * The home directory is split into a server and a path; equals compares both, each with null
     * counting as empty.
     */
    private String homeDirServer;
    private String homeDirPathName;
    private boolean autoMountHomeDir;
    private boolean homeDirForceModify;
    private boolean homeDirAllowModifyServer;
    /**
     * The permission strings are stored as text, and nothing checks their form.
     */
    private String ownerPerms;
    private String groupPerms;
    private String worldPerms;
    private String initFilePath;
    /**
     * A blank server and an unset one compare equal, but " " and "" do not, since nothing is
     * trimmed.
     */
    private String mailServer;
    private boolean mailBoxAllowModifyServer;
    private boolean mailBoxForceModify;
    private String initialShell;
    private String templateName;
    private String attrKey;
    /**
     * A single project name; the others sit in secondaryProjects, which equals compares in order.
     */
    private String primaryProject;
    private Vector secondaryProjects;
    /**
     * Not part of equals, so objects with different partial-success records can still compare
     * equal.
     */
    private PartialSuccessObject psObj;

    public String getNewName() {
	return newName;
    }

    public void setNewName(String newName) {
	this.newName = newName;
    }

    public String getCurPassword() {
	return curPassword;
    }

    public void setCurPassword(String curPassword) {
	this.curPassword = curPassword;
    }

    public String getPrimaryGroup() {
	return primaryGroup;
    }

    public void setPrimaryGroup(String primaryGroup) {
	this.primaryGroup = primaryGroup;
    }

    public Vector getSecondaryGroups() {
	return secondaryGroups;
    }

    public void setSecondaryGroups(Vector secondaryGroups) {
	// The reference is stored as passed; a null list and an empty one compare equal in equals.
	this.secondaryGroups = secondaryGroups;
    }

    public String getAccountExpireDate() {
	return accountExpireDate;
    }

    public void setAccountExpireDate(String accountExpireDate) {
	this.accountExpireDate = accountExpireDate;
    }

    public boolean getIsAccountLocked() {
	return isAccountLocked;
    }

    public void setIsAccountLocked(boolean isAccountLocked) {
	this.isAccountLocked = isAccountLocked;
    }

    public String getMustChangePasswdInDays() {
	return mustChangePasswdInDays;
    }

    public void setMustChangePasswdInDays(String mustChangePasswdInDays) {
	this.mustChangePasswdInDays = mustChangePasswdInDays;
    }

    public String getDoNotReUsePwdForDays() {
	return doNotReUsePwdForDays;
    }

    public void setDoNotReUsePwdForDays(String doNotReUsePwdForDays) {
	this.doNotReUsePwdForDays = doNotReUsePwdForDays;
    }

    public String getWarnBeforePwdExpiresDays() {
	return warnBeforePwdExpiresDays;
    }

    public void setWarnBeforePwdExpiresDays(String warnBeforePwdExpiresDays) {
	this.warnBeforePwdExpiresDays = warnBeforePwdExpiresDays;
    }

    public String getPwdInactiveDays() {
	return pwdInactiveDays;
    }

    public void setPwdInactiveDays(String pwdInactiveDays) {
	this.pwdInactiveDays = pwdInactiveDays;
    }

    public boolean getChangePasswd() {
	return changePasswd;
    }

    public void setChangePasswd(boolean changePasswd) {
	this.changePasswd = changePasswd;
    }

    public boolean getHasPasswd() {
	return hasPasswd;
    }

    public void setHasPasswd(boolean hasPasswd) {
	this.hasPasswd = hasPasswd;
    }

    public boolean getPwdForceModify() {
	return pwdForceModify;
    }

    public void setPwdForceModify(boolean pwdForceModify) {
	this.pwdForceModify = pwdForceModify;
    }

    public String getHomeDirServer() {
	return homeDirServer;
    }

    public void setHomeDirServer(String homeDirServer) {
	this.homeDirServer = homeDirServer;
    }

    public String getHomeDirPathName() {
	return homeDirPathName;
    }

    public void setHomeDirPathName(String homeDirPathName) {
	this.homeDirPathName = homeDirPathName;
    }

    public boolean getAutoMountHomeDir() {
	return autoMountHomeDir;
    }

    public void setAutoMountHomeDir(boolean autoMountHomeDir) {
	this.autoMountHomeDir = autoMountHomeDir;
    }

    public boolean getHomeDirForceModify() {
	return homeDirForceModify;
    }

    public void setHomeDirForceModify(boolean homeDirForceModify) {
	this.homeDirForceModify = homeDirForceModify;
    }

    public boolean getHomeDirAllowModifyServer() {
	return homeDirAllowModifyServer;
    }

    public void setHomeDirAllowModifyServer(boolean homeDirAllowModifyServer) {
	this.homeDirAllowModifyServer = homeDirAllowModifyServer;
    }

    public String getOwnerPerms() {
	return ownerPerms;
    }

    public void setOwnerPerms(String ownerPerms) {
	this.ownerPerms = ownerPerms;
    }

    public String getGroupPerms() {
	return groupPerms;
    }

    public void setGroupPerms(String groupPerms) {
	this.groupPerms = groupPerms;
    }

    public String getWorldPerms() {
	return worldPerms;
    }

    public void setWorldPerms(String worldPerms) {
	this.worldPerms = worldPerms;
    }

    public String getInitFilePath() {
	return initFilePath;
    }

    public void setInitFilePath(String initFilePath) {
	this.initFilePath = initFilePath;
    }

    public String getMailServer() {
	return mailServer;
    }

    public void setMailServer(String mailServer) {
	this.mailServer = mailServer;
    }

    public boolean getMailBoxAllowModifyServer() {
	return mailBoxAllowModifyServer;
    }

    public void setMailBoxAllowModifyServer(boolean mailBoxAllowModifyServer) {
	this.mailBoxAllowModifyServer = mailBoxAllowModifyServer;
    }

    public boolean getMailBoxForceModify() {
	return mailBoxForceModify;
    }

    public void setMailBoxForceModify(boolean mailBoxForceModify) {
	this.mailBoxForceModify = mailBoxForceModify;
    }

    public String getInitialShell() {
	return initialShell;
    }

    public void setInitialShell(String initialShell) {
	this.initialShell = initialShell;
    }

    public String getTemplateName() {
	return templateName;
    }

    public void setTemplateName(String templateName) {
	this.templateName = templateName;
    }

    public String getAttrKey() {
	return attrKey;
    }

    public void setAttrKey(String attrKey) {
	this.attrKey = attrKey;
    }

    public String getPrimaryProject() {
	return primaryProject;
    }

    public void setPrimaryProject(String primaryProject) {
	this.primaryProject = primaryProject;
    }

    public Vector getSecondaryProjects() {
	return secondaryProjects;
    }

    public void setSecondaryProjects(Vector secondaryProjects) {
	// Like the group list, the projects Vector is shared with the caller, not copied.
	this.secondaryProjects = secondaryProjects;
    }

    public void setPSobj(PartialSuccessObject psObj) {
	this.psObj = psObj;
    }

    /**
     * Tells whether another account holds the same stored facts (the name,
     * type, UID, description and all of the above but the new name; the
     * full name too). A string that is not set is the same as an empty
     * one, a list that is not set the same as an empty one.
     */
    public boolean equals(FlatUserObj o) {
	// A null argument gives false rather than an exception.
	if (o == null) {
	    return false;
	}
	// The && chain stops at the first difference; the user name is compared first.
	return same(getUserName(), o.getUserName())
	    && same(getUserType(), o.getUserType())
	    && same(getUserUID(), o.getUserUID())
	    && same(getFullName(), o.getFullName())
	    && same(getUserDescr(), o.getUserDescr())
	    && same(getCurPassword(), o.getCurPassword())
	    && same(getPrimaryGroup(), o.getPrimaryGroup())
	    && same(getSecondaryGroups(), o.getSecondaryGroups())
	    && same(getAccountExpireDate(), o.getAccountExpireDate())
	    && getIsAccountLocked() == o.getIsAccountLocked()
	    && same(getMustChangePasswdInDays(), o.getMustChangePasswdInDays())
	    && same(getDoNotReUsePwdForDays(), o.getDoNotReUsePwdForDays())
	    && same(getWarnBeforePwdExpiresDays(), o.getWarnBeforePwdExpiresDays())
	    && same(getPwdInactiveDays(), o.getPwdInactiveDays())
	    && getChangePasswd() == o.getChangePasswd()
	    && getHasPasswd() == o.getHasPasswd()
	    && getPwdForceModify() == o.getPwdForceModify()
	    && same(getHomeDirServer(), o.getHomeDirServer())
	    && same(getHomeDirPathName(), o.getHomeDirPathName())
	    && getAutoMountHomeDir() == o.getAutoMountHomeDir()
	    && getHomeDirForceModify() == o.getHomeDirForceModify()
	    && getHomeDirAllowModifyServer() == o.getHomeDirAllowModifyServer()
	    && same(getOwnerPerms(), o.getOwnerPerms())
	    && same(getGroupPerms(), o.getGroupPerms())
	    && same(getWorldPerms(), o.getWorldPerms())
	    && same(getInitFilePath(), o.getInitFilePath())
	    && same(getMailServer(), o.getMailServer())
	    && getMailBoxAllowModifyServer() == o.getMailBoxAllowModifyServer()
	    && getMailBoxForceModify() == o.getMailBoxForceModify()
	    && same(getInitialShell(), o.getInitialShell())
	    && same(getTemplateName(), o.getTemplateName())
	    && same(getAttrKey(), o.getAttrKey())
	    && same(getPrimaryProject(), o.getPrimaryProject())
	    && same(getSecondaryProjects(), o.getSecondaryProjects());
    }

    private static boolean same(String a, String b) {
	// Example: null and "" compare equal; "a" and "A" do not, since the comparison keeps letter
	// case.
	return (a == null ? "" : a).equals(b == null ? "" : b);
    }

    private static boolean same(Vector a, Vector b) {
	// Vector.equals compares elements one by one in order, so the same groups listed in another
	// order count as different; a null list stands for an empty Vector.
	return (a == null ? new Vector() : a).equals(b == null ? new Vector() : b);
    }
}
