package com.sun.management.viperimpl.client;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.ExternalClientProvider;
import com.sun.management.viper.InfrastructureException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ServiceProxy;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VLocalizedInfo;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationInfo;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceContextImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfrastructureImpl;
import com.sun.management.viperimpl.UserInfo;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.Viper;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.AuthenticationRequest;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.services.authentication.client.AuthenticationClient;
import com.sun.management.viperimpl.services.authentication.client.ClientSecurityContext;
import com.sun.management.viperimpl.util.SMCRMISocketFactory;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIClassLoader;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.security.AccessController;
import java.security.InvalidParameterException;
import java.security.PrivilegedActionException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
This class represents the Toolkit specific implementation
of the ToolInfrastructure interface.
*/
public final class ViperClient
        implements ToolInfrastructure, AuthenticationRequest {

    /** 
     * Type of SMC bean component
     */
    public final int SMC_BEAN_COMPONENT = 0;
    
    /** 
     * Type of SMC executable component
     */
    public final int SMC_EXE_COMPONENT = 1;
    
    private final static String PN_VIPER_HOME = "viper.home";
    private final static String REMOTE_REGISTRY_VIPER = "/remoteregistry/_viper/_vstub";
    private final static String Default_Home = "/usr/sadm/lib/smc";

    // URL to determine the webserver configuration
    private final static String SSL_QUERY = "/webconsole?action=is_ssl";

    public static final int RMI_PORT = 5987;
    public static final int DEFAULT_PORT = 898;

    private String viperHome = null;

    private VIdentity userID = null;

    private AuthenticationInfo authInfo = null;
    
    private ClientSecurityContext context = null;

    private VCallerImpl callerID = null;

    private ToolAgentManager saManager = null;

    private Viper viper = null;

    private ClassLoader codeLoader = null;

    private int codebasePort = DEFAULT_PORT;

    Hashtable loadedTools = new Hashtable();
    Hashtable loadedServices = new Hashtable();
    Hashtable loadedXCProviders = new Hashtable();

    /**
     * ViperClient constructor
     *
     * @param  hostName   the host name of the host to which to connect
     * @param  port       the port on that host for the connection
     *
     * @exception VException if an exception occurs in the creation of
     * the remote proxy implementation
     * @exception RemoteException if an exception occurs in the creation of
     * the remote proxy implementation
     *
     */
    public ViperClient(String hostName, int port)
            throws VException, RemoteException {
        configureViperHome();
        viper = lookupServer(hostName, port);
        codeLoader = getCodeLoader(viper);
    }

    /**
     * ViperClient constructor
     *
     * @param  authInfo   AuthenticationInfo to do the login
     *
     * @exception VException if an exception occurs in the creation of
     * the remote proxy implementation
     * @exception RemoteException if an exception occurs in the creation of
     * the remote proxy implementation
     *
     */
    public ViperClient(AuthenticationInfo authInfo)
            throws VException, RemoteException {
        configureViperHome();

        if (authInfo == null) {
            String[] args = { "null" };
            throw new VException("InvalidParameter", args);
        }

        login(authInfo);
    }

    /**
     * logout
     */
    public void logout() {

        // attempt to deref the loaded beans

        try {
            SecurityToken token = null;
            Enumeration keys = loadedTools.keys();
            while (keys.hasMoreElements()) {
                String beanName = (String)loadedTools.get(keys.nextElement());
                token = getMessageToken(new Object[] {beanName});
                viper.derefTool(beanName, token);
            }

            keys = loadedServices.keys();
            while (keys.hasMoreElements()) {
                String className = (String)loadedServices.get(keys.nextElement());
                token = getMessageToken(new Object[] {className});
                viper.derefService(className, token);
            }
        } catch (Exception ex) {
            Debug.trace("ViperClient", Debug.ERROR, "deref bean exception during logout", ex);
        }

        try {
            AuthenticationClient.close(this, context);
        } catch (AuthenticationException ex) {
            Debug.trace("ViperClient", Debug.ERROR, "close authentication session failed", ex);
        }
        context = null;
        authInfo = null;
        userID = null;
        callerID = null;
        saManager = null;
        loadedTools.clear();
        loadedServices.clear();
    }

    /**
     * finalize method
     *
     * @exception Throwable if an unexpected condition occurs while finalizing
     */
    protected void finalize() throws Throwable {
        if (context != null) {
            logout();
        }
    }

    /**
     * This defines and sets the value of the Viper home directory.
     *
     * <p>System property <code>viper.home</code> if specified will set the value
     * of the Viper home directory.
     * Otherwise, it will be set to "/usr/sadm/lib/smc".
     *
     */
    private void configureViperHome() {
   	try {
            viperHome = System.getProperty(PN_VIPER_HOME);

	    if (viperHome == null) {
	       viperHome = Default_Home;
               System.setProperty(PN_VIPER_HOME, viperHome);
	    }
	} catch (Exception e) {
            Debug.trace("ViperClient", Debug.WARNING, e.getMessage(), e);
	}
    }

    /**
     * This method attemps to lookup the server stub, and authenticate
     * the user, and role. If any of these fail an appropriate VException
      * will be generated.
     *
     * @param  aInfo  the authentication info
     *
     * @exception VException if the login failed at any level.
     * @exception RemoteException is thrown if a non application error occurred
     *
     */
    public void login(AuthenticationInfo aInfo)
            throws VException, RemoteException {
        if (aInfo == null) {
            String[] args = { "null AuthenticationInfo" };
            throw new AuthenticationException("InvalidParameter", args);
        }
        codebasePort = aInfo.getPort();
        if (codebasePort <= 0) {
            codebasePort = DEFAULT_PORT;
        }

        String hostName = aInfo.getHostName();
        try {
            hostName = InetAddress.getByName(hostName).getHostAddress();
        } catch (Exception ex) {
            String exmsg = "IP resolution of host " + hostName + "failed";
            throw new VException(exmsg);
        }
        viper = lookupServer(hostName, codebasePort);
        codeLoader = getCodeLoader(viper);
        authInfo = null;

        if (!authenticateUser(aInfo)) {
            String[] args = { aInfo.getName() };
            throw new AuthenticationException("UserLoginFailed", args);
        }

        if (!authenticateRole(aInfo)) {
            String[] args = { aInfo.getRoleName() };
            throw new AuthenticationException("RoleLoginFailed", args);
        }

        authInfo = cloneAuthInfo(aInfo);
        saManager = new ToolAgentManager(this);
    }

    /**
     * This method allows a user to assume a new role.
     *
     * @param  roleInfo the role info to assume
     *
     * @exception VException if role assumption fails
     */
    public void assumeRole(AuthenticationInfo roleInfo)
            throws VException, RemoteException {
        if (!authenticateRole(roleInfo)) {
            throw new AuthenticationLoginException("null");
        }
        authInfo = new UserInfo(authInfo.getHostName(),
                authInfo.getPort(),
                authInfo.getName(),
                authInfo.getCredential(),
                roleInfo.getRoleName(),
                roleInfo.getRoleCredential());
    }

    /**
     * <P>This method attempts a registry lookup to get the server stub.
     * If this exception should occur, it is likely due to an invalid
     * port or the viper server not running on the remote system.
     * Any other RMI exception is probably an unrecoverable environment error.
     *
     */
    private Viper lookupServer(String serverName, int port)
        throws InfrastructureException, RemoteException {

        if (serverName == null) {
            throw new NullPointerException("null host name");
        }

        // Get value of internal ssl check parameter
        
        String sslCheckEnable = System.getProperty("sun.smc.internal.ssl.enable","yes");

        Viper vtemp;
        String viperServerVersion;

        try {

            //
            // Determine if Trusted or Non Trusted environment
            //
            String sslEnabled;

            try {
                URL dest;
                URLConnection connection;
                BufferedReader in;
                              
                dest = new URL("http://"+serverName+ ":"+port
                                 +SSL_QUERY);
                connection = dest.openConnection();
                in = new BufferedReader(
                              new InputStreamReader(
                                      connection.getInputStream()));
                sslEnabled = in.readLine();
                in.close();
                            

            } catch (FileNotFoundException ex) {
                sslEnabled = "n";
            }

            if (sslEnabled.equals("y")) {
                if (sslCheckEnable.equals("no")) {
                    // Throw exception if ssl enabled and client side
                    // enabled checking to be false
                    throw (new Exception("Cannot connect to SSL Server in non-SSL mode"));
                }
                vtemp = (Viper) LocateRegistry.
                    getRegistry(serverName,RMI_PORT, new SMCRMISocketFactory()).
                    lookup("VIPER_STUB");
            } else {
                if (sslCheckEnable.equals("yes")) {
                    // The client did not choose plain transport
                    throw (new Exception("Cannot connect to non-SSL Server in SSL mode"));
                }
                SMCRMISocketFactory.setInsecureHost(serverName);
                URL dest;
                URLConnection connection;
                ObjectInputStream oiStream;
                dest = new URL("http://" + serverName
                               + ":" + port
                               + REMOTE_REGISTRY_VIPER);

                connection = dest.openConnection();
                oiStream = new ObjectInputStream(
                               new BufferedInputStream(
                                   connection.getInputStream()));
                // read the stub, a proxy of Viper, and no other class
                oiStream.setObjectInputFilter(new ObjectInputFilter() {
                    public ObjectInputFilter.Status checkInput(
                            ObjectInputFilter.FilterInfo info) {
                        Class c = info.serialClass();
                        return (c == null || Proxy.isProxyClass(c)
                                || c == Viper.class || c == Remote.class
                                || c == Proxy.class || c == RemoteObject.class
                                || c == RemoteObjectInvocationHandler.class)
                            ? ObjectInputFilter.Status.UNDECIDED
                            : ObjectInputFilter.Status.REJECTED;
                    }
                });

                try {
                    vtemp = (Viper) oiStream.readObject();
                } finally {
                    oiStream.close();
                }
            }
            if (vtemp == null) {
                throw new NullPointerException("Server RMI reference is null");
            }
            viperServerVersion = vtemp.getViperImplVersion();
        } catch (Exception ex) {
            String[] args = {serverName + ":" + port};
            throw new java.rmi.RemoteException( ex.getMessage() );
        }

        // the server's major version must match this client's
        String majorVersion =
            viperServerVersion.substring(
                0,
                viperServerVersion.indexOf('.'));

        if (!Integer.toString(1).equals(majorVersion)) {
            String[] args = {viperServerVersion};

            throw new InfrastructureException("VersionIncompatible",
                    args);
        }
        return vtemp;
    }

    /**
     *
     * <P>This method attempts to get a authentication token from
     * the server and uses it to authenticate the user to get a
     * reference to a VCaller object.
     *
     * @param  aInfo AuthenticationInfo to authenticate the user with
     *
     * @return boolean returns true on success
     *
     * @exception VException if authentication fails for any reason
     *
     * @see #assumeRole
     *
     */
    private boolean authenticateUser(AuthenticationInfo aInfo)
            throws VException {

        if (aInfo == null) {
            return false;
        }

        // Get security context
        ClientSecurityContext cscTemp =
                AuthenticationClient.getSecurityContext();

        // Create authentication principal
        String hostName = aInfo.getHostName();
        AuthenticationPrincipal ap =
                new AuthenticationPrincipal(
                    AuthenticationPrincipal.AUTH_SOLARIS_USER,
                    aInfo.getName(),
                    null
            );
        ap.setHostName(hostName);

        cscTemp.setServerHostName(hostName);
        cscTemp.setAuthPrincipal(ap);
        cscTemp.setUserPassword(aInfo.getCredential());

        // Attempt authentication
        boolean success = authenticateIdentity(cscTemp);

        if (success) {
            userID = convertToVId(ap);

            try {
                callerID = viper.getCallerImpl(getMessageToken());
            } catch (RemoteException e) {
                throw new VException("RMI_ERR: " + e.getMessage());
            }

            return true;
        }
        return false;
    }

    private ClassLoader getCodeLoader(Viper vip)
            throws VException {
        ClassLoader cll = null;

        try {
            cll = ((Class) (RMIClassLoader.loadClass(vip.getCodebase(),
                        "NullClass"))).getClassLoader();
            return cll;
        } catch (Throwable e) {
            throw new VException("Could not create remote code loader.");
        }

    }

    /**
     *
     * <P>This method attempts to get a authentication token from
     * the server and uses it to authenticate the role of the user.
     *
     * The role information may be set to null or length==0,
     * in which case no role is authenticated.
     *
     * @param  aInfo AuthenticationInfo to authenticate the user with
     *
     * @return boolean returns true on success
     *
     * @exception VException if authentication fails for any reason
     *
     * @see #assumeRole
     *
     */
    private boolean authenticateRole(AuthenticationInfo aInfo)
            throws VException, RemoteException {

        if (aInfo == null || userID == null) {
            return false;
        }

        // empty role is allowed, role related actions will be limited
        if (aInfo.getRoleName() == null
            || aInfo.getRoleName().length() == 0) {
            return true;
        }

        // Get security context
        ClientSecurityContext cscTemp =
            AuthenticationClient.getSecurityContext();

        // Create authentication principal
        String theUserName = (authInfo != null) ? authInfo.getName() : aInfo.getName();
        AuthenticationPrincipal ap =
            new AuthenticationPrincipal(
                AuthenticationPrincipal.AUTH_SOLARIS_USER,
                theUserName,
                aInfo.getRoleName()
            );
        
        String hostName = (authInfo != null) ? authInfo.getHostName() : aInfo.getHostName();
        ap.setHostName(hostName);
        cscTemp.setServerHostName(hostName);
        
        cscTemp.setAuthPrincipal(ap);
        cscTemp.setUserPassword(aInfo.getRoleCredential());

        // Attempt authentication
        boolean success = authenticateIdentity(cscTemp);

        if (success) {
            userID = convertToVId(ap);
            callerID = viper.getCallerImpl(getMessageToken());
        }
        return success;
    }

    /**
     *
     * <P>This method authenticates the given security context and makes
     * it the current one, closing the previous context.
     *
     * @return boolean returns true, if it succeded
     *
     * @exception VException if the authentication fails
     *
     * @see #assumeRole
     *
     */
    private boolean authenticateIdentity(ClientSecurityContext cscTemp)
            throws VException {

        try {
            AuthenticationClient.authenticate(this, cscTemp);
        } catch (AuthenticationLoginException e) {
            throw e;
        } catch (AuthenticationException ae) {
            throw ae;
        } catch (Exception ex) {
            Debug.trace("ViperClient", Debug.ERROR, "unexpected exception from authenticate()", ex);
            throw new VException("Unable to authenticate:" + ex.toString());
        }

        // Close existing security context
        if (context != null) {
            try {
                AuthenticationClient.close(this, context);
            } catch (AuthenticationException ex) {
                Debug.trace("ViperClient", Debug.ERROR, "closing client context", ex);
            }
        }

        // Set the new context
        context = cscTemp;

        return true;
    }

    /**
     * Forwards an authentication request to the server.
     *
     * @param w the request type
     * @param token the request token
     *
     * @return the server's reply token
     *
     * @throws AuthenticationException if the request fails
     */
    public SecurityToken authRequest(String w, SecurityToken token)
            throws AuthenticationException {

        SecurityToken result = null;

        try {
            result = viper.authRequest(w, token);
        } catch (RemoteException re) {
            String exmsg = "Remote exception in authentication request: type=" + w + ", exception=" + re.getMessage();
            Debug.trace("ViperClient", Debug.ERROR, exmsg, re);
            throw new AuthenticationException
                ("Remote exception in authentication request", re);
        } catch (AuthenticationException ae) {
            throw ae;
        } catch (VException e) {
            String exmsg = "Unexpected exception in authentication request: type=" + w + ", exception=" + e.getMessage();
            Debug.trace("ViperClient", Debug.ERROR, exmsg, e);
            throw new AuthenticationException
                ("Unexpected exception in authentication request", e);
        }

        return result;
    }

    private SecurityToken getMessageToken() throws VException {
        return getMessageToken(null);
    }

    SecurityToken getMessageToken(Object[] parms) throws VException {

        if (context == null) {
            throw new InfrastructureException("NoSecureSession");
        }

        return context.generateMessageToken(parms);
    }


    /**
     * Used to get an instance of a Service given its name.
     *
     * @param  name   name of the service object
     *
     * @exception BeanNotFoundException if the bean could not be found.
     */
    public Service getServiceByName(String name)
            throws VException {

        ServiceProxy servicePrx = null;

        if (name == null) {
            String[] args = { "null" };
            throw new BeanNotFoundException("ServiceNotFound", args);
        }

        int implType = -1;

        String className = null;
        Service sobj = null;

        try {
            Object[] parms = {name};
            SecurityToken token = getMessageToken(parms);
            // get information about this bean
            ServiceInfoImpl[] svcInfoArray = null;
            svcInfoArray = viper.getServiceInfoImpl(name, token);

            if (svcInfoArray == null || svcInfoArray.length == 0) {
                String[] args = { name };
                throw new BeanNotFoundException("ServiceNotFound", args);
            }
outer:
            for (int i = 0; i < svcInfoArray.length; i++) {
                sobj = null;

                // get the className
                className = svcInfoArray[i].getClassName();

                parms[0] = className;
                token = getMessageToken(parms);

                // create an instance of that bean
                try {
                    implType = svcInfoArray[i].getImplType();
                    if (implType == 1) {
                        // global bean
                        sobj = viper.getServiceObject(className, token);
                        if (sobj != null) {

                            ((ServiceAgent) sobj).setContext(saManager);
                            break outer;
                        }
                    } else {//class bean
                        if (svcInfoArray[i].isSingleton()) {
                            Enumeration keys = loadedServices.keys();
                            while (keys.hasMoreElements()) {
                                Object key = keys.nextElement();
                                Object val = loadedServices.get(key);
                                if (val.equals(className)) {
                                    sobj = (Service) key;
                                    break outer;
                                }
                            }
                        }

                        // get class object and instantiate it
                        servicePrx = (ServiceProxy)Beans.instantiate(
                                codeLoader, className);

                        if (servicePrx != null) {
                            servicePrx
                                .setContext(new ServiceContextImpl(null,
                                            svcInfoArray[i].getProperties(),
                                            callerID));
                            servicePrx.init(
                                        new ToolInfrastructureImpl(this));
                            servicePrx.start();
                            sobj = (Service) servicePrx;
                            viper.refServiceProxy(className, token);
                            break outer;
                        }
                    }
                } catch (Throwable ex) {
                    if (ex instanceof RemoteException) {
                        throw (RemoteException) ex;
                    } else {
                        String exmsg = "exception in getServiceByName: " + ex.getMessage();
                        Debug.trace("ViperClient", Debug.ERROR, exmsg, null);
                    }
                }
            } // end loop
        } catch (RemoteException e) {
            throw new VException("RMI_ERR: " + e.getMessage());
        }

        if (sobj == null) {
            String[] args = { name };
            throw new BeanNotFoundException("ServiceNotFound", args);
        }

        loadedServices.put(sobj, className);

        return sobj;

    }

    /**
     * Used to release and unreference a service bean.
     *
     * @param  serviceObj  service bean object
     *
     * @exception VException if the server call fails
     */
    public void releaseService(Service serviceObj)
            throws VException {

        SecurityToken token = null;

        if (serviceObj != null) {
            if (serviceObj instanceof ServiceProxy) {
                try {
                    ((ServiceProxy) serviceObj).stop();
                    ((ServiceProxy) serviceObj).destroy();
                } catch (Throwable ex) {
                    // ignore
                }
            }
            String className = (String)loadedServices.remove(serviceObj);
            if (className != null) {
                try {
                    token = getMessageToken(new Object[] {className});
                    viper.derefService(className, token);
                } catch (RemoteException e) {
                    throw new VException("RMI_ERR: " + e.getMessage());
                }

            }
        }
    }

    /**
     * Used to get an instance of a Tool.
     *
     * @return the Tool instance
     *
     * @param name of the Tool bean in the Viper repository
     *
     */
    public com.sun.management.viper.Tool getToolByName(String name)
            throws VException {

        com.sun.management.viper.Tool result =  null;

        SecurityToken token = getMessageToken(new Object[] {name});

        try {
            result = (com.sun.management.viper.Tool)
                Beans.instantiate(codeLoader, name);
            viper.refTool(name, token);
            loadedTools.put(result, name);
        } catch (VException e) {
            throw e;
        } catch (java.lang.Exception ex) {
            throw new VException("UnexpectedException", ex);
        } catch (Throwable ex) {
            throw new VException(ex.getMessage());
        }

        return result;

    }

    /**
     * Used to release and unreference a Tool.
     *
     * @param  toolObj  object containing the tool bean information
     *
     * @exception VException if the server call fails
     */
    public void releaseTool(com.sun.management.viper.Tool toolObj)
            throws VException {

        SecurityToken token = null;

        if (toolObj != null) {
            String beanName = (String)loadedTools.remove(toolObj);
            if (beanName != null) {
                try {
                    token = getMessageToken(new Object[] {beanName});
                    viper.derefTool(beanName, token);
                } catch (RemoteException e) {
                    throw new VException("RMI_ERR: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Method to get a VBean's ToolInfo.
     *
     * @param toolName the name of the tool bean for which to get info
     *
     * @exception VException if the server call fails
     */
    public ToolInfo getToolInfo(String toolName)
            throws VException {

        ToolInfo toolInfoImpl;

        try {
            toolInfoImpl = viper.getToolInfoImpl(toolName);
        } catch (RemoteException e) {
            throw new InfrastructureException("RMI_ERR: " + e.getMessage());
        }

        return toolInfoImpl;
    }

    /**
     * This method is used to get information about a BasicBean in the
     * Viper repository
     *
     * @param name the name of the bean
     *
     * @return the information about the bean
     *
     * @exception VException if a network, server or Viper specific
     * error occurs.
     */
    public ServiceInfo getServiceInfo(String name)
            throws VException {

        SecurityToken token = getMessageToken(new Object[] {name});

        // get info about this bean
        try {
            ServiceInfoImpl[] temp = viper.getServiceInfoImpl(name, token);
            if (temp == null || temp.length == 0) {
                String[] args = { name };
                throw new BeanNotFoundException("ServiceNotFound", args);
            }
            return temp[0];
        } catch (RemoteException e) {
            throw new InfrastructureException("RMI_ERR: " + e.getMessage());
        }

    }

    /** 
    * Get the VIdentity associated with this ToolInfrastructure 
    * interface.
    *
    * @return VIdentity this is the VIdentity for this 
    * viper interface
    */ 
    public VIdentity getIdentity() {
        return userID;
    }

    /**
     * This method will return the default client for external
     * connectors, based on the provided client type.
     *
     * @param clientType
     *
     * @param args
     *
     * @return Object
     * 
     * @exception VException 
     */
    public Object getExternalClient(String clientType, Object[] args) 
            throws Exception {

        ExternalClientProvider stub = 
            (ExternalClientProvider) loadedXCProviders.get(clientType);

        if (stub == null) {

            Object[] parms = {clientType};
            SecurityToken token = getMessageToken(parms);
            ExternalClientProviderInfoImpl[] infoArray  = null;
            infoArray = viper.getExternalClientProviderInfoImpl(clientType, token);

            if (infoArray == null) {
                String[] margs = { clientType };
                throw new InfrastructureException("XCProviderNotFound", margs);
            }

            // iterate through collection of ExternalClientProviders

            String className = null;
            String loadErrors = "";

            int i;
            for (i = 0; i < infoArray.length; i++) {
                try {
                    stub = null;
                    className = infoArray[i].getClassName();

                    // get class object and instantiate it
                    stub = (ExternalClientProvider) Beans.instantiate(
                            codeLoader, className);

                    if (stub == null) {
                        continue;
                    }
                } catch (Throwable ex) {
                    loadErrors += "\n" + className + ": " + 
                                ex.getLocalizedMessage();
                    continue;
                }
                break;
            }

            if (stub == null) { // couldn't load a provider

                String[] margs = { clientType, loadErrors };
                throw new InfrastructureException("XCProviderLoadError", margs);
            }

            String[] clientTypes = infoArray[i].getClientTypes();
            for (int j = 0; j < clientTypes.length; j++) {
                loadedXCProviders.put(clientTypes[j], stub);
            }
        }

        // ok, now let's get the client

        return stub.getExternalClient(clientType,
                authInfo.getHostName(),
                authInfo.getName(),
                authInfo.getCredential(),
                authInfo.getRoleName(),
                authInfo.getRoleCredential(),
                args);
    }

    public void releaseExternalClient(String clientType, Object[] args) 
            throws Exception {
        ExternalClientProvider stub = 
            (ExternalClientProvider) loadedXCProviders.get(clientType);

        if (stub == null) {

            Object[] parms = {clientType};
            SecurityToken token = getMessageToken(parms);
            ExternalClientProviderInfoImpl[] infoArray  = null;
            infoArray = viper.getExternalClientProviderInfoImpl(clientType, token);

            if (infoArray == null) {
                String[] margs = { clientType };
                throw new InfrastructureException("XCProviderNotFound", margs);
            }

            // iterate through collection of ExternalClientProviders

            String className = null;
            String loadErrors = "";

            int i;
            for (i = 0; i < infoArray.length; i++) {
                try {
                    stub = null;
                    className = infoArray[i].getClassName();

                    // get class object and instantiate it
                    stub = (ExternalClientProvider) Beans.instantiate(
                            codeLoader, className);

                    if (stub == null) {
                        continue;
                    }
                } catch (Throwable ex) {
                    loadErrors += "\n" + className + ": " + 
                                ex.getLocalizedMessage();
                    continue;
                }
                break;
            }

            if (stub == null) { // couldn't load a provider

                String[] margs = { clientType, loadErrors };
                throw new InfrastructureException("XCProviderLoadError", margs);
            }

            String[] clientTypes = infoArray[i].getClientTypes();
            for (int j = 0; j < clientTypes.length; j++) {
                loadedXCProviders.put(clientTypes[j], stub);
            }
        }

        // ok, now let's release the client

        stub.closeExternalClient(args);
    }

    /**
     * Launches the SMC console for the given tool and passes the current
     * credentials on its standard input.
     */
    public Process execConsole(
            int consoleType,
            String consoleKey,
            String toolbox,
            String toolName,
            AdminMgmtScope scope,
            Properties props,
            String args)
            throws VException {

        if (consoleType != SMC_BEAN_COMPONENT) {
            throw new VException("UnsupportedConsoleType");
        }

        Vector vcmd = new Vector();

        vcmd.addElement(System.getProperty(PN_VIPER_HOME) + "/bin/smc");
        vcmd.addElement("-t");
        vcmd.addElement("--trust");

        vcmd.addElement("--hostname");
        if (consoleKey == null || consoleKey.trim().length() == 0) {
            vcmd.addElement(authInfo.getHostName() + ":" + authInfo.getPort());
        } else {
            vcmd.addElement(consoleKey.trim());
        }
        vcmd.addElement("--username");
        vcmd.addElement(authInfo.getName());
        if (authInfo.getRoleName() != null
                && authInfo.getRoleName().trim().length() > 0) {
            vcmd.addElement("--rolename");
            vcmd.addElement(authInfo.getRoleName());
        }

        if (toolName == null || toolName.trim().length() == 0) {
	    throw new VException("NullToolforVTerm");
	}

        vcmd.addElement("--tool");
        vcmd.addElement(toolName);

	if (scope != null) {
            vcmd.addElement("--domain");
            vcmd.addElement(scope.toDirectoryTableURL());
	}

        if (toolbox != null && toolbox.trim().length() > 0) {
            vcmd.addElement("--toolbox");
            vcmd.addElement(toolbox);
        }

	if (props != null) {
	    Enumeration names = props.propertyNames();
	    if (names != null) {
		while (names.hasMoreElements()) {
		    String nm = (String)names.nextElement();
		    String val = props.getProperty(nm);
		    // check for any quotes in name or value
		    if ((nm + val).indexOf('\"') >= 0) {
			Exception ex = new InvalidParameterException("no quotes are allowed in property key or value");
			throw new VException("VTermExecErr", ex);
		    }
		    vcmd.addElement("-J-D" + nm + "=" + val);
		}
	    }
	}
        if (args != null) {
            vcmd.addElement("--");
            StringTokenizer st = new StringTokenizer(args);
            while (st.hasMoreTokens()) {
                vcmd.addElement(st.nextToken());
            }
        }

	Debug.trace("ViperClient", Debug.INFORMATION, "execConsole command: " + vcmd, null);

        Process p = null;
        try {
            final String[] command = new String[vcmd.size()];
            vcmd.copyInto(command);
            p = (Process)
                AccessController.doPrivileged(new java.security.PrivilegedExceptionAction() {
                    public Object run() throws java.io.IOException {
                        return Runtime.getRuntime().exec(command);
                    }
                });


            OutputStream os = p.getOutputStream();
	    // pass the credentials to the console on its standard input
	    os.write((authInfo.getCredential()+"\n").getBytes());

            if (authInfo.getRoleName() != null 
                    && authInfo.getRoleName().trim().length() > 0) {
	        os.write((authInfo.getRoleCredential()+"\n").getBytes());
	    }

            if (args == null || args.trim().length() == 0) {
                //
                // a new line is required to ensure that the command
                // to smc does not block on a call to System.in.read().
                //
                os.write("\n".getBytes());
            }
	    os.flush();

        } catch ( PrivilegedActionException pae ) {
            throw new VException("VTermExecErr", pae.getException());
        } catch (Exception ex) {
	    if (p != null) {
		p.destroy();
	    }
            throw new VException("VTermExecErr", ex);
        }

        return p;
    }

    /**
     * Loads the localized bean information from the given resource bundle.
     *
     * @param  base  base name of the resource bundle
     * @param  loc  locale to load
     *
     * @return  the localized information
     *
     *    @throws VException if the resource bundle cannot be found
     */
    public VLocalizedInfo getLocalizedInfo(String base, Locale loc)
            throws VException {

	String beanName = null;
	String description = null;
	String version = null;
	String vendor = null;

	ImageIcon largeIcon = null, smallIcon = null;
	ResourceBundle rb = null;

        try {
            // get the localized strings
            rb = ResourceBundle.getBundle(base, loc, codeLoader);
        } catch (Exception ex) {
            String[] args = {base};
            throw new VException("ResourceNotFound", args);
        }

	try {
	    String str = rb.getString("BEANNAME");
	    beanName = str;
	} catch (Exception ex) {			
            // do nothing 
	}

	try {
            String str = rb.getString("DESCRIPTION");
            description = str;
	} catch (Exception ex) {			
            // do nothing 
	}

	try {
            String str = rb.getString("VERSION");
            version = str;
	} catch (Exception ex) {			
            // do nothing 
	}

	try {
            String str = rb.getString("VENDOR");
            vendor = str;
	} catch (Exception ex) {			
            // do nothing 
	}

	try {
            // look for largeicon
            String icon = rb.getString("LARGEICON");
            if (icon != null) {
		String iconPath = getResourcePath(base, icon);
		URL iconURL = codeLoader.getResource(iconPath);
		largeIcon = ConsoleUtility.loadImageIcon(iconURL, "");
            }
	} catch (Exception ex) {			
            // do nothing 
	}

	try {
            // look for smallicon
            String icon = rb.getString("SMALLICON");
            if (icon != null) {
		String iconPath = getResourcePath(base, icon);
		URL iconURL = codeLoader.getResource(iconPath);
		smallIcon = ConsoleUtility.loadImageIcon(iconURL, "");
            }
	} catch (Exception ex) {			
            // do nothing 
	}

	return new VLocalizedInfo(beanName, description, vendor,
				  version, largeIcon, smallIcon);
    }

    /**
     * This method is a simple convenience method for creating a path variable
     * ie java/io/junk.txt
     *
     * @param basePath pushdown for icon path
     * @param icon icon path
     *
     * @return String the complete path to the icon file.
     */
    private String getResourcePath(String basePath, String icon) {

        if (basePath == null || icon == null) return null;

	int index = basePath.lastIndexOf('.');
        /* Make it at least package relative */
        while(index >= 0) {
            if(icon.startsWith("../")) {
                icon = icon.substring(3);
                basePath = basePath.substring(0, index);
                index = basePath.lastIndexOf('.');
            } else {
                break;
            }
        }
	String iconPath = basePath.substring(0, index + 1).replace('.','/');
        return iconPath + icon;
    }

    public void stopServer()
            throws RemoteException {
        try {
            SecurityToken token = getMessageToken();
            viper.stopServer(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to get a list of the Tools ToolInfo.
     *
     * @exception VException if a Viper specific error occurs
     */
    public Vector getToolInfoList()
            throws VException, RemoteException {

        return viper.getToolInfoImplList();
    }

    public Vector getServiceInfoList()
            throws VException, RemoteException {

        SecurityToken token = null;
        token = getMessageToken();
        return viper.getServiceInfoImplList(token);
    }

    /**
        * <P>Get a reference to the hostname of this viperclient.
        * <P>On error, return null and make it the caller's
        * resposibility to handle
        *
        * @return String reference to viper host name
        *
        */
    public String getHostName() {
        if (userID == null) {
            return null;
        } else {
            return userID.getAuthenHost();
        }
    }
    
    /**
        * <P>Get a reference to the port of this viperclient.
        *
        * @return int port number
        * on authentication server
        *
        */
    public int getPort() {
        return codebasePort;
    }
    
    /**
     * <P>Get a VIdentity[] representing all the roles that the user
     * which created this ViperClient could assume?
     * 
     * @return VIdentity[] may return null, caller must handle this
     */
    public VIdentity[] getRoles() {
        AuthenticationPrincipal[] theRoleList =
            context.getRoleList();
        if(theRoleList == null) {
            return null;
        }
        VIdentity ret[] = new VIdentity[theRoleList.length];
        for (int i = 0; i < theRoleList.length; i++) {
            ret[i] = convertToVId(theRoleList[i]);
        }
        return ret;
    }


    /**
     * Converts an authentication principal to a VIdentity, using the role
     * as the identity if one is set.
     *
     * @param ap the authentication principal
     *
     * @return the resulting VIdentity
     */
    private VIdentity convertToVId(AuthenticationPrincipal ap) {
        VIdentity temp = null;

        if (ap.getRoleName() == null) {
            temp =
                new VIdentity(ap.getUserName(),
                    ap.getUserDesc(),
                    ap.getUserName(),
                    ap.getUserDesc(),
                    ap.getHostName()
             );
        } else {
            temp =
                new VIdentity(ap.getRoleName(),
                    ap.getRoleDesc(),
                    ap.getUserName(),
                    ap.getUserDesc(),
                    ap.getHostName()
             );
        }

        return temp;
    }

    /**
     * Method cloneAuthInfo
     *
     * @param aInfo    AuthenticationInfo
     *
     * @return AuthenticationInfo
     *
     */
    private AuthenticationInfo cloneAuthInfo(AuthenticationInfo aInfo) {
        AuthenticationInfo clone = null;
        clone = new UserInfo(aInfo.getHostName(),
                aInfo.getPort(),
                aInfo.getName(),
                aInfo.getCredential(),
                aInfo.getRoleName(),
                aInfo.getRoleCredential());
        return clone;
    }
}
