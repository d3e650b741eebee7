/*
 * Holds one user-account template as a plain bag of settings: name and description, home directory
 * and mail location, primary and secondary groups and projects, before and after scripts, shell,
 * and password and account-expiry policy. The constructor runs setDefaults. After that, each field
 * is read and written through its own getter and setter with no checking or conversion, so values
 * such as the password intervals and expiry date stay as whatever strings callers store. clone
 * makes a field-by-field copy, and debugPrint dumps every field to standard output.
 */
package com.sun.admin.usermgr.common;

import java.util.Date;
import java.util.Vector;

/*
 * simple data structure holding user template settings
 */
public class TemplateObj extends java.lang.Object implements Cloneable  {

    public static final String DEFAULT_PERMS = "750";
    public static final String DEFAULT_DIR_TO_COPY = "/etc/skel";
    /**
     * Assigned by setDefaults, so every new template starts with this group as its primary group
     * until setPrimaryGroup replaces it.
     */
    public static final String DEFAULT_PRIMARY_GROUP = "staff"; //$NON-NLS-1$

    private String tName ;
    private String tUserName ;
    private Date modDateTime ;
    private String tDescription ;
    private boolean useUserNameInPath ;
    private String homeDirServer ;
    private String homeDirPath ;
    private String mailServer ;
    private String mailBox;
    private String dirToCopyFilesFrom;
    private String primaryGroup ;
    /**
     * Both secondary lists start null rather than empty, and debugPrint checks for null before
     * iterating over either one.
     */
    private Vector secondaryGroups = null;
    private String primaryProject ;
    private Vector secondaryProjects = null;
    private String scriptBefore ;
    private String scriptAfter ;
    private boolean autoMountHomeDir ;
    private String initialShell ;
    private String homeDirPerms;
    private boolean changePwdAtLogin ;
    /**
     * The password ageing and expiry values are kept as raw strings, and nothing in this class
     * parses or validates them.
     */
    private String changePwdInterval ;
    private String pwdValidTime ;
    private String warnPwdExpires ;
    private String doNotReUsePwdFor;
    private String accountExpireDate;
    private boolean isAccountLocked;

    /**
     * Every template starts from setDefaults, and each object field it does not touch stays null.
     */
    public TemplateObj() {
	setDefaults();
    }

    public String getTName()  { return tName; }
    public String getTUserName()  { return tUserName ; }
    public Date getModDateTime()  { return modDateTime ; }
    public String getTDescription()  { return tDescription ; }
    public String getHomeDirServer() { return homeDirServer ; }
    public String getHomeDirPath() { return homeDirPath; }
    public boolean getUseUserNameInPath() { return useUserNameInPath ; }
    public String getMailServer() { return mailServer; }
    public String getMailBox() { return mailBox; }
    public String getDirToCopyFilesFrom() { return dirToCopyFilesFrom; }
    public String getPrimaryGroup() { return primaryGroup; }
    /**
     * Returns the stored Vector itself, not a copy, so a caller that changes it changes this
     * template; it is null when no secondary groups were set, and getSecondaryProjects behaves the
     * same way.
     */
    public Vector getSecondaryGroups() { return secondaryGroups; }
    public String getPrimaryProject() { return primaryProject; }
    public Vector getSecondaryProjects() { return secondaryProjects; }

    public String getScriptBefore()  { return scriptBefore ; }
    public String getScriptAfter() { return scriptAfter; }
    public boolean getAutoMountHomeDir() { return autoMountHomeDir; }
    public String getInitialShell() { return initialShell; }
    public String getHomeDirPerms() { return homeDirPerms; }
    public boolean getChangePwdAtLogin() { return changePwdAtLogin ; }
    public String getChangePwdInterval() { return changePwdInterval ; }
    public String getPwdValidTime() { return pwdValidTime; }
    public String getWarnPwdExpires() { return warnPwdExpires; }

    public String getAccountExpireDate() { return accountExpireDate; }
    public boolean getIsAccountLocked() { return isAccountLocked; }
    public String getDoNotReUsePwdFor() { return doNotReUsePwdFor; }

    public void setTName(String str)  { tName = str; }
    public void setTUserName(String str)  { tUserName = str ; }
    public void setModDateTime(Date aDate)  { modDateTime = aDate ; }
    public void setTDescription(String str)  { tDescription = str; }
    public void setHomeDirServer(String str) { homeDirServer = str ; }
    public void setHomeDirPath(String str) { homeDirPath = str; }
    public void setUseUserNameInPath(boolean bool) { useUserNameInPath = bool ; }
    public void setMailServer(String str) { mailServer = str; }
    public void setMailBox(String str) { mailBox = str; }
    public void setDirToCopyFilesFrom(String str) {dirToCopyFilesFrom = str; }
    public void setPrimaryGroup(String str) { primaryGroup = str; }
    /**
     * Stores the caller's Vector by reference, so later changes the caller makes to it show up in
     * this template; null is accepted.
     */
    public void setSecondaryGroups(Vector vect) { secondaryGroups = vect; }
    public void setPrimaryProject(String str) { primaryProject = str; }
    public void setSecondaryProjects(Vector vect) { secondaryProjects = vect; }

