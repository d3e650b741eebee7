package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.cis.common.WbemService;
import com.sun.admin.usermgr.common.WBEMClient.AliasListFormatSQL;
import com.sun.admin.usermgr.common.WBEMClient.AliasProxy;
import com.sun.admin.usermgr.common.WBEMClient.AuthAttrProxy;
import com.sun.admin.usermgr.common.WBEMClient.ClientProxyDupNameException;
import com.sun.admin.usermgr.common.WBEMClient.ClientProxyException;
import com.sun.admin.usermgr.common.WBEMClient.ExecAttrProxy;
import com.sun.admin.usermgr.common.WBEMClient.GroupListFormatSQL;
import com.sun.admin.usermgr.common.WBEMClient.GroupProxy;
import com.sun.admin.usermgr.common.WBEMClient.HomeDirProxy;
import com.sun.admin.usermgr.common.WBEMClient.MBoxProxy;
import com.sun.admin.usermgr.common.WBEMClient.ProfileAttrProxy;
import com.sun.admin.usermgr.common.WBEMClient.ProjectProxy;
import com.sun.admin.usermgr.common.WBEMClient.ShellsProxy;
import com.sun.admin.usermgr.common.WBEMClient.TemplateProxy;
import com.sun.admin.usermgr.common.WBEMClient.UserClientProxy;
import com.sun.admin.usermgr.common.WBEMClient.UserListFormatSQL;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
	Wbem Service Wrapper - WBEM
*/

public class WbemServiceWrapper extends ServiceWrapper {

    // user to connect
    private static String strUserName = "";
    // Pwd for connection 
    private static String strPassword = "";
    // server name
    private static String strServer = "";

    // defaults
    private static int NOBODY = 60001;
    private static int NOACCESS = 60002;
    private static int NOBODY4 = 65534;

    // When we talk to the server, which server are we on?
    private String currentServer;

    private static final String HOMEDIR_PROXY = "com.sun.admin.usermgr.common.WBEMClient.HomeDirProxy";
    private static final String MBOX_PROXY = "com.sun.admin.usermgr.common.WBEMClient.MBoxProxy" ;
    private static final String LOCAL_FILE = "file";

    // CIM handle
    CIMClient cimClient = null;

    // Management Scope
    WbemMgmtScope wbemMgmtScope = null;

    //Tool Infrastructure
    ToolInfrastructure tinf;

    // Shell Proxy Handle
    ShellsProxy shellsProxy = null;

    public WbemServiceWrapper() {}

	/**
	 * Initializes the Service Wrapper
	 *
	 * @param	serviceHandle - CIM Client Handle from GUI container
	 * @param	adminInfraHandle - Tool Infra
	 * @param	mgmtScope - Management Scope
	 *				
	 * @exception   Exception - if init fails
	 */
    public void init(Object serviceHandle, Object adminInfraHandle, AdminMgmtScope mgmtScope) throws Exception {
	super.init(serviceHandle, adminInfraHandle, mgmtScope);

	cimClient = (CIMClient) serviceHandle;

	wbemMgmtScope = new WbemMgmtScope(mgmtScope.getMgmtScopeType(), 
					  mgmtScope.getMgmtDomainName());
	currentServer = mgmtScope.getMgmtServerName();
	tinf = (ToolInfrastructure) adminInfraHandle;
   
    }

    public boolean isDemo() {
	return false;
    }


