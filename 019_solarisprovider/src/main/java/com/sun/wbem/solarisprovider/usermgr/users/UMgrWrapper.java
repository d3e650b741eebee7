/*
 * Gathers and changes user accounts for one naming scope by coordinating the passwd, shadow,
 * group, auto_home, mail aliases, user_attr and project tables. Every public method is
 * synchronized and opens fresh table objects for the scope given at construction. Table errors are
 * logged through ProviderUtility and rethrown as UserException. Add, delete and modify treat the
 * passwd step as the one that must succeed, then attempt the other tables, record each later
 * failure in the shared psObj field, and throw PartialSuccessException at the end if anything was
 * recorded. Audit records are written for hard failures and full successes, and project changes
 * are skipped for a nisplus scope.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.admin.usermgr.common.GroupObj;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrIDAlreadyInUseException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.project.ProjectException;
import com.sun.wbem.solarisprovider.project.ProjectObj;
import com.sun.wbem.solarisprovider.project.SolarisProjectTable;
import com.sun.wbem.solarisprovider.usermgr.aliases.SolarisAliasesTable;
import com.sun.wbem.solarisprovider.usermgr.common.GroupNotFoundException;
import com.sun.wbem.solarisprovider.usermgr.common.PartialSuccessException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.solarisprovider.usermgr.groups.SolarisGroupTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;
import com.sun.wbem.utility.log.BSMAudit;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 * Holds one ProviderUtility and one scope for its whole life, so a new instance is needed for each
 * scope. Because psObj is an instance field shared by addUser, deleteUser and modifyUser, those
 * methods stay synchronized so that two calls cannot mix their partial-failure flags.
 */
public class UMgrWrapper {
   
    /**
     * Passed as the retrn argument of the audit writers: FAILURE on every hard failure, SUCCESS
     * only after an operation finished with no partial failure.
     */
    public static int FAILURE = -1;
    public static int SUCCESS = 0;
    /**
     * Together with NOBODY4, NOACCESS and every UID below 100, these UIDs are refused by
     * deleteUser.
     */
    public static int NOBODY = 60001;
    public static int NOACCESS = 60002;
    public static int NOBODY4 = 65534;
    /**
     * Codes reported as the password mode in audit records; writeBSMAdd and writeBSMMod choose
     * among NONE, NORMAL and LOCKED.
     */
    public static int PWD_NONE_CODE = 0;
    public static int PWD_CLEARED_CODE = 1;
    public static int PWD_LOCKED_CODE = 2;
    public static int PWD_NORMAL_CODE = 3;
    public static int PWD_UNCHANGED_CODE = 4;
    /**
     * Used here for logging, rights checks, the CIMOM handle and the scope type. addUser,
     * deleteUser, modifyUser and getUser take their own provUtil parameter, which hides this field
     * inside those bodies, while the audit and project helpers always use this field.
     */
    ProviderUtility provUtil = null;
    private String scope = "";
    /**
     * Right tested by modifyUser before it writes any shadow change; without it the shadow row is
     * left as it is and a partial failure is recorded.
     */
    private static final String USER_PSWD_RIGHT =
		"solaris.admin.usermgr.pswd";
    /**
     * Set once by isScopeNISPlus from the constructor; when true, every project helper returns
     * early without touching the project table.
     */
    private boolean isNISPlusScope = false;
    /**
     * Per-operation partial-failure record. It is set to null at the start of each add, delete or
     * modify and created lazily on the first later-step failure. If it is non-null at the end, a
     * PartialSuccessException is thrown instead of the success log and audit.
     */
    PartialSuccessObject psObj;

    /**
     * scope must be assigned before isScopeNISPlus runs, because that method looks up the type of
     * this scope to set isNISPlusScope.
     */
    public UMgrWrapper(ProviderUtility provUtil, String scope) {
	this.provUtil = provUtil;
	this.scope = scope;
	isScopeNISPlus();
    }
    /**
     * Returns every passwd row in flat form, exactly as the table's vector. Each known directory
     * error is mapped to its own log message and a UserException. The table is built inside the
     * try, so a failure while opening it also goes through the catch-all handler, which adds the
     * exception text to the message.
     */
    public synchronized Vector getAllFlatUsers()
	throws UserException {
	SolarisPasswdTable path = null;
	Vector hashVal = null;

	try {
	    path = new SolarisPasswdTable(scope);
	    hashVal = path.getAllFlatRows();
	} catch (DirectoryTableInvalidParameterException e) {
	    String mess = provUtil.writeLog(
		    2, "LM_2042", "LM_2090",
		    null, null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableAccessException e) {
	    String mess = provUtil.writeLog(
		    2, "LM_2042", "LM_2092",
				    null, null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableConnectionException e) {
	    String mess = provUtil.writeLog(
				    2, "LM_2042", "LM_2094",
				    null, null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableRowNotFoundException e) {
	    String mess = provUtil.writeLog(
				    2, "LM_2042", "LM_2096",
				    null, null, null, null);
	    throw new UserException(mess);
	} catch (Exception e) {
	    String mess = provUtil.writeLog(
				    2, "LM_2042", "LM_2095", 
				    e.getLocalizedMessage(), null, null, null);
	    throw new UserException(mess);
	}
	return hashVal;
    } /*End-method-getAllFlatUsers */

    /* This function gets all light user objects from user table. */
    public synchronized Vector getAllLightUsers()
	throws UserException {
	    // return all users except roles
	return getAllLightUsers(null);
    } /*End-method-getAllLightUsers */

    /**
     * Returns light passwd rows, filtered when a filter is given, with every name listed as a role
     * in user_attr taken out. For example, rows alice, bob and oprole with a role list of {oprole}
     * give alice and bob. If user_attr has no such rows or does not exist, no role filtering
     * happens and all rows are returned.
     */
    public synchronized Vector getAllLightUsers(
	    ProviderDirectoryFilter filter)
	throws UserException {

	SolarisPasswdTable path = null;
	Vector hashVal = null;

	Vector filtHashVal = new Vector();
	String[] rolesList = null;
	Hashtable roleHash = null;
	boolean noRole = false;

	try {

	    path = new SolarisPasswdTable(scope);
	    if (filter == null) {
		hashVal = path.getAllLightRows();
	    } else {
		hashVal = path.getAllLightRows(filter);
	    }

	} catch (DirectoryTableInvalidParameterException e) {
	    String mess = provUtil.writeLog(
		    2, "LM_2042", "LM_2090",
		    null, null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableAccessException e) {
	    String mess = provUtil.writeLog(
		    2, "LM_2042", "LM_2092",
				    null, null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableConnectionException e) {
	    String mess = provUtil.writeLog(
				    2, "LM_2042", "LM_2094",
				    null, null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableRowNotFoundException e) {
	    String mess = provUtil.writeLog(
				    2, "LM_2042", "LM_2096",
				    null, null, null, null);
	    throw new UserException(mess);
	} catch (Exception e) {
	    String mess = provUtil.writeLog(
				    2, "LM_2042", "LM_2095", 
				    e.getLocalizedMessage(), null, null, null);
	    throw new UserException(mess);
	} 

	// The role list is read only after the passwd rows are in hand. A missing row or a missing
	// table only logs and sets noRole, so plain users can still be listed; any other error aborts
	// the call.
	try {
	    SolarisUserAttrTable table0 = null;
	    table0 = new SolarisUserAttrTable(scope);
	    rolesList = table0.getRolesList();
	} catch (DirectoryTableInvalidParameterException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2610", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableAccessException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2612", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableConnectionException ex) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2614", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableRowNotFoundException e) {
	    provUtil.writeLog(
		2, "LM_2042", "LM_2617", 
		null, null, null, null);
	    noRole = true;
	} catch (DirectoryTableDoesNotExistException e) {
	    provUtil.writeLog(
		2, "LM_2042", "LM_2611", 
		null, null, null, null);
	    noRole = true;
	} catch (Exception e) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2615", 
		e.getLocalizedMessage(), null, null, null);
		    throw new UserException(mess);
	}
	// noRole is tested first so rolesList is never read after a failed lookup. An empty role list
	// also falls to the else branch, which returns the table's own vector rather than a filtered
	// copy.
	if (noRole != true && rolesList.length != 0) {
	    // Putting the role names in a Hashtable makes each membership test a single lookup instead
	    // of a scan of rolesList for every user row.
	    roleHash = new Hashtable();
	    for (int i=0; i<rolesList.length; i++) {
		roleHash.put(rolesList[i], rolesList[i]);
	    } 
	    for (int i=0; i<hashVal.size(); i++) {
		if (roleHash.get(((LightUserObj)hashVal.elementAt(i)).getUserName())
		    == null) {
		    filtHashVal.addElement(hashVal.elementAt(i)); 
		} 
	    }
	} else {
	    filtHashVal = hashVal;
	}

	return filtHashVal;

    } /*End-method-getAllLightUsers */

    /**
     * Returns only the light passwd rows whose names are in the user_attr role list, so it is the
     * complement of getAllLightUsers(filter). The result is an empty vector when there are no
     * roles or when the role row or table is missing.
     */
    public synchronized Vector getAllLightRoles(ProviderDirectoryFilter filter)
	throws UserException {

	SolarisPasswdTable path = null;
	Vector hashVal = null;
	Vector filtHashVal = new Vector();
	String[] rolesList = null;
	Hashtable roleHash = null;
	boolean noRole = false;

	try {

	    SolarisUserAttrTable table0 = null;
	    table0 = new SolarisUserAttrTable(scope);
	    rolesList = table0.getRolesList();
	    path = new SolarisPasswdTable(scope);

	    // passwd rows are fetched only when at least one role exists; otherwise hashVal stays
	    // null, and the length test below keeps the loop from reading it.
	    if (rolesList != null && rolesList.length > 0) {

		if (filter == null) {
		    hashVal = path.getAllLightRows();
		} else {
		    hashVal = path.getAllLightRows(filter);
		}
	    }

	} catch (DirectoryTableInvalidParameterException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2610", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableAccessException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2612", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableConnectionException ex) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2614", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableRowNotFoundException e) {
	    provUtil.writeLog(
		2, "LM_2312", "LM_2617", 
		null, null, null, null);
	    noRole = true;
	} catch (DirectoryTableDoesNotExistException e) {
	    provUtil.writeLog(
		2, "LM_2312", "LM_2611", 
		null, null, null, null);
	    noRole = true;
	} catch (Exception e) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2615", 
		e.getLocalizedMessage(), null, null, null);
		    throw new UserException(mess);
	}

	if (noRole != true && rolesList.length != 0) {
	    roleHash = new Hashtable();
	    for (int i=0; i<rolesList.length; i++) {
		roleHash.put(rolesList[i], rolesList[i]);
	    } 
	    // Keeps a row only when its name is found in roleHash. This is the inverted test of the
	    // one in getAllLightUsers.
	    for (int i=0; i<hashVal.size(); i++) {
		if (roleHash.get(((LightUserObj)hashVal.elementAt(i)).getUserName())
		    != null) {
			filtHashVal.addElement(hashVal.elementAt(i)); 
		}
	    }
	}

	return filtHashVal;

    } /*End-method-getAllLightRoles */