    public void setScriptBefore(String str)  { scriptBefore = str ; }
    public void setScriptAfter(String str) { scriptAfter = str; }
    public void setAutoMountHomeDir(boolean bool) { autoMountHomeDir = bool; }
    public void setInitialShell(String str) { initialShell = str; }
    public void setHomeDirPerms(String str) { homeDirPerms = str; }
    public void setChangePwdAtLogin(boolean bool) { changePwdAtLogin = bool ; }
    public void setChangePwdInterval(String str) { changePwdInterval = str ; }
    public void setPwdValidTime(String str) { pwdValidTime = str; }
    public void setWarnPwdExpires(String str) { warnPwdExpires = str; }

    public void setAccountExpireDate(String str) { accountExpireDate = str; }
    public void setIsAccountLocked(boolean bool) { isAccountLocked = bool; }
    public void setDoNotReUsePwdFor(String str) { doNotReUsePwdFor = str; }

    /**
     * Object.clone copies each field, so the clone shares the same Date and the same secondary
     * group and project Vectors with this template; the Strings act as independent values only
     * because Strings are immutable.
     */
    public Object clone() {
        try {
            TemplateObj res = (TemplateObj)super.clone();
            return res;
        } catch(CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Prints each field as a "name= value" line to System.out, shows null fields as the text null,
     * and ends with a blank line.
     */
    public void  debugPrint() {
	int i ;

        System.out.println("!!!!!Template Info"); //$NON-NLS-1$
        System.out.println("tName = " + tName ); //$NON-NLS-1$
        System.out.println("tUserName= " + tUserName); //$NON-NLS-1$
 	System.out.println("modDateTime= " + modDateTime ); //$NON-NLS-1$
	System.out.println("tDescription= " + tDescription ); //$NON-NLS-1$
	System.out.println("useUserNameInPath= " + useUserNameInPath); //$NON-NLS-1$
	System.out.println("homeDirServer= " + homeDirServer); //$NON-NLS-1$
	System.out.println("homeDirPath= " + homeDirPath ); //$NON-NLS-1$
	System.out.println("mailServer= " + mailServer ); //$NON-NLS-1$
	System.out.println("mailBox= " + mailBox ); //$NON-NLS-1$
	System.out.println("dirToCopyFilesFrom= " + dirToCopyFilesFrom ); //$NON-NLS-1$
	System.out.println("primaryGroup= " + primaryGroup); //$NON-NLS-1$
	// A null list and an empty list print differently: null gives the "are null" line, while an
	// empty Vector gives the "NOT null" line and no elements.
	if (secondaryGroups != null) {
	    System.out.println("Secondary Groups are NOT null");  //$NON-NLS-1$
	    for (i =0; i < secondaryGroups.size(); i++) {
		System.out.println("secondaryGroups= " + //$NON-NLS-1$
				   secondaryGroups.elementAt(i));
	    }
	} else {
	    System.out.println("Secondary Groups are null");  //$NON-NLS-1$
	}

	System.out.println("primaryProject= " + primaryProject); //$NON-NLS-1$
	if (secondaryProjects != null) {
	    System.out.println("Secondary Projects are NOT null");  //$NON-NLS-1$
	    for (i =0; i < secondaryProjects.size(); i++) {
		System.out.println("secondaryProjects= " + //$NON-NLS-1$
				   secondaryProjects.elementAt(i));
	    }
	} else {
	    System.out.println("Secondary Projects are null");  //$NON-NLS-1$
	}

	System.out.println("scriptBefore= " + scriptBefore); //$NON-NLS-1$
	System.out.println("scriptAfter= " + scriptAfter); //$NON-NLS-1$
	System.out.println("autoMountHomeDir= " + autoMountHomeDir); //$NON-NLS-1$
	System.out.println("initialShell= " +initialShell); //$NON-NLS-1$
	System.out.println("homeDirPerms= " + homeDirPerms); //$NON-NLS-1$
	System.out.println("changePwdAtLogin= " + changePwdAtLogin); //$NON-NLS-1$
	System.out.println("changePwdInterval= " + changePwdInterval); //$NON-NLS-1$
	System.out.println("pwdValidTime= " + pwdValidTime); //$NON-NLS-1$
	System.out.println("warnPwdExpires= " + warnPwdExpires); //$NON-NLS-1$
	System.out.println("doNotReUsePwdFor= " + doNotReUsePwdFor); //$NON-NLS-1$
	System.out.println("accountExpireDate= " + accountExpireDate); //$NON-NLS-1$
	System.out.println("isAccountLocked= " + isAccountLocked); //$NON-NLS-1$
	System.out.println(""); //$NON-NLS-1$

		
    }

    /**
     * Sets the four booleans to false explicitly, which matches their Java defaults, and gives
     * primaryGroup the only non-null starting value; because this runs from the constructor, any
     * setter call made afterwards overrides it.
     */
    private void setDefaults() {

	// defaults by type //
	useUserNameInPath = false;
	autoMountHomeDir = false;
	changePwdAtLogin = false;
	isAccountLocked = false;

	// defaults by name
	primaryGroup = DEFAULT_PRIMARY_GROUP;
    }
}
