package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolProjectAttr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 * The <b>UserClientProxy</b> class manages user accounts on Solaris
 * machines.
 * Each Solaris user account maps to a specific CIM object (Solaris_UserAccount) 
 * on a CIM server. 
 * <code>UserClientProxy</code> takes <code>UserObj</code> objects and 
 * maps fields from these objects to associated attributes of the Solaris_UserAccount
 * CIM object.
 *
 * Let's learn more about <b>"User Account"</b>. During the CIM object's life cycle,
 * two invocation methods are involved: <code>AddUser</code> that is responsible
 * for creating an instance of a user account, and <code>GetFullAttributes</code>
 * that reconstructs a user account object from the underlying attributes of the CIM object.
 * Generally, the minimum number of parameters required inside an instance of
 * <code>UserObj</code> class is the user login.
 * <p>
 * From the instance of the <code>UserObj</code> class, a new CIM object 
 * will be instantiated and stored in the CIM server, and its <i>attributes</i> 
 * will be prepared for the user account. 
 * <p>
 * Later on, we can <i>recall</i> the CIM object to extract the attributes:
 * all we need for this is a string with the login name of the user.
 * The call takes the information available in CIM object and returns
 * the <code>UserObj</code> object. The <code>UserAttrObj</code>
 * object is used for the extended key/value attributes. <p>
 * Note that all instances of a CIM objects that belong to the 
 * <code>Solaris_UserAccount</code>
 * CIM class should have the same set of properties (attributes).
 * All properties (see the attribute declarations just below)
 * that are set to <code>null</code> are considered <i>invalid</i>. So, 
 * depending how "deep" we query or set up the attributes of a user account,
 * some of the fields can have <i>valid</i> values and the rest
 * of them - mostly just <code>nulls</code>.
 *
 * @see com.sun.admin.usermgr.common.UserObj
 */

public class UserClientProxy implements WbemClientProxy 
{
   // name of the class in CIM NameSpace
   private static final String COMPLETE_CLASS = "Solaris_UserAccount";
   private static final String SUPER_CLASS = "CIM_Account";

    // Caption in class definition
    private static String CAPTION        = "Caption";

    // Textual Description of CIM class
    private static String DESCRIPTION  = "Description";

    // Date and time of creation instance of a cim object
    private static String INSTALL_DATE	= "InstallDate";

    // Status of the CIM object (ok, error etc.)
    private static String STATUS	    = "Status";

    // Reference to the CIM Domain Type that specifies location of the object
    // on the CIM Server.
    private static String DOMAIN_TYPE    = "SystemCreationClassName";

    // Reference to the CIM Domain Name that specifies location of the object
    // on the CIM Server.
    private static String DOMAIN_NAME    = "SystemName";

    // Class name of the CIM object
    private static String CREATION_NAME  = "CreationClassName";


    // (LDAP credential) or a user name
    // as used in the user_attr auxillary database.
    private static String NAME 		 = "Name";

    // User ID (login name)
    private static String USER_ID	 = "UserID";

    // DECRIPTIONS -- not currently used
    private static String DESCRIPTONS  = "Descriptions";

    // Host -- not currently used
    private static String HOSTS		= "Host";

    // LocalityName -- not currently used
    private static String LOCALITIES   = "LocalityName";

    // OrganizationalNames -- not currently used
    private static String ORGAN_NAMES   = "OrganizationalName";

    // Organization Units -- not currently used
    private static String OUS        	= "OU";

    // See Also -- not currently used
    private static String SEE_ALSOS 	= "SeeAlso";

    // User Certificates -- not currently used
    private static String USER_CERT 	= "UserCertificate";

    // Password entries -- not currently used
    private static String PASSWORDS	= "UserPassword";

    // User id (UID)
    private static String USER_UID	= "userUID";

    // Login password entry
    private static String USER_PSWD	= "loginPassword";

    // User "real name"
    private static String FULL_NAME	= "fullName";

    // User description (e.g., "Software Engineer")
    private static String USER_DESCR	= "userDescr";

    // User type: normal account or role
    private static String USER_TYPE	= "userType";

    // Primary UNIX group
    private static String PRIM_GROUP	= "primaryGroup";

    // Mulitivalued list of UNIX groups user belongs to
    private static String SEC_GROUPS	= "secondaryGroups";

    // Account expiration date
    private static String ACCNT_EXPIRE	= "accountExpireDate";

    // Is Account Locked
    private static String ACCNT_LOCKED	= "isAccountLocked";

    // Min days until password must be changed
    private static String MUST_CHNG_PWD	= "mustChangePasswdInDays";

    // Min days until password can be changed
    private static String DO_NOT_REUSE_PWD = "doNotReusePwdForDays";

    // Days before password expires
    private static String WARN_PWD	= "warnBeforePwdExpiresDays";

    // Days of account inactivity before account disables
    private static String PWD_INACTIVE	= "pwdInactiveDays";

    // Does password have to be changed on next login
    private static String CHANGE_PWD	= "changePasswd";

    // Is there a password? Or is it disabled? or unassigned?
    private static String HAS_PWD	= "hasPasswd";

    // Must password be modified at first login
    private static String PWD_FRC_MOD	= "pwdForceModify";

    // The home directory host
    private static String HOME_DIR_SERVER = "homeDirServer";

    // Home directory path
    private static String HOME_DIR_PATH  = "homeDirPathName";

    // Must the home be automounted
    private static String AUTOMOUNT	= "autoMountHomeDir";

    // Must home directory server not be changed
    private static String HOME_DIR_FRC_MOD = "homeDirForceModify";

    // Can the home directory server be modified
    private static String HOME_DIR_ALLOW_MOD = "homeDirAllowModifyServer";

    // Permissions on owner's home area
    private static String OWNER_PERMS	= "ownerPerms";

    // Permissions on group's shared home area
    private static String GROUP_PERMS	= "groupPerms";

    // Permissions on World-accessible home area
    private static String WORLD_PERMS	= "worldPerms";

