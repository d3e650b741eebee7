/*
 * Holds the settings of one multiple-user operation as a serializable bag of fields and lists. The
 * scalar settings are plain get/set pairs that keep whatever they are given, with no checks. The
 * per-user values (names, full names, descriptions, IDs, home paths, passwords, shells, primary
 * groups) each live in their own Vector. A list is created by the first add call through the
 * shared add helper, or replaced as a whole by its setter, and is read back through a live Vector,
 * an Enumeration or a copied String array. Each list reader returns null for a list that was never
 * set or added to, rather than an empty result.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * MultiUserXferObj
 *
 * Carries the settings of a multiple-user add (or modify or delete)
 * from the console to the user command line, which reads it from the
 * transfer file named by its -i option. Add type 0 lists the user names,
 * add type 1 builds them from a prefix and a numeric suffix.
 */
public class MultiUserXferObj implements Serializable {

    /**
     * Set only by its setter; nothing here ties it to the sizes of the per-user vectors, so a
     * caller must keep the two in step.
     */
    private int numberOfUsers = 0;
    private String defaultTemplateName = null;
    private String initialUserId = null;
    private String hashPswd = null;
    private boolean addSolarisUser = false;
    private boolean addPDCUser = false;
    private int addType = 0;
    private boolean isAccountLocked = false;

    private String namePrefix = null;
    /**
     * Both suffix settings default to 1 when their setters are never called.
     */
    private int nameInitialSuffix = 1;
    private int nameIncrementSuffix = 1;

    private String hDirServer = null;
    private String hDirPath = null;
    private boolean hDirAutomount = false;
    /**
     * Becomes true on any call to setHDirAutomount, even with false, and nothing here clears it.
     * It records that an automount choice was made, while hDirAutomount holds which choice.
     */
    private boolean hDirForceAutomount = false;
    private String mailServer = null;

    /**
     * The password aging values are kept as strings exactly as set; null means not given.
     */
    private String pwdExpiresDate = null;
    private String pwdChangeDays = null;
    private String pwdAlertDays = null;
    private String pwdReuseDays = null;
    private String pwdIdleDays = null;

    /**
     * Each per-user vector stays null until its first add or set call. The vectors are separate,
     * so nothing checks that index i means the same user in each of them.
     */
    private Vector userNames = null;
    private Vector fullNames = null;
    private Vector userDescriptions = null;
    private Vector uids = null;
    private Vector hDirPaths = null;
    private Vector pwds = null;
    private Vector unixShells = null;
    private Vector primaryGroups = null;

    public MultiUserXferObj() {
    }

    public int getNumberOfUsers() {
	return numberOfUsers;
    }

    public void setNumberOfUsers(int n) {
	numberOfUsers = n;
    }

    public String getDefaultTemplateName() {
	return defaultTemplateName;
    }

    public void setDefaultTemplateName(String name) {
	defaultTemplateName = name;
    }

    public String getInitialUserId() {
	return initialUserId;
    }

    public void setInitialUserId(String uid) {
	initialUserId = uid;
    }

    /**
     * The password, as hashed by AdminSecurityUtil.hashPassword.
     */
    public String getHashPswd() {
	return hashPswd;
    }

    public void setHashPswd(String pswd) {
	hashPswd = pswd;
    }

    public void setAddSolarisUser(boolean b) {
	addSolarisUser = b;
    }

    public void setAddPDCUser(boolean b) {
	addPDCUser = b;
    }

    public int getAddType() {
	return addType;
    }

    public void setAddType(int type) {
	addType = type;
    }

    public boolean getisAccountLocked() {
	return isAccountLocked;
    }

    public void setisAccountLocked(boolean b) {
	isAccountLocked = b;
    }

    public String getNamePrefix() {
	return namePrefix;
    }

    public void setNamePrefix(String prefix) {
	namePrefix = prefix;
    }

    public int getNameInitialSuffix() {
	return nameInitialSuffix;
    }