    /**
	writeLogRecord

	Creates and adds a Log Record to log
		

	@param 	application - Application Name
	@param 	subsystem - Sub System Name
	@param 	operation - Operation
	@param 	user - User
	@param 	host - Host
	@param 	severity - Severity
	@param 	category - Category
	@param 	mailFlag - Mail Flag
	@param 	message - Message id (Key for the message bundle)	as in properties file for this logger 		


	@exception  AdminException - if and error occurs
    */
 public  void writeLogRecord(String application, String subsystem, 
			    String operation, String user, 
			    String host, 
			    int severity, int category, boolean mailFlag, 
			    String message) throws AdminException {
		

	
	try {
	    AdminCommonTools.CMN_writeRecord(cimClient, application,  
				subsystem, operation,  
				user, host,  
				severity,  category, 
				mailFlag, 
				message);
	} catch (CIMSecurityException se) {
		
		if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
		    throw new UserException("EXM_LOG_SECURE_ADD_ERR");
		} else {
		    throw new UserException("EXM_LOG_SVR_SEC_ERR");
		}
	} catch (CIMException e) {
		if (e.getID().equals("GENERAL_EXCEPTION")) {
		    String genMsg = (String) e.getParams()[0];
		    throw new UserException("EXM_LOG_SVR_REMOTE",
					    genMsg);
		} else
		    throw new UserException("EXM_LOG_SVR_CIM_WRITE", 
						 e.getLocalizedMessage());
	} catch (Exception e) {
		
		    throw new UserException("EXM_LOG_SVR_WRITE", 
					    e.getLocalizedMessage());
	} 

    }

    // NIS+ compat
    public void setPDCName(String pdcName){
    }

    public String getPDCName() {
	return "";
    }

  public Vector getAllUsers(ListProperties listProp) 
	throws AdminException {

	Vector allUsers = new Vector();
	UserClientProxy ucProxy = new UserClientProxy();

	try {
	    ucProxy.init(cimClient, wbemMgmtScope);
	    if (listProp != null) {
	    	UserListFormatSQL ulfs = new UserListFormatSQL();
	    	ListProperties newListProp = ulfs.formatQuery(listProp);	
	    	allUsers = ucProxy.getAllUsers(newListProp.getQuery());
	    } else {
	    	allUsers = ucProxy.getAllUsers();
	    }
	} catch (AdminException e) {
	    throw e;
	}

	return allUsers;

    }

    public Vector getAllUsers() throws AdminException {
	
	Vector allUsers = new Vector();
	UserClientProxy ucProxy = new UserClientProxy();

	try {
	    ucProxy.init(cimClient, wbemMgmtScope);
	    allUsers = ucProxy.getAllUsers();
	} catch (AdminException e) {
	    throw e;
	}

	return allUsers;

    }

    // compatability method only applicable to EE
    public Vector getProjectNames() throws AdminException {
	if (isEqualScope("nisplus")) {
	    return null;
	}

	Vector projects = new Vector();
	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	    projects = prProxy.getProjectNames();
	} catch (AdminException e) {
	    throw e;
	}

	return projects;

    }

    // compatability method only applicable to EE
    public boolean projectExists(String pName) throws AdminException {
	if (isEqualScope("nisplus")) {
	    return false;
	}
	
	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}
	
	return prProxy.projectExists(pName);
    }

    // compatability method only applicable to EE
    public String[] getGroupMembershipProjects(String groupName) 
	throws AdminException {
	if (isEqualScope("nisplus")) {
	    return null;
	}
	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}
	
	return prProxy.getGroupMembershipProjects(groupName);
      
    }
    // compatability method only applicable to EE
    public boolean setGroupPrimaryProject(String groupName, String prName)
	throws AdminException {

	if (isEqualScope("nisplus")) {
	    return false;
	}

	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}
	
	return prProxy.setGroupPrimaryProject(groupName, prName);
    }

    // compatability method only applicable to EE
    public boolean delGroupPrimaryProject(String groupName)
	throws AdminException {
	if (isEqualScope("nisplus")) {
	    return false;
	}
	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}

	return prProxy.delGroupPrimaryProject(groupName);
    }

    // compatability method only applicable to EE
    public String getGroupPrimaryProjectName(String groupName) 
	throws AdminException {
	if (isEqualScope("nisplus")) {
	    return null;
	}

	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}
	
	return prProxy.getGroupPrimaryProjectName(groupName);
    }

    public boolean addGroupToProjects(String groupName,
                                          String projectNames[]) 
	throws AdminException {
	
	if (isEqualScope("nisplus")) {
	    return false;
	}

	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}
	
	return prProxy.addGroupToProjects(groupName,
                                          projectNames);
    }
    
    public boolean delGroupFromProjects(String groupName,
                                             String projectNames[]) 
	throws AdminException {
	if (isEqualScope("nisplus")) {
	    return false;
	}
	
	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	} catch (AdminException e) {
	    throw e;
	}
	return prProxy.delGroupFromProjects(groupName, projectNames);
    }

    public boolean MOFContainsProject() {
	if (isEqualScope("nisplus")) {
	    return false;
	}
	
	ProjectProxy prProxy = new ProjectProxy();
	try {
	    prProxy.init(cimClient, wbemMgmtScope);
	    return prProxy.MOFContainsProject();
	} catch (Exception e) {
	    return false;
	}
    }

    // The Wbem backend cannot check for users that exist in both the
    // local and pdc domain, so there is nothing to unbundle
    private Vector checkForUsersInBothDomains(Vector users, Vector pdcUsers) {

	Vector allUsers = new Vector();

	return allUsers;

    }

    /**
     * Check if the user exists in the PDC domain
     * @param user     user we are looking for
     * 
     * @return boolean signifying if name is taken or not
     */
    private boolean checkIfPDCUserExist(UserObj user) {

	return false;
    }


    // Auth Proxy
    public String[] getUserAuths(String userName) throws AdminException {
	
	AuthAttrProxy authProxy = null;
	String[] auths = null;

	try {
	    authProxy = new AuthAttrProxy();
	    authProxy.init(cimClient, wbemMgmtScope);
	    auths = authProxy.getUserAuths(userName);
	} catch (AdminException e) {
	    throw e;
	}

	return auths;
	
    }

    // PROFILE PROXY
    public String[] getUserProfs(String userName) 
	throws AdminException {
	
	String[] profs = null;
	ProfileAttrProxy profProxy = null;

	try {
	    profProxy = new ProfileAttrProxy();
	    profProxy.init(cimClient, wbemMgmtScope);
	    profs = profProxy.getAssignedProfiles(userName);
	    
	} catch (AdminException e) {
	    throw e;
	}

	return profs;
    }
    
    // ROLE PROXY
    public String[] getUserRoles(String userName) throws AdminException {
	
	String[] roles = null;
	UserClientProxy useProxy = null;

	try {
		useProxy = new UserClientProxy();
	    useProxy.init(cimClient, wbemMgmtScope);
	    roles = useProxy.getUserRoles(userName);
	    
	} catch (AdminException e) {
	    throw e;
	}

	return roles;
	
    }

    // AUTH ATTR PROXY
    public AuthAttrObj[] getAuthAttrList() throws AdminException {
	
	AuthAttrObj[] authList = null;
	AuthAttrProxy authProxy = null;

	try {
	    authProxy = new AuthAttrProxy();
	    authProxy.init(cimClient, wbemMgmtScope);
	    authList = authProxy.listAuthAttrs();
	} catch (AdminException e) {
	    throw e;
	}

	return authList;
    }
 /**
     * Is there a shells file present on the system
     *
     */
    public boolean doesShellsFileExist() throws AdminException {

	boolean shOk = false;
	if (shellsProxy == null) {
	    initShellsProxy();
	}
	try {
	    shOk = shellsProxy.doesShellsFileExist();
	} catch (AdminException e){
	    throw e;
	}

	return shOk;
    }

    /**
     * Get the contents of the shells file
     *	
     * @return		ArrayList of Strings from /etc/shells
     */
    public ArrayList listEtcShells() throws AdminException {
	
	ArrayList shellCont = new ArrayList();

	if (shellsProxy == null) {
	    initShellsProxy();
	}
	try {
	    shellCont = shellsProxy.listEtcShellContents();
	} catch (AdminException e) {
	    throw e;
	}
	return shellCont;

    }

    private void initShellsProxy() throws AdminException {
		shellsProxy = new ShellsProxy();
		shellsProxy.init(cimClient, wbemMgmtScope);
    }
    
    // Call CIL method to get the next available UID
    public String getNextAvailableUID() throws AdminException {

	String nextUid = null;
	UserClientProxy ulc = new UserClientProxy();

	try {
	    ulc.init(cimClient, wbemMgmtScope);
	    nextUid = ulc.getNextAvailableUID();
	} catch (AdminException e) {
	    throw e;
	}

	return nextUid;

   }

    // Call CIL method to get the next available GID
    public String getNextAvailableGID() throws AdminException {

	String nextGid = "";
	GroupProxy gp = new GroupProxy();

	
	try {
		gp.init(cimClient, wbemMgmtScope);
		nextGid = gp.getNextAvailableGID();
	} catch (AdminException e) {
	    throw e;
	}
	return nextGid;
    }

    /**
     * getFullAttributes-- returns all attributes associated with a user, 
     *                     if user is not found, all attributes will be null
     * PLEASE NOTE: The UserObj returned on failure will be WBEM specific that 
     *              means that each part of the UserObj comes from a 
     *              differnet db depending on scope/support
     * 
     * Each part of the UserObj is stored in a SQL db specific to the 
     *
     * @param  userObj the smart user obect
     *
     * @return UserObj the user with all possible att
     * @return      this is WBEM specific 
     * @throws AdminException if a change cannot be made due to illegal paramete
     *			      or becuase the entry does not exist
     */
    public UserObj getFullAttributes(UserObj userObj) 
	throws AdminException {

	UserClientProxy ucProxy =  new UserClientProxy();
	SolHomedirAttr solH = null;

	UserObj fullUser = null;
	try {
	    ucProxy.init(cimClient, wbemMgmtScope);
	    fullUser = ucProxy.getFullAttributes(userObj);
	} catch (AdminException e) {
	    throw e;
	}

	
	// now we are going to try to get the home dir attr
	
	String scope = null; 
	if (wbemMgmtScope != null)
	    scope = wbemMgmtScope.getScopeType();

	if (scope == null || scope.trim().length() == 0)
	    throw new AdminException("EXM_MISC_BAD_SCOPE");

	boolean islocal = true;


	solH = fullUser.getSolHomedirAttr();

	String server = null;
	
	if (solH.getServer() != null) {
	    server = solH.getServer();
	} else {
	    // dont know about home dir entry Unusual so we want to set it up
	    solH.setModifyServer(true);
	    solH.setForceModify(true);
	    return fullUser;
	}
	// Now, did we find a home dir but say that the home dir is set to 
	// the empty string--
	if (server.trim().length() == 0) {
	    solH.setModifyServer(true);
	    solH.setForceModify(true);
	    return fullUser;
	}
	
	// now try to set up the proxy 
	
	HomeDirProxy hdp = null;

	if (scope.equals(LOCAL_FILE)) { // file::///etc = local
	    islocal = true;
	} else if (server.equals(currentServer)) { // scope = srv 
	    islocal = true;
	} else { // scope is srv which is different then the user server info
	    islocal = false;
	}

	if (islocal){ // it is local so try to setup the call
	    hdp = new HomeDirProxy();
	    hdp.init(cimClient, null);
	} else { // it must be remote so get the remote client
	    try {
		hdp = (HomeDirProxy) getRemoteClient(server, HOMEDIR_PROXY);
	    } catch (Exception e) {
	    }
	}

	// if we got a home dir proxy client
	if (hdp != null) {
	    try {
		fullUser = hdp.getHomeDirAttributes(fullUser);
	    } catch (Exception e) {
		if (!scope.equals(LOCAL_FILE)) {
		    solH.setModifyServer(true);
		    solH.setForceModify(true);
		}
		fullUser.setSolHomedirAttr(solH);
	    }
	} else {// failure
	    if (!scope.equals(LOCAL_FILE)) {
		solH.setModifyServer(true);
		solH.setForceModify(true);
	    }
	    return fullUser;
	}
	return fullUser;
    }


    /**
     * verifyPDCUser - decides if user/pwd are good to login with
     *
     * @param  user - user name
     * @param  pwd - password
     *
     * @return   boolean - always false
     */
    public boolean verifyPDCUser(String user, String pwd) {

	return false;
    }


	
	
    /**
     * addUser - takes all possible obj of Add gui and addes user to nis,
     * nis+, or files as is appropriate
     *
     * @param  user - user smart object
     *
     * @return      nothing
     * @throws AdminException if a change cannot be made due to illegal parameter
     *			      or becuase the entry already exist
     */
    public void addUser(UserObj user) throws AdminException {

	String scope, newHomeServer, newMailServer;
	UserClientProxy ucProxy = new UserClientProxy();
	boolean islocal = true;



	// Check if we have need of a template
	if (user.getTemplateName()  != null && user.getTemplateName().trim().length() != 0) {

	    TemplateProxy tp = new TemplateProxy();
	    TemplateObj temp = null;

	    tp.init(cimClient, wbemMgmtScope);
	    try {
		temp = tp.getTemplate(user.getTemplateName());
	    } catch (Exception e) {
		throw new UserException("EXM_TMPL_NOTFOUND", user.getTemplateName());
	    }
	    if (temp != null)
		user = stuffTemplateValuesIntoUserObj(temp, user);
	}

	scope = wbemMgmtScope.getScopeType();
	SolHomedirAttr sHA = user.getSolHomedirAttr();
	SolServicesAttr sSA = user.getSolServicesAttr();

	if (scope.equals(LOCAL_FILE)) {
	    sHA.setServer(currentServer);
	    sSA.setMailServer(currentServer);
	}

	// do the setup 
	try {
	    ucProxy.init(cimClient, wbemMgmtScope);
	    ucProxy.addUser(user);
	} catch (ClientProxyDupNameException e) {
	    throw new UserMgrNameAlreadyInUseException(e.getMessage());
	} catch (AdminException e) {
	    throw e;
	}

	newHomeServer = sHA.getServer();

	if (scope.equals(LOCAL_FILE)) {
	    islocal = true;
	} else if (newHomeServer.equals(currentServer)) {
	    islocal = true;
	}  else {
	    islocal = false;
	}

	
	HomeDirProxy hdp = null;
	PartialSuccessObject PSO = null;
	
	if (islocal == true)  {
	    hdp = new HomeDirProxy();
	    hdp.init(cimClient, null);
	} else {	
	    try {
		hdp = (HomeDirProxy) 
		    getRemoteClient(newHomeServer,
				    HOMEDIR_PROXY);
	    } catch (CIMSecurityException ce) {
		if (PSO == null) 
		    PSO = new PartialSuccessObject();
		PSO.setHomedirFailed(true);
		PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_SECURE_ADD_ERR",sHA.getPathname(), user.getUserName(), sHA.getServer()));
	    } catch (Exception n) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setHomedirFailed(true);
		PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_ADD_CONTACT_ERR", sHA.getPathname(), user.getUserName(), sHA.getServer()));
	    }
	}
	// now go ahead and try to make the home dir if it cannot be done
	// its partial success time!

	if (hdp == null) {
	    if (PSO == null)
		PSO = new PartialSuccessObject();
	    PSO.setHomedirFailed(true);
	    PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_ADD_CONTACT_ERR", sHA.getPathname(), user.getUserName(), sHA.getServer()));
	} else {
	    try {
		hdp.createHomeDir(user);
	    } catch (AdminException ae) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setHomedirFailed(true);
		PSO.setHomedirException(new SolServerException(ae.getLocalizedMessage()));
	    }
	}
	newMailServer = sSA.getMailServer();

	if (scope.equals(LOCAL_FILE)) {
	    islocal = true;
	} else if (newMailServer.equals(currentServer))
	    islocal = true;
	else 
	    islocal = false;
	
	MBoxProxy mproxy = null;

	if (islocal == true) {
	    mproxy = new MBoxProxy();
	    mproxy.init(cimClient, null);
	} else {
	    try {
		mproxy = (MBoxProxy) 
		    getRemoteClient(newMailServer,
				    MBOX_PROXY);
	    } catch (CIMSecurityException ce) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setMailboxFailed(true);
		PSO.setMailboxException(new SolServerException("EXM_MBOX_SECURE_ADD_ERR", user.getUserName(), newMailServer));
	    } catch (Exception n) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setMailboxFailed(true);
		PSO.setMailboxException(new SolServerException("EXM_MBOX_ADD_CONTACT_ERR", user.getUserName(), newMailServer));
	    }
	}

	if (mproxy == null) {
	    if (PSO == null) 
		PSO = new PartialSuccessObject();
	    PSO.setMailboxFailed(true);
	    PSO.setMailboxException(new SolServerException("EXM_MBOX_ADD_CONTACT_ERR", user.getUserName(), newMailServer));
	} else {
	    if (user.getUserType().equals("normal")) {
		try {
		    mproxy.createMBox(user);
		} catch (AdminException ae) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException(ae.getLocalizedMessage()));
		}
	    }
	}
	if (PSO != null)
	    throw new SolServerPartialSuccessException("EXM_PARTIAL_ADD_ERR", PSO);
    }

    /**
     * deleteUesr - takes a user and deletes entry from, nis,nis+, or files
     *           based on setup 
     *
     * @param  user - full user obj
     *
     * @return      nothing
     * @throws AdminException if a delete cannot happen becuase illegal paramete
     *				or (most likely) because the entry does not exist
     */
    public  void deleteUser(UserObj user) 
	throws AdminException {
	
	UserClientProxy uclient = new UserClientProxy();
	
	if (user == null) 
	    throw new UserException("EXM_DELUSER_NULLOBJ");
	if (user.getUserName().trim().length() == 0) {
	    throw new UserException("EXM_DELUSER_NONAME");
	}

	long uid = 100;
	try {
	    uid = Long.parseLong(user.getUserID());
	} catch (Exception e) {}

	if (uid < UserObj.MIN_UID_USER_INTEGER_VALUE || uid == NOBODY || uid == NOBODY4 || uid == NOACCESS)
	    throw new UserException("EXM_DELUSER_NOT_ALLOWED", user.getUserName());


	boolean delhome = user.getDelHomeDir();
	boolean delmail = user.getDelMBox();
	UserObj delFrom = null;
	SolHomedirAttr sHA = null;
	String userName = "";
	SolServicesAttr sSA = null;

	// if we are trying to delete the home dir or mailbox
	// we need the full user info first
	if (delhome || delmail) {
	    try { //need the homedir info
		uclient.init(cimClient, wbemMgmtScope);
		delFrom = uclient.getFullAttributes(user);
		sHA = delFrom.getSolHomedirAttr();
		sSA = delFrom.getSolServicesAttr();
		userName = delFrom.getUserName();
	    } catch (AdminException e) {
		throw e;
	    }
	    if (delFrom == null) 
		throw new UserException("EXM_DELUSER_NOT_FOUND", 
						user.getUserName());
	}


	PartialSuccessObject PSO = null;
	try {
	    uclient.init(cimClient, wbemMgmtScope);
	    uclient.deleteUser(user);
	} catch (AdminException e) {
	    if (PSO == null)
		PSO = new PartialSuccessObject();
	    PSO.setShadowFailed(true);
	    PSO.setShadowException(new SolServerException(e.getLocalizedMessage()));
	}
    	//Okay this my already be taken care of but we should
	// check to see if the home dir given was bogus
	// if it was set to black the whole delete will not break if home dir 

	if (delhome && sHA.getServer() != null) { 
	    
	    String scope = null; 
	    if (wbemMgmtScope != null)
		scope = wbemMgmtScope.getScopeType();

	    if (scope == null || scope.trim().length() == 0)
		throw new UserException("EXM_MISC_BAD_SCOPE");

	    boolean islocal = true;

	    // get user com api to get home dir info

	    String server = null;

	    server = sHA.getServer();
	    if (scope.equals(LOCAL_FILE)) { // file::///etc = local
		islocal = true;
	    } else if (server.equals(currentServer)) { // scope = srv 
		islocal = true;
	    } else { // scope is srv which is different then the user server i
		islocal = false;
	    }

	    HomeDirProxy hdp = null;

	    if (islocal){ // it is local so try to setup the call
		hdp = new HomeDirProxy();
		hdp.init(cimClient, null);
	    } else { // it must be remote so get the remote client
		try {
		    hdp = (HomeDirProxy) 
			getRemoteClient(server, HOMEDIR_PROXY);
		} catch (CIMSecurityException ce) {

		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setHomedirFailed(true);
		    PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_SECURE_DEL_ERR", 
				    sHA.getPathname(),
				    userName,
				    server));
		} catch (Exception n) {

		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setHomedirFailed(true);
		    PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_DEL_CONTACT_ERR", 
				    sHA.getPathname(),
				    userName,
				    server));
		}
	    }

	    if (hdp == null) {
		if (PSO == null) 
		    PSO = new PartialSuccessObject();
		PSO.setHomedirFailed(true);
		PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_DEL_CONTACT_ERR",
							   sHA.getPathname(),
							   userName, 
							   server));
	    } else {
		    
		String homeDir = delFrom.getSolHomedirAttr().getPathname();
		    
		try {
		    hdp.deleteHomeDir(homeDir);
		} catch (AdminException ae) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setHomedirFailed(true);
		    PSO.setHomedirException(new SolServerException(ae.getLocalizedMessage()));
		}
	    }

	}
	if (delmail && sSA.getMailServer() != null){ 
	    
	    String scope = null; 
	    if (wbemMgmtScope != null)
		scope = wbemMgmtScope.getScopeType();


	    if (scope == null || scope.trim().length() == 0)
		throw new UserException("EXM_MISC_BAD_SCOPE");

	    boolean islocal = true;

	   
	    // get user com api to get mail server info

	    String server = null;

	    server = sSA.getMailServer();
	    if (scope.equals(LOCAL_FILE)) { // file::///etc = local
		islocal = true;
	    } else if (server.equals(currentServer)) { // scope = srv 
		islocal = true;
	    } else { // scope is srv which is different then the user server i
		islocal = false;
	    }

	    MBoxProxy mbd = null;

	    if (islocal){ // it is local so try to setup the call
		mbd = new MBoxProxy();
		mbd.init(cimClient, null);
	    } else { // it must be remote so get the remote client
		try {
		    mbd = (MBoxProxy) 
			getRemoteClient(server, MBOX_PROXY);
		} catch (CIMSecurityException ce) {

		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException("EXM_MBOX_SECURE_DEL_ERR", 
					    userName,
					    server));
		} catch (Exception n) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException("EXM_MBOX_DEL_CONTACT_ERR", 
						userName,
						server));
		}
	    }

	    if (mbd == null) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setMailboxFailed(true);
		PSO.setMailboxException(new SolServerException("EXM_MBOX_DEL_CONTACT_ERR", 
					userName,
					server));
	    } else {
		    
		try {
		    mbd.deleteMBox(delFrom.getUserName());
		} catch (AdminException ae) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException(ae.getLocalizedMessage()));
		}
	    }
	}

	if (PSO != null)
	    throw new SolServerPartialSuccessException("EXM_PARTIAL_DEL_ERR", PSO); 
    }



    /**
     * setUpPassword - convert the password field from the gui to
     *			pwd type wanted
     *  this must be done to all passwords
     *  the password is encrypted with the cimClient if there is
     *  a pwd to encrypt
     *		 	
     *
     * @param  password - pwd to convert
     * @param  user - user to set the password on
     *
     * @return      user with the encrypted pwd
     */
    public UserObj setUpPassword(String password, UserObj user) {
	
	if (password == null || password.trim().length() == 0)
		return user; 

	if (user.getSolPasswordAttr() == null)
	    user.setSolPasswordAttr(new SolPasswordAttr());

	try {	
	    user.getSolPasswordAttr().setUnixEPasswd(cimClient.encryptData(password));
	} catch (Exception e) {
	}
  	return user;
    }
	
    public UserObj setUpPDCPassword(String password, UserObj user) {
	return user;
    }

    /**
     * modifyUesr - takes a user and modifys entry for given info
     *           based on setup 
     *
     * @param  newUser - full user obj
     * @param  oldUser - user obj before the change
     *
     * @return      mod user obj
     * @throws AdminException if a creation cannot be done becuase the entry does not exist or is illegal
     */
    public UserObj modifyUser(UserObj newUser, UserObj oldUser) 
	throws AdminException {
		
	// simple verifiction of param
	if (newUser == null || oldUser == null)
	    throw new UserException("EXM_MODUSER_NULLOBJ");
	if (newUser.getUserName() == null || oldUser.getUserName() == null)
	    throw new UserException("EXM_MODUSER_NONAME");


	UserClientProxy uclient = new UserClientProxy();

	if (!newUser.equals(oldUser)) { // do an early modify if they are really diff
	    try {
		uclient.init(cimClient, wbemMgmtScope);
		uclient.modifyUser(newUser, oldUser.getUserName());
	    } catch (AdminException e) {
		throw e;
	    }
	}

	SolHomedirAttr newHA = newUser.getSolHomedirAttr();
	SolHomedirAttr oldHA = oldUser.getSolHomedirAttr();

	PartialSuccessObject PSO = null;
	String uName = newUser.getUserName();

	// check if we have do to the homedir mod
	// note on the client side anytime any of the homedir info was 
	// changed the force was set so if for example only the server name
	// on the mail field changed this could still force a homedir mod
	// hence the force equal
	if (newHA != null && oldHA != null && 
		(newHA.requireModify() || !newHA.equals(oldHA))) {

	    String scope = wbemMgmtScope.getScopeType();
	    boolean islocal = true;
	    String server = newHA.getServer();


	    if (scope.equals(LOCAL_FILE)) { // file::///etc = local
		islocal = true;
	    } else if (server.equals(currentServer)) { // scope = srv 
		islocal = true;
	    } else { // scope is srv which is different then the user server i
		islocal = false;
	    }

	    HomeDirProxy hd = null;
	    if (islocal == true) {
		hd = new HomeDirProxy();
		hd.init(cimClient, null);
	    } else {
		try {
		    hd = (HomeDirProxy) getRemoteClient(server, HOMEDIR_PROXY);
		} catch (CIMSecurityException ce) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setHomedirFailed(true);
		    PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_SECURE_MOD_ERR", newHA.getPathname(), uName, newHA.getServer()));
		} catch (Exception n) {

		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setHomedirFailed(true);
		    PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_MOD_CONTACT_ERR", 
				    newHA.getPathname(), uName, newHA.getServer()));
		}
	    }
	    if (hd == null) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setHomedirFailed(true);
		PSO.setHomedirException(new SolServerException("EXM_HOMESERVER_MOD_CONTACT_ERR", newHA.getPathname(), uName, newHA.getServer()));
	    } else {
		
		String former = oldHA.getPathname();
		try {
		    hd.modifyHomeDir(newUser, former);
		} catch (AdminException ae) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setHomedirFailed(true);
		    PSO.setHomedirException(new SolServerException(ae.getLocalizedMessage()));
		}
	    }
	}
	if (oldUser.getUserType().equals("role")) {
	    if (PSO != null)
		throw new SolServerPartialSuccessException("EXM_PARTIAL_MOD_ERR", PSO);
	    else 
		return newUser;
	}

	String newName = newUser.getUserName();

	SolServicesAttr newSSA = newUser.getSolServicesAttr();
	SolServicesAttr oldSSA = oldUser.getSolServicesAttr();


	// note on the client side whenever any mail was changed the force mod
	// was set hence why this may be called when its the same
	if (newSSA != null && newUser.getUserName() != null  && (newSSA.requireModify() || !newName.equals(oldUser.getUserName()))) {
	    
	    String scope = wbemMgmtScope.getScopeType();
	    boolean islocal = true;
	    String server = newSSA.getMailServer();


	    if (scope.equals(LOCAL_FILE)) { // file::///etc = local
		islocal = true;
	    } else if (server.equals(currentServer)) { // scope = srv 
		islocal = true;
	    } else { // scope is srv which is different then the user server i
		islocal = false;
	    }

	    MBoxProxy mb = null;
	    if (islocal == true) {
		mb = new MBoxProxy();
		mb.init(cimClient, null);
	    } else {
		try {
		    mb =  (MBoxProxy) getRemoteClient(server, MBOX_PROXY);
		} catch (CIMSecurityException ce) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException("EXM_MBOX_SECURE_MOD_ERR", uName, server));
		} catch (Exception n) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException("EXM_MBOX_MOD_CONTACT_ERR", uName, server));
		}
	    }

	    if (mb == null) {
		if (PSO == null)
		    PSO = new PartialSuccessObject();
		PSO.setMailboxFailed(true);
		PSO.setMailboxException(new SolServerException("EXM_MBOX_MOD_CONTACT_ERR", uName, server));
	    } else {
		String fN = oldUser.getUserName();
		try {
		    mb.modifyMBox(newUser, fN); 
		} catch (AdminException ae) {
		    if (PSO == null)
			PSO = new PartialSuccessObject();
		    PSO.setMailboxFailed(true);
		    PSO.setMailboxException(new SolServerException(ae.getLocalizedMessage()));
		}
	    }
	}
	
	if (PSO != null)
	    throw new SolServerPartialSuccessException("EXM_PARTIAL_MOD_ERR", PSO);
	else
	    return newUser;
    }
    // Role Ops

    public Vector getAllRoles(ListProperties lfs) throws AdminException {

	Vector allRoles = new Vector();
	UserClientProxy ucProxy = new UserClientProxy();
	try {
	    ucProxy.init(cimClient, wbemMgmtScope);
	    if (lfs != null) {
		UserListFormatSQL ulfs = new UserListFormatSQL();
		ListProperties newLfs = ulfs.formatQuery(lfs);
		allRoles = ucProxy.getAllRoles(newLfs.getQuery());
	    } else {
		allRoles = ucProxy.getAllRoles();
	    }
	} catch (AdminException e) {
	    throw e;
	}

	return allRoles;

    }
    // Gets all roles
    public Vector getAllRoles() throws AdminException {

	Vector allRoles = new Vector();
	UserClientProxy ucProxy = new UserClientProxy();
	try {
	    ucProxy.init(cimClient, wbemMgmtScope);
	    allRoles = ucProxy.getAllRoles();
	} catch (AdminException e) {
	    throw e;
	}

	return allRoles;

    }

    // Gets all rights
    public Vector getAllRights() throws AdminException {

	Vector allRights = new Vector();
	ProfileAttrProxy profProxy = new ProfileAttrProxy();

	try {
	    profProxy.init(cimClient, wbemMgmtScope);
	    allRights = profProxy.getAllRights();
	} catch (AdminException e) {
	    throw e;
	}

	return allRights;

    }

    /**
     * getProfileObjs - gets ProfAttrObjs for EVERY prof in the db
     *
     * @throws AdminException 
     * @return ProfAttrObj[]
     */
    public ProfAttrObj[] getProfileObjs() throws AdminException {

	ProfAttrObj[] profs = null;

	ProfileAttrProxy proxy = new ProfileAttrProxy();

	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    profs = proxy.getProfileObjs();
	} catch (AdminException e) {
	    throw e;
	}

	return profs;
    }

    /**
     * getRightProfs - gets list of all prof names
     *
     * @throws AdminException 
     * @return  Vector And Right Names
     */

    public Vector getRightProfs() throws AdminException {
	
	Vector rights = new Vector();
	ProfileAttrProxy proxy = new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    rights = proxy.getRightProfs();
	} catch (AdminException e) {
	    throw e;
	}

	return rights;
    }
 
    public RightObj readRight(String rName) throws AdminException {

	RightObj right = new RightObj(rName);
	ProfileAttrProxy proxy = new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    right = proxy.readRight(rName);
	} catch (AdminException e) {
	    throw e;
	}
	return right;
    }

    public void addRight(RightObj right) throws AdminException {
	
	ProfileAttrProxy proxy = new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.addRight(right);
	} catch (AdminException e) {
	    throw e;
	}
    }

    public void deleteRight(RightObj right) throws AdminException {

	ProfileAttrProxy proxy = new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.deleteRight(right);
	} catch (AdminException e) {
	    throw e;
	}

    }
    public void createExecAttrEntry(ExecAttrObj exA) throws AdminException {

	ExecAttrProxy proxy = new ExecAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.createExecAttr(exA);
	} catch (AdminException e) {
	    throw e;
	}
    }
    public void deleteExecAttrEntry(String profName, String type,
				    String id, String policy) 
	throws AdminException {

	ProfileAttrProxy proxy=  new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.deleteExecAttrEntry(profName, type, id, policy);
	} catch (AdminException e) {
	    throw e;
	}
    }

    public void modifyRight(RightObj right) throws AdminException {

	ProfileAttrProxy proxy = new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.modifyRight(right);
	} catch (AdminException e) {
	    throw e;
	}
    }

    public void modifyRightEntries(RightObj right) throws AdminException {

	ProfileAttrProxy proxy = new ProfileAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.modifyRightEntries(right);
	} catch (AdminException e) {
	    throw e;
	}
    }
    public void modifyExecAttr(ExecAttrObj execAttr) 
	throws AdminException {

	ExecAttrProxy proxy  = new ExecAttrProxy();
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    proxy.modifyExecAttr(execAttr);
	} catch (AdminException e) {
	    throw e;
	}
    }

    public ExecAttrObj[] readExecAttrs(
					  String profName,
					  String policy,
					  String id) throws AdminException {
	
	ExecAttrProxy proxy = new ExecAttrProxy();
	ExecAttrObj[] rAll = null;

	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    rAll = proxy.readExecAttrs(profName,
					 policy, id);
	} catch (AdminException e) {
	    throw e;
	}
	
	return rAll;
    }

    public String[] getExecutables(String profName) throws AdminException {

	ProfileAttrProxy proxy = new ProfileAttrProxy();
	String[] exes = null;
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    exes = proxy.getExecutables(profName);
	} catch (AdminException e) {
	    throw e;
	}

	return exes;
    }

    public ExecAttrObj readExecAttr(String profileName,
					   String type, String id, 
					   String execFileName)
					   throws AdminException {

	ExecAttrObj exAttr = new ExecAttrObj();
	ExecAttrProxy proxy = new ExecAttrProxy();
	
	try {
	    proxy.init(cimClient, wbemMgmtScope);
	    exAttr = proxy.readExecAttr(profileName,
					       type, id, 
					       execFileName);
	} catch (AdminException e) {
	    throw e;
	}

	return exAttr;
    }

    // group ops

   public Vector getAllGroups(ListProperties lfs) 
	throws AdminException {
	Vector allGroups = new Vector();
	GroupProxy gproxy = new GroupProxy();

	gproxy.init(cimClient, wbemMgmtScope);
	if (lfs != null) { 
	    GroupListFormatSQL glfs = new GroupListFormatSQL();
	    ListProperties newlfs = glfs.formatQuery(lfs);
	    allGroups = gproxy.getGroupList(newlfs.getQuery());
	} else {
	    allGroups = gproxy.getGroupList(null);
	}
	return allGroups;
   }

    public Vector getAllGroups() throws AdminException {

	Vector allGroups = new Vector();
	GroupProxy gp = new GroupProxy();

	try {
	    gp.init(cimClient, wbemMgmtScope);
	    allGroups = gp.getGroupList(null);
	} catch (ClientProxyException gpe) {
	    throw gpe;
	} catch (Exception e) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READALL"); 
	}
	return allGroups;
    }


    public GroupObj getGroupAttributes(GroupObj grObj) 
	throws AdminException {
	GroupObj group = new GroupObj();
	GroupProxy gp = new GroupProxy();
	try {
	    gp.init(cimClient, wbemMgmtScope);
	    group = gp.readGroup(grObj.getGroupName());
	} catch (ClientProxyException gpe) {
	    throw gpe;
	} catch (Exception e) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_READ",grObj.getGroupName());
	}
	return group;
    }

    public void addGroup(GroupObj grObj) throws AdminException {

	try {
	    GroupProxy gp = new GroupProxy();
	    gp.init(cimClient, wbemMgmtScope);
	    gp.createGroup(grObj);
	    
	    if (!isEqualScope("nisplus")) {
		ProjectProxy pp = new ProjectProxy();
		pp.init(cimClient, wbemMgmtScope);
		pp.createGroupProjects(grObj);
	    }

	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception el) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_ADD",grObj.getGroupName()); 
	}

    }

    public void deleteGroup(GroupObj grObj) throws AdminException { 

	try {
	    GroupProxy gp = new GroupProxy();
	    gp.init(cimClient, wbemMgmtScope);
	    gp.deleteGroup(grObj.getGroupName(), grObj.getGroupID());
	    
	    if (!isEqualScope("nisplus")) {
		ProjectProxy pp = new ProjectProxy();
		pp.init(cimClient, wbemMgmtScope);
		pp.delGroupPrimaryProject(grObj.getGroupName());
		String[] prs = getGroupMembershipProjects(grObj.getGroupName());
		if (prs != null)
		    delGroupFromProjects(grObj.getGroupName(), prs);
	    }

	} catch (ClientProxyException e) {
	    throw e;
	} catch (Exception el) {
	    throw new ClientProxyException("EXM_GPROXY_GEN_DEL", grObj.getGroupName()); 
	}
    }

    public GroupObj modifyGroup(GroupObj gNew, GroupObj gOld) 
	throws AdminException {

	GroupObj group = new GroupObj();
	if (gNew == null || gOld == null || gNew.getGroupName() == null 
	    || gOld.getGroupName() == null) {
	    throw new UserException("EXM_GRPMOD_NODATA");
	}

	String newGt = gNew.getGroupName();
	String oldGt = gOld.getGroupName();

	boolean NISPLUSSCHEMA = false;
	if (isEqualScope("nisplus"))
	    NISPLUSSCHEMA = true;
	    
	if (!gNew.equals(gOld)) { 
	    try {
		GroupProxy gp = new GroupProxy();
		ProjectProxy pt = null;
		gp.init(cimClient, wbemMgmtScope);
		if (!NISPLUSSCHEMA) {
		    pt = new ProjectProxy();
		    pt.init(cimClient, wbemMgmtScope);
		}

		if (!newGt.equals(oldGt)) {
		    // the new name must not be in use already
		    if (doesGroupAlreadyExist(newGt))
			throw new UserException("EXM_DUP_GROUP");
		    gp.deleteGroup(gOld.getGroupName(),gOld.getGroupID());
		    gp.createGroup(gNew);
		    if (!NISPLUSSCHEMA) {
			pt.deleteGroupProjects(gOld);
			pt.createGroupProjects(gNew);
		    }
		} else {
		    gp.modifyGroup(gNew);
		    if (!NISPLUSSCHEMA)
			pt.modifyGroupProjects(gNew);
		}

	    } catch (ClientProxyException e) {
		throw e;
	    } catch (Exception ee) {
		throw new ClientProxyException("EXM_GPROXY_GEN_MOD", gOld.getGroupName(), ee.getMessage());
	    }
	}
	
	return gNew;
    }


    // Temp Method (need WBEM Iter)
    public boolean doesGroupAlreadyExist(String groupName) 
	throws Exception {
	boolean exists = false;

	GroupProxy gp = new GroupProxy();
	gp.init(cimClient, wbemMgmtScope);
       
	Enumeration myG = gp.getGroupList(null).elements();
	
	while (myG.hasMoreElements()) {
	    GroupObj grObj = (GroupObj) myG.nextElement();
	    if (groupName.equals(grObj.getGroupName()))
		return true;
	}
       
	return exists;
    }

    // Methods To be used when we have a decent group API
    public GroupObj addUsersToGroup(GroupObj gObj, String[] inputUsers) 
	throws AdminException {

	GroupObj modGroup = new GroupObj();

	return modGroup;
    }

    public GroupObj deleteUsersFromGroup(GroupObj gObj, String[] inputUsers) 
	throws AdminException {

	GroupObj modGroup = new GroupObj();

	return modGroup;
    }
   
    // EMAIL ALIAS OBJECTS
    public Vector getAllEmailAliases() 
	throws AdminException {
	
	Vector eAliases = new Vector();
	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);

	try {
	    alProxy.getConnection();
	    eAliases = alProxy.getAllEmailAliases();
	} catch (ClientProxyException gpe) {
	    throw gpe;
	} catch (Exception e) {
	    throw new ClientProxyException("EXM_MPROXY_GEN_READALL",
					   e.getLocalizedMessage());
	}

	return eAliases;
    }

    public Vector getAllEmailAliases(ListProperties lfs) 
	    throws AdminException {

	Vector eAliases = new Vector();
	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);
	try {
	    alProxy.getConnection();
	    if (lfs != null) {
		AliasListFormatSQL alfs = new AliasListFormatSQL();
		ListProperties newLfs = alfs.formatQuery(lfs);
		eAliases = alProxy.getAllEmailAliases(newLfs.getQuery());
	    } else { 
		eAliases = alProxy.getAllEmailAliases();
	    }
	} catch (AdminException e) {
	    throw e;
	}
	return eAliases;
    }


    public EmailAliasObj getEmailAliasAttributes(EmailAliasObj eObj) 
	throws AdminException {

	EmailAliasObj singleEA = new EmailAliasObj();
	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);
	
	try {
	    alProxy.getConnection();
	    singleEA = alProxy.getEmailAliasAttributes(eObj);
	} catch (ClientProxyException gpe) {
	    throw gpe;
	} catch (Exception e) {
	    throw new ClientProxyException("EXM_MPROXY_GEN_READ", eObj.getAliasName(), e.getLocalizedMessage());
	}
	
	return singleEA;
    }
    public void addEmailAlias(EmailAliasObj eObj) throws AdminException {

	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);
	try {
	    alProxy.getConnection();
	    alProxy.addEmailAlias(eObj);
	} catch (ClientProxyException gpe) {
	    throw gpe;
	} catch (Exception e) {
	    throw new ClientProxyException("EXM_MPROXY_GEN_ADD", eObj.getAliasName(), e.getLocalizedMessage()); 
	}
    }

    public void deleteEmailAlias(EmailAliasObj eObj) throws AdminException { 

	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);
	try {
		alProxy.getConnection();
	    alProxy.deleteEmailAlias(eObj);
	} catch (ClientProxyException gpe) {
	    throw gpe;
	} catch (Exception e) {
	    throw new ClientProxyException("EXM_MPROXY_GEN_DEL", eObj.getAliasName(), e.getLocalizedMessage());
	}
    }

    public EmailAliasObj modifyEmailAlias(EmailAliasObj eNew, EmailAliasObj eOld)
	throws AdminException {

	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);
	boolean exists = false;
	if (eNew == null || eOld == null || eNew.getAliasName() == null 
	    || eOld.getAliasName() == null)
	    throw new UserException("EXM_MAILMOD_NODATA");
	
	String newAlias = eNew.getAliasName();
	String oldAlias = eOld.getAliasName();

	if (!eNew.equals(eOld)) { 

	    try {
		alProxy.getConnection();
		if (!newAlias.equals(oldAlias)) {
		    // the new name must not be in use already
		    exists = doesAliasAlreadyExist(newAlias);
		    if (exists)
			throw new UserException("EXM_SUS73F");
		    alProxy.deleteEmailAlias(eOld);
		    alProxy.addEmailAlias(eNew);
		} else {
		    alProxy.modifyEmailAlias(eNew);
		}
	    } catch (ClientProxyException e) {
		throw e;
	    } catch (Exception ee) {
		throw new ClientProxyException("EXM_MPROXY_GEN_MOD", eOld.getAliasName(), ee.getMessage());
		}
	}
	return eNew;
    }
    
    // temp method
    public boolean doesAliasAlreadyExist(String newAlias) 
	throws ClientProxyException{
	AliasProxy alProxy = new AliasProxy(cimClient, wbemMgmtScope);
	
	Enumeration myM = alProxy.getAllEmailAliases().elements();
	boolean exists = false;
	while (myM.hasMoreElements()) {
	    EmailAliasObj emObj = (EmailAliasObj) myM.nextElement();
	    if (newAlias.equals(emObj.getAliasName())) {
		return true;
	    }
	}
	return exists;

    }

    // library of template modification
    public Vector getAllTemplates() throws AdminException {
	
	Vector bigVect = new Vector();
	TemplateProxy tp = new TemplateProxy();

	try {
		tp.init(cimClient, wbemMgmtScope);
	    bigVect = tp.getAllTemplates();
	} catch (Exception e) {
	    throw new UserException("EXM_TMPL_CANT_GETALL");
	}

	return bigVect;
    }

    public void addTemplate(TemplateObj nTemp) throws AdminException {
	
	TemplateProxy tp = new TemplateProxy();
	try {
		tp.init(cimClient, wbemMgmtScope);
	    tp.createTemplate(nTemp);
	} catch (Exception e) {
	    throw new UserException("EXM_TMPL_CANT_CREATE", nTemp.getTName());
	}

    }

    public TemplateObj getTemplate(String tName) throws AdminException {

	TemplateObj nTemp = null;
	TemplateProxy tp = new TemplateProxy();
	try {
	    tp.init(cimClient, wbemMgmtScope);
	    nTemp = tp.getTemplate(tName);
	} catch (Exception e) {
	    throw new UserException("EXM_TMPL_CANT_GETONE", tName);
	}
	return nTemp;
    }
    public void deleteTemplate(String tName) throws AdminException {

	TemplateProxy tp = new TemplateProxy();
	try {
	    tp.init(cimClient, wbemMgmtScope);
	    tp.deleteTemplate(tName);
	} catch (Exception e) {
	    throw new UserException("EXM_TMPL_CANT_DELETE", tName);
	}
    }
    
    public TemplateObj copyTemplate(String oldT, String newT, String desc) 
	throws AdminException {

	TemplateObj nTemp =  null;
	TemplateProxy tp = new TemplateProxy();

	try {
	    tp.init(cimClient, wbemMgmtScope);
	    nTemp = tp.copyTemplate(oldT, newT, desc);
	} catch (Exception e) {
	    throw new UserException("EXM_TMPL_CANT_COPY", oldT, newT);
	}

	return nTemp;
    }

    public void modifyTemplate(TemplateObj temp) throws AdminException {
	TemplateProxy tp = new TemplateProxy();
	
	try {
	    tp.init(cimClient, wbemMgmtScope);
	    tp.modifyTemplate(temp);
	} catch (Exception e) {
	    throw new UserException("EXM_TMPL_CANT_MOD", temp.getTName());
	}
    }
    
    /**
     * @param tO - template to take the values from
     * @param user - smart user
     * @return user - user obj filled with the template values
     */
    private UserObj stuffTemplateValuesIntoUserObj(TemplateObj tO, UserObj user){

	// set up attrs if they are null
	if (user.getSolHomedirAttr() == null) 
	    user.setSolHomedirAttr(new SolHomedirAttr());
	if (user.getSolServicesAttr() == null)
	    user.setSolServicesAttr(new SolServicesAttr()); 
	if (user.getSolGroupAttr() == null)
	    user.setSolGroupAttr(new SolGroupAttr());
	if (user.getSolPasswordAttr() == null)
	    user.setSolPasswordAttr(new SolPasswordAttr());
	if (user.getSolAccountAttr() == null)
	    user.setSolAccountAttr(new SolAccountAttr());
	if (user.getSolProjectAttr() == null)
	    user.setSolProjectAttr(new SolProjectAttr());

	SolHomedirAttr solHA = user.getSolHomedirAttr();
	SolServicesAttr solSA = user.getSolServicesAttr(); 
	SolGroupAttr solGA = user.getSolGroupAttr();
	SolPasswordAttr solPA = user.getSolPasswordAttr();
	SolAccountAttr solAcA = user.getSolAccountAttr();
	SolProjectAttr solProjectA = user.getSolProjectAttr();
 	if (!solHA.getWasAutoMountModified()) 
	    solHA.setAutomount(tO.getAutoMountHomeDir());
	// find out if there is a server
	if (solHA.getServer() == null) {// the value is null so nothing found
	    if (tO.getHomeDirServer() != null)
		solHA.setServer(tO.getHomeDirServer());
	} else if (solHA.getServer().trim().length() == 0) {
	     // the user did not put in anything--setting home server to ""
	    if (tO.getHomeDirServer() != null)
		solHA.setServer(tO.getHomeDirServer());
	}
	// did the user change the pathname, if so, then leave as is
	// if not, then check if templ path exists, if so, then use it
	if (!(solHA.getWasPathnameModified())) {
	    if (tO.getHomeDirPath() != null) { 
		solHA.setPathname(tO.getHomeDirPath());
		// bring on the next home dir action- is there a 
		// user in the path?
        if (tO.getUseUserNameInPath()) {
		    String path = solHA.getPathname();
		    String name = user.getUserName();
		    solHA.setPathname(path+"/"+name);
        }
	    }
	}
	// Now, did the user specify a dir to copy
	if (user.getInitFilePath() == null) {
	    if (tO.getDirToCopyFilesFrom() != null)
		user.setInitFilePath(tO.getDirToCopyFilesFrom());
	} else if (user.getInitFilePath().trim().length() == 0) {
	    // the user did not put in anything
	    if (tO.getDirToCopyFilesFrom() != null)
		user.setInitFilePath(tO.getDirToCopyFilesFrom());
	}
	// was there a shell script before
	if (user.getScriptBefore() == null) {
	    if (tO.getScriptBefore() != null)
		user.setScriptBefore(tO.getScriptBefore());
	} else if (user.getScriptBefore().trim().length() == 0) {
	    // the user did not put in anything
	    if (tO.getScriptBefore() != null)
		user.setScriptBefore(tO.getScriptBefore());
	}

	// was there a shell script after
	if (user.getScriptAfter() == null) {
	    if (tO.getScriptAfter() != null)
		user.setScriptAfter(tO.getScriptAfter());
	} else if (user.getScriptAfter().trim().length() == 0) {
	    // the user did not put in anything
	    if (tO.getScriptAfter() != null)
		user.setScriptAfter(tO.getScriptAfter());
	}
	    

	// Now for the mail
	// What is solSa -- There a null case

	if (solSA.getMailServer() == null ) { 
	    // its null
	    if (tO.getMailServer() != null)
		solSA.setMailServer(tO.getMailServer());
	} else if (solSA.getMailServer().trim().length() == 0) {
	    // it is blank
	    if (tO.getMailServer() != null)
		solSA.setMailServer(tO.getMailServer());
	}
			    
	
	// Now lets check the  shell
	// could have null entry or be blank
	if (solSA.getInitialShell() == null) {
	    // found null
	    if (tO.getInitialShell() != null)
		solSA.setInitialShell(tO.getInitialShell());
	} else if (solSA.getInitialShell().trim().length() == 0) {
	    // blank
	    if (tO.getInitialShell() != null)
		solSA.setInitialShell(tO.getInitialShell());
	}
	
	// and now to the solGA
	if (solGA.getPrimaryGroup() == null) {
	    // null
	    if (tO.getPrimaryGroup() != null)
		solGA.setPrimaryGroup(tO.getPrimaryGroup());
	} else if (solGA.getPrimaryGroup().trim().length() == 0){
	    // blank group
	    if (tO.getPrimaryGroup() != null)
		solGA.setPrimaryGroup(tO.getPrimaryGroup());
	}
	if (solGA.getSecondaryGroups() == null) {
	    // no secondary groups
	    if (tO.getSecondaryGroups() != null && tO.getSecondaryGroups().size() > 0) { 
		Vector secGr = tO.getSecondaryGroups();
		solGA.setSecondaryGroups(VectorToStrArray(secGr));
		solGA.setNumberSecondaryGroups(secGr.size());
	    }
	} else if (solGA.getSecondaryGroups().length == 0) {
	    // blank group
	    if (tO.getSecondaryGroups() != null && tO.getSecondaryGroups().size() > 0) {
		Vector secGr = tO.getSecondaryGroups();
		solGA.setSecondaryGroups(VectorToStrArray(secGr));
		solGA.setNumberSecondaryGroups(secGr.size());

	    }
	}

	if (solProjectA.getPrimaryProject() == null) {
	    if (tO.getPrimaryProject() != null)
		solProjectA.setPrimaryProject(tO.getPrimaryProject());
	}
	if (solProjectA.getSecondaryProjects() == null) {
	    if (tO.getSecondaryProjects() != null && tO.getSecondaryProjects().size() > 0)
		solProjectA.setSecondaryProjects(VectorToStrArray(tO.getSecondaryProjects()));
	} else if (solProjectA.getSecondaryProjects().length == 0) {
	    if (tO.getSecondaryProjects() != null && tO.getSecondaryProjects().size() > 0)
		solProjectA.setSecondaryProjects(VectorToStrArray(tO.getSecondaryProjects()));
	}
	user.setSolProjectAttr(solProjectA);

	// and now the permissions
	Permissions per = solHA.getPerms();
	if (!per.getHavePermsChanged()) {
	    if (tO.getHomeDirPerms() != null) {
		String perm = tO.getHomeDirPerms();
		// permisssion should be a three digit number--"755" ie
		// do the checking now!
		if (perm.length() == 3) {
	    	    char one = perm.charAt(0);
	    	    char two = perm.charAt(1);
	    	    char three = perm.charAt(2);
		    int ownerPer = Character.getNumericValue(one);
		    int groupPer = Character.getNumericValue(two);
		    int worldPer = Character.getNumericValue(three);
		    if (ownerPer > -1 && groupPer > -1 && worldPer > -1) {
			per.setOwner(ownerPer);
			per.setGroup(groupPer);
			per.setWorld(worldPer);
		    }
		}
	    }
	}


	// the default aging settings
	if (solPA.getMustChangeDays() == null) {
	    if (tO.getChangePwdInterval() != null)
		solPA.setMustChangeDays(tO.getChangePwdInterval());
	} else if (solPA.getMustChangeDays().trim().length() == 0) {
	    if (tO.getChangePwdInterval() != null)
		solPA.setMustChangeDays(tO.getChangePwdInterval());
	}
	if (solPA.getAlertChangeDays() == null) {
	    if (tO.getWarnPwdExpires() != null)
		solPA.setAlertChangeDays(tO.getWarnPwdExpires());
	} else if (solPA.getAlertChangeDays().trim().length() == 0) {
	    if (tO.getWarnPwdExpires() != null)
		solPA.setAlertChangeDays(tO.getWarnPwdExpires());
	}
	if (solPA.getUnixEPasswd() == null) {
	    if (tO.getChangePwdAtLogin())
		solPA.setUnixEPasswd(null);
	} else if (solPA.getUnixEPasswd().trim().length() == 0) {
	    if (tO.getChangePwdAtLogin())
		solPA.setUnixEPasswd(null);
	}
	if (solPA.getCannotChangeDays() == null) {
	    if (tO.getDoNotReUsePwdFor() != null)
		solPA.setCannotChangeDays(tO.getDoNotReUsePwdFor());
	} else if (solPA.getCannotChangeDays().trim().length() == 0) {
	    if (tO.getDoNotReUsePwdFor() != null) 
		solPA.setCannotChangeDays(tO.getDoNotReUsePwdFor());
	}
	if (solPA.getInactiveDays() == null) {
	    if (tO.getPwdValidTime() != null)
		solPA.setInactiveDays(tO.getPwdValidTime());
	} else if (solPA.getInactiveDays().trim().length() == 0) {
	    if (tO.getPwdValidTime() != null)
		solPA.setInactiveDays(tO.getPwdValidTime());
	}

	// the default for account settings
      	if (solAcA.getAccountExpires() == null) {
	    if (tO.getAccountExpireDate() != null)
		solAcA.setAccountExpires(tO.getAccountExpireDate());
	} else if (solAcA.getAccountExpires().trim().length() == 0) {
	    if (tO.getAccountExpireDate() != null)
		solAcA.setAccountExpires(tO.getAccountExpireDate());
	}

	
	if (!solAcA.getHasAccountIsLockedChanged())
	    solAcA.setAccountIsLocked(tO.getIsAccountLocked());

	return user; 
    }

    private String[] VectorToStrArray(Vector sec) {
	//convert vector to string[]
	String[] sS = null;
	int len = sec.size();
	sS = new String[len];
	for (int it = 0; it < len; it++) {
	    sS[it] = (String) sec.elementAt(it);
	}

	return sS;
    }
    private WbemClientProxy getRemoteClient(String remoteServer, 
					    String className) throws Exception {
	WbemClientProxy clientProxy = null;
       	WbemService wbemService = null;

	try {
	    wbemService = new WbemService(tinf);
	    clientProxy = 
		(WbemClientProxy) wbemService.getServiceHandle(remoteServer,
			    className, 
			    new AdminMgmtScope("file",
					       "newscope",
					       remoteServer, 
					       remoteServer));
	} catch (Exception e) {
	    throw e;
	}
	
     
	return clientProxy;

    }

     public boolean isEqualScope(String scope){
 	if (wbemMgmtScope != null && wbemMgmtScope.getScopeType().equalsIgnoreCase(scope))
	    return true;
	else
	    return false;
     }
}