    // Path to inital files
    private static String INIT_FILE_PATH = "initFilePath";

    // Solaris mail home server
    private static String MAIL_SERVER	= "mailServer";

    // Can mail server be changed
    private static String MBOX_ALLOW_MOD = "mailBoxAllowModifyServer";

    // Must the mail box be modified
    private static String MBOX_FRC_MOD  = "mailBoxForceModify";

    // User default shell
    private static String INIT_SHELL	= "initialShell";

    // Name of the template used to instantiate this object
    private static String TEMPLATE_NAME = "templateName";

    // A new name
    private static String NEW_NAME	= "newName";

    // A string attributes
    private static String ATTR_KEY	= "SolarisAttrKeyValue";

    // Primary Project name
    private static String PRIMARY_PROJECT = "primaryProject";

    // A multivalued list of secondary project names
    private static String SECONDARY_PROJECTS = "secondaryProjects";

    // CIM connection
    private CIMNameSpace   cimNameSpace = null;
    private CIMClient	    cimClient = null;
    private WbemMgmtScope   wScope;
    private CIMClass	    cimClass = null;

    private String	    GMT_TIMEZONE = "GMT";
    TimeZone		    tz	  = TimeZone.getDefault();


   /**
    * <code>init</code> method: important method, has to be called first
    * to get the access to the <code>CIMClient</code> reference: 
    * <code>_CIMClient</code> and save it as a local variable
    *
    * @param _CIMClient CIM client
    * @param _wScope Solaris system connection scope (i.e., managed host)
    */

   public void init(CIMClient _CIMClient, WbemMgmtScope _wScope ) 
   {
	cimClient = _CIMClient;
	this.wScope = _wScope;
   }

   /**
    * The <code>deleteUser</code> deletes the <code>UserObj</code> object
    * through the CIM server.
    *
    * Note that the UserObj
    * can represent a user account as well as a user role
    *
    * @param obuser	    instance of the <code>UserObj</code> class
    * which needs to be deleted
    *
    * @exception AdminException 
    *
    */
   public void deleteUser(UserObj obuser) throws com.sun.admin.cis.common.AdminException {
 
	CIMObjectPath cop = new CIMObjectPath( COMPLETE_CLASS ) ;

	if(wScope!=null) {
	    cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
	    cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	    cop.addKey(CREATION_NAME,new CIMValue(COMPLETE_CLASS));
	} else {
	    throw new ClientProxyException("EXM_USER_BAD_SCOPE");
	}

	// Add the new key:name
	if(obuser.getUserName() == null || obuser.getUserName().equals("")) {
	    throw new ClientProxyException("EXM_USER_DEL_BAD_NAME");
	} else {
	    cop.addKey(NAME,new CIMValue(obuser.getUserName()));
	}

	try {

	    cimClient.deleteInstance(cop);

	} catch(CIMSecurityException cse) {

            if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
		throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
	    }
	    else {
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
	    }

        }
	catch(CIMException e) {

            if((e.getID()).equals("GENERAL_EXCEPTION")) {
                String s1 = (String) (e.getParams())[0];
                throw new ClientProxyException("EXM_REMOTE", s1);
            } else {
                throw new ClientProxyException("EXM_USER_DEL_UNEXP",
                    obuser.getUserName(),(e.getID()));
            }

        }