    public void setNameInitialSuffix(int n) {
	nameInitialSuffix = n;
    }

    public int getNameIncrementSuffix() {
	return nameIncrementSuffix;
    }

    public void setNameIncrementSuffix(int n) {
	nameIncrementSuffix = n;
    }

    public String getHDirServer() {
	return hDirServer;
    }

    public void setHDirServer(String server) {
	hDirServer = server;
    }

    public String getHDirPath() {
	return hDirPath;
    }

    public void setHDirPath(String path) {
	hDirPath = path;
    }

    public boolean getHDirAutomount() {
	return hDirAutomount;
    }

    /**
     * Sets the automount flag; once set, it is applied to every account.
     */
    public void setHDirAutomount(boolean b) {
	hDirAutomount = b;
	// Set together with the value, so getHDirForceAutomount tells "chose false" apart from "never
	// chose". For example, setHDirAutomount(false) leaves false and true.
	hDirForceAutomount = true;
    }

    public boolean getHDirForceAutomount() {
	return hDirForceAutomount;
    }

    public String getMailServer() {
	return mailServer;
    }

    public void setMailServer(String server) {
	mailServer = server;
    }

    public String getPWDExpiresDate() {
	return pwdExpiresDate;
    }

    public void setPWDExpiresDate(String date) {
	pwdExpiresDate = date;
    }

    public String getPWDChangeDays() {
	return pwdChangeDays;
    }

    public void setPWDChangeDays(String days) {
	pwdChangeDays = days;
    }

    public String getPWDAlertDays() {
	return pwdAlertDays;
    }

    public void setPWDAlertDays(String days) {
	pwdAlertDays = days;
    }

    public String getPWDReuseDays() {
	return pwdReuseDays;
    }

    public void setPWDReuseDays(String days) {
	pwdReuseDays = days;
    }

    public String getPWDIdleDays() {
	return pwdIdleDays;
    }

    public void setPWDIdleDays(String days) {
	pwdIdleDays = days;
    }

    // user names

    public Vector getUserNames() {
	return userNames;
    }

    public void setUserNames(Vector v) {
	// Keeps the caller's vector itself, so a later addUserName appends to that same vector and the
	// caller sees the new name.
	userNames = v;
    }

    public void addUserName(String s) {
	// add may return a new vector when the field was null, so its result must be stored back into
	// the field.
	userNames = add(userNames, s);
    }

    public Enumeration getUserNamesEnum() {
	// Returns null, not an empty enumeration, when no names were ever set or added; callers must
	// test for null before looping.
	return elements(userNames);
    }

    public String [] getUserNamesArray() {
	// A snapshot taken now: later adds do not show in the array, and changes to the array do not
	// reach the vector.
	return array(userNames);
    }

    // full names

    public void setFullName(Vector v) {
	fullNames = v;
    }

    public void addFullName(String s) {
	fullNames = add(fullNames, s);
    }

    public Enumeration getFullNameEnum() {
	return elements(fullNames);
    }

    public String [] getFullNameArray() {
	return array(fullNames);
    }

    // descriptions

    public void setUserDescription(Vector v) {
	userDescriptions = v;
    }

    public void addUserDescription(String s) {
	userDescriptions = add(userDescriptions, s);
    }

    public Enumeration getUserDescriptionEnum() {
	return elements(userDescriptions);
    }

    public String [] getUserDescriptionArray() {
	return array(userDescriptions);
    }

    // user ids

    public Vector getUID() {
	// Returns the live vector or null. A change made through it changes this object.
	return uids;
    }

    public void addUID(String s) {
	uids = add(uids, s);
    }

    public Enumeration getUIDEnum() {
	return elements(uids);
    }

    public String [] getUIDArray() {
	return array(uids);
    }

    // home directory paths

    public void setHDirPathVector(Vector v) {
	hDirPaths = v;
    }

    public void addHDirPath(String s) {
	hDirPaths = add(hDirPaths, s);
    }