    /* This function gets all light role objects from role table. */
    public synchronized Vector getAllLightRoles()
	throws UserException {

	// Builds one entry per role name by looking each name up in the passwd table through
	// getUser(LightUserObj) and marking it as type "role". If a lookup throws, the object holding
	// only the name is kept, so the vector has one element for every listed role.
	String[] rolesList = null;
	Vector filtHashVal = new Vector();
	LightUserObj lightObj = null;
	// gotList becomes true when the role row or table is absent; in that case the loop is skipped
	// and an empty vector is returned.
	boolean gotList = false;

	try {
	    SolarisUserAttrTable table = null;
	    table = new SolarisUserAttrTable(scope);
	    rolesList = table.getRolesList();
	} catch (DirectoryTableInvalidParameterException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2610", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableAccessException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2612", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableConnectionException ex) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2614", null, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableRowNotFoundException e) {
	    provUtil.writeLog(
		2, "LM_2312", "LM_2617", 
		null, null, null, null);
	    gotList = true;
	} catch (DirectoryTableDoesNotExistException e) {
	    provUtil.writeLog(
		2, "LM_2312", "LM_2611", 
		null, null, null, null);
	    gotList = true;
	} catch (Exception e) {
	    String mess = provUtil.writeLog(
		2, "LM_2312", "LM_2615", 
		e.getLocalizedMessage(), null, null, null);
		    throw new UserException(mess);
	}

	if (gotList != true && rolesList.length != 0) {
	    for (int i=0; i<rolesList.length; i++) {
		lightObj = new LightUserObj();
		lightObj.setUserName(rolesList[i]);
		try {
		    lightObj = getUser(lightObj);
		} catch (Exception ex) {
		}
		if (lightObj != null) {
		    lightObj.setUserType("role");
		}
		if (filtHashVal != null) {
		    filtHashVal.addElement(lightObj);
		}
	    }
	}