	catch(Exception e) {

            throw new ClientProxyException("EXM_USER_DEL_UNEXP",
                obuser.getUserName(),e.getMessage());

        }

   }



   /**
    * <code>addUser</code> takes the <code>UserObj</code> object,
    * extracts its field (attributes) and populates the
    * target instance of the <code>Solaris_UserAccount</code> CIM object.
    * The body of the function is responsible for translating
    * internal names of <code>UserObj</code>'s attributes to names
    * used in the underlying CIM object.
    *
    * @param obuser	new user
    *
    * @exception AdminException
    *
    */
   public void addUser(UserObj obuser) throws com.sun.admin.cis.common.AdminException
   {
        CIMObjectPath cop = new CIMObjectPath( COMPLETE_CLASS ) ;

	if(obuser.getUserName() == null) {
	    throw new ClientProxyException("EXM_USER_ADD_BAD_NAME");
	} else {
	    if(obuser.getUserName().trim().length() == 0) {
		throw new ClientProxyException("EXM_USER_ADD_BAD_NAME");
	    }
	}

	if(wScope!=null) {
	    cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
	    cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	} else {
	    throw new ClientProxyException("EXM_USER_BAD_SCOPE");
	}

	try {

	    if(cimClass==null) {
		cimClass = this.cimClient.getClass(cop, false, true, true);
	    }

	    // Copy (translate) attributes from AUM-style object to CIM server object
	    CIMInstance newInstance = convertUserObjToInstance( cimClass, obuser ) ;

	    // Add the user to the CIM server
	    cimClient.createInstance(cop, newInstance);

        } 

	catch(CIMSecurityException cse) {

            if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
		throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
	    }

	    else {
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
	    }

        }

	catch(CIMException e) {

            if((e.getID()).equals("GENERAL_EXCEPTION")) {
                String s1 = (String) (e.getParams())[0];
                throw new ClientProxyException("EXM_REMOTE",s1);
            } else {
		if( (e.getID()).equals("CIM_ERR_ALREADY_EXISTS")) {
		    throw new ClientProxyDupNameException("EXM_USER_DUP_NAME",
			obuser.getUserName());
		} else {
                    throw new ClientProxyException("EXM_USER_ADD_UNEXP",obuser.getUserName(),(e.getID()));
		}
            }

        }

	catch(Exception e) {

            throw new ClientProxyException("EXM_USER_ADD_UNEXP",obuser.getUserName(),e.getMessage());

        }

    }



   /**
    * <code>getFullAttributes</code> is the method that <i>reconstructs</i>
    * the instance of the <code>UserObj</code> class and populates it
    * with attributes found in the underlying CIM object (Solaris_UserAccount).
    * Just the user name (login) is required as <code>UserObj</code>
    * argument.
    * @param obuser	    instance of the UserObj class
    * whose attributes are read
    *
    * @returns		<code>UserObj</code> object that has been
    *			<i>reconstructed</i> from the CIM object
    *
    * @exception AdminException .
    */

   public UserObj getFullAttributes(UserObj obuser) throws com.sun.admin.cis.common.AdminException {

	// Classname
	CIMObjectPath cop = new CIMObjectPath( COMPLETE_CLASS ) ;
	if(wScope!=null) {
	    cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
	    cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	    cop.addKey(CREATION_NAME,new CIMValue(COMPLETE_CLASS));
	} else {
	    throw new ClientProxyException("EXM_USER_BAD_SCOPE");
	}

	// Get full attributes
	if(obuser.getUserName() == null || (obuser.getUserName()).trim().length() == 0) {
	    throw new ClientProxyException("EXM_USER_GET_BAD_NAME" );
	}

	// Add the new key:name
	cop.addKey(NAME,new CIMValue(obuser.getUserName()));

	CIMInstance instance = null;

        try{

	    if( cimClient == null ) throw new ClientProxyException("EXM_USER_BAD_CLIENT");
	    instance = cimClient.getInstance(cop, false);

	} catch(CIMSecurityException cse) {

            if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
		throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
	    }
	    else {
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
	    }

        }
	catch(CIMException e) {

            if((e.getID()).equals("GENERAL_EXCEPTION")) {
                String s1 = (String) (e.getParams())[0];
                throw new ClientProxyException("EXM_REMOTE",s1);
            } else {
                throw new ClientProxyException("EXM_USER_GET_UNEXP",obuser.getUserName(),(e.getID()));
            }

        }

	catch(Exception e) {

            throw new ClientProxyException("EXM_USER_GET_UNEXP",obuser.getUserName(),e.getMessage());

        }

	if( instance == null ) {
	    throw new ClientProxyException("EXM_USER_GET_PROV_ERR");
	}

	// Construct user the object from CIM instance
	UserObj ob = stuffFullUserObj(instance);

	return ob;

    }

   /**
    * <code>modifyUser</code> - modifies an existing user account stored
    * on the system. All the fields available in the <code>UserObj</code> object
    * will be transferred over to CIM server.
    *
    * @param obuser	    instance of the UserObj class
    * holding the new attributes
    * @param userNameIn	    current username of the account; must not be
    * null or empty
    * @exception AdminException
    *
    */
   public void modifyUser(UserObj obuser, String userNameIn) throws com.sun.admin.cis.common.AdminException
   {

        CIMObjectPath cop = new CIMObjectPath( COMPLETE_CLASS ) ;

	if(userNameIn == null) {
	    throw new ClientProxyException("EXM_USER_MOD_BAD_NAME");
	} else {
	    if(userNameIn.trim().length() == 0) {
		throw new ClientProxyException("EXM_USER_MOD_BAD_NAME");
	    }
	}

	if(wScope!=null) {
	    cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
	    cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	} else {
	    throw new ClientProxyException("EXM_USER_BAD_SCOPE");
	}

        try {

	    if(cimClass==null) {
		cimClass = this.cimClient.getClass(cop, false, true, true);
	    }

	    // Translate Java object attributes to CIM server attributes
	    CIMInstance newInstance = convertUserObjToInstance( cimClass, obuser, userNameIn );

	    // Add the "Name" key to the object reference 
	    cop.addKey(NAME,new CIMValue(userNameIn));

	    cimClient.setInstance(cop, newInstance);

        } 
	catch(CIMSecurityException cse) {

            if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
		throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
	    }
	    else {
		throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
	    }

        }

	catch(CIMException e) {

            if((e.getID()).equals("GENERAL_EXCEPTION")) {
                String s1 = (String) (e.getParams())[0];
                throw new ClientProxyException("EXM_REMOTE",s1);
            } else {
                throw new ClientProxyException("EXM_USER_MOD_UNEXP",userNameIn,(e.getID()));
            }

        }

	catch(Exception e) {

            throw new ClientProxyException("EXM_USER_MOD_UNEXP",userNameIn,e.getMessage());

        }


   }


   /** 
    * <code>getAllUsers</code> returns all users that <i>match</i>
    * the <i>filter specification</i> with nonempty fields: 
    * <code>UserName</code>, <code>UserID</code>, <code>UserFullName</code>
    * and <code>UserDescription</code>.
    *
    * @param filter	    filter specification
    *
    * @returns		<code>Vector</code> containing a set of
    *			<code>UserObj objects</code>.
    *
    * @exception AdminException
    *
    */

   public Vector getAllUsers(String filter) throws com.sun.admin.cis.common.AdminException  {
	return getAllLightSomething( "normal" , filter);
    }

   public Vector getAllUsers() throws com.sun.admin.cis.common.AdminException  {
	return getAllLightSomething( "normal" , null );
  }


   /**
    * <code>getAllRoles</code> returns all roles that <i>match</i>
    * the <i>filter specification</i> with nonempty fields: 
    * <code>UserName</code>, <code>UserID</code>, <code>UserFullName</code>
    * and <code>UserDescription</code>.
    *
    * @param filter	    filter specification
    *
    * @returns		<code>Vector</code> containing a set of
    *			<code>UserObj objects</code>.
    *
    * @exception AdminException
    *
    */

	public Vector getAllRoles(String filter) throws com.sun.admin.cis.common.AdminException    {

	return getAllLightSomething( "role" , filter );

	}

	public Vector getAllRoles() throws com.sun.admin.cis.common.AdminException {

	return getAllLightSomething( "role" , null );

	}



   /**
    * <code>getNextAvailableUID</code> - this method asks the CIM server
    * for the next available UID
    *
    * @returns String containing the next availale UID
    *
    * @exception AdminException
    *
    */
   public String getNextAvailableUID() throws com.sun.admin.cis.common.AdminException {

	    // The access point for a CIM server
	    CIMObjectPath cop = null;

	    if(cop == null) cop = new CIMObjectPath( COMPLETE_CLASS );

	    // Host
	    if(wScope!=null) {
		cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
		cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	    } else {
		throw new ClientProxyException("EXM_USER_BAD_SCOPE");
	    }

	    String evalue = "100";

	    Vector invokeParams = new Vector(1);
	    Vector invokeResults = new Vector();

	    // Fill in essential parameters
	    invokeParams.addElement(new CIMValue(evalue));

	    try {

		// Invoke the provider method
		cimClient.invokeMethod(cop, "getNextUID", invokeParams, invokeResults);

	    }
	    catch(CIMSecurityException cse) {
		if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
		    throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
		} else {
		    throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
		}
	    }
	    catch(CIMException e) {

		if((e.getID()).equals("GENERAL_EXCEPTION")) {
		    String s1 = (String) (e.getParams())[0];
		    throw new ClientProxyException("EXM_REMOTE",s1);
		} else {
		    throw new ClientProxyException("EXM_GET_NEXT_UID_ERR",(e.getID()));
		}

	    }

	    catch(Exception e) {

		throw new ClientProxyException("EXM_GET_NEXT_UID_ERR",e.getMessage());

	    }

            try {

		return (String) ((CIMValue) invokeResults.elementAt(0)).getValue();

	    } catch(Exception ex) {

		throw new ClientProxyException("EXM_GET_NEXT_UID_ERR",ex.getMessage());
	    }

   }


   /**
    * <code>getUserRoles</code> - method allows the user to browse the roles
    * that are associated with a specific user
    *
    * @param userName	-- username of user to look up
    *
    * @returns roles	-- an array of strings containing the list of user roles
    *
    * @exception AdminException
    *
    */
   public String [] getUserRoles(String userName) throws com.sun.admin.cis.common.AdminException {

	    // The access point for a CIM server
	    CIMObjectPath cop = new CIMObjectPath( COMPLETE_CLASS );

	    // Host & classname
	    if(wScope!=null) {
		cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
		cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
		cop.addKey(CREATION_NAME,new CIMValue(COMPLETE_CLASS));
	    } else {
		throw new ClientProxyException("EXM_USER_BAD_SCOPE");
	    }

	    cop.addKey(NAME,new CIMValue(userName));

	    Vector invokeParams = new Vector(1);
	    Vector invokeResults = new Vector();

	    // Fill in essential parameters
	    invokeParams.addElement(new CIMValue(userName));

	    try {

		// Invoke the provider method
		cimClient.invokeMethod(cop, "getUserRoles", invokeParams, invokeResults);

	    }
	    catch(CIMSecurityException cse) {

                if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
                    throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
                }
                else {
                    throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
                }

            }

	    catch(CIMException e) {

		if((e.getID()).equals("GENERAL_EXCEPTION")) {
		    String s1 = (String) (e.getParams())[0];
		    throw new ClientProxyException("EXM_REMOTE",s1);
		} else {
		    throw new ClientProxyException("EXM_GET_USER_ROLES_ERR",userName,(e.getID()));
		}

	    }

	    catch(Exception e) {

		throw new ClientProxyException("EXM_GET_USER_ROLES_ERR",userName,e.getMessage());

	    }

	    Vector listOfRoles;

	    try {

                listOfRoles = (Vector) ((CIMValue) invokeResults.elementAt(0)).getValue();

            }
            catch(Exception ex) {

                listOfRoles = new Vector(0);

            }

            String [] roleStringArray = new String[listOfRoles.size()];
            listOfRoles.copyInto(roleStringArray);
            return roleStringArray;
   }



   /**
    * <code>printInst</code> - method prints the <code>CIMInstance</code>
    * string representation to <code>std.out</code>.
    */
   public void printInst(CIMInstance instance) {

	System.out.println("CIMInstance = " + (instance.toString()));

   }



   /**
    * <code>getAcntList</code> private method takes an <code>Enumeration</code>
    * of <code>CIMInstances</code> and returns <code>Vector</code> of 
    * <code>UserObj</code> objects
    * @param instList	    instance of the user enumeration
    *
    * @returns	<code>Vector</code> of <code>UserObj</code> objects
    *			<i>reconstructed</i> from the CIM objects
    *
    */

   private Vector getAcntList(Enumeration instList)  {

	Vector listOfEntries = new Vector();

	if( instList != null ) {

	    // Process the return data
	    while( instList.hasMoreElements() ) {
		UserObj ob = stuffLightUserObj( (CIMInstance) instList.nextElement() );
		listOfEntries.addElement( ob );
	    }

	    return listOfEntries;

	} else {

	    return listOfEntries;

	}

    }


   /**
    * <code>convertUserObjToInstance</code> - private method creates
    * a new CIM instance of the given class and fills it from the user object
    * @param newInstanceIn  -- CIM class used to create the new instance
    * @param obuser	    -- <code>UserObj</code> object whose non-null fields
    * are copied to the new instance
    *
    * @returns	CIM instance.
    *
    */
   private CIMInstance convertUserObjToInstance(CIMClass newInstanceIn, UserObj obuser) {
	String userName = null;
	return convertUserObjToInstance( newInstanceIn, obuser, userName );
   }


   /**
    * <code>convertUserObjToInstance</code> - private method creates
    * a new CIM instance of the given class and fills it from the user object
    * @param newInstanceIn  -- CIM class used to create the new instance
    * @param obuser	    -- <code>UserObj</code> object whose non-null fields
    * are copied to the new instance
    * @param oldLoginName   -- if set establishes the user name of the 
    * object that gets modified
    *
    * @returns	CIM instance.
    *
    */
   private CIMInstance convertUserObjToInstance(CIMClass newInstanceIn, UserObj obuser, String oldLoginName) {

	CIMInstance in = newInstanceIn.newInstance();
	String val;

	// Host & classname
	if(wScope!=null) {
	    in.setProperty(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
	    in.setProperty(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	}

	in.setProperty(CREATION_NAME,new CIMValue(COMPLETE_CLASS));

	//
	// PART I -- User Name (Login Credential)
	//
	String userNameIn = obuser.getUserName();

	// If we get an old name then we have to load it up
	// and next look at userNameIn (object purports the new name)
	if( oldLoginName != null ) {

	    in.setProperty( NAME,new CIMValue( oldLoginName ) );
	    in.setProperty( USER_ID,new CIMValue( oldLoginName ) );

	    if( userNameIn != null ) {

		CIMValue cv = new CIMValue( userNameIn );

		in.setProperty( NEW_NAME, cv ) ;

	    }

	} else {

            if( userNameIn != null ) {

	        in.setProperty( NAME,new CIMValue( userNameIn ) );
	        in.setProperty( USER_ID,new CIMValue( userNameIn ) );

	    }

	}


	//
	// PART II -- Basic user attributes
	//

	// User ID
	String userID	= obuser.getUserID();
        if( userID != null ) in.setProperty( USER_UID,new CIMValue( userID ));

	String userDescr = obuser.getUserDescription();
	if( userDescr != null ) in.setProperty( USER_DESCR,new CIMValue( userDescr ));

	String userType = obuser.getUserType();
	if( userType != null ) in.setProperty( USER_TYPE,new CIMValue( userType ));

	String fullName	= obuser.getUserFullName();
        if( fullName != null ) in.setProperty( FULL_NAME,new CIMValue( fullName ));

	String templateName = obuser.getTemplateName();
	if( templateName != null ) in.setProperty( TEMPLATE_NAME, new CIMValue( templateName ));

	//
	// PART II -- Auth Attributes 
	//

	if( obuser.getSolAuthAttrs() != null ) {

	    if( obuser.getSolAuthAttrs().getAttributeString() != null ) {

		CIMValue tmpcv = new CIMValue(obuser.getSolAuthAttrs().getAttributeString());

		in.setProperty(ATTR_KEY,tmpcv);

	    }
	}

	//
	// PART III -- UNIX Groups
	//
	if( obuser.getSolGroupAttr() != null ) {

	    SolGroupAttr sga = obuser.getSolGroupAttr();

	    val = sga.getPrimaryGroup();
	    if( val != null ) in.setProperty( PRIM_GROUP,new CIMValue( val ) );

	    //
	    // Secondary UNIX group
	    //
	    if( sga.getSecondaryGroups() != null ) {

		// Get a String[] array of secondary groups
		String [] secGroups = (obuser.getSolGroupAttr()).getSecondaryGroups();
		if( secGroups.length > 0 ) {

		    Vector vec = null;

		    String val1 = (secGroups[0]).trim();

		    // A single blank entry is sent as a null vector rather
		    // than as a list with one empty group name

		    if( secGroups.length != 1 || (secGroups.length == 1 && !val1.equals("")) ) {

			vec = new Vector();

			for( int i=0; i < secGroups.length; i++ ) {

			    vec.addElement( secGroups[i] );
			}

		    }

                    CIMValue sg = new CIMValue( vec );

		    in.setProperty( SEC_GROUPS , sg );

	       }

	    } else {

                in.setProperty( SEC_GROUPS, new CIMValue(null) );

	    }

	}

	//
	// PART V -- Naming Service Feature Attributes
	//

	// Account expiration date
	if( obuser.getSolAccountAttr() != null ) {

	    // Convert string to CIMDate Time stamp
	    if( (obuser.getSolAccountAttr()).getAccountExpires() != null ) {
        	String exDateAud = (obuser.getSolAccountAttr()).getAccountExpires();
                if( exDateAud.trim().length() > 0 ) {
                    Date exDate = setUpExpirationDate(exDateAud);
                    in.setProperty( ACCNT_EXPIRE,new CIMValue( new CIMDateTime(exDate) ));
                }
            }

	    in.setProperty( ACCNT_LOCKED,new CIMValue( new Boolean( (obuser.getSolAccountAttr()).isAccountLocked() ) ));

	}

	// Password management

	if( obuser.getSolPasswordAttr() != null ) {

	    val = (obuser.getSolPasswordAttr()).getMustChangeDays();
	    in.setProperty( MUST_CHNG_PWD,new CIMValue( val ));

            if( (obuser.getSolPasswordAttr()).getUnixEPasswd() != null ) {
                val = (obuser.getSolPasswordAttr()).getUnixEPasswd();
                in.setProperty( USER_PSWD,new CIMValue( val ));
            }

            if( (obuser.getSolPasswordAttr()).getCannotChangeDays() != null ) {
                val = (obuser.getSolPasswordAttr()).getCannotChangeDays();
                in.setProperty( DO_NOT_REUSE_PWD,new CIMValue( val ));
            }

            if( (obuser.getSolPasswordAttr()).getAlertChangeDays() != null ) {
                val = (obuser.getSolPasswordAttr()).getAlertChangeDays();
                in.setProperty( WARN_PWD,new CIMValue( val ));
            }

            if( (obuser.getSolPasswordAttr()).getInactiveDays() != null ) {
                val = (obuser.getSolPasswordAttr()).getInactiveDays();
                in.setProperty( PWD_INACTIVE,new CIMValue( val ));
            }

	    in.setProperty( CHANGE_PWD,new CIMValue( new Boolean( (obuser.getSolPasswordAttr()).hasPasswordChanged() ) ) );

	    in.setProperty( HAS_PWD , new CIMValue( new Boolean( (obuser.getSolPasswordAttr()).isThereAPassword() ) ) );

	    in.setProperty( PWD_FRC_MOD , new CIMValue( new Boolean( (obuser.getSolPasswordAttr()).requireModify() ) ) );

	}

	// Home directory attribute

	if( obuser.getSolHomedirAttr() != null ) {

	    val = (obuser.getSolHomedirAttr()).getServer();
	    if( val != null ) in.setProperty( HOME_DIR_SERVER, new CIMValue( val ));

	    val = (obuser.getSolHomedirAttr()).getPathname();
	    if( val != null ) in.setProperty( HOME_DIR_PATH, new CIMValue( val ));

	    in.setProperty( AUTOMOUNT ,new CIMValue( new Boolean( (obuser.getSolHomedirAttr()).getAutomount() ) ));

	}

	// E-mail services
	if( obuser.getSolServicesAttr() != null ) {

	    // Mail server
	    if( (obuser.getSolServicesAttr()).getMailServer() != null ) {
                val = (obuser.getSolServicesAttr()).getMailServer();
                in.setProperty( MAIL_SERVER,new CIMValue( val ));
            }

	    // Is mailserver modifiable
	    in.setProperty( MBOX_ALLOW_MOD , new CIMValue( new Boolean( (obuser.getSolServicesAttr()).getModifyMailServer() ) ) );

	    // Mail box force modify flag
	    in.setProperty( MBOX_FRC_MOD , new CIMValue( new Boolean( (obuser.getSolServicesAttr()).requireModify() ) ) );

	    // Initial user shell
	    if( (obuser.getSolServicesAttr()).getInitialShell() != null ) {
		val = (obuser.getSolServicesAttr()).getInitialShell();
		in.setProperty( INIT_SHELL,new CIMValue( val ));
	    }

	}

	//
	// PART IV -- Project attributes
	//
	if( obuser.getSolProjectAttr() != null ) {

	    SolProjectAttr spa = obuser.getSolProjectAttr();

            // Setup primary project
	    if( spa.getPrimaryProject() != null ) {
		val = spa.getPrimaryProject();
		in.setProperty( PRIMARY_PROJECT, new CIMValue( val ) );
	    }

            // Setup secondary projects

	    String [] spTemp = spa.getSecondaryProjects();

            if( spTemp != null ) {

		Vector spTempVec = new Vector( spTemp.length );

		for(int i=0;i<spTemp.length;i++) spTempVec.add(spTemp[i]);

		in.setProperty( SECONDARY_PROJECTS, new CIMValue( spTempVec ) );

	    }

	}


	return in;

   }


    /**
     * <code>getAllLightSomething</code> is a private method used for getting
     * <i>generic</i> type that can be either a normal user account or
     * a role
     *
     * @param searchString	value that enables us to distinguish the
     *				user role from the normal user account
     *				Currently only two values are used:
     *				<code>"role"</code> for roles
     *				and <code>"normal"</code> for 
     *				a normal user account
     * @param filter		filter used to get accounts that match 
     *				this particular filter pattern
     *
     * @returns			<code>Vector</code> of <i>light-weight</i>
     *				<code>UserObj</code> objects that match
     *				the name and search filters.
     *
     * @exception AdminException
     */
    private Vector getAllLightSomething( String searchString, String filter ) throws com.sun.admin.cis.common.AdminException {

	Vector allsmth = new Vector();

	CIMObjectPath cop = new CIMObjectPath( COMPLETE_CLASS ) ;
	if(wScope!=null) {
	    cop.addKey(DOMAIN_TYPE,new CIMValue(wScope.getScopeClassType()));
	    cop.addKey(DOMAIN_NAME,new CIMValue(wScope.getDomainName()));
	}
	cop.addKey(CREATION_NAME,new CIMValue(COMPLETE_CLASS));


	Vector invokeParams = new Vector(2);
	Vector invokeResults = new Vector();

	invokeParams.addElement(new CIMValue(searchString));
	invokeParams.addElement(new CIMValue(filter));

	try {

		// Invoke the provider method
		cimClient.invokeMethod(cop, "bulkData", invokeParams, invokeResults);

	}
	catch(CIMSecurityException cse) {

                if((cse.getID()).equals("CIM_ERR_ACCESS_DENIED")) {
                    throw new ClientProxyException("EXM_USER_SCTY_VIOLATION");
                }
                else {
                    throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
                }

         }

	catch(CIMException e) {

               if((e.getID()).equals("GENERAL_EXCEPTION")) {
                    String s1 = (String) (e.getParams())[0];
                    throw new ClientProxyException("EXM_REMOTE",s1);
               } else {
                    throw new ClientProxyException("EXM_USER_READNAMES_UNEXP",(e.getID()));
               }

         }

	 catch(Exception e) {

                throw new ClientProxyException("EXM_USER_READNAMES_UNEXP",e.getMessage());

         }

	 String [] entries = null;
	 Vector listOfEntries = new Vector();

	 try {

		listOfEntries = (Vector) ((CIMValue) invokeResults.elementAt(0)).getValue();

	 } 
	 catch(Exception ee) {

	        throw new ClientProxyException("EXM_USER_READNAMES_UNEXP",ee.getLocalizedMessage());

	 }

	 // Convert names to string
	 entries = (String[]) listOfEntries.toArray(new String [listOfEntries.size()]);

	 int i = 0;

	 int howManyEntries = entries.length/4;

	 Vector accntList = new Vector(howManyEntries);

	 UserObj userOb;

	 // Construct the <code>Vector</code> out of the following attributes:
	 // userName, userID, userFullName and userDescription
	 for(int nameCount = 0; nameCount < howManyEntries; nameCount++) {

	    try {

		userOb = new UserObj(entries[i++]);

		userOb.setUserType(searchString);
		userOb.setUserID(entries[i++]);
		userOb.setUserFullName(entries[i++]);
		userOb.setUserDescription(entries[i++]);
		
		accntList.addElement( userOb );

	    } 
            catch(Exception e) {

		throw new ClientProxyException("EXM_USER_READNAMES_UNEXP",e.getLocalizedMessage());

	    }

	 }

	 return accntList;


    }


    /**
     * <code>getStringValue</code> is a private method used for getting
     * <i>String</i> values for specific name of the attributes_
     *
     * @param instanceIn	CIM <i>abstraction</i> of the user account
     * @param nameIn		name of the attribute
     *
     * @returns			<code>String</code> that matches a
     *				specific name of property
     *				of <code>CIMInstance</code> object
     *
     */

    private String getStringValue( CIMInstance instanceIn, String nameIn ) {

	String val = null;
	CIMValue cv = null;

	CIMProperty cp = null;

	// property default is null
        cp = instanceIn.getProperty( nameIn );

        if( cp != null ) {
            cv = cp.getValue();
	} 

	if( cv != null ) val = (String) cv.getValue();


	return val;

    }

    /**
     * <code>getDateValue</code> is a private method used for getting
     * <i>CIMDateTime</i> value for specific name of the attributes_
     *
     * @param instanceIn	CIM <i>abstraction</i> of the user account
     * @param nameIn		name of the attribute
     *
     * @returns			<code>CIMDateTime</code> that matches a
     *				specific name of property
     *				of <code>CIMInstance</code> object
     *
     */

    private CIMDateTime getDateValue( CIMInstance instanceIn, String nameIn ) {

	CIMDateTime val = null;
	CIMValue cv = null;

	CIMProperty cp = null;

	// property default is null
        cp = instanceIn.getProperty( nameIn );

        if( cp != null ) {
            cv = cp.getValue();
	} 

	if( cv != null ) val = (CIMDateTime) cv.getValue();


	return val;

    }

    /**
     * <code>getBooleanValue</code> is a private method used for getting
     * <i>Boolean</i> value for specific name of the attributes_
     *
     * @param instanceIn	CIM <i>abstraction</i> of the user account
     * @param nameIn		name of the attribute
     *
     * @returns			<code>boolean</code> that matches a
     *				specific name of property
     *				of <code>CIMInstance</code> object
     *
     */

    private boolean getBooleanValue( CIMInstance instanceIn, String nameIn ) {

	boolean val = false;
	CIMValue cv = null;

	CIMProperty cp = null;

	// property default is null
        cp = instanceIn.getProperty( nameIn );

        if( cp != null ) {
            cv = cp.getValue();
	} 

	if( cv != null ) val = ((Boolean) cv.getValue()).booleanValue();


	return val;

    }

   private Vector getVectorValue( CIMInstance instanceIn, String nameIn ) {

	Vector val = null;
	CIMValue cv = null;

	CIMProperty cp = null;

	// property default is null
        cp = instanceIn.getProperty( nameIn );

        if( cp != null ) {
            cv = cp.getValue();
	} 

	if( cv != null ) val = (Vector) cv.getValue();


	return val;

    }

  /**
   * "Light Weight" means that only core attributes are used
   * that can be rendered down on the GUI level.
   */
    private UserObj stuffLightUserObj(CIMInstance instanceIn) {

	UserObj newObj = new UserObj();
	String val; 

	try {

	    // Username
	    val = getStringValue( instanceIn, NAME );
	    if ( val != null ) newObj.setUserName(val);

	    // User UID
	    val = getStringValue( instanceIn, USER_UID );
	    if ( val != null ) newObj.setUserID(val);

	    // User Description
	    val = getStringValue( instanceIn, USER_DESCR );
	    if ( val != null ) newObj.setUserDescription(val);

	    // Is it a normal account or role
	    val = getStringValue( instanceIn, USER_TYPE );
	    if ( val != null ) newObj.setUserType( val );

	} catch( java.lang.Exception e ) {

	    e.printStackTrace();

	}

       return newObj;
    }

    /**
     * "Full Weight" means that the full attribute-set is used
     * to convert the CIMInstance to the <code>UserObj</code>
     *
     * @param instanceIn	CIM <i>abstraction</i> of the user account
     *
     */

    private UserObj stuffFullUserObj(CIMInstance instanceIn) {

	UserObj newObj			= new UserObj();
	SolProjectAttr spa		= null;
	SolAccountAttr saa		= null;
	SolPasswordAttr sapa		= null;
	SolServicesAttr ssa		= null;
	SolHomedirAttr shda		= null;
	SolGroupAttr sga		= null;
	String val;
	UserAttrObj		notUsed;

	// Vector helper vector used for converting arrays and vectors
	// back and forth
	Vector vec;

	try {

	    // 
	    // Process user name
	    //
	    val = getStringValue( instanceIn, NAME );
	    if ( val != null ) newObj.setUserName(val);

	    // User UID
	    val = getStringValue( instanceIn, USER_UID );
	    if ( val != null ) newObj.setUserID(val);

	    //
	    // User Description
	    //
	    val = getStringValue( instanceIn, USER_DESCR );
	    if ( val != null ) newObj.setUserDescription(val);

	    //
	    // Is it a normal account? Or is it a role?
	    //
	    val = getStringValue( instanceIn, USER_TYPE );
	    if ( val != null ) newObj.setUserType( val );

	    // User real (full) name
	    val = getStringValue( instanceIn, FULL_NAME );
	    if ( val != null ) newObj.setUserFullName( val );

	    //
	    // Auth Attributes
	    //

	    if( newObj.getUserName().equals("") || newObj.getUserName() == null ) {
		notUsed =  null;
	    } else {

		UserAttrObj extraAttrs = new UserAttrObj( newObj.getUserName() );

		val = getStringValue( instanceIn, ATTR_KEY );
		if ( val != null ) {

		    // Let's the <code>UserAttrObj</code> set itself
		    // from the key/value string representation
		    extraAttrs.putAttributeString( val );

		    // Save the content of the extended attributes
		    newObj.setSolAuthAttrs( extraAttrs );

		}

	    }

	    //
	    // Reset the project attributes -- note that this attribute
	    // is never null
	    //
	    spa = new SolProjectAttr();

	    val = getStringValue( instanceIn, PRIMARY_PROJECT );

	    if ( val != null ) spa.setPrimaryProject( val );

	    vec = getVectorValue( instanceIn, SECONDARY_PROJECTS );
	    if ( vec != null ) {
		if( vec.size() != 0 ) {
		    spa.setSecondaryProjects( VectorToStrArray(vec) );
		}
	    }

	    // Save the result of the project attributes
	    newObj.setSolProjectAttr( spa );

	    //
	    // Process group
	    // 
	    sga = new SolGroupAttr();

	    // Primary group
	    val = getStringValue( instanceIn, PRIM_GROUP );
	    if ( val != null ) sga.setPrimaryGroup( val );

	    // Secondary group
	    vec = getVectorValue( instanceIn, SEC_GROUPS );

	    if( vec != null && vec.size() != 0 ) {

		sga.setSecondaryGroups( VectorToStrArray(vec) );
		sga.setNumberSecondaryGroups( vec.size() );

	    } else {

		sga.setNumberSecondaryGroups( 0 );

	    }

	    // Set the entire objects
	    newObj.setSolGroupAttr( sga );

	    //
	    // Account expiration date, process account locked flag
	    //
	    saa	= new SolAccountAttr();

	    //
	    // Convert CIM time stamp to <code>String</code> for AUM
	    //
	    CIMDateTime quasiCim = getDateValue( instanceIn, ACCNT_EXPIRE );
	    String sth = null;

	    if( quasiCim != null ) {
		Date dateExp = quasiCim.getCalendar().getTime();
		sth = this.convertDateToString( dateExp );
	    }

	    // Convert the Date stamp to string
	    if ( sth != null  ) saa.setAccountExpires( sth );

	    saa.setAccountIsLocked( this.getBooleanValue( instanceIn, ACCNT_LOCKED ) );

	    newObj.setSolAccountAttr( saa );

	    //
	    // Initialize password related attributes
	    //
	    sapa	= new SolPasswordAttr();

	    val = getStringValue( instanceIn, MUST_CHNG_PWD );
	    if ( val != null  ) sapa.setMustChangeDays( val );

	    val	= getStringValue(instanceIn,DO_NOT_REUSE_PWD);
	    if ( val != null  ) sapa.setCannotChangeDays( val );

	    val	= getStringValue(instanceIn,WARN_PWD);
	    if ( val != null  ) sapa.setAlertChangeDays( val );

	    val	= getStringValue(instanceIn,PWD_INACTIVE);
	    if ( val != null  ) sapa.setInactiveDays( val );

	    sapa.setChangePassword( this.getBooleanValue( instanceIn, CHANGE_PWD ) );

	    sapa.setHasPassword( this.getBooleanValue( instanceIn, HAS_PWD ) );

	    sapa.setForceModify( this.getBooleanValue( instanceIn, PWD_FRC_MOD ) );

	    newObj.setSolPasswordAttr( sapa );

	    //
	    // Process services
	    //
	    ssa	= new SolServicesAttr();

	    // Mail server designation
	    if ( (val=getStringValue(instanceIn,MAIL_SERVER)) != null ) 
			ssa.setMailServer(val);

	    // User-defined shell
	    if ( (val=getStringValue(instanceIn,INIT_SHELL)) != null ) 
			ssa.setInitialShell(val);

	    // Can mail server be changed?
	    ssa.setModifyMailServer( this.getBooleanValue( instanceIn, MBOX_ALLOW_MOD ) );

	    // Mail server force modify flag
	    ssa.setForceModify( this.getBooleanValue( instanceIn, MBOX_FRC_MOD ) );

	    newObj.setSolServicesAttr( ssa );


	    //
	    // Process home directory attributes
	    //

	    shda = new SolHomedirAttr();

	    if ( (val=getStringValue(instanceIn,HOME_DIR_SERVER)) != null ) 
			{ shda.setServer(val); }

	    if ( (val=getStringValue(instanceIn,HOME_DIR_PATH)) != null ) 
			{ shda.setPathname(val); }

	    // Automount flag is only taken when a home path is present
	    boolean expVal = this.getBooleanValue( instanceIn, AUTOMOUNT );
	    if ( val!=null ) shda.setAutomount(expVal);

	    newObj.setSolHomedirAttr(shda);

	} catch( java.lang.Exception e ) {

	    e.printStackTrace();

	}

	return newObj;
   }
   
    //------------------------//
    //-- Some Helper Methods --//
    //------------------------//

   /** 
    * <code>VectorToStrArray</code> converts vector to string array. 
    *
    * @param     vec  	    <code>Vector</code> to be converted
    * @return    <code>String[]</code>
    */
   private String[] VectorToStrArray(Vector vec) {

        int i=0;
        int len = vec.size();

        String[] string = new String[len];

        for (i=0; i<len; i++) {

		string[i] = (String) vec.elementAt(i);

        }

        return(string);
  }

  /** 
    * <code>setUpExpirationDate</code> - parses a ddMMyyyy string in
    * GMT; returns the current date when the string is empty or cannot
    * be parsed
    *
    * @param   expString expiration date string
    */


   private Date setUpExpirationDate(String expString) {

	Date retVal = new Date();

	if( expString == null || expString.equals("")) return retVal;

	SimpleDateFormat sdfb = new SimpleDateFormat( "ddMMyyyy" );
   	sdfb.setTimeZone( TimeZone.getTimeZone(GMT_TIMEZONE) );
   	sdfb.setLenient( false );  // tighten up date parsing

	// Let's check for exceptions of the incorrect parse of the date
	try {

	    retVal = sdfb.parse( expString );

	} catch (Exception pe) {


	}

	return retVal;

   }

   /** 
    * <code>convertDateToString</code> converts date to string in this format
    * ddMMyyyy
    *
    * @param dateIn		input date
    * @returns <code>String</code> containing
    * a string representation of input date
    */

   private String convertDateToString( Date dateIn ) {

        String retVal = null;

        SimpleDateFormat sdfb = new SimpleDateFormat( "ddMMyyyy" );
        sdfb.setTimeZone( TimeZone.getTimeZone(GMT_TIMEZONE) );
        sdfb.setLenient( false );

        try {

            retVal = sdfb.format( dateIn );

        } catch (Exception e) {
        }

        return retVal;

   }

}
