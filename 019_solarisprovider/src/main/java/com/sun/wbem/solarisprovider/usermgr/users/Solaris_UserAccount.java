/*
 * Serves the Solaris_UserAccount CIM class by turning create, delete, enumerate, query, get and
 * modify requests into calls on UMgrWrapper for the user store picked by each request's management
 * scope, and answers three extrinsic methods through invokeMethod. Incoming CIMInstance properties
 * are read into a FlatUserObj with the get...Value helpers, and stored users come back through
 * buildInstance. Full names are kept a second time in the CIMOM internal provider, in a
 * Solaris_UserAccount entry in /root/cimv2 keyed by Name. Writes update that entry after the user
 * store, ignoring its failures, and every read path overwrites the full name with it through
 * readFullName. A PartialSuccessException from the user store is held back until the internal
 * entry has been updated, then reported as GENERAL_EXCEPTION.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.solarisprovider.usermgr.common.PartialSuccessException;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;
import com.sun.wbem.utility.authorization.AuthorizationUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMMethodException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

/**
 * The UserAccount provider provides the implementation for the
 * Solaris_UserAccount class
 */
public class Solaris_UserAccount extends UMgrProvider
    implements MethodProvider, Authorizable {

    /**
     * The CIM class name.
     */
    static private final String COMPLETE_CLASS = "Solaris_UserAccount";

    /**
     * The name of the CIM superclass of this class.
     */
    static private final String SUPER_CLASS = "CIM_Account";

    /**
     * CIM property &quot;Caption&quot;.
     */
    static private String CAPTION = "Caption";

    /**
     * CIM property &quot;Description&quot;.
     */
    static private String DESCRIPTION = "Description";

    /**
     * CIM property &quot;InstallDate&quot;.
     */
    static private String INSTALL_DATE = "InstallDate";

    /**
     * CIM property &quot;Status&quot;.
     */
    static private String STATUS = "Status";

    /**
     * CIM property &quot;SystemCreationClassName&quot;.
     */
    static private String DOMAIN_TYPE = "SystemCreationClassName";

    /**
     * CIM property &quot;SystemName&quot;.
     */
    static private String DOMAIN_NAME = "SystemName";

    /**
     * CIM property &quot;CreationClassName&quot;.
     */
    static private String CREATION_NAME = "CreationClassName";

    /**
     * CIM property &quot;Name&quot;.
     */
    static private String NAME = "Name";

    /**
     * CIM property &quot;UserID&quot;.
     */
    static private String USER_ID = "UserID";

    /**
     * CIM property &quot;Descriptions&quot;.
     */
    static private String DESCRIPTONS = "Descriptions";

    /**
     * CIM property &quot;Host&quot;.
     */
    static private String HOSTS = "Host";

    /**
     * CIM property &quot;LocalityName&quot;.
     */
    static private String LOCALITIES = "LocalityName";

    /**
     * CIM property &quot;OrganizationalName&quot;.
     */
    static private String ORGAN_NAMES = "OrganizationalName";

    /**
     * CIM property &quot;OU&quot;.
     */
    static private String OUS = "OU";

    /**
     * CIM property &quot;SeeAlso&quot;.
     */
    static private String SEE_ALSOS = "SeeAlso";

    /**
     * CIM property &quot;UserCertificate&quot;.
     */
    static private String USER_CERT = "UserCertificate";

    /**
     * CIM property &quot;UserPassword&quot;.
     */
    static private String PASSWORDS = "UserPassword";

    /**
     * CIM property &quot;userUID&quot;.
     */
    static private String USER_UID = "userUID";

    /**
     * CIM property &quot;loginPassword&quot;.
     */
    static private String USER_PSWD = "loginPassword";

    /**
     * CIM property &quot;fullName&quot;.
     */
    static private String FULL_NAME = "fullName";

    /**
     * CIM property &quot;userDescr&quot;.
     */
    static private String USER_DESCR = "userDescr";

    /**
     * CIM property &quot;userType&quot;.
     */
    static private String USER_TYPE = "userType";

    /**
     * CIM property &quot;primaryGroup&quot;.
     */
    static private String PRIM_GROUP = "primaryGroup";

    /**
     * CIM property &quot;secondaryGroups&quot;.
     */
    static private String SEC_GROUPS = "secondaryGroups";

    /**
     * CIM property &quot;accountExpireDate&quot;.
     */
    static private String ACCNT_EXPIRE = "accountExpireDate";

    /**
     * CIM property &quot;isAccountLocked&quot;.
     */
    static private String ACCNT_LOCKED = "isAccountLocked";

    /**
     * CIM property &quot;mustChangePasswdInDays&quot;.
     */
    static private String MUST_CHNG_PWD = "mustChangePasswdInDays";

    /**
     * CIM property &quot;doNotReusePwdForDays&quot;.
     */
    static private String DO_NOT_REUSE_PWD = "doNotReusePwdForDays";

    /**
     * CIM property &quot;warnBeforePwdExpiresDays&quot;.
     */
    static private String WARN_PWD = "warnBeforePwdExpiresDays";

    /**
     * CIM property &quot;pwdInactiveDays&quot;.
     */
    static private String PWD_INACTIVE = "pwdInactiveDays";

    /**
     * CIM property &quot;changePasswd&quot;.
     */
    static private String CHANGE_PWD = "changePasswd";

    /**
     * CIM property &quot;hasPasswd&quot;.
     */
    static private String HAS_PWD = "hasPasswd";

    /**
     * CIM property &quot;pwdForceModify&quot;.
     */
    static private String PWD_FRC_MOD = "pwdForceModify";

    /**
     * CIM property &quot;homeDirServer&quot;.
     */
    static private String HOME_DIR_SERVER = "homeDirServer";

    /**
     * CIM property &quot;homeDirPathName&quot;.
     */
    static private String HOME_DIR_PATH = "homeDirPathName";

    /**
     * CIM property &quot;autoMountHomeDir&quot;.
     */
    static private String AUTOMOUNT = "autoMountHomeDir";

    /**
     * CIM property &quot;homeDirForceModify&quot;.
     */
    static private String HOME_DIR_FRC_MOD = "homeDirForceModify";

    /**
     * CIM property &quot;homeDirAllowModifyServer&quot;.
     */
    static private String HOME_DIR_ALLOW_MOD = "homeDirAllowModifyServer";

    /**
     * CIM property &quot;ownerPerms&quot;.
     */
    static private String OWNER_PERMS = "ownerPerms";

    /**
     * CIM property &quot;groupPerms&quot;.
     */
    static private String GROUP_PERMS = "groupPerms";

    /**
     * CIM property &quot;worldPerms&quot;.
     */
    static private String WORLD_PERMS = "worldPerms";

    /**
     * CIM property &quot;initFilePath&quot;.
     */
    static private String INIT_FILE_PATH = "initFilePath";

    /**
     * CIM property &quot;mailServer&quot;.
     */
    static private String MAIL_SERVER = "mailServer";

    /**
     * CIM property &quot;mailBoxAllowModifyServer&quot;.
     */
    static private String MBOX_ALLOW_MOD = "mailBoxAllowModifyServer";

    /**
     * CIM property &quot;mailBoxForceModify&quot;.
     */
    static private String MBOX_FRC_MOD = "mailBoxForceModify";

    /**
     * CIM property &quot;initialShell&quot;.
     */
    static private String INIT_SHELL = "initialShell";

    /**
     * CIM property &quot;templateName&quot;.
     */
    static private String TEMPLATE_NAME = "templateName";

    /**
     * CIM property &quot;SolarisAttrKeyValue&quot;.
     */
    static private String ATTR_KEY = "SolarisAttrKeyValue";

    /**
     * CIM property &quot;newName&quot;.
     */
    static private String NEW_NAME = "newName";

    /**
     * CIM property &quot;primaryProject&quot;.
     */
    static private String PRIMARY_PROJECT = "primaryProject";

    /**
     * CIM property &quot;secondaryProjects&quot;.
     */
    static private String SECONDARY_PROJECTS = "secondaryProjects";

    /**
     *  Timezone
     */
    private String GMT_TIMEZONE = "GMT";

    /**
     * The name of the provider class.
     */
    protected String providerName = "Solaris_UserAccount";

    /**
     * Adds a user or role built from ci and returns null rather than a path. Validation runs in a
     * fixed order: class name, userType, update rights for that type, then the required Name and
     * userUID and the optional CreationClassName and UserID. Only after all of these pass does it
     * touch the store.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	// The request path's class name has to be the concrete class, so a create aimed at CIM_Account
	// fails with NOT_SUPPORTED instead of reaching the store.
	String cimClass = cop.getObjectName();
	if (!(cimClass.equals("Solaris_UserAccount"))) {
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	String		mgmtScope = null;
	// The scope string taken from the path is what binds UMgrWrapper, and therefore every store
	// call below, to one user store.
	mgmtScope = provUtil.getMgmtScope(cop);
	//
	// Parse ci for values to pass to UMgrWrapper
	String userType = getStringValue(ci, USER_TYPE);
	// userType has to be present and equal to "normal" or "role" because checkUserUpdateRights
	// below takes it as its argument. Unlike setInstance, a missing type is rejected here and not
	// defaulted.
	if (userType == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (!((userType.equals("normal")) ||
	      (userType.equals("role")))) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	// Rights are checked before the other properties are read, so an unauthorized caller gets the
	// rights error even when Name or userUID is missing.
	checkUserUpdateRights(userType);

	String userName = getStringValue(ci, NAME);
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String userUID = getStringValue(ci, USER_UID);
	if (userUID == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String creName = getStringValue(ci, CREATION_NAME);
	// CreationClassName is optional. When given, it must repeat the class name exactly, with a
	// case-sensitive comparison.
	if (creName != null && !creName.equals(cimClass)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String usrID = getStringValue(ci, USER_ID);
	// UserID is optional, but when given it must equal Name. buildInstance writes both from the
	// same user name, so an instance read back from this provider passes the check.
	if (usrID != null && !userName.equals(usrID)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String passwd		= getStringValue(ci, USER_PSWD);
	String fullName		= getStringValue(ci, FULL_NAME);
	String userDescr	= getStringValue(ci, USER_DESCR);
	String primaryGrp	= getStringValue(ci, PRIM_GROUP);
	Vector secondaryGrp	= getVectorValue(ci, SEC_GROUPS);
	// An absent expiry date stays null. A present one is reduced to a GMT ddMMyyyy string by
	// convertDateToString, which keeps only the day and drops the time of day.
	CIMDateTime t		= getDateValue(ci, ACCNT_EXPIRE);
	String acctExpDt	= null;
	if (t != null) {
	    acctExpDt = convertDateToString(t.getCalendar().getTime());
	}
	// getBooleanValue gives false for a missing or null property, so every flag omitted from ci is
	// sent to the store as false.
	boolean accntLoc	= getBooleanValue(ci, ACCNT_LOCKED);
	String passDaysExp	= getStringValue(ci, MUST_CHNG_PWD);
	String doNotReUsePass	= getStringValue(ci, DO_NOT_REUSE_PWD);
	String warnDaysExp	= getStringValue(ci, WARN_PWD);
	String pwdInactiveDays	= getStringValue(ci, PWD_INACTIVE);
	boolean chngPwd		= getBooleanValue(ci, CHANGE_PWD);
	boolean hasPassword	= getBooleanValue(ci, HAS_PWD);
	boolean pwdForceModBoolean = getBooleanValue(ci, PWD_FRC_MOD);
	String homeDirSrv	= getStringValue(ci, HOME_DIR_SERVER);
	String homeDirPath	= getStringValue(ci, HOME_DIR_PATH);
	boolean autoMountBoolean = getBooleanValue(ci, AUTOMOUNT);
	boolean homeDirForceModifyBoolean = getBooleanValue(ci, HOME_DIR_FRC_MOD);
	boolean homeDirAllowModifyBoolean = getBooleanValue(ci, HOME_DIR_ALLOW_MOD);
	String ownerPrms	= getStringValue(ci, OWNER_PERMS);
	String groupPrms	= getStringValue(ci, GROUP_PERMS);
	String worldsPrms	= getStringValue(ci, WORLD_PERMS);
	String initFile		= getStringValue(ci, INIT_FILE_PATH);
	String mailSrv		= getStringValue(ci, MAIL_SERVER);
	boolean mBoxAllowModifyBoolean = getBooleanValue(ci, MBOX_ALLOW_MOD);
	boolean mBoxForceModifyBoolean = getBooleanValue(ci, MBOX_FRC_MOD);
	String initShell	= getStringValue(ci, INIT_SHELL);
	String tempName		= getStringValue(ci, TEMPLATE_NAME);
	String attrKeyValue	= getStringValue(ci, ATTR_KEY);
	String primaryProject	= getStringValue(ci, PRIMARY_PROJECT);
	Vector secondaryProjects	= getVectorValue(ci, SECONDARY_PROJECTS);
	//
	UMgrWrapper umgrwrap = new UMgrWrapper(provUtil, mgmtScope);
	// Every value read above is copied into the flat object unchanged, nulls included. What a null
	// means for each field is left to UMgrWrapper.addUser.
	FlatUserObj fuo = new FlatUserObj();
	fuo.setUserName(userName);
	fuo.setUserUID(userUID);
	fuo.setCurPassword(passwd);
	fuo.setFullName(fullName);
	fuo.setUserDescr(userDescr);
	fuo.setUserType(userType);
	fuo.setPrimaryGroup(primaryGrp);
	fuo.setSecondaryGroups(secondaryGrp);
	fuo.setAccountExpireDate(acctExpDt);
	fuo.setIsAccountLocked(accntLoc);
	fuo.setMustChangePasswdInDays(passDaysExp);
	fuo.setDoNotReUsePwdForDays(doNotReUsePass);
	fuo.setWarnBeforePwdExpiresDays(warnDaysExp);
	fuo.setPwdInactiveDays(pwdInactiveDays);
	    fuo.setChangePasswd(chngPwd);
	    fuo.setHasPasswd(hasPassword);
	    fuo.setPwdForceModify(pwdForceModBoolean);
	fuo.setHomeDirServer(homeDirSrv);
	fuo.setHomeDirPathName(homeDirPath);
	    fuo.setAutoMountHomeDir(autoMountBoolean);
	    fuo.setHomeDirForceModify(homeDirForceModifyBoolean);
	    fuo.setHomeDirAllowModifyServer(homeDirAllowModifyBoolean);
	fuo.setOwnerPerms(ownerPrms);
	fuo.setGroupPerms(groupPrms);
	fuo.setWorldPerms(worldsPrms);
	fuo.setInitFilePath(initFile);
	fuo.setMailServer(mailSrv);
	    fuo.setMailBoxAllowModifyServer(mBoxAllowModifyBoolean);
	    fuo.setMailBoxForceModify(mBoxForceModifyBoolean);
	fuo.setInitialShell(initShell);
	fuo.setTemplateName(tempName);
	fuo.setAttrKey(attrKeyValue);
	fuo.setPrimaryProject(primaryProject);
	fuo.setSecondaryProjects(secondaryProjects);

	// These two locals carry a partial success past the internal full-name step, so the error is
	// reported only once that step has run.
	boolean possibleFailure = false;
	String msg = null;
	try {
	    // A name already in use maps to CIM_ERR_ALREADY_EXISTS. A partial success is deferred. Any
	    // other failure becomes GENERAL_EXCEPTION carrying the original message.
	    umgrwrap.addUser(fuo, this.provUtil);
	} catch (UserMgrNameAlreadyInUseException e) {
	    throw new CIMException("CIM_ERR_ALREADY_EXISTS", e.getMessage());
	} catch (PartialSuccessException ex) {
	    possibleFailure = true;
	    msg = ex.getMessage();
	} catch (UserException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	} catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}
		
	// Store the full name with the internal provider; failures are ignored
	try {
	    // The internal provider holds a separate Solaris_UserAccount entry with only Name and
	    // fullName. Every read path in this class takes the full name from that entry, not from
	    // the user store.
	    InstanceProvider provider = cimomhandle.getInternalProvider();
	    CIMObjectPath co =
		new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
	    // The full class definition is fetched so that newInstance yields an instance with every
	    // declared property. Only Name and fullName are then filled in.
	    CIMClass cc = ((CIMOMHandle)cimomhandle).
		getClass(co, false, true, true, (String[])null);
	    CIMInstance ci2 = cc.newInstance();
	    if (userName != null) {
		ci2.setProperty(NAME, new CIMValue(userName));
	    }
	    // A null or blank full name is replaced by the user name. For example, user "jdoe" created
	    // with fullName "  " is stored internally with fullName "jdoe".
	    if ((fullName == null) || (fullName.trim().length() == 0)) {
		fullName = userName;
	    }
	    ci2.setProperty(FULL_NAME, new CIMValue(fullName));
	    // Any exception in this block, including a failure to create the entry, is discarded. The
	    // account stays created even when the full name could not be stored.
	    provider.createInstance(co, ci2);
	} catch (Exception e) {
	}

	// A deferred partial success surfaces here as GENERAL_EXCEPTION with the store's message,
	// after the internal entry has been written.
	if (possibleFailure) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", msg);
	}

	return null;
    }

    /**
     * Removes the user named by the Name key. The stored user is read first so that its type can
     * drive the rights check, and then the internal full-name entry is removed as well.
     */
    public void deleteInstance(CIMObjectPath cop)
	throws CIMException {
	CIMValue cv = null;
	String userName = null;
	String creName = null;
	String cimClass = cop.getObjectName();
	if (!(cimClass.equals("Solaris_UserAccount"))){
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	String mgmtScope = null;
	mgmtScope = provUtil.getMgmtScope(cop);
	// Keys are matched with case-insensitive names. A key whose value is null leaves the variable
	// as it was, and a repeated key overwrites the earlier one.
	Enumeration keyEnum = cop.getKeys().elements();
	while (keyEnum.hasMoreElements()) {
	    CIMProperty prop = null;	    
	    prop = (CIMProperty)keyEnum.nextElement();
	    if (prop != null) {
		if (prop.getName().equalsIgnoreCase(NAME)) {
		    cv = prop.getValue();
		    if (cv != null) {
			userName = (String)cv.getValue();
		    }
		}
		if (prop.getName().equalsIgnoreCase(CREATION_NAME)) {
		    cv = prop.getValue();
		    if (cv != null) {
			creName = (String)cv.getValue();
		    }
		}
	    }
	}
	    
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (creName != null && !creName.equals(cimClass)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	
	boolean possibleFailure = false;
	String msg = null;
	try {
	    UMgrWrapper uw = new UMgrWrapper(provUtil, mgmtScope);
	    FlatUserObj selectedUser = new FlatUserObj();
	    selectedUser.setUserName(userName);
	    // getUser returns the fully populated record, which replaces the name-only lookup object.
	    // Its type and attribute string are what the following steps use.
	    selectedUser = uw.getUser(selectedUser, provUtil);
	    // A stored user with a null or blank attribute string is treated as a normal user, both
	    // for the rights check and for the object handed to deleteUser.
	    if ((selectedUser.getAttrKey() == null) ||
		(selectedUser.getAttrKey().trim().equals(""))) {
		selectedUser.setUserType("normal");
	    }
	    // This check sits inside the try, so any exception it throws that is not a UserException
	    // is rewrapped by the last catch as GENERAL_EXCEPTION.
	    checkUserUpdateRights(selectedUser.getUserType());
	    uw.deleteUser(selectedUser, provUtil);
	} catch(PartialSuccessException pse) {
	    possibleFailure = true;
	    msg = pse.getMessage();
	} catch(UserException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	} catch(Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}
    
	try {
	    // Removing the internal entry is done by Name alone. An entry that does not exist, or any
	    // other failure here, is ignored.
	    InstanceProvider provider = cimomhandle.getInternalProvider();
	    CIMObjectPath co =
		new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
	    co.addKey(NAME, new CIMValue(userName));
	    provider.deleteInstance(co);
	} catch (Exception e) {
	}

	// As in createInstance, a partial success is reported only after the internal entry has been
	// deleted.
	if (possibleFailure) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", msg);
	}

    }

    /**
     * Returns one object path per stored user. A request against the CIM_Account class itself
     * yields an empty array, so that class contributes no instances of its own.
     */
    public CIMObjectPath[] enumerateInstanceNames(
    CIMObjectPath cop, CIMClass cc)
	throws CIMException {
        checkRights("solaris.admin.usermgr.read", cop);
	if (cc.getName().equals("CIM_Account")) {
	    return (new CIMObjectPath[0]);
	} else {
    
	    Vector coList = null;
	    String mgmtScope = null;
	    mgmtScope = provUtil.getMgmtScope(cop);
	    Vector users = null;
	    
	    coList = new Vector();
	    UMgrWrapper uw = new UMgrWrapper(provUtil, mgmtScope);
	    try {
		// Any failure to list users is reported as CIM_ERR_FAILED without the underlying message.
		// enumerateInstances reports the same failure as GENERAL_EXCEPTION with the message.
		users = uw.getAllFlatUsers();
	    } catch (Exception e) {
		throw new CIMException("CIM_ERR_FAILED");
	    }
	    
	    String scopeClassType = provUtil.getScopeClassType(mgmtScope);
	    String scopeDomainName = provUtil.getScopeDomainName(mgmtScope);
	    String namespace = cop.getNameSpace();
	    // A null user list produces an empty array. Each path gets four keys: the two system keys
	    // from the scope, the fixed creation class, and the user name. The namespace is taken from
	    // the request.
	    for (int i = 0; users != null && i < users.size(); i++) {
		CIMObjectPath cop2 = null;
		FlatUserObj fuo = (FlatUserObj)users.elementAt(i);
		cop2 = new CIMObjectPath("Solaris_UserAccount", namespace);
		cop2.addKey(DOMAIN_TYPE, new CIMValue(scopeClassType));
		cop2.addKey(DOMAIN_NAME, new CIMValue(scopeDomainName));
		cop2.addKey(CREATION_NAME, new CIMValue("Solaris_UserAccount"));
		cop2.addKey(NAME, new CIMValue(fuo.getUserName()));
		coList.addElement(cop2);
	    }
	    
	    CIMObjectPath[] copArray = new CIMObjectPath[coList.size()];
	    coList.toArray(copArray);
	    return copArray;
	}
    }

    /**
     * Builds a full instance for every stored user. The re, bool1, bool2 and props arguments have
     * no effect here. Each listed user is read again through getUser, so the work grows with one
     * store lookup per user.
     */
    public CIMInstance[] enumerateInstances(
	CIMObjectPath cop, boolean re, boolean bool1, boolean bool2,
	String[] props, CIMClass cc)
	throws CIMException {
        checkRights("solaris.admin.usermgr.read", cop);
	if (cc.getName().equals("CIM_Account")) {
	    return (new CIMInstance[0]);
	} else {

	    Vector value = null;
	    String mgmtScope = null;
	    mgmtScope = provUtil.getMgmtScope(cop);
	    Vector users = null;
	    
	    value = new Vector();
	    
	    UMgrWrapper uw = new UMgrWrapper(provUtil, mgmtScope);
	    try {
		users = uw.getAllFlatUsers();
	    } catch (Exception e) {
		throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	    }
	    
	    String scopeClassType = provUtil.getScopeClassType(mgmtScope);
	    String scopeDomainName = provUtil.getScopeDomainName(mgmtScope);
	    FlatUserObj fuo = null;
	    
	    // For getting full names from internal provider to add to each instance
	    InstanceProvider p2 = null;
	    CIMClass c2 = null;
	    // If the internal provider or its class cannot be obtained, p2 stays null and readFullName
	    // then returns null for every user, without failing the enumeration.
	    try {
		p2 = cimomhandle.getInternalProvider();
		CIMObjectPath co =
		    new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
		c2 = ((CIMOMHandle)cimomhandle).
		    getClass(co, false, true, true, (String[])null);
	    } catch (Exception e) {
	    }
	    
	    for (int i = 0; users != null && i < users.size(); i++) {
		FlatUserObj enumFUO = (FlatUserObj)users.elementAt(i);
		String userName = enumFUO.getUserName();

		try {
		    // A failure to read any single user aborts the whole enumeration, and no partial array
		    // is returned.
		    fuo = uw.getUser(enumFUO, provUtil);
		} catch (UserException e) {
		    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		} catch (Exception e) {
		    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
		// The full name from the internal entry replaces whatever the store returned. It can be
		// null when no entry exists.
		fuo.setFullName(readFullName(p2, c2, userName));
		CIMInstance ci = buildInstance(cc, scopeClassType,
					       scopeDomainName, fuo);
		value.addElement(ci);
	    }
	    
	    CIMInstance[] copArray = new CIMInstance[value.size()];
	    value.toArray(copArray);
	    return copArray;
	}
    }

    /**
     * Answers a query in two ways. If the parsed query can be turned into a
     * UserProviderDirectoryFilter, the store does the filtering. Otherwise every light user is
     * fetched and the ProviderFilter is applied to each built instance. Matching instances are
     * projected to the query's selected properties.
     */
    public CIMInstance[] execQuery(CIMObjectPath cop, String query,
                                   String query_lang, CIMClass cc)
	throws CIMException {
	ProviderFilter originalFilter = null;
	Vector value = new Vector();
        checkRights("solaris.admin.usermgr.read", cop);
	String cimClass = cop.getObjectName();
	if (!(cimClass.equals("Solaris_UserAccount"))) {
	    // A query against any other class returns null instead of throwing, unlike the other
	    // operations.
	    return null;
	}

	String mgmtScope = null;
        mgmtScope = provUtil.getMgmtScope(cop);
	
	    //
	    // create a vendor provider filter from the query string
	    //
	    try {
		// Failure to parse the query is the only query error reported, as CIM_ERR_INVALID_QUERY.
		originalFilter = new ProviderFilter(cc, query);
	    } catch (Exception qex) {
		throw new CIMException("CIM_ERR_INVALID_QUERY");
	    }
	    
	    //
	    // create a user database filter from the vendor filter
	    //
	    UserProviderDirectoryFilter userDirFilter = null;
	    try {
		// If the query cannot be translated into a directory filter, that is not an error. The
		// null filter chooses the unfiltered listing and local filtering below.
		userDirFilter = new UserProviderDirectoryFilter(originalFilter);
	    } catch(Exception ufe) {
		userDirFilter = null;
	    } 


	    UMgrWrapper umw = null;
	    umw = new UMgrWrapper(provUtil, mgmtScope);
	    Vector users = null;
	    String scopeClassType = provUtil.getScopeClassType(mgmtScope);
	    String scopeDomainName = provUtil.getScopeDomainName(mgmtScope);
	    CIMInstance ci = null;
	    // One FlatUserObj is reused as the lookup key for every user. Each pass sets its name and
	    // type before getUser, so only those two fields are sent.
	    FlatUserObj fuo = new FlatUserObj();
	    try {
		if (userDirFilter != null) users = umw.getAllLightUsers(userDirFilter);
		else users = umw.getAllLightUsers();
	    } catch (Exception e1) {
 		throw new CIMProviderException("GENERAL_EXCEPTION", e1.getMessage());
	    }
	    // For getting full names from internal provider to add to each instance
	    InstanceProvider p2 = null;
	    CIMClass c2 = null;
	    try {
		p2 = cimomhandle.getInternalProvider();
		CIMObjectPath co =
		    new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
		c2 = ((CIMOMHandle)cimomhandle).
		    getClass(co, false, true, true, (String[])null);
	    } catch (Exception e) {
	    }

	    for (int i = 0; users != null && i < users.size(); i++) {
		LightUserObj uua = (LightUserObj)users.elementAt(i);
		String userName = uua.getUserName();
		String userType = uua.getUserType();
		fuo.setUserName(userName);
		fuo.setUserType(userType);
		FlatUserObj selectedUser = null;
		try {
		    // Unlike getInstance and deleteInstance, the lookup passes the light object's user
		    // type along with the name.
		    selectedUser = umw.getUser(fuo, provUtil);
		} catch (UserException e) {
		    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		} catch (Exception e) {
		    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
		selectedUser.setFullName(readFullName(p2, c2, userName));
		ci = buildInstance(cc, scopeClassType, scopeDomainName, selectedUser);
		//
		// since this class could not create a filter based on the query,
		// use the default filter to apply it and satisfy the request
		//
		if (userDirFilter != null || originalFilter.apply(ci)) {
		    // When the store already filtered through userDirFilter, every returned user is kept
		    // without apply. In both cases project trims the instance to the selected properties.
		    value.addElement(originalFilter.project(ci));
		}
	    }

	CIMInstance[] list_instances_array = new CIMInstance[value.size()];
	value.toArray(list_instances_array);
	return list_instances_array;
    }

    /**
     * Returns one user located by the Name key. re asks for only local elements, and props with
     * the two flags is handed to filterProperties.
     */
    public CIMInstance getInstance(
	CIMObjectPath cop, boolean re, boolean bool1, boolean bool2,
	String[] props, CIMClass cc)
	throws CIMException {
        checkRights("solaris.admin.usermgr.read", cop);
	String cimClass = cop.getObjectName();
	if (!cimClass.equals("Solaris_UserAccount")) {
	    // A wrong class here is reported as CIM_ERR_NOT_FOUND, while the write operations use
	    // CIM_ERR_NOT_SUPPORTED.
	    throw new CIMException("CIM_ERR_NOT_FOUND");
	}
	
	String userName = null;
	CIMValue cv = null;
	String creName = null;
	String mgmtScope = provUtil.getMgmtScope(cop);
	Enumeration keyEnum = cop.getKeys().elements();
	while (keyEnum.hasMoreElements()) {
	    CIMProperty prop = null;	    
	    prop = (CIMProperty)keyEnum.nextElement();
	    if (prop != null) {
		if (prop.getName().equalsIgnoreCase(NAME)) {
		    cv = prop.getValue();
		    if (cv != null) {
			userName = (String)cv.getValue();
		    }
		}
		if (prop.getName().equalsIgnoreCase(CREATION_NAME)) {
		    cv = prop.getValue();
		    if (cv != null) {
			creName = (String)cv.getValue();
		    }
		}
	    }
	}
    
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (creName != null && !creName.equals(cimClass)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}

	UMgrWrapper umw = new UMgrWrapper(provUtil, mgmtScope);
	FlatUserObj fuo = new FlatUserObj();
	fuo.setUserName(userName);
	CIMInstance instance = null;
	try {
	    // Only the name is set on the lookup object, so the store decides the user type.
	    fuo = umw.getUser(fuo, provUtil);
	} catch (UserException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	} catch (Exception e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}
	InstanceProvider p2 = null;
	CIMClass c2 = null;
	try {
	    // Errors while fetching the internal provider are swallowed. A null p2 makes readFullName
	    // return null, and the instance is still returned.
	    p2 = cimomhandle.getInternalProvider();
	    CIMObjectPath co =
		new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
	    c2 = ((CIMOMHandle)cimomhandle).
		getClass(co, false, true, true, (String[])null);
	} catch (Exception e) {
	}
	fuo.setFullName(readFullName(p2, c2, userName));
	instance = buildInstance(cc, provUtil.getScopeClassType(mgmtScope),
				 provUtil.getScopeDomainName(mgmtScope),
				 fuo);
	// localElements is applied before filterProperties, so properties inherited from the
	// superclass are removed before the property list is considered.
	if (re) {
	    instance = instance.localElements();
	}
	return instance.filterProperties(props, bool1, bool2);
    }
    
    /**
     * Modifies or renames the user named by the Name key, using the properties in ci. The current
     * stored state is fetched and compared. A full modifyUser runs only when something other than
     * the attribute string changed or the name changes. Otherwise only a changed attribute string
     * is written, through UserAttrUpdate. The internal full-name entry is then synchronized.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	CIMValue cv = null;
	String cimClass = cop.getObjectName();
	if (!(cimClass.equals("Solaris_UserAccount"))) {
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
	String		mgmtScope = null;
	mgmtScope = provUtil.getMgmtScope(cop);
	//
	// Parse ci for values to pass to UMgrWrapper
	String userName		= null;
	String creName		= null;
	Enumeration keyEnum = cop.getKeys().elements();
	while (keyEnum.hasMoreElements()) {
	    CIMProperty prop = null;	    
	    prop = (CIMProperty)keyEnum.nextElement();
	    if (prop != null) {
		if (prop.getName().equalsIgnoreCase(NAME)) {
		    cv = prop.getValue();
		    if (cv != null) {
			userName = (String)cv.getValue();
		    }
		}
		if (prop.getName().equalsIgnoreCase(CREATION_NAME)) {
		    cv = prop.getValue();
		    if (cv != null) {
			creName = (String)cv.getValue();
		    }
		}
	    }
        }
	// Key parsing and the CreationClassName check follow the same rules as in getInstance and
	// deleteInstance.
	if (userName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	if (creName != null && !creName.equals(cimClass)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
        String userType = getStringValue(ci, USER_TYPE);
	// A missing userType defaults to "normal" here, whereas createInstance rejects it.
	if (userType == null) {
	    userType = new String("normal");
	}
	String userUID = getStringValue(ci, USER_UID);
	if (userUID == null) {
	    // userUID has to be supplied even when only other fields change, because the whole flat
	    // object is rebuilt from ci.
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String instCreName = getStringValue(ci, CREATION_NAME);
	if (instCreName != null && !instCreName.equals(cimClass)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String usrID = getStringValue(ci, USER_ID);
	if (usrID != null && !userName.equals(usrID)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	String passwd		= getStringValue(ci, USER_PSWD);
	String fullName		= getStringValue(ci, FULL_NAME);
	String userDescr	= getStringValue(ci, USER_DESCR);
	String primaryGrp	= getStringValue(ci, PRIM_GROUP);
	Vector secondaryGrp	= getVectorValue(ci, SEC_GROUPS);
	CIMDateTime t		= getDateValue(ci, ACCNT_EXPIRE);
	// An absent expiry date becomes an empty string here, not null as in createInstance, and that
	// empty string is what the flat object receives.
	String acctExpDt	= "";
	if (t != null) {
	    acctExpDt = convertDateToString(t.getCalendar().getTime());
	}
	boolean accntLoc	= getBooleanValue(ci, ACCNT_LOCKED);
	String passDaysExp	= getStringValue(ci, MUST_CHNG_PWD);
	String doNotReUsePass	= getStringValue(ci, DO_NOT_REUSE_PWD);
	String warnDaysExp	= getStringValue(ci, WARN_PWD);
	String pwdInactiveDays	= getStringValue(ci, PWD_INACTIVE);
	boolean chngPwd		= getBooleanValue(ci, CHANGE_PWD);
	boolean hasPassword	= getBooleanValue(ci, HAS_PWD);
	boolean pwdForceModBoolean = getBooleanValue(ci, PWD_FRC_MOD);
	String homeDirSrv	= getStringValue(ci, HOME_DIR_SERVER);
	String homeDirPath	= getStringValue(ci, HOME_DIR_PATH);
	boolean autoMountBoolean = getBooleanValue(ci, AUTOMOUNT);
	boolean homeDirForceModifyBoolean = getBooleanValue(ci, HOME_DIR_FRC_MOD);
	boolean homeDirAllowModifyBoolean = getBooleanValue(ci, HOME_DIR_ALLOW_MOD);
	String ownerPrms	= getStringValue(ci, OWNER_PERMS);
	String groupPrms	= getStringValue(ci, GROUP_PERMS);
	String worldsPrms	= getStringValue(ci, WORLD_PERMS);
	String initFile		= getStringValue(ci, INIT_FILE_PATH);
	String mailSrv		= getStringValue(ci, MAIL_SERVER);
	boolean mBoxAllowModifyBoolean = getBooleanValue(ci, MBOX_ALLOW_MOD);
	boolean mBoxForceModifyBoolean = getBooleanValue(ci, MBOX_FRC_MOD);
	String initShell	= getStringValue(ci, INIT_SHELL);
	String tempName		= getStringValue(ci, TEMPLATE_NAME);
	String attrKeyValue	= getStringValue(ci, ATTR_KEY);
	String newName          = getStringValue(ci, NEW_NAME);
	String primaryProject	= getStringValue(ci, PRIMARY_PROJECT);
	Vector secondaryProjects	= getVectorValue(ci, SECONDARY_PROJECTS);
	//
	UMgrWrapper umgrwrap = new UMgrWrapper(provUtil, mgmtScope);
	// If there is no name change, it doesn't have to be specified in ci.
	// In a rename operation, it must be specified in ci.  Here it is
	// handled if it is not specified in ci.
	if (newName == null) {
	    newName = userName;
	}
	// A null or blank newName means no rename, so later comparisons of userName with newName treat
	// the request as a modify in place.
	if (newName.trim().length() == 0) {
	    newName = userName;
	}
	FlatUserObj fuo = new FlatUserObj();
	fuo.setUserName(userName);
	fuo.setUserUID(userUID);
	fuo.setCurPassword(passwd);
	fuo.setFullName(fullName);
	fuo.setUserDescr(userDescr);
	fuo.setUserType(userType);
	fuo.setPrimaryGroup(primaryGrp);
	fuo.setSecondaryGroups(secondaryGrp);
	fuo.setAccountExpireDate(acctExpDt);
	fuo.setIsAccountLocked(accntLoc);
	fuo.setMustChangePasswdInDays(passDaysExp);
	fuo.setDoNotReUsePwdForDays(doNotReUsePass);
	fuo.setWarnBeforePwdExpiresDays(warnDaysExp);
	fuo.setPwdInactiveDays(pwdInactiveDays);
	fuo.setChangePasswd(chngPwd);
	fuo.setHasPasswd(hasPassword);
	fuo.setPwdForceModify(pwdForceModBoolean);
	fuo.setHomeDirServer(homeDirSrv);
	fuo.setHomeDirPathName(homeDirPath);
	fuo.setAutoMountHomeDir(autoMountBoolean);
	fuo.setHomeDirForceModify(homeDirForceModifyBoolean);
	fuo.setHomeDirAllowModifyServer(homeDirAllowModifyBoolean);
	fuo.setOwnerPerms(ownerPrms);
	fuo.setGroupPerms(groupPrms);
	fuo.setWorldPerms(worldsPrms);
	fuo.setInitFilePath(initFile);
	fuo.setMailServer(mailSrv);
	fuo.setMailBoxAllowModifyServer(mBoxAllowModifyBoolean);
	fuo.setMailBoxForceModify(mBoxForceModifyBoolean);
	fuo.setInitialShell(initShell);
	fuo.setTemplateName(tempName);
	fuo.setAttrKey(attrKeyValue);
	fuo.setNewName(newName);
	fuo.setPrimaryProject(primaryProject);
	fuo.setSecondaryProjects(secondaryProjects);

	// The current stored user is read by name alone. Its state is what the request is compared
	// against.
	FlatUserObj pfuo = new FlatUserObj();
	pfuo.setUserName(userName);
	FlatUserObj preFuo = null;
	try {
	    // A failed read is logged, and the text returned by writeLog becomes the exception
	    // message, so the caller sees the logged wording rather than the original error.
	    preFuo = umgrwrap.getUser(pfuo, provUtil);
	} catch (UserException e1) {
	    String log_system_error = provUtil.writeLog(2,
							"LM_2005",
							"LM_2920",
							userName,
							null,
							null,
							null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", log_system_error);
	} catch (Exception e1) {
	    String log_system_error = provUtil.writeLog(2,
							"LM_2005",
							"LM_2920",
							userName,
							null,
							null,
							null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", log_system_error);
	}

	// Unlike the other internal-provider blocks, this lookup is outside any try, so a failure to
	// get the provider or class aborts the modify before anything is written.
	InstanceProvider ip = cimomhandle.getInternalProvider();
	CIMObjectPath co =
	    new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
	co.addKey(NAME, new CIMValue(userName));
	CIMClass cc = ((CIMOMHandle)cimomhandle).
	    getClass(co, false, true, true, (String[])null);
	String existingFullName = null;
	try {
	    // The existing internal full name only decides, further down, whether the internal entry
	    // is updated or created. A failed read is logged and leaves it null.
	    CIMInstance check = ip.getInstance(co, false, false, false, null, cc);
	    existingFullName = getStringValue(check, FULL_NAME);
	} catch (Exception e) {
	    provUtil.writeLog(2,
			      "LM_2042",
			      "LM_2917",
			      userName,
			      null,
			      null,
			      null);
	}

	boolean possibleFailure = false;
	String msg = null;

	// The full name is kept by the internal provider, so it does not
	// count as a change of the stored user.
	preFuo.setFullName(fullName);

	// The store is modified when the name changes or when FlatUserObj.equals reports a difference
	// from the stored state. The stored copy was given the incoming full name just above, so a
	// change to fullName alone does not trigger modifyUser.
	if (!((userName.equals(newName)) && 
	      (preFuo.equals(fuo)))) {
	    // The rights check uses the type from ci, or "normal" when it was omitted, not the stored
	    // type.
	    checkUserUpdateRights(userType);
	    try {
		// A partial success is deferred until after the internal full-name sync. Other failures
		// abort with GENERAL_EXCEPTION.
		umgrwrap.modifyUser(fuo, this.provUtil);
	    } catch (PartialSuccessException ex) {
		possibleFailure = true;
		msg = ex.getMessage();
	    } catch (UserException e) {
		throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	    } catch (Exception e) {
		throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	    }
	} else {
	    boolean hasModifiedAttr = false;
	    // A supplied attribute string counts as changed when it differs from the stored one,
	    // including when the stored one is null. For example, stored "a=1" with supplied "a=2" is
	    // a change, while an omitted value never is.
	    if (attrKeyValue != null) {
		if (preFuo.getAttrKey() == null) hasModifiedAttr = true;
		if (!attrKeyValue.equals(preFuo.getAttrKey())) hasModifiedAttr = true;
	    }
	    if (hasModifiedAttr == true) {
		UserAttrObj uu = null;
		// On this branch the name is unchanged, so newName equals userName. The attribute object
		// carries the new attribute string and the type from the flat object.
		uu = new UserAttrObj(newName);
		uu.putAttributeString(fuo.getAttrKey());
		uu.setUserType(fuo.getUserType());
		try {
		    UserAttrUpdate uau = new UserAttrUpdate(provUtil, mgmtScope);
		    // Only the user attribute entry is rewritten. The rest of the stored user is left as
		    // it is.
		    uau.userAttrModify(userName, uu);
		    if (!(userName.equals(newName))) {
			UserAttrObj oldUu = new UserAttrObj(userName);
			oldUu.putAttributeString(fuo.getAttrKey());
			oldUu.setUserType(fuo.getUserType());
			uau.userAttrDelete(userName, uu);
		    }
		} catch (UserException e) {
		    String localizedMsg = "";
		    // Failures are logged with the user name and the exception's localized message, and
		    // the logged text is what the caller receives.
		    String log_system_error = provUtil.writeLog(2,
								"LM_2005",
								"LM_2914",
								userName,
								e.getLocalizedMessage(),
								null,
								null);
		    throw new CIMProviderException("GENERAL_EXCEPTION", log_system_error);
		} catch (Exception e) {
		    String localizedMsg = "";
		    String log_system_error = provUtil.writeLog(2,
								"LM_2005",
								"LM_2914",
								userName,
								e.getLocalizedMessage(),
								null,
								null);
		    throw new CIMProviderException("GENERAL_EXCEPTION", log_system_error);
		}
	    }
	}

	// Update the full name kept by the internal provider; failures are ignored
	try {
	    // Synchronizing the internal full-name entry is best effort. Any exception in this block
	    // is discarded, so the store change already made stands.
	    CIMObjectPath co2 =
		new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
	    CIMClass cc2 = ((CIMOMHandle)cimomhandle).
		getClass(co2, false, true, true, (String[])null);
	    CIMInstance ci2 = cc2.newInstance();
	    if (newName == null) {
		newName = userName;
	    }
	    if (newName.trim().length() == 0) {
		newName = userName;
	    }
	    // Without a rename, an existing non-blank internal full name means the entry is updated.
	    // Otherwise a new entry is created, with the user name standing in for a blank full name.
	    if (userName.equals(newName)) {
		if (userName != null) {
		    ci2.setProperty(NAME, new CIMValue(userName));
		}
		if ((fullName == null) || (fullName.trim().length() == 0)) {
		    fullName = userName;
		}
		ci2.setProperty(FULL_NAME, new CIMValue(fullName));
		if (existingFullName != null && existingFullName.trim().length() != 0) {
		    ip.setInstance(co2, ci2);
		}
		else {
		    ip.createInstance(co2, ci2);
		}
	    } else {
		// Renamed: replace the entry of the old name with one for the new name
		co2.addKey(NAME, new CIMValue(userName));
		// On a rename, the old entry keyed by the old name is deleted first. A new entry keyed by
		// newName is then created with the supplied fullName, which here is not replaced when
		// blank.
		ip.deleteInstance(co2);
		CIMObjectPath co3 =
		    new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
		CIMClass cc3 = ((CIMOMHandle)cimomhandle).
		    getClass(co3, false, true, true, (String[])null);
		CIMInstance ci3 = cc3.newInstance();
		ci3.setProperty(NAME, new CIMValue(newName));
		ci3.setProperty(FULL_NAME, new CIMValue(fullName));
		ip.createInstance(co3, ci3);
	    }
	} catch (Exception ex2) {
	}

	// A partial success from modifyUser is reported only after the internal entry has been
	// synchronized.
	if (possibleFailure) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", msg);
	}
    
    }
    
    /**
     * Dispatches by exact, case-sensitive method name to getNextUID, getUserRoles or bulkData. The
     * scope comes from the path, and the class definition is fetched before dispatch so that the
     * query-based method can parse against it. A null or unknown name raises NO_SUCH_METHOD, with
     * "(null)" standing in for a missing name.
     */
    public CIMValue invokeMethod(
	CIMObjectPath cop, String methodName,
	java.util.Vector param_values,
	java.util.Vector out_params)
	throws CIMException {
	CIMObjectPath methodsPath = null;
	CIMClass methodsClass = null;
	methodsPath = new CIMObjectPath("Solaris_UserAccount", "root\\cimv2");
	methodsClass = ((CIMOMHandle)cimomhandle).
	    getClass(methodsPath, false, true, true, (String[])null);
	String mgmtScope = null;
	mgmtScope = provUtil.getMgmtScope(cop);
	// Keys are scanned for Name here too, but with no null checks on the key or its value.
	Enumeration keyEnum = cop.getKeys().elements();
	String userName = null;
	while (keyEnum.hasMoreElements()) {
	    CIMProperty prop = (CIMProperty)keyEnum.nextElement();
	    if (prop.getName().equalsIgnoreCase(NAME)) {
		userName = (String)prop.getValue().getValue();
	    }
	}

	if (methodName == null) {
	    throw new CIMMethodException("NO_SUCH_METHOD", "(null)",
					 cop.getObjectName());
	}

	if (methodName.equals("getNextUID")) {
	    return getNextUID(mgmtScope, param_values, out_params);
	} else if (methodName.equals("getUserRoles")) {
	    return getUserRoles(methodsClass, mgmtScope, param_values, out_params);
	} else if (methodName.equals("bulkData")) {
	    return bulkData(methodsClass, mgmtScope, param_values, out_params);
	}
	throw new CIMMethodException("NO_SUCH_METHOD",
				     methodName, cop.getObjectName());
    }
    
    /**
     * Asks the password table of the scope for the next free UID. The UID string is appended to
     * out_params, and the method returns 0.
     */
    private CIMValue getNextUID(String mgmtScope,
			       java.util.Vector param_values,
			       java.util.Vector out_params)
	throws CIMException {

	// Output parameter: the next available UID
	// return_value 0 success
	CIMValue return_value = null;
	String nextAvailableUID = null;

	// The read right is checked with a null path, so the check does not depend on the target
	// object.
	provUtil.checkRights("solaris.admin.usermgr.read", (CIMObjectPath)null);

	// The return value is always 0. Failures are reported only by exception.
	return_value = new CIMValue(new Integer(0));
	try {
	    SolarisPasswdTable pwdTable = new SolarisPasswdTable(mgmtScope);
	    nextAvailableUID = pwdTable.getNextAvailableUID();
	} catch (Exception e) {
	    String localizedMsg = "";
	    String log_system_error = provUtil.writeLog(2,
							"LM_2001",
							"LM_2100",
							e.getLocalizedMessage(),
							null,
							null,
							null);
	    // The exception's localized message is written to the log, and the log text becomes the
	    // GENERAL_EXCEPTION message.
	    throw new CIMProviderException("GENERAL_EXCEPTION", log_system_error);
	}
	out_params.addElement(new CIMValue(nextAvailableUID));
	return return_value;
    }
    
    /**
     * Takes a user name from the first input parameter and returns the names of the roles assigned
     * to that user as a single vector-valued output parameter, with return value 0.
     */
    private CIMValue getUserRoles(CIMClass methodsClass,
				  String mgmtScope,
				  java.util.Vector param_values,
				  java.util.Vector out_params)
	throws CIMException {

	// Input parameter: userName
	// Output parameter: the user's role names
	// return value 0 success
	CIMValue return_value = null;
	String userName = null;

	provUtil.checkRights("solaris.admin.usermgr.read", (CIMObjectPath)null);

	return_value = new CIMValue(new Integer(0));

	if (param_values != null && param_values.size() > 0) {
	    try {
		// A first parameter that is not a CIMValue holding a String is swallowed, leaving userName
		// null, so it is rejected by the check below like a missing one.
		userName = (String)((CIMValue)(param_values.elementAt(0))).getValue();
	    } catch(Exception easgn) {
	    }
	}

	// A null or blank user name is logged and rejected with GENERAL_EXCEPTION carrying the log
	// text.
	if (userName == null || userName.trim().length() == 0) {
	    String log_system_error = provUtil.writeLog(2,
							"LM_2312",
							"LM_2300",
							userName,
							null,
							null,
							null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", log_system_error);
	}

	// Read the roles assigned to the user.
	String[] roles = null;
	try {
	    roles = AuthorizationUtility.getRoleNames(userName);
	} catch (Exception eroles) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", eroles.getMessage());
	}
	// A null result from getRoleNames is treated as no roles, so out_params always receives a
	// vector, possibly empty.
	if (roles == null) roles = new String[0];
	Vector roleVector = new Vector(roles.length);
	for (int i = 0; i < roles.length; i++) {
	    roleVector.addElement(roles[i]);
	}
	out_params.addElement(new CIMValue(roleVector));
	return return_value;
    }

    /**
     * Lists light users or roles, optionally filtered by a query, and returns them as one flat
     * string array in out_params with return value 0. The first parameter selects the kind, and
     * the second optional one is a query string parsed against the class definition.
     */
    private CIMValue bulkData(CIMClass methodsClass,
			      String mgmtScope,
			      java.util.Vector param_values,
			      java.util.Vector out_params)
	throws CIMException {

	// Parameters:
	// userType (normal, role)
	// filter (String) OPTIONAL
	// return value 0 success
	CIMValue return_value = null;
	String userType = null;
	String queryString = null;
	UserProviderDirectoryFilter userDirFilter = null;
	Vector allUsers = null;
	ProviderFilter fil = null;

	provUtil.checkRights("solaris.admin.usermgr.read", (CIMObjectPath)null);

	return_value = new CIMValue(new Integer(0));

	if (param_values != null && param_values.size() > 0) {
	    try {
		// A missing or wrongly typed first parameter leaves userType null, which is then rejected
		// below as an invalid parameter.
		userType = (String)((CIMValue)(param_values.elementAt(0))).getValue();
	    } catch(Exception easgn) {
	    }
	}

	if (userType == null || userType.trim().length() == 0) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	} else {
            // Only "normal" and "role" are accepted, compared case-sensitively.
            if (!((userType.equals("normal")) ||
                  (userType.equals("role")))) {
                throw new CIMException("CIM_ERR_INVALID_PARAMETER");
            }
	}

	if (param_values != null && param_values.size() > 1) {
	    try {
		// A missing or non-String second parameter leaves queryString null. userDirFilter then
		// stays null and is passed to the store as it is.
		queryString = (String)((CIMValue)(param_values.elementAt(1))).getValue();
	    } catch(Exception easgn) {
	    }
	}

	if (queryString != null) {
	    try {
		// With a query, failure either to parse it or to translate it into a directory filter is
		// reported as CIM_ERR_INVALID_QUERY. There is no local filtering fallback here, unlike
		// execQuery.
		fil = new ProviderFilter(methodsClass, queryString);
		userDirFilter = new UserProviderDirectoryFilter(fil);
	    } catch(Exception e) {
		throw new CIMException("CIM_ERR_INVALID_QUERY");
	    }
	}

	try {
	    UMgrWrapper umw = new UMgrWrapper(provUtil, mgmtScope);
	    // "normal" lists users and "role" lists roles. Both calls receive the same filter.
	    if (userType.equals("normal")) {
		allUsers = umw.getAllLightUsers(userDirFilter);
	    } else {
		allUsers = umw.getAllLightRoles(userDirFilter);
	    }
	} catch (Exception getex) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", getex.getMessage());
	}

	// A null listing is treated as empty, so the output is an empty string array rather than null.
	if (allUsers == null) allUsers = new Vector(0);

	// Four entries per user: name, UID, full name, description
	Vector allParms = new Vector();
	LightUserObj lightUser = null;
	// Entries are written in groups of four: name, UID, full name, description. For example, two
	// users give eight entries, and the second user's UID sits at index 5, which is 4 times 1 plus
	// 1.
	for (Enumeration e = allUsers.elements(); e.hasMoreElements(); ) {
	    lightUser = (LightUserObj)e.nextElement();
	    allParms.addElement(lightUser.getUserName());
	    allParms.addElement(lightUser.getUserUID());
	    allParms.addElement(lightUser.getFullName());
	    allParms.addElement(lightUser.getUserDescr());
	}

	// The vector is wrapped with an explicit string-array type, so a client receives a string
	// array rather than an untyped vector.
	CIMDataType type = new CIMDataType(CIMDataType.STRING_ARRAY);
	CIMValue retVal = new CIMValue(allParms, type);
	out_params.addElement(retVal);
	return return_value;
    }
    
    /**
     * Reads the full name stored in the internal provider under userName. It returns null when ip
     * is null, when no entry can be read, or when the entry has no fullName, so callers never fail
     * because of a missing entry.
     */
    private String readFullName(InstanceProvider ip, CIMClass cc,
				String userName) throws CIMException {
	String fullName = null;
	if (ip != null) {
	    CIMObjectPath co = new CIMObjectPath("Solaris_UserAccount", "/root/cimv2");
	    co.addKey(NAME, new CIMValue(userName));
	    try {
		CIMInstance ci = ip.getInstance(co, false, false, false, null, cc);
		fullName = getStringValue(ci, FULL_NAME);
	    } catch (Exception e) {
	    }
	}
	return fullName;
    }

    /**
     * Copies a flat user into a new instance of cc, filling the scope keys and the fixed creation
     * class from the arguments. UserID is set to the same user name as Name. The login password is
     * not copied into the instance.
     */
    private CIMInstance buildInstance(CIMClass cc, String scopeClassType,
				      String scopeDomainName, FlatUserObj fuo) {
	CIMInstance ci = cc.newInstance();
	ci.setProperty(DOMAIN_TYPE, new CIMValue(scopeClassType));
	ci.setProperty(DOMAIN_NAME, new CIMValue(scopeDomainName));
	ci.setProperty(CREATION_NAME, new CIMValue("Solaris_UserAccount"));
	ci.setProperty(NAME, new CIMValue(fuo.getUserName()));
	ci.setProperty(USER_TYPE, new CIMValue(fuo.getUserType()));
	ci.setProperty(USER_ID, new CIMValue(fuo.getUserName()));
	ci.setProperty(USER_UID, new CIMValue(fuo.getUserUID()));
	ci.setProperty(USER_DESCR, new CIMValue(fuo.getUserDescr()));
	ci.setProperty(PRIM_GROUP, new CIMValue(fuo.getPrimaryGroup()));
	ci.setProperty(HOME_DIR_PATH, new CIMValue(fuo.getHomeDirPathName()));
	ci.setProperty(INIT_SHELL, new CIMValue(fuo.getInitialShell()));
	ci.setProperty(FULL_NAME, new CIMValue(fuo.getFullName()));
	ci.setProperty(SEC_GROUPS, new CIMValue(fuo.getSecondaryGroups()));
	// Only a non-blank stored expiry string is parsed into a CIMDateTime. A null or blank one
	// yields a null value, meaning no expiry. An unparseable string comes back from
	// setUpExpirationDate as the current time.
	if (fuo.getAccountExpireDate() != null) {
	    String expireDate = (fuo.getAccountExpireDate());
	    if (expireDate.trim().length() > 0) {
		Date date = setUpExpirationDate(expireDate);
		ci.setProperty(ACCNT_EXPIRE, new CIMValue(new CIMDateTime(date)));
	    } else {
		ci.setProperty(ACCNT_EXPIRE, new CIMValue(null));
	    }
	} else {
	    ci.setProperty(ACCNT_EXPIRE, new CIMValue(null));
	}
	// Each boolean field is wrapped in a Boolean so that the CIMValue carries a boolean type.
	ci.setProperty(ACCNT_LOCKED, new CIMValue(new Boolean(fuo.getIsAccountLocked())));
	ci.setProperty(MUST_CHNG_PWD, new CIMValue(fuo.getMustChangePasswdInDays()));
	ci.setProperty(DO_NOT_REUSE_PWD, new CIMValue(fuo.getDoNotReUsePwdForDays()));
	ci.setProperty(WARN_PWD, new CIMValue(fuo.getWarnBeforePwdExpiresDays()));
	ci.setProperty(PWD_INACTIVE, new CIMValue(fuo.getPwdInactiveDays()));
	ci.setProperty(CHANGE_PWD, new CIMValue(new Boolean(fuo.getChangePasswd())));
	ci.setProperty(HAS_PWD, new CIMValue(new Boolean(fuo.getHasPasswd())));
	ci.setProperty(PWD_FRC_MOD, new CIMValue(new Boolean(fuo.getPwdForceModify())));
	ci.setProperty(HOME_DIR_SERVER, new CIMValue(fuo.getHomeDirServer()));
	ci.setProperty(AUTOMOUNT, new CIMValue(new Boolean(fuo.getAutoMountHomeDir())));
	ci.setProperty(HOME_DIR_FRC_MOD, new CIMValue(new Boolean(fuo.getHomeDirForceModify())));
	ci.setProperty(HOME_DIR_ALLOW_MOD, new CIMValue(new Boolean(fuo.getHomeDirAllowModifyServer())));
	ci.setProperty(OWNER_PERMS, new CIMValue(fuo.getOwnerPerms()));
	ci.setProperty(GROUP_PERMS, new CIMValue(fuo.getGroupPerms()));
	ci.setProperty(WORLD_PERMS, new CIMValue(fuo.getWorldPerms()));
	ci.setProperty(INIT_FILE_PATH, new CIMValue(fuo.getInitFilePath()));
	ci.setProperty(MAIL_SERVER, new CIMValue(fuo.getMailServer()));
	ci.setProperty(MBOX_ALLOW_MOD, new CIMValue(new Boolean(fuo.getMailBoxAllowModifyServer())));
	ci.setProperty(MBOX_FRC_MOD, new CIMValue(new Boolean(fuo.getMailBoxForceModify())));
	ci.setProperty(ATTR_KEY, new CIMValue(fuo.getAttrKey()));
	ci.setProperty(TEMPLATE_NAME, new CIMValue(fuo.getTemplateName()));
	ci.setProperty(PRIMARY_PROJECT, new CIMValue(fuo.getPrimaryProject()));
	ci.setProperty(SECONDARY_PROJECTS, new CIMValue(fuo.getSecondaryProjects()));
	return ci;
    }

    /**
     * Returns null when the property is absent from ci or its value is null. A value that is not a
     * String raises ClassCastException.
     */
    private String getStringValue(CIMInstance ci, String prop) {
	String propStringValue = null;
	CIMValue propCIMValue = null;
	CIMProperty prop1 = ci.getProperty(prop);
	if (prop1 != null) {
	propCIMValue = prop1.getValue();
	}
	if (propCIMValue != null) {
	    propStringValue = (String)propCIMValue.getValue();
	}
	return propStringValue;
    }
    
    
    /**
     * Same lookup as getStringValue, but for vector-valued properties. Absent or null gives null,
     * and a non-Vector value raises ClassCastException.
     */
    private Vector getVectorValue(CIMInstance ci, String prop) {
	Vector propVectorValue = null;
	CIMValue propCIMValue = null;
	CIMProperty prop1 = ci.getProperty(prop);
	if (prop1 != null) {
	propCIMValue = prop1.getValue();
	}
	if (propCIMValue != null) {
	    propVectorValue = (Vector)propCIMValue.getValue();
	}
	return propVectorValue;
    }
    
    /**
     * An absent property or a null value gives false, so callers cannot tell an omitted flag from
     * an explicit false. A non-Boolean value raises ClassCastException.
     */
    private boolean getBooleanValue(CIMInstance ci, String prop) {
	boolean propBooleanValue = false;
	CIMValue propCIMValue = null;
	CIMProperty prop1 = ci.getProperty(prop);
	if (prop1 != null) {
	propCIMValue = prop1.getValue();
	}
	if (propCIMValue != null) {
	    propBooleanValue = ((Boolean)propCIMValue.getValue()).booleanValue();
	}
	return propBooleanValue;
    }
    

    /**
     * Absent or null gives null, which callers use to mean no expiry date was supplied. A
     * non-CIMDateTime value raises ClassCastException.
     */
    private CIMDateTime getDateValue(CIMInstance ci, String prop) {
	CIMDateTime propDateTimeValue = null;
	CIMValue propCIMValue = null;
	CIMProperty prop1 = ci.getProperty(prop);
	if (prop1 != null) {
	propCIMValue = prop1.getValue();
	}
	if (propCIMValue != null) {
	    propDateTimeValue = (CIMDateTime)propCIMValue.getValue();
	}
	return propDateTimeValue;
    }
    
    
    /**
     * Converts an account expiration date to a ddMMyyyy string in GMT.
     * It is used by the createInstance and setInstance methods.
     * @param date the account expiration date
     * @return the date in ddMMyyyy format, or null if it cannot be formatted
     *
     */
    private String convertDateToString(Date date) {
    
	String dateInString = null;
	SimpleDateFormat dateGiven = new SimpleDateFormat("ddMMyyyy");
	// Formatting in GMT makes the resulting day independent of the server's default time zone.
	dateGiven.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE));
	dateGiven.setLenient(false);
	try {
	    // Any formatting exception is swallowed and null is returned, which callers pass to the
	    // store as though no date had been given.
	    dateInString = dateGiven.format(date);
        } catch (Exception e1) {  
	} 
	return dateInString;
    }
    
    /**
     * Parses a stored account expiration date in the
     * SolAccountAttr.DATE_FORMAT format (GMT).
     * It is used by the buildInstance method.
     * @param date the stored account expiration date
     * @return the parsed date, or the current date if it is empty or
     * cannot be parsed
     *
     */
    private Date setUpExpirationDate(String date) {
	// The current time is both the result for a null or empty input and the fallback when parsing
	// fails.
	Date returnDate = new Date();
	if (date == null || date.equals("")) {
	    return returnDate;
	}
	
	SimpleDateFormat df = new SimpleDateFormat(SolAccountAttr.DATE_FORMAT);
	df.setTimeZone(TimeZone.getTimeZone(GMT_TIMEZONE));
	// Non-lenient parsing rejects out-of-range fields such as a thirteenth month instead of
	// rolling them over. Such input then falls back to the current time.
	df.setLenient(false);
	try {
	    // A parse failure is swallowed, so the caller receives the current time rather than an
	    // error.
	    returnDate = df.parse(date);
	} catch (Exception e2) {
	}
	return returnDate;
    }
}