	return filtHashVal;

    } /*End-method-getAllLightRoles */

    /**
     * Single passwd-row lookup; every exception, including row-not-found, reaches the caller
     * unchanged.
     */
    public synchronized LightUserObj getUser(LightUserObj usrlgt) 
	throws Exception {
	SolarisPasswdTable table;
	LightUserObj ret = null;

	try {
	    table = new SolarisPasswdTable(scope);
	    ret = table.getPasswdRow(usrlgt);
	} catch (Exception e) {
	    throw e;
	}
	    return ret;
    } /*end-method-getUser */

    /**
     * Builds a complete user view by chaining table reads onto one object. The passwd row is
     * required, and its errors become UserException. Shadow, secondary groups, auto_home, mail
     * alias and user_attr are then read in turn, and each of those only logs or sets defaults when
     * it fails. Each step adds to the object returned by the previous one, so the passwd read must
     * come first.
     */
    public synchronized FlatUserObj getUser(FlatUserObj userFlat, ProviderUtility provUtil)
	throws Exception {
	SolarisPasswdTable path = null;
	SolarisShadowTable shadfd = null;
	FlatUserObj user = null;
	UserAttrUpdate uau = null;	
	SolGroupAttr group = null;
	String mail = null;

	path = new SolarisPasswdTable(scope);
	shadfd = new SolarisShadowTable(scope);
	group = new SolGroupAttr();

	String uname = userFlat.getUserName();
	try {
	    user = path.getPasswdRow(userFlat);
	} catch (DirectoryTableRowNotFoundException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2506", uname, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableInvalidParameterException e) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2500", 
		uname, null, null, null);
		    throw new UserException(mess);
	} catch (DirectoryTableAccessException ex) {
	    String mess = provUtil.writeLog(
	    	2, "LM_2042", "LM_2502", uname, 
		    null, null, null);
	    throw new UserException(mess);
	} catch (DirectoryTableConnectionException ecn) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2504", uname, null, null, null);
		    throw new UserException(mess);
	} catch (Exception exgen) {
	    String mess = provUtil.writeLog(
		2, "LM_2042", "LM_2505", 
		uname, exgen.getLocalizedMessage(), null, null);
		    throw new UserException(mess);
	}
	try {
	    // The shadow read returns the object that later steps continue with; all of its failures
	    // are logged so that a user without a shadow row can still be returned.
	    user = shadfd.getShadowRow(user);
	} catch (DirectoryTableRowNotFoundException enot) {
	    // A non-existent row will not stop the progress of
	    // Getting a user.
	    provUtil.writeLog(
		2, "LM_2026", "LM_2717", 
		null, null, null, null);

	} catch (DirectoryTableInvalidParameterException eparam) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2170", null, null, null, 
			null);
	} catch (DirectoryTableAccessException eacc) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2172", null, null, null, 
			null);
	} catch (DirectoryTableConnectionException ecn) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2174", null, null, null, 
			 null);
	} catch (Exception exgen) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2176", null, null, null, 
			 null);
	}

	// Secondary Group Logic
	//
	try {
	    // Secondary groups are found by asking the group table which groups list this user; a
	    // failure leaves the secondary groups as the earlier reads left them.
	    SolarisGroupTable gTable = new SolarisGroupTable(scope);
	    Vector sGroups = gTable.getAllSecondaryGroups(user);
	    user.setSecondaryGroups(sGroups);
	} catch (DirectoryTableRowNotFoundException enot) {
	    // A non-existent row will not stop the progress of
	    // Getting an user
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2186", null, null, null, 
			null);

	} catch (DirectoryTableInvalidParameterException eparam) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2180", null, null, null, 
			null);
	} catch (DirectoryTableAccessException eacc) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2182", null, null, null, 
			null);
	} catch (DirectoryTableConnectionException ecn) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2184", null, null, null, 
			 null);
	} catch (Exception exgen) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2186", null, null, null, 
			 null);
	}

	try {
	    // With no auto_home row, or any error here, the user is shown as not automounted and the
	    // home server becomes this host's name, or "" when the host name cannot be found.
	    SolarisAutoHomeTable ahTable = new SolarisAutoHomeTable(scope);
	    user = ahTable.getAutoHomeRow(user); 
	} catch (Exception e) {	// No auto-home row
	    user.setAutoMountHomeDir(false);
	    try {
		user.setHomeDirServer(InetAddress.getLocalHost().getHostName());
	    } catch (Exception ex) {
		user.setHomeDirServer("");
	    }
	}

	// Entry into aliases table corresponding to the user.
	try {
	    String aliasExpansion = null;
	    SolarisAliasesTable aTable = new SolarisAliasesTable(scope);
	    // The mail server is taken from the alias expansion; for example, "jdoe@mailhost" for user
	    // jdoe gives "mailhost". An access error is only logged. Any other failure, such as no
	    // alias row or an expansion without a server part, marks the mailbox for forced modify and
	    // stops the server from being changed.
	    EmailAliasObj emailRow = aTable.getEmailRow(user.getUserName());
	    aliasExpansion = emailRow.getAliasExpansion();
	    mail = parseForMailServer(aliasExpansion, user.getUserName());
	    user.setMailServer(mail);
	} catch (DirectoryTableAccessException e) {
	    provUtil.writeLog(2, "LM_2026", "LM_2125", 
	    	null, null, null, 
	    	null);
	} catch (Exception e) { // no such email entry
	    user.setMailBoxForceModify(true);
	    user.setMailBoxAllowModifyServer(false);
	}

	// Entry into user_attr table corresponding to the user.
	UserAttrObj uat = null;
	try {
	    uau = new UserAttrUpdate(provUtil, scope);
	    // A user_attr read failure is only logged, which leaves uat null so the user falls back to
	    // type "normal" below.
	    uat = uau.userAttrRead(user.getUserName());
	} catch (Exception e) {
	    provUtil.writeLog(2, "LM_2026", 
			"LM_2615", e.getLocalizedMessage(),
			 null, null, null);
	}

	// Only the exact values "role" and "normal" are copied from user_attr; any other stored type
	// leaves the type already on the object. The attribute string is copied whenever a user_attr
	// row exists.
	if (uat != null) {
	    if (uat.getUserType().equals("role")) {
		user.setUserType("role");
	    } else if (uat.getUserType().equals("normal")) {
		user.setUserType("normal");
	    }
	    user.setAttrKey(uat.getAttributeString());
	} else {
	    user.setUserType("normal");
	}
	// The primary project comes from the native UMgrNative call. Secondary project names come from
	// a scan of the project table and are null for a nisplus scope or on error.
	user.setPrimaryProject(UMgrNative.getPrimaryProject(
	    user.getUserName()));
	user.setSecondaryProjects(
		getSecondaryProjectNames(user.getUserName(), null));
	return user;

    } /* End-method-getUser */

    /**
     * Creates an account in this order: name and UID checks, passwd row, shadow row, secondary
     * groups, user_attr, auto_home, projects, mail alias. Any failure up to and including the
     * passwd row writes a FAILURE audit and throws. After that, failures set flags in psObj,
     * attach it to the user object and the work carries on. The success audit is written only when
     * no flag was set.
     */
    public synchronized void addUser(FlatUserObj usrflatobj, 
	    ProviderUtility provUtil)
	throws Exception {
	SolarisPasswdTable pathfd = null;
	SolarisShadowTable shadfd = null;
	SolarisAutoHomeTable afd = null;
	SolarisAliasesTable solaadd = null;
	EmailAliasObj einobj = null;
	UserAttrUpdate uatupd = null;
	UserAttrObj uatobj = null;
	psObj = null;

	String uname = usrflatobj.getUserName();

	// The name syntax is checked before any table is opened, so a rejected name leaves nothing
	// written.
	if (!CheckSyntax.isNameOK(usrflatobj.getUserName())) {
	    writeBSMAdd(usrflatobj, FAILURE);
	    String mess = provUtil.writeLog(
		2, "LM_2043", "LM_2088", uname, null, null, null);
		    throw new UserException(mess);
	}

	// The null test comes before trim so a missing UID is reported with the same message as a
	// blank one instead of throwing.
	if (usrflatobj.getUserUID() == null ||
		    usrflatobj.getUserUID().trim().length() == 0) {
	    writeBSMAdd(usrflatobj, FAILURE);
	    String mess = provUtil.writeLog(
		2, "LM_2043", "LM_2517", uname, null, null, null);
		    throw new UserException(mess);
	} else {
	    try {
		// The shadow table is opened before the passwd row is written, so a failure to open it
		// aborts the add while nothing has been stored yet.
		pathfd = new SolarisPasswdTable(scope);
		shadfd = new SolarisShadowTable(scope);
		pathfd.addPasswdRow(usrflatobj);
	    } catch (UserMgrIDAlreadyInUseException e) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
			2, "LM_2048", "LM_2519", 
			uname, null, null, null);
		throw new UserException(mess);
	    } catch (UserMgrNameAlreadyInUseException e) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
			2, "LM_2048", "LM_2518", 
			uname, null, null, null);
		// A name clash is rethrown as UserMgrNameAlreadyInUseException so callers can tell it
		// apart; an ID clash becomes a plain UserException.
		throw new UserMgrNameAlreadyInUseException(mess);
	    } catch (DirectoryTableInvalidParameterException e) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
				2, "LM_2043", "LM_2510", 
				uname, null, null, null);
		throw new UserException(mess);
	    } catch (DirectoryTableAccessException e) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
				2, "LM_2043", "LM_2512", 
				uname, null, null, null);
		throw new UserException(mess);
	    } catch (DirectoryTableDoesNotExistException e) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
				2, "LM_2043", "LM_2511", uname, null, null, null);
		throw new UserException(mess);
	    } catch (DirectoryTableConnectionException e) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
			2, "LM_2043", "LM_2514", 
			uname, null, null, null);
		throw new UserException(mess);
	    } catch (Exception egen) {
		writeBSMAdd(usrflatobj, FAILURE);
		String mess = provUtil.writeLog(
			2, "LM_2043", "LM_2515", 
			uname, egen.getLocalizedMessage(), null, null);
		throw new UserException(mess);
	    }

	    // hasPasswd is set for any non-blank current password; the shadow step and the audit
	    // password mode in writeBSMAdd both read this flag.
	    if (usrflatobj.getCurPassword() != null && 
			usrflatobj.getCurPassword().trim().length() > 0) {
		usrflatobj.setHasPasswd(true);
	    }
	    try {

		// Most shadow failures are recorded as partial. A missing shadow table is the one case
		// that aborts the add with UserException, and the passwd row written above stays in place.
		shadfd.addShadowRow(usrflatobj, provUtil);
	    } catch (DirectoryTableInvalidParameterException e) {
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		usrflatobj.setPSobj(psObj);
	    
		provUtil.writeLog(
			2, "LM_2024", "LM_2730", uname, 
			null, null, null);
	    } catch (DirectoryTableAccessException e) {
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		usrflatobj.setPSobj(psObj);
	
		provUtil.writeLog(
			2, "LM_2024", "LM_2732", 
			uname, null, null, null);
	    } catch (DirectoryTableConnectionException e) {
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		usrflatobj.setPSobj(psObj);

		provUtil.writeLog(
			2, "LM_2024", "LM_2734", uname, null, null, null);
	    } catch (DirectoryTableDoesNotExistException e) {
		String mess = provUtil.writeLog(
			2, "LM_2043", "LM_2731", 
			uname, null, null, null);
		throw new UserException(mess);
	    } catch (Exception egen) {
		psObj = new PartialSuccessObject();
		psObj.setShadowFailed(true);
		usrflatobj.setPSobj(psObj);

		provUtil.writeLog(
			2, "LM_2024", "LM_2735", 
			uname, egen.getLocalizedMessage(), null, null);
		}

	    // Each non-null secondary group other than the primary group gets the user appended to its
	    // member list. A failure on one group sets the group flag and the loop moves on to the
	    // next group.
	    if (usrflatobj.getSecondaryGroups() != null &&
		    usrflatobj.getSecondaryGroups().size() != 0) {
		    Vector secGroups = usrflatobj.getSecondaryGroups();
		    // A one-element array, because the group helpers take a list of user names.
		    String[] psUserName = {""};
		    psUserName[0] = usrflatobj.getUserName();
		    // One GroupObj is reused and renamed on every pass, so the GroupNotFoundException log
		    // reports the group that was being processed.
		    GroupObj groupObj = new GroupObj();
		    String errorMsg = "";
		    String primaryGroup = usrflatobj.getPrimaryGroup();

		    for (int i = 0; i < secGroups.size(); i++) {

			String secGroup = (String)secGroups.elementAt(i);
			if (secGroup != null &&
			    !secGroup.equals(primaryGroup)) {
	
			    groupObj.setGroupName(secGroup);
			    try {
				performAddUsersToGroup(
					groupObj, psUserName);
			    } catch (DirectoryTableInvalidParameterException e) {
				if (psObj == null) {
				    psObj = new PartialSuccessObject();
				}
				psObj.setGroupFailed(true);
				usrflatobj.setPSobj(psObj);

				provUtil.writeLog(
				    2, "LM_2024", "LM_2180", null, null, null, 
				    null);
			    } catch (DirectoryTableAccessException e) {
				if (psObj == null) {
				    psObj = new PartialSuccessObject();
				}
				psObj.setGroupFailed(true);
				usrflatobj.setPSobj(psObj);

				provUtil.writeLog(
				    2, "LM_2024", "LM_2182", null, null, null, 
				    null);
			    } catch (DirectoryTableConnectionException e) {
				if (psObj == null) {
				    psObj = new PartialSuccessObject();
				}
				psObj.setGroupFailed(true);
				usrflatobj.setPSobj(psObj);

				provUtil.writeLog(
				    2, "LM_2024", "LM_2184", null, null, null, 
				    null);
			    } catch (GroupNotFoundException nfe) {
				if (psObj == null) {
				    psObj = new PartialSuccessObject();
				}
				psObj.setGroupFailed(true);
				usrflatobj.setPSobj(psObj);

				provUtil.writeLog(
				    2, "LM_2024", "LM_2921", uname, groupObj.getGroupName(),
				    null, null);
			    } catch (Exception e) {
				    if (psObj == null) {
					psObj = new PartialSuccessObject();
				    }
				    psObj.setGroupFailed(true);
				    usrflatobj.setPSobj(psObj);

				    provUtil.writeLog(
					2, "LM_2024", "LM_2185", e.getLocalizedMessage(), null, null, 
					null);
			    }
			}                               // if ! null
		    } 		// for loop
	    }                   // if !null
	    uatobj = null;
	    // A user_attr row is written only when the caller supplied an attribute string. The type
	    // defaults to "normal", and any value other than "normal" or "role" is replaced by
	    // "normal"; for example, "admin" becomes "normal" before the row is added.
	    if (usrflatobj.getAttrKey() != null) {
		uatobj = new UserAttrObj(usrflatobj.getUserName());
		uatobj.putAttributeString(usrflatobj.getAttrKey());
		if (usrflatobj.getUserType() == null) {
		    usrflatobj.setUserType("normal");
		}

		if (usrflatobj.getUserType().equals("normal") ||
		    usrflatobj.getUserType().equals("role")) {
		} else {
		    usrflatobj.setUserType("normal");
		}

		uatobj.setUserType(usrflatobj.getUserType());

		try {
		    uatupd = new UserAttrUpdate(provUtil, scope);
		    uatupd.userAttrAdd(usrflatobj.getUserName(), 
		    	usrflatobj.getUserType(), uatobj);
		} catch (UserException e) {
		    provUtil.writeLog(
			2, "LM_2024", "LM_2914", uname,
			e.getLocalizedMessage(), null, null);
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setUserattrFailed(true);
		    usrflatobj.setPSobj(psObj);

		} catch (Exception e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setUserattrFailed(true);
		    usrflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2024", "LM_2914", uname,
			e.getLocalizedMessage(), null, null);
		}

	    }


	    // An auto_home row is added only when automounting was requested; each failure here sets
	    // the auto_home flag.
	    if (usrflatobj.getAutoMountHomeDir()) {
		afd = new SolarisAutoHomeTable(scope);
		try {
		    afd.addAutoHomeRow(usrflatobj);
		} catch (DirectoryTableInvalidParameterException e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setAutohomeFailed(true);
		    usrflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2024", "LM_2830", uname, null, null, 
			null);
		} catch (DirectoryTableAccessException e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setAutohomeFailed(true);
		    usrflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			    2, "LM_2024", "LM_2832", uname, null, null, 
					    null);
		} catch (DirectoryTableConnectionException e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setAutohomeFailed(true);
		    usrflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2024", "LM_2834", uname, null, null, 
			null);
		} catch (Exception e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setAutohomeFailed(true);
		    usrflatobj.setPSobj(psObj);
 
		    provUtil.writeLog(
			2, "LM_2024", "LM_2835", 
			uname, e.getLocalizedMessage(), null, null);
		}
	    }


	    // Retrieve the project from the flatobj.
	    // Normal users get a project entry.
	    // Set the primary project for the user.
	    boolean modProj = true;
	    // Only normal users with a primary project given get a project change. modProj starts
	    // true, so a role or a user with no project never counts as a project failure.
	    if (usrflatobj.getUserType().equals("normal")) {
		try {
		    String primaryProject =
			usrflatobj.getPrimaryProject();
		    if (primaryProject != null) {
			modProj =
			    modifyPrimaryProject(usrflatobj.getUserName(),
				primaryProject);
		    } 
		} catch (Exception e) {
		}
		if (modProj == false) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setProjectFailed(true);
		    usrflatobj.setPSobj(psObj);
		}
	    }

	    // Secondary projects are applied for every user type; modifySecondaryProjects returns true
	    // with no change when the list is null or the scope is nisplus.
	    boolean modSecProj =  true;
	    try {
		modSecProj = 
		    modifySecondaryProjects(usrflatobj.getUserName(),
			usrflatobj.getSecondaryProjects());

		if (modSecProj == false) {
		    if (psObj == null) {
		        psObj = new PartialSuccessObject();
		    }
		    psObj.setProjectFailed(true);
		    usrflatobj.setPSobj(psObj);

		}
	    } catch (Exception e) {
	        if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
	    	psObj.setProjectFailed(true);
		usrflatobj.setPSobj(psObj);

	    }
	    // Retrieve the Mail entry
	    // Normal users with a mail server get a mail aliases entry.
	    if (usrflatobj.getUserType().equals("normal")
		&& usrflatobj.getMailServer() != null
		&& usrflatobj.getMailServer().trim().length() != 0) {
		// Normal users get an alias of the form name@server; for example, jdoe and mailhost give
		// "jdoe@mailhost". If an alias with that name already exists, the row is rewritten with
		// the new expansion instead, and any error from that rewrite is ignored.
		einobj = new EmailAliasObj(usrflatobj.getUserName());
		solaadd = new SolarisAliasesTable(scope);
		String expansion = new String(usrflatobj.getUserName() +
			"@" + usrflatobj.getMailServer());
		einobj.setAliasExpansion(expansion);
		try {
		    solaadd.addEmailRow(einobj);
		} catch (DirectoryTableRowNotUniqueException e) {
		    String[] members = { einobj.getAliasName() };
		    try {
			solaadd.modifyEmailRow(einobj, usrflatobj.getUserName());
			   
		    } catch (Exception ex) {
		    }
		} catch (Exception e) {

			if (psObj == null) {
			    psObj = new PartialSuccessObject();
			}
			psObj.setAliasFailed(true);
			usrflatobj.setPSobj(psObj);
		 	provUtil.writeLog(
			    2, "LM_2024", "LM_2900", uname,
			    e.getLocalizedMessage(), null, null);
		}
	    }
	    // Any recorded partial failure ends the add with PartialSuccessException and no audit
	    // record; only a clean run logs success and audits SUCCESS.
	    if (psObj != null) {
		String mess = provUtil.writeLog(
		    2, "LM_2024", "LM_2903", uname, null, null, 
		    null);
		throw new PartialSuccessException(mess);
	    }

		    provUtil.writeLog(0, "LM_2045", 
		    "LM_2051", uname, null, null, 
		    null);

		writeBSMAdd(usrflatobj, SUCCESS);

	    }

    }	/*End-method-addUser */

    /**
     * Removes an account after a system-account guard. It opens the passwd and shadow tables, then
     * deletes auto_home, shadow, group memberships, alias, user_attr and project entries, each
     * failure there only setting a psObj flag. The passwd row is removed last, and its failure is
     * the only hard failure after the guard; by then the other entries may already be gone.
     */
    public synchronized void deleteUser(FlatUserObj userflatobj, 
		ProviderUtility provUtil)
	throws Exception {

	SolarisPasswdTable path = null;
	SolarisShadowTable shadfd = null;
	SolarisAutoHomeTable afd = null;
	SolarisAliasesTable solaadd = null;

//
// Never delete system accounts (UID below 100), nobody, nobody4 or noaccess.
//

	String uidStr = userflatobj.getUserUID();
	// The guard uses the UID stored for this name rather than the one sent in the request; the
	// request's UID is used only when the stored row cannot be read.
	try {
	    FlatUserObj stored =
		new SolarisPasswdTable(scope).getPasswdRow(userflatobj);
	    if (stored != null && stored.getUserUID() != null) {
		uidStr = stored.getUserUID();
	    }
	} catch (Exception lookupEx) {
		// use the UID supplied with the request
	}
	// tempID stays -1 when the UID is null or not numeric, and -1 is below 100, so such accounts
	// are refused. For example, "abc" gives -1 and is refused, "60001" matches NOBODY and is
	// refused, and "1001" passes the guard.
	long tempID = -1;
	try {
	    tempID = Long.parseLong(uidStr.trim());
	} catch (Exception numEx) {
		// a UID that is missing or not numeric is treated as a
		// system account
	}
	psObj = null;
	String uname = userflatobj.getUserName();
	if (tempID < 100 || tempID == NOBODY || tempID == NOBODY4 ||
	    tempID == NOACCESS) {
	    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2901", uname, null, null, null);
		    throw new UserException(mess);

	} else {
	    // Both tables are opened before anything is deleted, so a failure here aborts with nothing
	    // removed.
	    try {
		path = new SolarisPasswdTable(scope);
	    } catch (Exception e) {
		writeBSMDel(userflatobj, FAILURE);
		String mess = provUtil.writeLog(
		    2, "LM_2047", "LM_2530", uname, null, null, null);
		throw new UserException(mess);
	    } 
	    try {
		shadfd = new SolarisShadowTable(scope);
	    } catch (Exception e) {
		writeBSMDel(userflatobj, FAILURE);

		String mess = provUtil.writeLog(
		    2, "LM_2047", "LM_2750", uname, null, null, null);
		throw new UserException(mess);
	    } 
	}

	// A missing auto_home row is normal for users without automount and is ignored.
	try {
	    afd = new SolarisAutoHomeTable(scope);
	    afd.deleteAutoHomeRow(userflatobj);
	} catch (DirectoryTableRowNotFoundException e) {
	    // do nothing
	    } catch (Exception e2) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setAutohomeFailed(true);
		    userflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2047", "LM_2855", uname,
			e2.getLocalizedMessage(), null, null);
	    }

	try {
	    shadfd.deleteShadowRow(userflatobj, provUtil);
	} catch (Exception e2) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setShadowFailed(true);
		    userflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2047", "LM_2755", uname,
			e2.getLocalizedMessage(), null, null);
	} 

	// Remove the user from the primary group's member list.
	GroupObj groupObj= new GroupObj();
	// Removes the user from the primary group's member list; a missing group row is ignored.
	groupObj.setGroupName(
		userflatobj.getPrimaryGroup());
	String[] psUserName = {""};
	psUserName[0] = userflatobj.getUserName();
	try {
		performDeleteUsersFromGroup(
		    groupObj, psUserName);
	} catch (DirectoryTableRowNotFoundException e) { 
		// nothing to do
	} catch (Exception e2) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setGroupFailed(true);

		    provUtil.writeLog(
			2, "LM_2047", "LM_2902", 
			uname,
			userflatobj.getPrimaryGroup(),
			e2.getLocalizedMessage(), null);
	}

	// All secondary groups are handled inside one try, so the first failure stops the loop and the
	// remaining groups keep the user. groupObj then still names the group that failed, which is
	// what the log reports.
	try {
	    SolarisGroupTable gTable = new SolarisGroupTable(scope);
	    Vector sGroups = gTable.getAllSecondaryGroups(userflatobj);
	    for (int i = 0; i < sGroups.size(); i++) {
		groupObj.setGroupName((String)sGroups.elementAt(i));
		performDeleteUsersFromGroup(groupObj, psUserName);
	    }
	} catch (DirectoryTableRowNotFoundException e) {
	    ; // nothing to do
	} catch (Exception ex) {
	    if (psObj == null) {
		psObj = new PartialSuccessObject();
	    }
	    psObj.setGroupFailed(true);

	    provUtil.writeLog(
		2, "LM_2047", "LM_2904", 
		uname,
		groupObj.getGroupName(),
		ex.getLocalizedMessage(), 
		null);
	}