    public Enumeration getHDirPathEnum() {
	return elements(hDirPaths);
    }

    public String [] getHDirPathArray() {
	return array(hDirPaths);
    }

    // passwords (encrypted, as read from an input file)

    public void addPWD(String s) {
	// The password list has only add and array access, so it can be filled only one entry at a
	// time.
	pwds = add(pwds, s);
    }

    public String [] getPWDArray() {
	return array(pwds);
    }

    // shells

    public void setUnixShell(Vector v) {
	unixShells = v;
    }

    public void addUnixShell(String s) {
	unixShells = add(unixShells, s);
    }

    public Enumeration getUnixShellEnum() {
	return elements(unixShells);
    }

    public String [] getUnixShellArray() {
	return array(unixShells);
    }

    // primary groups

    public void setPrimaryGroup(Vector v) {
	primaryGroups = v;
    }

    public void addPrimaryGroup(String s) {
	primaryGroups = add(primaryGroups, s);
    }

    public Enumeration getPrimaryGroupEnum() {
	return elements(primaryGroups);
    }

    public String [] getPrimaryGroupArray() {
	return array(primaryGroups);
    }

    /**
     * Prints the settings, for debugging.
     */
    public void dumpObject() {
	// Prints the fields in a fixed order, but leaves out hashPswd, the password list and
	// hDirForceAutomount. Null fields print as "null", and vectors print through their toString.
	System.out.println("MultiUserXferObj:");
	System.out.println("  numberOfUsers       = " + numberOfUsers);
	System.out.println("  addType             = " + addType);
	System.out.println("  addSolarisUser      = " + addSolarisUser);
	System.out.println("  addPDCUser          = " + addPDCUser);
	System.out.println("  defaultTemplateName = " + defaultTemplateName);
	System.out.println("  initialUserId       = " + initialUserId);
	System.out.println("  namePrefix          = " + namePrefix);
	System.out.println("  nameInitialSuffix   = " + nameInitialSuffix);
	System.out.println("  nameIncrementSuffix = " + nameIncrementSuffix);
	System.out.println("  isAccountLocked     = " + isAccountLocked);
	System.out.println("  hDirServer          = " + hDirServer);
	System.out.println("  hDirPath            = " + hDirPath);
	System.out.println("  hDirAutomount       = " + hDirAutomount);
	System.out.println("  mailServer          = " + mailServer);
	System.out.println("  pwdExpiresDate      = " + pwdExpiresDate);
	System.out.println("  pwdChangeDays       = " + pwdChangeDays);
	System.out.println("  pwdAlertDays        = " + pwdAlertDays);
	System.out.println("  pwdReuseDays        = " + pwdReuseDays);
	System.out.println("  pwdIdleDays         = " + pwdIdleDays);
	System.out.println("  userNames           = " + userNames);
	System.out.println("  fullNames           = " + fullNames);
	System.out.println("  userDescriptions    = " + userDescriptions);
	System.out.println("  uids                = " + uids);
	System.out.println("  hDirPaths           = " + hDirPaths);
	System.out.println("  unixShells          = " + unixShells);
	System.out.println("  primaryGroups       = " + primaryGroups);
    }

    /**
     * Creates the vector on first use and appends to it; callers assign the result back. Duplicate
     * and null strings are appended like any other value.
     */
    private static Vector add(Vector v, String s) {
	if (v == null) {
	    v = new Vector();
	}
	v.addElement(s);
	return v;
    }

    private static Enumeration elements(Vector v) {
	// Keeps the null-for-unset rule of the list readers instead of returning an empty enumeration.
	return (v == null) ? null : v.elements();
    }

    private static String [] array(Vector v) {
	if (v == null) {
	    return null;
	}
	String [] a = new String[v.size()];
	// copyInto needs every element to be a String. A vector handed in through a setter that holds
	// any other type makes this throw an ArrayStoreException.
	v.copyInto(a);
	return a;
    }
}
