/*
 * Creates, reads, modifies, deletes and lists email aliases held as Solaris_EmailAlias instances,
 * using the CIMClient and scope given to init or to the two-argument constructor, which must run
 * before any operation. Each single-alias call rebuilds the shared cimObjectPath field with the
 * scope's SystemCreationClassName and SystemName keys, when a scope is set, plus the aliasName
 * key. Add and modify also copy those keys onto a new instance made from a class definition cached
 * on first use. Listing calls the server method bulkData and turns its flat string result into
 * EmailAliasObj objects. CIM errors from the create, get, set, delete and bulkData calls are
 * rethrown as ClientProxyException resource keys.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.EmailAliasObj;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

public class AliasProxy implements WbemClientProxy {
    /**
     * Property names on the alias class; aliasName is the value added as a key to every
     * single-alias object path.
     */
    private static String ALIAS_NAME    = "aliasName";
    private static String ALIAS_COMMENT = "aliasComment";
    private static String ALIAS_MEMBERS = "aliasMembers";

    private CIMNameSpace    cimNameSpace = null;
    /**
     * Replaced at the start of each add, read, modify and delete, so keys never carry over between
     * calls; getAllAliases builds its own local path instead.
     */
    private CIMObjectPath   cimObjectPath = null;
    /**
     * Set only by init; every operation calls through it, so a proxy made with the no-argument
     * constructor must be initialized first.
     */
    private CIMClient       cimClient = null;
    /**
     * CIM class name from which every object path and the cached class are built.
     */
    private String mof_path = new String("Solaris_EmailAlias");
    /**
     * When null, paths and instances carry only the aliasName key, without the two system keys.
     */
    private WbemMgmtScope scope = null;
    /**
     * Fetched on the first add or modify and reused after that as the template for new instances.
     */
    private CIMClass cimClass = null;
    
    public AliasProxy() {
    }

    /**
     * Any exception from init is ignored here, so construction never fails.
     */
    public AliasProxy(CIMClient session, WbemMgmtScope cScope) {
        try {
            init(session, cScope);
        } catch (Exception e) {
        }
    }
    
    /**
     * Initializes the proxy class with an instance of the CIMClient object, to
     * a WBEM instrumentation object.
     * @param session the CIMClient instance
     * @param cScope the WBEMMgmtScope instance
     * @exception ClientProxyException declared for implementations of the proxy interface
     */
    public void init(CIMClient session, WbemMgmtScope cScope) 
            throws ClientProxyException {
        cimClient = session;
        scope = cScope;
    }
    
    /**
     * Sets up the namespace and the object path of the alias class.
     * @exception ClientProxyException if the namespace or object path cannot be created
     */
    public void getConnection() throws ClientProxyException{
        // Only fills cimNameSpace and cimObjectPath; the alias operations rebuild their own paths
        // and never read the namespace.
        try {
            cimNameSpace = new CIMNameSpace();
            cimObjectPath = new CIMObjectPath(mof_path);
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MPROXY_CANT_CONNECT");
        }
    }
    
    /**
     * Closes the CIM client connection.
     */
    public void closeConnection() {
        // With no client nothing happens, and a CIMException from close is dropped.
        try {
            if (cimClient != null)
                cimClient.close();
        } catch (CIMException e) {
            //nothing else to do
        }
    }

    /**
     * Builds the key path and a blank instance from the cached class, sets matching key values on
     * both plus the expansion, then asks the server to create the instance at that path.
     */
    public void addEmailAlias(EmailAliasObj alias) throws ClientProxyException {

        try {
            cimObjectPath = new CIMObjectPath(mof_path);
            // Only the first add or modify on this proxy fetches the class; later calls reuse it.
            if (cimClass == null)
                cimClass = cimClient.getClass(new CIMObjectPath(mof_path), false);
            CIMInstance cimInst = cimClass.newInstance();

            // Construct and set the complete set of keys in the object path
            if (scope != null) {
                // The system keys are the scope's class type and domain name; the instance below
                // gets the same values so path and instance agree.
                cimObjectPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
                cimObjectPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
            }
            cimObjectPath.addKey(ALIAS_NAME, new CIMValue(alias.getAliasName()));

            // Construct and set the complete set of keys for the instance
            if (scope != null) {
                cimInst.setProperty("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
                cimInst.setProperty("SystemName", new CIMValue(scope.getDomainName()));
            }
            cimInst.setProperty(ALIAS_NAME, new CIMValue(alias.getAliasName()));
            // The expansion string is stored as given in aliasMembers.
            cimInst.setProperty(ALIAS_MEMBERS, new CIMValue(alias.getAliasExpansion()));

            //make the call to create the alias
            cimClient.createInstance(cimObjectPath, cimInst);
        } catch (CIMSecurityException e) {
            // Access denied gets a key naming the alias; any other security ID maps to one generic
            // key with no arguments.
            if (e.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_MPROXY_SCTY_ADD", alias.getAliasName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
	    // A GENERAL_EXCEPTION carries the server's text as its first parameter, which becomes the
	    // EXM_REMOTE argument; any other ID is reported with the alias name and the ID.
	    if (e.getID().equals("GENERAL_EXCEPTION")) {
		Object []parms = e.getParams();
		String message = (String)parms[0];
            	throw new ClientProxyException("EXM_REMOTE", message);
	    } else {
            	throw new ClientProxyException("EXM_MPROXY_CIM_ADD", alias.getAliasName(), e.getID());
	    }
        } catch (Exception e) {
            // Anything else, such as a NullPointerException from a client that was never set, is
            // reported with the alias name and the exception's message.
            throw new ClientProxyException("EXM_MPROXY_GEN_ADD", alias.getAliasName(), e.getMessage());
        }
    }

    /**
     * Fetches the alias instance by its keys and copies aliasMembers into the given object, which
     * is returned, so the caller's object is updated in place.
     */
    public EmailAliasObj getEmailAliasAttributes(EmailAliasObj currAlias) 
    throws ClientProxyException {
        CIMInstance cimInst = null;

        try {
            cimObjectPath = new CIMObjectPath(mof_path);
            // Construct and set the complete set of keys in the object path
            if (scope != null) {
                cimObjectPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
                cimObjectPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
            }
            cimObjectPath.addKey(ALIAS_NAME, new CIMValue(currAlias.getAliasName()));

            cimInst = cimClient.getInstance(cimObjectPath, false);

            // A missing property or value sets the expansion to null rather than leaving the old
            // one.
            currAlias.setAliasExpansion(getStringValue(cimInst, ALIAS_MEMBERS));

        } catch (CIMSecurityException e) {
            if (e.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_MPROXY_SCTY_READ", currAlias.getAliasName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
	    if (e.getID().equals("GENERAL_EXCEPTION")) {
		Object []parms = e.getParams();
		String message = (String)parms[0];
            	throw new ClientProxyException("EXM_REMOTE", message);
	    } else {
            	throw new ClientProxyException("EXM_MPROXY_CIM_READ", currAlias.getAliasName(), e.getID());
	    }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MPROXY_GEN_READ", currAlias.getAliasName(), e.getMessage());
        }
        return currAlias;
    }
    
    /**
     * The path is built before the try, so an exception while building it, such as from a null
     * alias, reaches the caller unmapped; only errors from the delete call become
     * ClientProxyException.
     */
    public void deleteEmailAlias(EmailAliasObj alias) throws ClientProxyException {
        cimObjectPath = new CIMObjectPath(mof_path);
        // Construct and set the complete set of keys in the object path
        if (scope != null) {
            cimObjectPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
            cimObjectPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }
        cimObjectPath.addKey(ALIAS_NAME, new CIMValue(alias.getAliasName()));

        try {
            cimClient.deleteInstance(cimObjectPath);
        } catch (CIMSecurityException e) {
            if (e.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_MPROXY_SCTY_DEL", alias.getAliasName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
	    if (e.getID().equals("GENERAL_EXCEPTION")) {
		Object []parms = e.getParams();
		String message = (String)parms[0];
            	throw new ClientProxyException("EXM_REMOTE", message);
	    } else {
            	throw new ClientProxyException("EXM_MPROXY_CIM_DEL", alias.getAliasName(), e.getID());
	    }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MPROXY_GEN_DEL", alias.getAliasName(), e.getMessage());
        }
    }
    
    /**
     * Sends a fresh instance holding only the keys and aliasMembers through setInstance, following
     * the same steps and error mapping as addEmailAlias but with the _MOD keys.
     */
    public void modifyEmailAlias(EmailAliasObj alias) throws ClientProxyException {

        try {
            cimObjectPath = new CIMObjectPath(mof_path);
            if (cimClass == null)
                cimClass = cimClient.getClass(new CIMObjectPath(mof_path), false);
            CIMInstance cimInst = cimClass.newInstance();

            // Construct and set the complete set of keys in the object path
            if (scope != null) {
                cimObjectPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
                cimObjectPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
            }
            cimObjectPath.addKey(ALIAS_NAME, new CIMValue(alias.getAliasName()));

            // Construct and set the complete set of keys for the instance
            if (scope != null) {
                cimInst.setProperty("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
                cimInst.setProperty("SystemName", new CIMValue(scope.getDomainName()));
            }
            cimInst.setProperty(ALIAS_NAME, new CIMValue(alias.getAliasName()));
            cimInst.setProperty(ALIAS_MEMBERS, new CIMValue(alias.getAliasExpansion()));

            //make the call to modify the alias
            cimClient.setInstance(cimObjectPath, cimInst);
        } catch (CIMSecurityException e) {
            if (e.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_MPROXY_SCTY_MOD", alias.getAliasName());
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
	    if (e.getID().equals("GENERAL_EXCEPTION")) {
		Object []parms = e.getParams();
		String message = (String)parms[0];
            	throw new ClientProxyException("EXM_REMOTE", message);
	    } else {
            	throw new ClientProxyException("EXM_MPROXY_CIM_MOD", alias.getAliasName(), e.getID());
	    }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MPROXY_GEN_MOD", alias.getAliasName(), e.getMessage());
        }
    }

    /**
     * Delegates to getAllAliases with the query unchanged.
     */
    public Vector getAllEmailAliases(String query) throws ClientProxyException {
	return getAllAliases(query);
    }

    /**
     * Invokes bulkData on the scope-keyed class path with the query as the one input, then reads
     * the first output value as a vector of strings laid out as name, expansion, name, expansion.
     */
    public Vector getAllAliases(String query) throws ClientProxyException {
        //create the Vector holding all aliases and the return value
        CIMObjectPath  mgrPath;
        Vector  in_params;
        Vector  out_params = new Vector();

        // Construct and set the complete set of keys in the object path
        mgrPath = new CIMObjectPath(mof_path);
        if (scope != null) {
            mgrPath.addKey("SystemCreationClassName", new CIMValue(scope.getScopeClassType()));
            mgrPath.addKey("SystemName", new CIMValue(scope.getDomainName()));
        }
        in_params = new Vector (1);

        //create the value objects for methods in_params
        in_params.addElement (new CIMValue (query));

        try {
            // Results come back by being added to out_params, which starts empty.
            cimClient.invokeMethod (mgrPath, "bulkData", in_params, out_params);
        } catch (CIMSecurityException e) {
            if (e.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_MPROXY_SCTY_READALL");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException e) {
	    if (e.getID().equals("GENERAL_EXCEPTION")) {
		Object []parms = e.getParams();
		String message = (String)parms[0];
            	throw new ClientProxyException("EXM_REMOTE", message);
	    } else {
            	throw new ClientProxyException("EXM_MPROXY_CIM_READALL", e.getID());
	    }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MPROXY_GEN_READALL", e.getLocalizedMessage());
        }

        //Now get the list of alias strings out of return data
        CIMValue val = null;
        Vector aliases = null;
        try {
            // An empty out_params or a value that is not a Vector becomes EXM_MPROXY_GEN_READALL;
            // a null value gets through here and yields an empty list below.
            val = (CIMValue)out_params.elementAt(0);
            aliases = (Vector) (val.getValue());
        } catch (Exception e) {
            throw new ClientProxyException("EXM_MPROXY_GEN_READALL", e.getLocalizedMessage());
        }

        String aliassets[] = null;

        // convert back into array of strings
        try {
            // A null vector or one holding non-strings is treated as no aliases, giving an empty
            // array.
            aliassets = (String[])aliases.toArray (new String[aliases.size()]);
        } catch (Exception e) {
            //no aliasses
            aliassets = new String[0];
        }

        //Create the EmailAliasObj gen array
        int index = 0;
        EmailAliasObj currAlias = null;
        // Integer division drops an odd trailing entry: 5 strings give count 2, so pairs come from
        // entries 0-1 and 2-3 and the fifth is ignored.
        int count = aliassets.length / 2;
        Vector aliasList = new Vector(count);
        String  aliasName = null,
                aliasExpansion = null;

        //create the aliasObj's from the strings (name, expansion pairs)
        for (int i = 0 ; i < count ; i++) {
            try {
                currAlias = new EmailAliasObj();
                // index advances by two on each pass, so pass i reads entries 2i and 2i+1.
                aliasName = aliassets[index++];
                aliasExpansion = aliassets[index++];

                //Set the values...
                currAlias.setAliasName(aliasName);
                currAlias.setAliasExpansion(aliasExpansion);

                //add to the list...
                aliasList.addElement(currAlias);

            } catch (Exception e) {
	    	throw new ClientProxyException("Invalid number of return strings");
            }
        }
        return aliasList;
    }

    /**
     * Lists without a query by passing null on to getAllAliases, where it becomes the bulkData
     * input.
     */
    public Vector getAllEmailAliases() throws ClientProxyException {
	return getAllAliases(null);
    }


    /**
     * Returns null when the property or its value is absent; a value that is not a String throws
     * ClassCastException.
     */
    private String getStringValue(CIMInstance inst, String propName) {
        String returnValue = null;
        CIMValue val = null;

        CIMProperty prop = inst.getProperty(propName);
        if (prop != null)
            val = prop.getValue();
        if (val != null)
            returnValue = (String) (val.getValue());
        return returnValue;
    }
}