//
// Delete the alias entry corresponding to the user.
//
	try {
	    // A missing alias row or name is treated as already deleted.
	    solaadd = new SolarisAliasesTable(scope);
	    EmailAliasObj eAliasObj = new
			    EmailAliasObj(userflatobj.getUserName());
	    solaadd.deleteEmailRow(eAliasObj);
	} catch (DirectoryTableRowNotFoundException e) {
	    // do nothing
	} catch (UserMgrNameNotFoundException e) {
	    // do nothing
	} catch (Exception e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setAliasFailed(true);

		    provUtil.writeLog(
			2, "LM_2047", "LM_2905", 
			uname,
			e.getLocalizedMessage(), null, null);
	}

	// Delete any existing entry in the user_attr table corresponding
	// to the user.
	UserAttrUpdate uau = null;
	UserAttrObj uat = null;
	// A user_attr object is built only when the caller supplied attributes; otherwise null is
	// passed and userAttrDelete works from the name alone.
	if (userflatobj.getAttrKey() != null) {
	    uat = new UserAttrObj(userflatobj.getUserName());
	    uat.putAttributeString(userflatobj.getAttrKey());
	    uat.setUserType(userflatobj.getUserType());
	}

	try {
	    uau = new UserAttrUpdate(provUtil, scope);
	    uau.userAttrDelete(userflatobj.getUserName(),
			uat);
	} catch (Exception e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setUserattrFailed(true);
		    userflatobj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2047", "LM_2906", 
			uname,
			e.getLocalizedMessage(), null, null);
	}

	    // Both project helpers report failure by returning false rather than throwing, so the
	    // passwd deletion below always gets its turn.
	    boolean delPrim = true;
	    delPrim = deletePrimaryProject(uname);
	    if (delPrim == false) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setProjectFailed(true);
		userflatobj.setPSobj(psObj);
	    }

	    boolean delSecProj = true;
	    delSecProj = deleteSecondaryProjects(uname);
	    if (delSecProj == false) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setProjectFailed(true);
		userflatobj.setPSobj(psObj);
	    }
		// The passwd row is removed last. A failure here audits FAILURE and throws UserException,
		// even though the entries in the other tables may already have been deleted.
		try {
		    path.deletePasswdRow(userflatobj);
		} catch (DirectoryTableRowNotFoundException e) {
		    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2536", uname, null, null, 
			null);
		    throw new UserException(mess);
		} catch (DirectoryTableInvalidParameterException e) {
		    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2530", uname, null, null, 
			null);
		    throw new UserException(mess);
		} catch (DirectoryTableAccessException e) {
		    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2532", uname, null, null, 
			null);
		    throw new UserException(mess);
		} catch (DirectoryTableConnectionException e) {
		    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2534", uname, null, null, 
			null);
		    throw new UserException(mess);
		} catch (DirectoryTableDoesNotExistException e) {
		    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2531", uname, null, null, 
			null);
		    throw new UserException(mess);
		} catch (Exception e) {
		    writeBSMDel(userflatobj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2047", "LM_2535", 
			uname, e.getLocalizedMessage(), null, null);
		    throw new UserException(mess);
		}
		
		if (psObj != null) {
		    String mess = provUtil.writeLog(
			2, "LM_2027", "LM_2907", uname, null, null, 
			null);
		    throw new PartialSuccessException(mess);
		}

		    provUtil.writeLog(0, "LM_2044", 
			"LM_2052", uname, null, null, 
			null);
		    writeBSMDel(userflatobj, SUCCESS);
	    } 	 /*End-method-deleteUser */

