package com.sun.management.viperimpl.server;

import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ServiceProxy;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationMessageException;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.services.ServiceList;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ConnectionInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceContextImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.Viper;
import com.sun.management.viperimpl.ViperImplVersion;
import com.sun.management.viperimpl.server.repository.RepositoryException;
import com.sun.management.viperimpl.server.repository.RepositoryService;
import com.sun.management.viperimpl.services.LogRecord;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.MessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.NoSecureSessionException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary;
import com.sun.management.viperimpl.services.authentication.server.AuthenticationService;
import com.sun.management.viperimpl.services.authentication.server.ServerSecurityContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the main class that implements the Viper interface.  It
 * will deal all viper API calls.
 */

public class ViperImpl extends UnicastRemoteObject
    implements Viper, ServiceInfrastructure {

    /* Version number of class */
    static final long serialVersionUID = -3430808449060039361L;

    private Vector result = new Vector(10, 10);
    private Vector error = new Vector(10, 10);

    private static Log log = null;
    private static Authorization congress = null;
    private static RepositoryService rep = null;
    private static String[] cores = { ServiceList.LOG,
                                      ServiceList.AUTHORIZATION };

    // config settings
    private Properties config = null;

    private Hashtable beanUsageTable = new Hashtable();
    private VCallerImpl serviceRole = null;

    private ServiceACManager sacManager = null;

    private static Vector logBuffer = new Vector();
    private String msg = null;

    public final int SMC_BEAN_COMPONENT = 0;
    public final int SMC_EXE_COMPONENT = 1;

    /**
     * Constructor for the ViperImpl Server.
     *
     * @param p
     * @exception RemoteException RMI Error
     */
    public ViperImpl(Properties p) throws RemoteException, VException {
	config = p;
        init(p);
    }

    /**
     * Authentication Service remote call.
     *
     * @param type Request protocol type.
     * @param info Identification information.
     * @return Server security information, or authentication error if
     *         failed.
     * @exception RemoteException RMI Error
     * @exception VException
     */
    public SecurityToken authRequest(String type,
                                     SecurityToken info) throws RemoteException, VException {
	return AuthenticationService.authRequest(type, info);
    }

    /**
     * Get the agent of a service object
     * @param serviceName the specified service (bean display name or class name )
     * @return ServiceAgent object
     * @exception BeanNotFoundException if service is not found
     * @exception RepositoryException if Repository did not work correctly
     * @exception AuthenicationException
     */
    public ServiceAgent getServiceObject(String serviceName,
                                         SecurityToken token) throws RemoteException, VException {

        ServiceAgent sobj = null;
        checkToken(token, new Object[] { serviceName });
        if (serviceName == null){
            return null;
        }

        VCallerImpl vc = getCallerId(token);
        if (rep == null){
            msg = "Repository didn't initialized";
            Debug.trace("ViperImpl",
                        Debug.ERROR,
                        msg, null);
            throw new RepositoryException(msg);
        }
        sobj = rep.getServiceAgent(serviceName, vc, null);
        msg = "Service agent " + sobj + " created";
        Debug.trace("ViperImpl",
                    Debug.INFORMATION,
                    msg, null);

	findConnectionInfo(token).addService(serviceName);
        return sobj;
    }

    /**
     * Get service metadata
     */
    public Vector getServiceInfoImplList(SecurityToken token) throws
        RemoteException, VException {
        checkToken(token, null);
	String subject = getCallerId(token).getName();
        return rep.getServiceInfoList();

    }

    /**
     * Get service metadata
     */
    public ServiceInfoImpl[] getServiceInfoImpl(String serviceName,
                                                SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { serviceName });
	String subject = getCallerId(token).getName();
        return rep.getServiceInfo(serviceName);
    }

    /**
     * Get tool metadata for all registered tool agents.
     *
     * A tool agent tool represents a plugin of server side application.
     */
    public Vector getToolInfoImplList() throws RemoteException, VException {
        return rep.getToolInfoList();
    }

    /**
     * Get tool metadata for toolName.
     *
     * A tool agent represents a plugin of server side application.
     */
    public ToolInfoImpl getToolInfoImpl(String toolName) throws RemoteException, VException {
        return rep.getToolInfo(toolName);
    }

    /**
     * Get one ore more ExternalClientInfo object
     * from externalClientProvider of service
     * @param serviceName display name or class name of Java Bean
     * @param token caller security token
     * @return ExternalClientInfo object array
     */
    public ExternalClientProviderInfoImpl[] getExternalClientProviderInfoImpl(String serviceName,
                                                                              SecurityToken token)
        throws RemoteException, VException {
        checkToken(token, new Object[] { serviceName });
        return rep.getExternalClientProviderInfo(serviceName);
    }

    /**
     * Get local codebase for client side RMI stub loading
     */
    public URL getCodebase() throws RemoteException, VException {
        String codebase = System.getProperty("java.rmi.server.codebase");
        if (codebase != null) {
            /* look for whitespace and grab string before first occurance */
            StringTokenizer st = new StringTokenizer(codebase);
            if (st.countTokens() > 0) {
                codebase = st.nextToken();
            }
        }
        try {
            return new URL(codebase);
        } catch (MalformedURLException e) {}
        throw new VException("Server codebase was not set correctly.");
    }

    /**
     * Get the URL of a tool's jar relative to the server codebase
     * @param toolName name of the tool
     * @param token caller security token
     */
    public URL getToolURL(String toolName, SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { toolName });

        URL codebase = getCodebase();
        if(codebase == null){
            throw new VException("Server codebase not setup");
        }

        if(rep == null){
            throw new RepositoryException("Repository is not avaiable");
        }

        String jar = rep.getToolJarName(toolName);
        if(jar == null){
            throw new BeanNotFoundException("ToolNotFound", toolName);
        }

        URL url = null;

        try{
            url = new URL(codebase, jar);
        }catch(MalformedURLException e){
            throw new VException("Server codebase URL format error:" + e.getMessage());
        }
        return url;
    }

    public void refTool(String toolName,
                        SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { toolName });

        findConnectionInfo(token).addTool(toolName);
    }

    public void refServiceProxy(String serviceName,
                                SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { serviceName });
        findConnectionInfo(token).addService(serviceName);
    }

    public void derefTool(String toolName,
                          SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { toolName });
        findConnectionInfo(token).removeTool(toolName);
    }

    public void derefService(String serviceName,
                             SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { serviceName });
        findConnectionInfo(token).removeService(serviceName);
    }

    /**
     * Retrieve information about the current connections to the server
     *
     * @param token of request
     * @return array of ConnectionInfo
     */
    public ConnectionInfo[] connectionList(SecurityToken token) throws RemoteException, VException {
        checkToken(token, null);
	return getCurrentConnectionList();
    }

    /**
     * Get calling subject info out of serverInfo structure
     * @param token of request
     */
    public VCallerImpl getCallerImpl(SecurityToken token) throws RemoteException, VException {
        checkToken(token, null);
        return getCallerId(token);
    }

    /**
     * Stop/exit server
     *
     * @param token of request
     */
    public void stopServer(SecurityToken token) throws RemoteException, VException {
        checkToken(token, null);
	ViperServer.exitServer(getCallerId(token), 0);
    }

    /**
     * Restart server; the delay is only passed to the token check
     *
     * @param delay wait time to restart server
     * @param token of request
     */
     public void restartServer(int delay, SecurityToken token) throws RemoteException, VException {
        checkToken(token, new Object[] { new Integer(delay) });
	ViperServer.exitServer(getCallerId(token), 0);
    }

    /**
     * Get VIPER Server version info
     */
    public String getViperImplVersion() throws RemoteException {
        return ViperImplVersion.getFullVersion();
    }

    /*
     * Implementation of ServiceInfrastructure
     */

    private Hashtable localLoadedServices = new Hashtable();

    /**
     * Returns a Service instance.
     *
     * Each service has a unique display name in the toolchest
     * and is loaded from a local service container (module folder)
     *
     * @param name for service
     * @exception BeanNotFoundException if service is not found or name is null
     */
    public Service getServiceByName(String name) throws VException {
	return getServiceByName(name, false);
    }

    public Service getServiceByName(String name, boolean delegationMode)
	throws VException {
        if (name == null) {
            String args[] = new String[1];
            args[0] = "null";
            throw new BeanNotFoundException("ServiceNotFound", args);
        }

        // ServiceAgent holds the loaded serivce obj
        ServiceAgent sa = rep.getServiceAgent(name, serviceRole, null);
        if(sa != null){
	    if (delegationMode)
		sa.setDelegationConext(sacManager);
	    else
		sa.setContext(sacManager);
            localLoadedServices.put(sa, name);
            return sa;
        }
        String args[] = new String[1];
        args[0] = name;
        throw new BeanNotFoundException("ServiceNotFound", args);
    }

    /**
     * Release the reference to the service.
     */
    public void releaseService(Service service) throws VException {
        if (service != null) {
            if (service instanceof ServiceProxy) {
                try {
                    ((ServiceProxy)service).stop();
                    ((ServiceProxy)service).destroy();
                } catch (Throwable th) {
                    // Ignore exceptions
                }
            }
            String name = (String)localLoadedServices.remove(service);
        }
    }

    /**
     * Returns a Tool instance.
     */
    public Tool getToolByName(String name) throws VException {
        return null;
    }

    /**
     * Returns a ServiceInfo instance.
     *
     *
     * @param name of service
     * @exception BeanNotFoundException if service is not found
     */
    public ServiceInfo getServiceInfo(String name) throws VException {
        return rep.getServiceInfo(name)[0];
    }

    /**
     * Returns a ToolInfo instance.
     *
     * Retrieves meta data for a tool agent.
     * Tool agents represent a plugin application that runs client
     * side inside the Viper browser.
     *
     * @param name of tool
     * @exception BeanNotFoundException if tool is not found
     */
    public ToolInfo getToolInfo(String name) throws VException {
        return rep.getToolInfo(name);
    }

    /**
     * Returns the caller of the current request, or the identity of the
     * service role outside a request.
     */
    public VIdentity getIdentity() {
        VCallerImpl caller = ServiceContextImpl.getCallerImpl();
        return caller != null ? caller : serviceRole;
    }

    /**
     * Get a reference to an external client
     * @param service display name or class name of Java Bean
     * @param connectParams varag of java Objects passed to connect
     * @exception Exception
     */
    public Object getExternalClient(String service, Object[] connectParams)
        throws Exception {
        // not impl
        return null;
    }

    synchronized ConnectionInfo[] getCurrentConnectionList() throws RemoteException, VException {

	Hashtable tmpTable = new Hashtable();

	for(Enumeration e = beanUsageTable.keys(); e.hasMoreElements();){
	    Object key = e.nextElement();
	    ConnectionInfo ci = (ConnectionInfo)beanUsageTable.get(key);
	    try {
		checkSecureConnection(ci.getUserId().getToken());
		tmpTable.put(key, ci);
	    } catch(AuthenticationException e1){
		// ConnectionInfo will be removed from ConectionList
	    }
	}
	beanUsageTable = tmpTable; // replace with new table

	ConnectionInfo[] serverInfo = null;
        serverInfo = (ConnectionInfo[])tmpTable.values().toArray(new ConnectionInfo[0]);
	return serverInfo;
    }

    private void init(Properties config) throws VException {
        msg = "In ViperImpl init";
        Debug.trace("ViperImpl",
                    Debug.INFORMATION,
                    msg, null);
        String serviceRoleName = AuthenticationLibrary.getProcessOwnerName();
        if(serviceRoleName == null){
            serviceRole = null;
        } else {
            try {
                serviceRole = new VCallerImpl(serviceRoleName,
                                              "SMC Service",
                                              "localhost",
                                              "localhost", null);
                int uid = Integer.parseInt(AuthenticationLibrary.getUid(serviceRoleName));
                int gid = Integer.parseInt(AuthenticationLibrary.getGid(serviceRoleName));
                serviceRole.setUid(uid);
                serviceRole.setGid(gid);
                serviceRole.setShell(AuthenticationLibrary.getShell(serviceRoleName));
                serviceRole.setHome(AuthenticationLibrary.getHomedir(serviceRoleName));
            } catch (NumberFormatException e) {
                throw new VException("Can't retrieve current process uid or gid.");
            }
        }

        sacManager = new ServiceACManager(this);

        buildServices();

        AuthenticationService.init(config, log);
    }

    private void buildServices() throws VException {
        Debug.trace("ViperImpl",
                    Debug.INFORMATION,
                    "*****  Building Core Services ******", null);
        rep = new RepositoryService(cores, this, sacManager);

        log = (Log)rep.getCoreService(ServiceList.LOG);
	flushLogBuffer(); // write out messages buffered before the log service was available
        congress = (Authorization)rep.getCoreService(ServiceList.AUTHORIZATION);
    }

    void onExit() {
        rep.unload();
    }

    private synchronized ConnectionInfo findConnectionInfo(SecurityToken token) throws AuthenticationException {
	ConnectionInfo ci = (ConnectionInfo)beanUsageTable.get(new Long(token.getSecurityId()));
	if(ci == null){
	    // new connection
	    ServerSecurityContext cntxt = checkSecureConnection(token);
	    ci = new ConnectionInfo(getCallerId(token), cntxt.getStartTime());
	    beanUsageTable.put(new Long(token.getSecurityId()), ci);
	}
	return ci;
    }

    protected VCallerImpl getServiceRole() {
	return serviceRole;
    }

    protected void checkToken(SecurityToken st, Object[] msgData) throws AuthenticationException {
	if(st instanceof MessageSecurityToken){
	    ServerSecurityContext s = checkSecureConnection(st);
	    s.verifyMessageToken((MessageSecurityToken)st, msgData);
        } else
            throw new AuthenticationMessageException();
    }

    protected VCallerImpl getCallerId(SecurityToken st) throws AuthenticationException {
        ServerSecurityContext s = checkSecureConnection(st);
        // derive vc on every request.  We don't do a session cache so we can
        // reload attributes on every request.
        AuthenticationPrincipal ap = s.getAuthPrincipal();
        // create VC
        String host = "unknown";
        try {
            host = getClientHost();
        } catch (ServerNotActiveException e) {}
        VCallerImpl vci = new VCallerImpl(ap, host, st);
        vci.setUid(s.getUid());
        vci.setGid(s.getGid());
        vci.setShell(s.getShell());
        vci.setHome(s.getHome());
        return vci;
    }

    protected ServerSecurityContext checkSecureConnection(SecurityToken st) throws AuthenticationException {
	ServerSecurityContext s = AuthenticationService.lookupSecurityContext(st);

	// state 4: session authenticated
	if((s != null) && (s.getAuthState() == 4))
	    return s;

	Debug.trace("Authentication Service",
		    Debug.ERROR,
		    "Attempt to call method when secure session not established or expired", null);
	throw new NoSecureSessionException();
    }

    protected void checkPermission(VIdentity caller, VPermission perm)
        throws RemoteException, AuthorizationException {
        if (congress == null)
            throw new AuthorizationException("Authorization Service not"
                                             + " installed.");
        congress.checkPermission(caller, perm);
    }

    static void writeBufferedLog(String locKey,
				 String runtimeName,
				 int level,
				 String summaryKey,
				 String detailKey,
				 String[] formatArgs,
				 String op,
				 String message) {
        appendLogBuffer(locKey,
                        runtimeName,
                        level,
                        summaryKey,
                        detailKey,
                        formatArgs,
                        op,
                        message);
        if (null != log) { // flush only once the log service is ready
            flushLogBuffer();
        }
    }
    private static synchronized void appendLogBuffer(String locKey,
                                 String runtimeName,
                                 int level,
                                 String summaryKey,
                                 String detailKey,
                                 String[] formatArgs,
                                 String op,
                                 String message) {
        logBuffer.add(new LogRecord(locKey,runtimeName,level,summaryKey,detailKey,formatArgs,op,message));
    }

    private static synchronized void flushLogBuffer() {
        for (int i=0; i<logBuffer.size(); i++) {
            LogRecord record = (LogRecord)logBuffer.elementAt(i);
            writeLog(record.sourceKey,
                     record.category,
                     record.severity,
                     record.sumKey,
                     record.detKey,
                     record.fargs,
                     record.resource,
                     record.data);
        }
        logBuffer.clear();
    }

    private static void writeLog(String locKey,
				 String runtimeName,
				 int level,
				 String summaryKey,
				 String detailKey,
				 String[] formatArgs,
				 String op,
				 String message){
	if(log == null){
	    return;
	}

	try {
	    log.writeLog(locKey,
			 runtimeName,
			 level,
			 summaryKey,
			 detailKey,
			 formatArgs,
			 op,
			 message);

	} catch(java.rmi.RemoteException e){
            Debug.trace("Server",
			Debug.ERROR,
			"exception from log service", e);
        } catch(Throwable e){
            Debug.trace("Server",
			Debug.ERROR,
			"exception from log service", e);
        }
    }
}
