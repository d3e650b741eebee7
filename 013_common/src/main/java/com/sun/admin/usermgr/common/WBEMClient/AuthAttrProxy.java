package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.AuthAttrObj;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

public class AuthAttrProxy implements WbemClientProxy {
    private static final String AUTH_MOF_CLASS = "Solaris_AuthorizationAttribute";
    private static final String AUTH_NAME = "authName";
    private static final String SHORT_DESC = "shortDesc";
    private static final String LONG_DESC = "longDesc";
    private static final String KEY_VALUE = "SolarisAttrKeyValue";
    private static final String AUTH_DUMMY = "solaris.*";
    private static final String GET_USER_AUTHS = "getUserAuths";
    

    private CIMClient cc = null;
    private WbemMgmtScope scope = null;
    private String path = null;
    
    public void init(CIMClient client, WbemMgmtScope cScope) throws AdminException {
        cc = client;
        scope = cScope;
        
        //create the path here...
        path = AUTH_MOF_CLASS;
    }

    /**
     * Returns an array of AuthAttrObj representing the definitied
     * authorizationattributes
     * @return An arrat of AuthAttrObj objects.
     * @throws AdminException
     */
    public AuthAttrObj[] listAuthAttrs() throws AdminException {
        Vector    v = new Vector();
        CIMObjectPath  mgrPath;
        
        mgrPath = new CIMObjectPath (this.path);
        if (scope != null) {
            mgrPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
            mgrPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }
        
        // do real work...
        Enumeration instances = null;
	try {
            instances = cc.enumerateInstances(mgrPath, true, false, false, false, null);
	} catch (Exception e) {
	    throw mapException(e);
	}
	return getAuthList(instances);
    }

    /**
     * Returns an array of AuthAttrObj representing the defined
     * authorizationattributes. A null or blank query lists all of them.
     *
     * @param query A query string following the WQL query language format.
     * @return An array of AuthAttrObj objects.
     * @throws AdminException
     */
    public AuthAttrObj[] listAuthAttrs(String query) throws AdminException {
        Vector    v = new Vector();
        CIMObjectPath  mgrPath;
        
        mgrPath = new CIMObjectPath (this.path);
        if (scope != null) {
            mgrPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
            mgrPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }
        
        // do real work...
        Enumeration instances = null;
	try {
            if ((query == null) || (query.trim().length() == 0)) {
		instances = cc.enumerateInstances(mgrPath, true, false, false, false, null);
            } else  {
                instances = cc.execQuery(mgrPath, query, "WQL");
            }
	} catch (Exception e) {
	    throw mapException(e);
	}
	return getAuthList(instances);
    }
    
    /**
     * Returns an AuthAttrObj representing the named authorization
     * attribgute.
     * @param name - The Authorizationattribute name
     * @return An AuthAttrObj objects.
     * @throws AdminException
     */
    public AuthAttrObj readAuthAttr(String name) throws AdminException {
        Vector    v = new Vector();
        CIMObjectPath  mgrPath;
        CIMInstance inst = null;
        
        mgrPath = new CIMObjectPath (this.path);
        if (scope != null) {
            mgrPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
            mgrPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }
        mgrPath.addKey(AuthAttrProxy.AUTH_NAME, new CIMValue(name));
        
        try {
            inst = cc.getInstance(mgrPath, false, false, false, null);
	} catch (CIMException e) {
	    if (!e.getID().equals("CIM_ERR_NOT_FOUND")) {
		throw mapException(e);
	    }
        } catch (Exception e) {
	    throw mapException(e);
	}
	if (inst == null) {
	    throw new ClientProxyException("EXM_AUTH_NA", name);
	}
	
	//found it!
        AuthAttrObj attr = null;
	String authName; // the name
	String shortDesc; // short description
	String longDesc;  // long description
	String attrStr; // encocded attribute set
	
        authName = (String)inst.getProperty(AuthAttrProxy.AUTH_NAME).getValue().getValue();
        shortDesc = (String)inst.getProperty(AuthAttrProxy.SHORT_DESC).getValue().getValue();
        longDesc = (String)inst.getProperty(AuthAttrProxy.LONG_DESC).getValue().getValue();
	attrStr = (String)inst.getProperty(AuthAttrProxy.KEY_VALUE).getValue().getValue();
			
	// create the attropbutes
	attr = new AuthAttrObj(authName);
	attr.setShortDesc(shortDesc);
	attr.setLongDesc(longDesc);
	attr.putAttributeString(attrStr);
	
	return attr;
    }
    
    
    /**
     * Return a list of authorizations for the given user name.
     * @param name - the user name
     * @return An array of authorization strings
     * @throws AdminException
     */
    public String [] getUserAuths (String name) throws AdminException {
	
	// the auth name key is only a wildcard placeholder;
	//	the user name is passed as the method parameter
        CIMObjectPath  mgrPath = new CIMObjectPath (this.path);
        if (scope != null) {
            mgrPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
            mgrPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }
        mgrPath.addKey(AuthAttrProxy.AUTH_NAME, new CIMValue(AuthAttrProxy.AUTH_DUMMY)); //wildcarded wqual..
	        
        // Method parameters
        Vector in_params = new Vector (1);
	in_params.addElement (new CIMValue (name));  //one for the user name
	
	// and the results vector
	Vector out_params = new Vector ();
	
	// do real work...
	try {
	    cc.invokeMethod(mgrPath, AuthAttrProxy.GET_USER_AUTHS, in_params, out_params);
	} catch (CIMException e) {
	    if (e.getID().equals("CIM_ERR_NOT_FOUND")) {
		// user not found
		throw new ClientProxyException("EXM_AUTH_NU", name);
	    } else {
		throw mapException(e);
	    }
	} catch (Exception e) {
	    throw mapException(e);
	}

	// did we get anything?
	CIMValue val;
	try {
	    val = (CIMValue)out_params.elementAt(0);
	} catch (Exception e1) {
	    val = null;		// no value
	}
	
	// create a vector of the results;
	Vector authVec = null;
	try {
	    authVec = (Vector)val.getValue();
	} catch (Exception e1) {
	    authVec = new Vector(0);
	}
	
	// return an array of strings
	String [] array = new String [authVec.size()];
	authVec.copyInto(array);
	
	return array;
    }
    