// Modifies the user's passwd, shadow, alias, group, automount,
// user_attr and project entries.

    public synchronized void modifyUser(FlatUserObj flatUObj,
	    ProviderUtility provUtil)
    	throws Exception {
	    // Changes an account, possibly renaming it: abc holds the target name and uname the
	    // current one. The passwd row is changed first and its failure is fatal. A rename is then
	    // carried to the shadow row, also fatal, and then the alias, shadow contents, secondary
	    // groups, auto_home, user_attr and projects are updated as partial steps. The user name on
	    // flatUObj is switched to abc for steps keyed by the new name and set back to uname
	    // afterwards, so the order of those switches matters.
	    String errmsg2 = "";
	    // newName is read before the defaulting below, so log messages carry the caller's value,
	    // which may be null.
	    String newName = flatUObj.getNewName();
	    String uname = flatUObj.getUserName();
	    if (flatUObj.getNewName() == null) {
		 flatUObj.setNewName(uname);
	    }
	    // A null or blank new name is replaced by the current name, so abc is never null and
	    // uname.equals(abc) means "no rename".
	    String abc = flatUObj.getNewName();
	    if (abc.trim().length() == 0) {
		 flatUObj.setNewName(uname);
		 abc = uname;
	    }
	    SolarisPasswdTable tableObj = null;
	    SolarisShadowTable shadTable = null;
	    SolarisAliasesTable solaadd = null;
	    SolarisGroupTable gTable = null;
	    SolarisAutoHomeTable ahTable = null;

	    try {
		tableObj = new SolarisPasswdTable(scope);
	    } catch (Exception e) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2525", newName, null, 
			null, null);
		    throw new UserException(mess);
	    } 
	    try {
		shadTable = new SolarisShadowTable(scope);
	    } catch (Exception e) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2745", 
			newName, null, null, null);
		    throw new UserException(mess);
	    } 

	    try {
		// The passwd change sees both names on flatUObj, so a rename happens here; a name already
		// in use aborts the whole modify.
		tableObj.modifyPasswdRow(flatUObj);
	    } catch (DirectoryTableInvalidParameterException ede) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2520", newName, null, 
			null, null);
		    throw new UserException(mess);
	    } catch (DirectoryTableAccessException ade) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2522", newName, null, 
			null, null);
		    throw new UserException(mess);
	    } catch (DirectoryTableConnectionException dce) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2524", newName, null, 
			null, null);
		    throw new UserException(mess);
	    } catch (DirectoryTableDoesNotExistException dne) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2521", newName, null, 
			null, null);
		    throw new UserException(mess);
	    } catch (DirectoryTableRowNotFoundException dnf) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2526", 
			newName, null, null, null);
		    throw new UserException(mess);
	    } catch (UserMgrNameAlreadyInUseException dal) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2518", 
			newName, null, null, null);
		    throw new UserException(mess);
	    } catch (Exception e) {
		writeBSMMod(flatUObj, FAILURE);
		    String mess = provUtil.writeLog(
			2, "LM_2005", "LM_2525", 
			newName, e.getLocalizedMessage(), null, null);
		    throw new UserException(mess);
	    }
	    
	    // psObj is reset only after the passwd step, so nothing recorded before it can leak into
	    // this call's result.
	    psObj = null;
	    // On a rename the shadow row is renamed right away. Its failures throw a UserException
	    // whose message is the bare key, not the logged text, and they abort before any partial
	    // steps run.
	    if (!uname.equals(abc)) {
		try {
		    shadTable.modifyShadowUsername(abc, 
			    uname, provUtil);
		} catch (DirectoryTableInvalidParameterException dit) {
		    provUtil.writeLog(
			2, "LM_2005", "LM_2740", 
	    		null, null, null, null);
		    throw new UserException("LM_2090");
		} catch (DirectoryTableAccessException dhe) {
		    provUtil.writeLog(
			2, "LM_2005", "LM_2742",
			newName, null, null, null);
		    throw new UserException("LM_2092");
		} catch (DirectoryTableConnectionException dpe) {
		    provUtil.writeLog(
			2, "LM_2005", "LM_2744", 
			newName, null, null, null);
		    throw new UserException("LM_2094");
		} catch (DirectoryTableDoesNotExistException dexe) {
		    provUtil.writeLog(
			2, "LM_2005", "LM_2741", 
			newName, null, null, null);
		    throw new UserException("LM_2094");
		} catch (DirectoryTableRowNotFoundException drfoe) {
		    provUtil.writeLog(
			2, "LM_2005", "LM_2747", 
			newName, null, null, null);
		    throw new UserException("LM_2094");
		} catch (Exception dhe) {
		    provUtil.writeLog(
			2, "LM_2005", "LM_2745", 
			newName, dhe.getLocalizedMessage(), null, null);
		    throw new UserException("LM_2100");
		}

	    }

	    EmailAliasObj eAliasObj = null;

	    // Handle email entries
	    // Normal users get a mail aliases entry.
	    if (flatUObj.getUserType().equals("normal")) {
		// For normal users, the alias is looked up under the old name. It is rewritten only when
		// the name changed, when forced modify is set, or when the stored alias expansion differs from
		// the new expansion; for example, renaming jdoe to jsmith with mailhost rewrites the jdoe
		// row as jsmith with "jsmith@mailhost". If the lookup throws, a new row is added, but only
		// when a mail server is given.
		solaadd = new SolarisAliasesTable(scope);
		eAliasObj = new EmailAliasObj(abc);
		String expansion = null;
		try {
		    EmailAliasObj tempEmail = solaadd.getEmailRow(uname);
		    String tempMailServer = flatUObj.getMailServer();
		    if (tempMailServer == null ||
			tempMailServer.trim().length() == 0) {
			tempMailServer = parseForMailServer(
				tempEmail.getAliasExpansion(), uname);
		    }
		    expansion = new
				String(abc + "@" + tempMailServer);
		   
		    // Modify the aliases table only if the alias entry or
		    // force modify is different
		    if (uname.equals(abc) &&
			expansion.equals(tempEmail.getAliasExpansion()) &&
			! flatUObj.getMailBoxForceModify()) {
			// already in aliases file and not forcedModify
		    } else {
			eAliasObj.setAliasExpansion(expansion);
			try {
			    solaadd.modifyEmailRow(eAliasObj, uname);
			} catch (DirectoryTableRowNotUniqueException aex) {
			    if (psObj == null) {
				psObj = new PartialSuccessObject();
			    }
			    psObj.setAliasFailed(true);

			    provUtil.writeLog(
				2, "LM_2005", "LM_2913", 
				newName,
				aex.getLocalizedMessage(), null, null);
			} catch (DirectoryTableAccessException ade) {
			    if (psObj == null) {
				psObj = new PartialSuccessObject();
			    }
			    psObj.setAliasFailed(true);
		
			    provUtil.writeLog(
				2, "LM_2005", "LM_2092",
				newName, null, null, null);
			} catch (DirectoryTableConnectionException cex) {
			    if (psObj == null) {
				psObj = new PartialSuccessObject();
			    }
			    psObj.setAliasFailed(true);

			    provUtil.writeLog(
				2, "LM_2005", "LM_2094",
				newName, null, null, null);
			} catch (Exception generalEx) {
			    if (psObj == null) {
				psObj = new PartialSuccessObject();
			    }
			    psObj.setAliasFailed(true);

			    provUtil.writeLog(
				2, "LM_2005", "LM_2913", 
				newName,
				generalEx.getLocalizedMessage(), null, null);
			}
		    }
			
		} catch (Exception alex) {
		    try {
			String tempMailServer = flatUObj.getMailServer();
			if (tempMailServer != null &&
			    tempMailServer.trim().length() != 0) {
			    expansion = new String(abc + "@" + tempMailServer);
			    
			    eAliasObj.setAliasExpansion(expansion);
			    solaadd.addEmailRow(eAliasObj);
			}
		    } catch (Exception generex) {
			if (psObj == null) {
			    psObj = new PartialSuccessObject();
			}
			psObj.setAliasFailed(true);

			provUtil.writeLog(
			    2, "LM_2005", "LM_2913", 
			    newName,
			    alex.getLocalizedMessage(), null, null);
		    }
		}
	    }

		//
		// Modify the shadow entry
		//

	    flatUObj.setUserName(abc);
	    // The shadow row was already renamed above, so its contents are written under the new
	    // name. Forced modify uses addShadowRow, otherwise modifyShadowRow is used, and both need
	    // USER_PSWD_RIGHT; without it the shadow row stays unchanged and a partial failure is
	    // recorded.
	    try {
		if (flatUObj.getPwdForceModify()) {

		    boolean rbb = provUtil.testRights(USER_PSWD_RIGHT, (CIMObjectPath) null);

		    if (rbb) {
			shadTable.addShadowRow(flatUObj, provUtil);

		    } else {
			if (psObj == null) {
			    psObj = new PartialSuccessObject();
			}
			psObj.setShadowFailed(true);

			provUtil.writeLog(
			    2, "LM_2005", "LM_2923", 
			    newName, null, null, null);
		    }
		    
		} else {

		    boolean rb = provUtil.testRights(USER_PSWD_RIGHT, (CIMObjectPath) null);
		    if (rb) {
	     		shadTable.modifyShadowRow(flatUObj, provUtil);

		    } else {
			if (psObj == null) {
			    psObj = new PartialSuccessObject();
			}
			psObj.setShadowFailed(true);

			provUtil.writeLog(
			    2, "LM_2005", "LM_2923", 
			    newName, null, null, null);
		    }

		}
	    } catch (DirectoryTableInvalidParameterException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setShadowFailed(true);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2740", 
    		    null, null, null, null);
	    } catch (DirectoryTableAccessException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setShadowFailed(true);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2742", 
		    newName, null, null, null);
	    } catch (DirectoryTableConnectionException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setShadowFailed(true);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2744", 
		    newName, null, null, null);
	    } catch (DirectoryTableDoesNotExistException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setShadowFailed(true);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2741", 
		    newName, null, null, null);
	    } catch (DirectoryTableRowNotFoundException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setShadowFailed(true);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2747", 
		    newName, null, null, null);
	    } catch (Exception generalEx) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setShadowFailed(true);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2745", 
		    newName,
		    generalEx.getLocalizedMessage(), null, null);
	    }

	    // The old name is put back because the group step below must find the user's current
	    // memberships under the old name.
	    flatUObj.setUserName(uname);

	    // Handle user's secondary groups
	    GroupObj group = new GroupObj();
	    // The stored secondary groups are compared with the requested list. For example, stored
	    // {staff, dev} and requested {dev, ops} adds the user to ops and removes the user from
	    // staff. Nothing changes when either list is null, and the first failure stops the
	    // remaining adds and removes.
	    group.setGroupName(flatUObj.getPrimaryGroup());
	    String[] psUserName = {""};
	    psUserName[0] = uname;
	    String errorMsg = null;
	    try {
		gTable = new SolarisGroupTable(scope);
		Vector sGroups = gTable.getAllSecondaryGroups(flatUObj);
		Vector usersSGroups = flatUObj.getSecondaryGroups();
		if (usersSGroups != null && sGroups != null) {
// add the user to each requested secondary group not yet containing the user
		    for (int i = 0; i < usersSGroups.size(); i++) {
			if (! sGroups.contains(usersSGroups.elementAt(i))) {
			    group.setGroupName((String)usersSGroups.elementAt(i));
			    performAddUsersToGroup(group, new String[] {abc});

			} 
		    }
// remove the user from secondary groups no longer requested
		    for (int i = 0; i < sGroups.size(); i++) {
			if (! usersSGroups.contains(sGroups.elementAt(i))) {
			    group.setGroupName((String)sGroups.elementAt(i));
				performDeleteUsersFromGroup(
				    group, psUserName);

			} 
		    }
		}
	    } catch (GroupNotFoundException nfe) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setGroupFailed(true);
	    	flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2922", 
		    newName,
		    errorMsg, null, null);
	    } catch (Exception e) {
		    if (psObj == null) {
			psObj = new PartialSuccessObject();
		    }
		    psObj.setGroupFailed(true);
		    flatUObj.setPSobj(psObj);

		    provUtil.writeLog(
			2, "LM_2005", "LM_2912", 
			newName, group.getGroupName(),
			e.getLocalizedMessage(), null);
	    }

	//Automount
	    try {
		// The auto_home row is always deleted under the old name, ignoring errors, and then added
		// again under the new name only if automounting is still wanted, so a rename moves the
		// row.
		ahTable = new SolarisAutoHomeTable(scope);
		ahTable.deleteAutoHomeRow(flatUObj);
	    } catch (Exception delEx) { /* do nothing */	}

	flatUObj.setUserName(abc);
	if (flatUObj.getAutoMountHomeDir()) {
	    ahTable = new SolarisAutoHomeTable(scope);
	    try {
		ahTable.addAutoHomeRow(flatUObj);
	    } catch (DirectoryTableInvalidParameterException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setAutohomeFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
	    	    2, "LM_2005", "LM_2840", newName, null, null, 
		    null);
	    } catch (DirectoryTableAccessException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setAutohomeFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2842", newName, null, null, 
		    null);
	    } catch (DirectoryTableConnectionException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setAutohomeFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2844", newName, null, null, 
		    null);
	    } catch (DirectoryTableDoesNotExistException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setAutohomeFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2841", newName, null, null, 
		    null);
	    } catch (DirectoryTableRowNotFoundException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setAutohomeFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2847", newName, null, null, 
		    null);
	    } catch (Exception edt) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setAutohomeFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2845", newName, 
		    edt.getLocalizedMessage(), null, null);
	    }
    }

	// Set back to the old name because userAttrModify and the project steps below take the names
	// as separate arguments.
	flatUObj.setUserName(uname);
//
// handle the Attr table here.
//

	UserAttrUpdate uau = null;
	UserAttrObj uat = null;
	String attrKey = flatUObj.getAttrKey();
	String uatName2 = uname;
	String projName = flatUObj.getPrimaryProject();
	// user_attr is touched only on a rename or when attributes were supplied. Without attributes,
	// the stored row is read and given the new name; with them, a fresh object is built from the
	// supplied string. Normal users get their "project" attribute cleared, roles get the requested
	// primary project if one is given, and the row is written under the old name.
	if (! uname.equals(abc) || attrKey != null) {
	    try {
		uau = new UserAttrUpdate(provUtil, scope);
		uat = null;
		if (attrKey == null) {
		    uat = uau.userAttrRead(uatName2);

		    if (uat != null) {
			uat.setUserName(abc);
		    }
		} else {		// attributes supplied by the caller
		    uat = new UserAttrObj(abc, flatUObj.getUserType());
		    uat.putAttributeString(attrKey);
		}
// Initialize primaryProject to the one read from the attr table.
		String primaryProject = null;
		if (uat != null) {
		    primaryProject = uat.getPrimaryProject();
		}
		    // Modify the project depending on the usertype
		    // If user type is modifed from role to normal,
		    // clear the project entry.
		if (flatUObj.getUserType().equals("normal")) {
		    if (uat != null) {
			uat.clearAttribute("project");
		    }


		} else {

		    if (primaryProject == null) {
		       if (projName != null) {
			   uat.setPrimaryProject(projName);
		       }
		    } else {
			if (projName != null) {
			    uat.setPrimaryProject(projName);
			}
		    }
		}
		uau.userAttrModify(uname, uat);
	    } catch (UserException e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setUserattrFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2914", 
		    newName, e.getLocalizedMessage(), null, null);

	    } catch (Exception e) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setUserattrFailed(true);
		flatUObj.setPSobj(psObj);

		provUtil.writeLog(
		    2, "LM_2005", "LM_2914", 
		    newName, e.getLocalizedMessage(), null, null);
	    }
	}
	// For normal users, a rename first removes the old user.<old name> project entry, then the
	// requested primary project is set for the new name. Either failure, or any exception, records
	// a project failure.
	boolean modProj = true;
	if (flatUObj.getUserType().equals("normal")) {
	    try {
		modProj = true;
		if (!uname.equals(abc)) {
		    modProj = deletePrimaryProject(uname);
		}

		if (projName != null &&
			!modifyPrimaryProject(abc, projName)) {
		    modProj = false;
		}
	    } catch (Exception e) {
		modProj = false;
	    }
	    if (modProj == false) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setProjectFailed(true);
		flatUObj.setPSobj(psObj);
 	    }

	}
		    // Modify secondary projects
	boolean modSecProj = true;
	// On a rename, the user is first taken out of the old name's secondary projects, and then the
	// requested list is applied to the new name.
	try {
	    modSecProj = true;
	    if (! uname.equals(abc)) {
		modSecProj = deleteSecondaryProjects(uname);
	    }
	    if (!modifySecondaryProjects(abc, flatUObj.getSecondaryProjects())) {
		modSecProj = false;
	    }
	    if (modSecProj == false) {
		if (psObj == null) {
		    psObj = new PartialSuccessObject();
		}
		psObj.setProjectFailed(true);
		flatUObj.setPSobj(psObj);

	    }
	} catch (Exception e) {
	    if (psObj == null) {
		psObj = new PartialSuccessObject();
	    }
	    psObj.setProjectFailed(true);
	    flatUObj.setPSobj(psObj);

	}

		    // A clean modify logs success and audits SUCCESS; any recorded partial failure throws
		    // PartialSuccessException without an audit record.
		    if (psObj != null) {
			String mess = provUtil.writeLog(
			    2, "LM_2005", "LM_2915", newName, null, null, 
			    null);
			throw new PartialSuccessException(mess);
		    } else {
			provUtil.writeLog(0, "LM_2004", 
			    "LM_2053", newName, null, null, 
			    null);
			writeBSMMod(flatUObj, SUCCESS);
		    }
    }		// modifyUser


    /**
     * Writes a user-create audit record only when auditing is on, taking the caller's identity,
     * host and audit ID from the CIMOM handle. Every exception is swallowed, so auditing can never
     * change the result of addUser.
     */
    private void writeBSMAdd(FlatUserObj usrflatobj, int retrn) {

	int flagLock;
	try {
	    if (BSMAudit.auditOn()) {
		ProviderCIMOMHandle cimomHandle =
			provUtil.getCimomHandle();
		String name = "";
		String daemonpath = "";
		int auditID = cimomHandle.getCurrentAuditId();
		String euser = cimomHandle.getCurrentUser();
		String machine = cimomHandle.getCurrentClientHost();
		int daemonmode = 0;

		if (usrflatobj.getIsAccountLocked() == false) {
		    flagLock = 0;
		} else {
		    flagLock = 1;
		}

		String secgrp = "";
		Vector secgrpObj = usrflatobj.getSecondaryGroups();
		// The secondary-group text is "none" when the vector is null, empty or starts with a blank
		// entry; otherwise it is the vector's toString form.
		if (!isVectorEmpty(secgrpObj)) {
		    secgrp = secgrpObj.toString();
		} else {
		    secgrp = "none";
		}
		String userWorld = usrflatobj.getOwnerPerms();
		String group = usrflatobj.getGroupPerms();
		String world = usrflatobj.getWorldPerms();
		String perms = userWorld + group + world;

// The following are the different PWD mechanisms:
		int curPwdMode = this.PWD_NONE_CODE;
		// With no current password, the mode stays PWD_NONE_CODE. The hasPasswd flag gives NORMAL,
		// and a locked account overrides both; for example, a password with a locked account is
		// reported as LOCKED.
		if (usrflatobj.getCurPassword() != null) {
		    if (usrflatobj.getCurPassword() == "") {
			curPwdMode = this.PWD_NONE_CODE;
		    }
		    if (usrflatobj.getHasPasswd() == true) {
			curPwdMode = this.PWD_NORMAL_CODE;
		    }
		    if (usrflatobj.getIsAccountLocked() == true) {
			curPwdMode = this.PWD_LOCKED_CODE;
		    }
		}

	     BSMAudit.auditUserCreate(
		usrflatobj.getUserUID(),
		usrflatobj.getUserName(),
		usrflatobj.getPrimaryGroup(),
		secgrp,
		usrflatobj.getInitialShell(),
		usrflatobj.getPwdInactiveDays(),
		usrflatobj.getMustChangePasswdInDays(),
		usrflatobj.getPwdInactiveDays(),
		usrflatobj.getAccountExpireDate(),
		usrflatobj.getWarnBeforePwdExpiresDays(),
		usrflatobj.getHomeDirPathName(),
		usrflatobj.getHomeDirServer(),
		perms,
		curPwdMode,
		flagLock,
		retrn,
		euser, machine, auditID); // retrn = 0 is success
	    }
	} catch (Exception e) { /* ignore */ }

    }


    /**
     * Writes a user-delete audit record with the name, UID and result when auditing is on; any
     * exception is ignored.
     */
    private void writeBSMDel(FlatUserObj usrflatobj, int retrn) {

	try {
	    if (BSMAudit.auditOn()) {
		ProviderCIMOMHandle cimomHandle =
			provUtil.getCimomHandle();
		String name = "";
		String daemonpath = "";
		int auditID = cimomHandle.getCurrentAuditId();
		String euser = cimomHandle.getCurrentUser();
		String machine = cimomHandle.getCurrentClientHost();

		BSMAudit.auditUserDelete(usrflatobj.getUserName(),
			usrflatobj.getUserUID(), retrn,
			euser, machine, auditID); // retrn = 0 is success
	    }
	} catch (Exception e) { /* ignore */ }

    }

    /**
     * Writes a user-modify audit record in the same way as writeBSMAdd. Here the NORMAL password
     * mode is chosen from a non-blank current password rather than from the hasPasswd flag, and a
     * locked account still overrides it.
     */
    private void writeBSMMod(FlatUserObj usrflatobj, int retrn) {

	int flagLock;

	try {
	    if (BSMAudit.auditOn()) {
		ProviderCIMOMHandle cimomHandle =
			provUtil.getCimomHandle();
		String name = "";
		String daemonpath = "";
		int auditID = cimomHandle.getCurrentAuditId();
		String euser = cimomHandle.getCurrentUser();
		String machine = cimomHandle.getCurrentClientHost();
		int daemonmode = 0;

		if (usrflatobj.getIsAccountLocked() == false) {
		    flagLock = 0;
		} else {
		    flagLock = 1;
		}

		String secgrp = "";
		Vector secgrpObj = usrflatobj.getSecondaryGroups();
		if (!isVectorEmpty(secgrpObj)) {
		    secgrp = secgrpObj.toString();
		} else {
		    secgrp = "none";
		}
		String userWorld = usrflatobj.getOwnerPerms();
		String group = usrflatobj.getGroupPerms();
		String world = usrflatobj.getWorldPerms();
		String perms = userWorld + group + world;

// The following are the different PWD mechanisms:
		int curPwdMode = this.PWD_NONE_CODE;
		if (usrflatobj.getCurPassword() != null) {
		    if (usrflatobj.getCurPassword() == "") {
			curPwdMode = this.PWD_NONE_CODE;
		    }
		    if (usrflatobj.getCurPassword().trim().length() > 0) {
			curPwdMode = this.PWD_NORMAL_CODE;
		    }
		    if (usrflatobj.getIsAccountLocked() == true) {
			curPwdMode = this.PWD_LOCKED_CODE;
		    }
		}

	     BSMAudit.auditUserModify(
		usrflatobj.getUserUID(),
		usrflatobj.getUserName(),
		usrflatobj.getPrimaryGroup(),
		secgrp,
		usrflatobj.getInitialShell(),
		usrflatobj.getPwdInactiveDays(),
		usrflatobj.getMustChangePasswdInDays(),
		usrflatobj.getPwdInactiveDays(),
		usrflatobj.getAccountExpireDate(),
		usrflatobj.getWarnBeforePwdExpiresDays(),
		usrflatobj.getHomeDirPathName(),
		usrflatobj.getHomeDirServer(),
		curPwdMode,
		flagLock,
		retrn,
		euser, machine, auditID); // retrn = 0 is success
	    }
	} catch (Exception e) { /* ignore */ }

    }