    private AuthAttrObj [] getAuthList(Enumeration instances)  {
	Vector	authL = new Vector();
	AuthAttrObj	attr = null;
	String	authName; // the name
	String	shortDesc; // short description
	String	longDesc;  // long description
	String	attrStr; // encocded attribute set
	CIMInstance inst;
	
        if (instances != null) {
            while (instances.hasMoreElements()) { //process the objects
    		inst = (CIMInstance)instances.nextElement();   

		// get the Objects
		authName = (String)inst.getProperty(AuthAttrProxy.AUTH_NAME).getValue().getValue();
                shortDesc = (String)inst.getProperty(AuthAttrProxy.SHORT_DESC).getValue().getValue();
	        longDesc = (String)inst.getProperty(AuthAttrProxy.LONG_DESC).getValue().getValue();
		attrStr = (String)inst.getProperty(AuthAttrProxy.KEY_VALUE).getValue().getValue();
			
		// create the attropbutes
		attr = new AuthAttrObj(authName);
		attr.setShortDesc(shortDesc);
		attr.setLongDesc(longDesc);
		attr.putAttributeString(attrStr);

		// put in the vector
            	authL.addElement(attr);
            }
        }
        AuthAttrObj	returnValue[] = new AuthAttrObj[authL.size()];
        if (authL.size() > 0) {
            authL.copyInto(returnValue);
        }
        return returnValue;
    }


    /**
     * Method to map cim exceptions into Client proxy exceptions
     */
    private AdminException mapException(Exception e) {
	
	ClientProxyException proxyE = null;
	
	if (e instanceof CIMException) {
	    // we have a CIM Exception
	    CIMException cE = (CIMException)e;
	    String	id  = cE.getID();
	    if (id == null || id.trim().length() == 0) {
		// this should NEVER happen
		proxyE = new ClientProxyException("EXM_NO_MESSAGE");
	    } else {
		// we have valid message, map it to a localizable string
		if (id.equals("CIM_ERR_ACCESS_DENIED"))
		    proxyE = new ClientProxyException("EXM_AUTH_SEC"); // No permission message
		else if (id.equals("GENERAL_EXCEPTION")) {
		    Object [] params = cE.getParams();
		    String message;
		    if (params == null || params.length <= 0) {
        	        // this should NEVER happen
	                proxyE = new ClientProxyException("EXM_NO_MESSAGE");
		    } else {
			// get the message and pack it in the exception
			message = (String)params[0];
			proxyE = new ClientProxyException(message);
		    }
		} else if (id.equals("CIM_ERR_INVALID_QUERY"))
		    proxyE = new ClientProxyException("EXM_AUTH_QUERY");
		else {
		    // unknown exception
		    proxyE = new ClientProxyException("EXM_AUTH_FAIL", cE.getLocalizedMessage());
		}
	    }
	} else {
	    // it's not a CIM Exception.  we can only handle CIM Exceptioons
	    proxyE = new ClientProxyException("EXM_AUTH_FAIL", e.getLocalizedMessage());
	}
	return proxyE;
    }
}