// Returns the mail server part of a "user@server" alias expansion.
    private String parseForMailServer(String aliasExpansionStr, String expect)
	throws Exception {

	if (aliasExpansionStr.trim().length() == 0) {
	}

	// Returns the second "@"-separated token. For example, "jdoe@mailhost" gives "mailhost", while
	// "jdoe" and "@mailhost" each have only one token, because StringTokenizer skips empty tokens,
	// so they throw; getUser treats that as having no mail entry.
	StringTokenizer st = new StringTokenizer(aliasExpansionStr, "@");
	String theAnswer = null;
	if (st.countTokens() < 2) {
	}

	String beginName = st.nextToken();
	if (! beginName.equals(expect)) {
	}
	if (st.hasMoreTokens()) {
	    theAnswer = st.nextToken();

	} else {
	    throw new Exception("Failed");
	}
	return theAnswer;

    } // parseForMailServer

/**
 * Adds the given names to a group's member list and writes the row back. A null group name returns
 * at once without opening any table. Lookup errors propagate, and GroupNotFoundException is thrown
 * when the group has an ID but the table reports that it does not exist.
 */
private GroupObj performAddUsersToGroup(
    GroupObj tempGroupObj, String[] psUserName) 
    throws Exception {

    if (tempGroupObj.getGroupName() == null) {
	return tempGroupObj;
    }
    SolarisGroupTable table = null;
    GroupObj foundObj = null;
    try {
	table = new SolarisGroupTable(scope);
	foundObj = new GroupObj();
	foundObj = table.getGroupRow(tempGroupObj);
    } catch (Exception e) {
	throw e;
    }

	// Append each user that is not already a member of the group.
    try {
	String existingUsers = "";
	String gInUser = "";
	existingUsers = SolarisGroupTable.formatMembersIntoString(
		foundObj.getGroupUsers());
	if (existingUsers != "") {
	    existingUsers = existingUsers.concat(",");
	}
	// Wrapping the list in commas lets a plain substring test match whole names only. For example,
	// with members "alice,bob", gInUser is ",alice,bob,,", so ",bob," is found while ",bo," is
	// not.
	gInUser = "," + existingUsers + ",";
	for (int i = 0; i <  psUserName.length;
	     i++) {
	    if (gInUser.indexOf(
		    "," + psUserName[i] + ",") == -1) {
		// Each new name is appended followed by a comma, and the final trailing comma is cut off
		// before parsing. For example, "alice,bob," plus carol gives "alice,bob,carol," and then
		// "alice,bob,carol"; an empty group with carol added gives "carol".
		existingUsers =
		    existingUsers.concat(
			psUserName[i]).concat(",");
	    }
	}
	foundObj.setGroupUsers(SolarisGroupTable.parseMembersIntoArray(
	    existingUsers.substring(0, existingUsers.length() - 1)));
	} catch (Exception e) {
	    throw e;
	}

	// The row is written only when the found group has an ID; otherwise the updated object is
	// returned without being stored.
	if (foundObj.getGroupID() != null) {
	    if (table.doesGroupExist(foundObj)) {
		table.modifyGroupRow(foundObj);
	    } else {
		throw new GroupNotFoundException("");
	    }
	}
	return foundObj;
}   /** performAddUsersToGroup() */

/**
 * Rebuilds a group's member list without any of the given names and always writes the row back,
 * even when nothing was removed. For example, "alice,bob,carol" with bob removed becomes
 * "alice,carol". Errors from the group lookup, such as a missing row, reach the caller.
 */
private GroupObj performDeleteUsersFromGroup(
    GroupObj tempGroupObj, String[] psUserName) 
    throws Exception {

    SolarisGroupTable table = null;
    GroupObj foundObj = null;

    table = new SolarisGroupTable(scope);
    foundObj = new GroupObj();
    foundObj = table.getGroupRow(tempGroupObj);
    String[] oldUserList = foundObj.getGroupUsers();
    String newUserList = "";
    boolean found = false;
    for (int i = 0; i < oldUserList.length; i++) { 
	for (int q = 0; q < psUserName.length; q++) {
	    if (oldUserList[i].equals(psUserName[q])) {
		found = true;
	    }
	}
	if (! found) {		// append old user list to new user list
	    if (! newUserList.equals("")) {
		newUserList = newUserList.concat(",");
	    }
	    newUserList = newUserList.concat(oldUserList[i]);
	} else {	// reset the boolean
	    // found is reset after each skipped member, so the next member is judged on its own.
	    found = false;
	}
    }

    foundObj.setGroupUsers(SolarisGroupTable.parseMembersIntoArray(newUserList));

    table.modifyGroupRow(foundObj);
    return foundObj;
}				/* performDeleteUsersFromGroup() */

    // Check if Vector is empty
    private boolean isVectorEmpty(Vector inputVector) {
	// A vector whose first element is a blank string counts as empty; that element is cast to
	// String, so the vector must hold strings.
	if (inputVector == null) {
	    return true;
	} else if (inputVector.isEmpty() == true) {
	    return true;
	} else if (((String)inputVector.elementAt(0)).trim().length() == 0) {
	    return true;
	}
	return false;
    }			// isEmptyVector()

/**
 * Points the user.<name> project entry at the chosen project. Under nisplus it returns true
 * without changes. "default" and "group.staff" instead delete user.<name>, where an already
 * missing entry is fine. For a user. or group. project, the real project with the same ID is used,
 * and false is returned when none exists. For example, "dev" with ID 200 gives a user.jdoe entry
 * with ID 200.
 */
private boolean modifyPrimaryProject(String userName, String projectName)
	throws Exception {

	try {
	    if (isNISPlusScope) {
		return true;
	    }
	    SolarisProjectTable projTbl =
		new SolarisProjectTable(scope);
	    ProjectObj actualProject = new ProjectObj(projectName);
	    try {
		// A project that is not found leaves actualProject as the object built from the name, and
		// its ID is then used below; other directory errors return false.
		actualProject = projTbl.getProjectRow(actualProject);
	    } catch (ProjectException notFound) {
		;
	    } catch (DirectoryTableException e) {
		return false;

	    }

	    if (projectName.equals("default") ||
		    projectName.equals("group.staff")) {
		ProjectObj userProject =
		    new ProjectObj("user." + userName);
		try {
		    projTbl.deleteProjectRow(userProject);
		} catch (ProjectException notFound) {
		    ;			// project already deleted
		}
		return true;

	    }
	    ProjectObj foundProject = null;
	    if (projectName.startsWith("user.") ||
		projectName.startsWith("group.")) {
		foundProject = getActualProject(projTbl,
			actualProject.getProjectID());
		if (foundProject == null) {
		    return false;
		}
	    }

	    String projectID = null;
	    if (foundProject != null) {
		projectID = foundProject.getProjectID();
	    } else {
		projectID = actualProject.getProjectID();
	    }
	    ProjectObj userProject =
		new ProjectObj("user." + userName);
	    userProject.setProjectID(projectID);
	    projTbl.modifyProjectRow(userProject);

	} catch (DirectoryTableException e) {
	    return false;
	}
	catch (Exception e) {
            return false;
	}
	return true;
    }

    /**
     * Removes the user.<name> project entry; a missing entry counts as success, while any other
     * error is logged and returns false.
     */
    private boolean deletePrimaryProject(String userName) {

	try {
	    if (isNISPlusScope) {
		return true;
	    }
	    SolarisProjectTable projTbl =
		new SolarisProjectTable(scope);

	    ProjectObj userProject =
		new ProjectObj("user." + userName);

	    userProject = projTbl.getProjectRow(userProject);
	    if (userProject != null) {
		projTbl.deleteProjectRow(userProject);
	    }

	} catch (ProjectException notFound) {
	    // do nothing. Project does not exist.
	} catch (Exception e) {
	    provUtil.writeLog(
		2, "LM_2047", "LM_2950", 
		userName,
		e.getLocalizedMessage(), null, null);

	    return false;
	}
	return true;
    }

    /**
     * Removes the user from the member list of every project that lists them. Only projects where
     * the user was found are written back; a directory error is logged and returns false.
     */
    private boolean deleteSecondaryProjects(String userName)
	    throws Exception {

	try {
	    if (isNISPlusScope) {
		return true;
	    }
	    SolarisProjectTable projectTable =
		new SolarisProjectTable(scope);

	    Vector projectList = null;
	    ProjectObj project = null;
	    Enumeration projectEnum = null;
	    projectList = projectTable.getAllProjectRows();
	    projectEnum = projectList.elements();
	    project = null;

	    while (projectEnum.hasMoreElements()) {
		project = (ProjectObj)projectEnum.nextElement();
		String[] projectUsers =
		    project.getProjectUsers();
		String[] newProjectUsers = null;

		int selectionCount = 0;
		if (projectUsers != null) {
		    // The project's own array is sorted in place because binarySearch needs sorted input.
		    // For example, [carol, alice, bob] becomes [alice, bob, carol]; bob is found at index
		    // 1, and the new list is [alice, carol].
		    Arrays.sort(projectUsers);
		    int index =
			Arrays.binarySearch(projectUsers, userName);
		    if (index >= 0) {	// Yes, the user is a secondary
					// member of this project
			if (projectUsers.length != 1) {
			    newProjectUsers =
				new String[projectUsers.length - 1];
			    for (int i = 0;
				 i < projectUsers.length;
				 i++) {
				if (!
				    userName.equals(projectUsers[i])) {
				    newProjectUsers[selectionCount++] =
					projectUsers[i];
				}
			    } // end for
			} else { 			// Just this entry to
				// delete
			    // No other members remain
			    newProjectUsers = null;
			    // When the user was the only member, the list becomes null, and selectionCount is
			    // forced to 1 so the emptied project is still written.
			    selectionCount = 1;
			}
		    }	// end of valid index
		}	// end of project.getUsers()
		if (selectionCount > 0) {
		    project.setProjectUsers(newProjectUsers);
		    projectTable.modifyProjectRow(project);
		}

	    }
	} catch (DirectoryTableException e) {
	provUtil.writeLog(
		2, "LM_2047", "LM_2951", userName,
		e.getLocalizedMessage(), null, null);
	    return false;
	} catch (Exception e) {
	    provUtil.writeLog(
		2, "LM_2047", "LM_2951", userName,
		e.getLocalizedMessage(), null, null);
	    return false;
	}

	return true;
    }

    /**
     * Makes the user's secondary projects match newProjects: the user is removed from projects no
     * longer listed and added to newly listed ones. Names already held are taken out of the vector
     * passed in, so the caller's list is changed. For example, current {a, b} and requested {b, c}
     * removes the user from a and adds them to c. A null list means no change, and any error
     * returns false, possibly after some projects were already written.
     */
    private boolean modifySecondaryProjects(String userName,
		Vector newProjects)
	    throws Exception {

	try {
	    if (isNISPlusScope || newProjects == null) {
		return true;
	    }
	    SolarisProjectTable projTable =
		new SolarisProjectTable(scope);
	    Enumeration oldProjectsEnum =
		getSecondaryProjects(userName,
		    projTable.getAllProjectRows()).elements();
	    Vector toDeleteProjects = new Vector(20);

	    ProjectObj foundProject = null;
	    String members[] = null;
	    Vector projectUsers = null;

	    while (oldProjectsEnum.hasMoreElements()) {
		String projectName =
		((ProjectObj)oldProjectsEnum.nextElement()).getProjectName();
		if (newProjects.contains(projectName)) {
		    // user is already a secondary member of this project
		    newProjects.remove(projectName); // remove from newProjects
		} else {	// Since user does not belong to the project,
				// delete the user from this project's user list
		    toDeleteProjects.add(projectName);
		}
	    }
	    // end of loop to delete user from projects

	    Enumeration deletedProjectsEnum =
		toDeleteProjects.elements();
	    while (deletedProjectsEnum.hasMoreElements()) {
		foundProject = projTable.getProjectRow(
			new ProjectObj(
			    (String)deletedProjectsEnum.nextElement()));
		members = foundProject.getProjectUsers();

		// Every project in this list came from getSecondaryProjects, so it names the user and its
		// member array is not null.
		projectUsers = new Vector(members.length);
		for (int i = 0; i < members.length; i++) {
		    if (!userName.equals(members[i])) {
			projectUsers.add(members[i]);
		    }
		}
		foundProject.setProjectUsers(toStringArray(projectUsers));
		projTable.modifyProjectRow(foundProject);
	    }			// delete loop complete

	    // Now add user to the new project(s), if any
	    if (newProjects != null) {
		deletedProjectsEnum =
		    newProjects.elements();
		while (deletedProjectsEnum.hasMoreElements()) {
		    foundProject = projTable.getProjectRow(
			    new ProjectObj(
				(String)deletedProjectsEnum.nextElement()));
		    members = foundProject.getProjectUsers();
		    if (members != null) {
			projectUsers = new Vector(members.length);
			for (int i = 0; i < members.length; i++) {
			    projectUsers.add(members[i]);
			}
		    } else {
			projectUsers = new Vector();
		    }

		    projectUsers.add(userName);
		    foundProject.setProjectUsers(
			toStringArray(projectUsers));
		    projTable.modifyProjectRow(foundProject);
		}			// while
	    }	// if
	} catch (DirectoryTableException e) {
	    return false;
	} catch (Exception e) {
		return false;
	}

	return true;

    }

    /**
     * Returns the first project not named user. or group. whose ID equals id, or null under
     * nisplus, when nothing matches, or on any error.
     */
    private ProjectObj getActualProject(
	SolarisProjectTable projTbl, String id) {
	try {
	    if (isNISPlusScope) {
		return null;
	    }
	    Vector projectVect = projTbl.getAllProjectRows();
	    ProjectObj temp = null;
	    Enumeration projEnum = projectVect.elements();
	    String tempName = null;
	    while (projEnum.hasMoreElements()) {
		temp = (ProjectObj)projEnum.nextElement();
		if (temp != null) {
		    tempName = temp.getProjectName();
		    if (tempName.startsWith("user.") ||
			tempName.startsWith("group.")) {
		    } else {	// Its an actual project
			if (id.equals(temp.getProjectID())) {
			    return temp;
			}
		    }

		}
	    }

	} catch (Exception e) {
	}

	return null;
    }

    /**
     * Returns the projects whose member list contains userName, reading every project row when no
     * list is passed. The break stops a project from being added twice. The result is null for a
     * null name or on any error; a project with no member array is skipped.
     */
    private Vector getSecondaryProjects(String userName, Vector projectList) {
	try {
	    if (userName == null) {
		return null;
	    }
	    if (projectList == null) {
		projectList = (new
		    SolarisProjectTable(scope)).getAllProjectRows();
	    }
	    Vector retVal = new Vector(20);

	    Enumeration projectsEnum = null;
	    projectsEnum = projectList.elements();

	    ProjectObj project = null;
	    String[] projectUsers;

	    while (projectsEnum.hasMoreElements()) {
		project = (ProjectObj)projectsEnum.nextElement();
		projectUsers = project.getProjectUsers();
		for (int i = 0; projectUsers != null && i < projectUsers.length; i++) {
		    if (projectUsers[i].equals(userName)) {
			retVal.add(project);
			break;
		    }
		}
	    }
	    return retVal;

	} catch (Exception e) {
	}

	return null;
    }

    /**
     * Names of the user's secondary projects, built from getSecondaryProjects; the result is null
     * for a null name, under nisplus, or when the lookup fails.
     */
    private Vector getSecondaryProjectNames(String userName, Vector pj) {
	try {
	    if (userName == null || isNISPlusScope) {
		return null;
	    }
	    Vector retVal = new Vector(20);

	    Enumeration projectsEnum =
		getSecondaryProjects(userName, pj).elements();

	    while (projectsEnum.hasMoreElements()) {
		retVal.add(((ProjectObj)projectsEnum.nextElement()).
				getProjectName());
	    }

	    return retVal;
	} catch (Exception e) {
	}

	return null;
    }

    /**
     * Copies a vector of strings into an array in the same order, and returns null if the vector
     * is null or holds a non-string.
     */
    private String[] toStringArray(Vector vect) {

	try { 
	    Enumeration enumer = vect.elements();
	    String[] retVal = new String[vect.size()];
	    int count = 0;
	    while (enumer.hasMoreElements()) {
		retVal[count++] = (String)enumer.nextElement();
	    }
	    return retVal;
	} catch (Exception e) {
	}
	return null;
    }
    private boolean isScopeNISPlus() 
    {

	// Compares the scope's type string with "nisplus" and caches the answer in isNISPlusScope for
	// the project helpers.
	if (provUtil.getScopeType(scope).equals("nisplus")) {
	    isNISPlusScope = true;
	} else {
	    isNISPlusScope = false;
	}

	return isNISPlusScope;

    } // isScopeNISPlus
}
