/*
 * Central registry front end that reads service, tool, library and client-provider descriptors
 * from VRegistry at construction, answers lookups over them, and creates running services on
 * demand. Lookups return clones whose properties are layered over global and per-category
 * defaults. getServiceAgent resolves a name to candidate services and loads their dependencies
 * first. It then uses ObjectFactory to build a container and agent pair, and records each started
 * instance in activeServices so that singletons are reused and unload can stop them. Registry data
 * lives in static fields that every constructor call overwrites, while active instances and
 * core-service handles belong to each instance.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ContainerContext;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.LibInfoImpl;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceContainer;
import com.sun.management.viperimpl.ServiceContextImpl;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.server.ViperServer;
import com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**

  The Facade of the Repository Service.

 */
public class RepositoryService  {

    // Resource bundle name
    private final static String REPOSITORY_RESOURCE= 
        "com.sun.management.viperimpl.server.repository.RepositoryServiceResources";
    /**
     * Stays null if the bundle cannot be loaded; getMessage then returns keys unchanged.
     */
    private static ResourceBundle resource = null;

    /*
     * the service info hash list hashed by service name & tool list hashed by tool name.
     */
    private static ServiceInfoImpl[] slist;
    /**
     * getExternalClientProviderInfo searches this list from the last entry to the first.
     */
    private static ExternalClientProviderInfoImpl[] xcplist;


    /**
     * Both tables are keyed by the class name of each registered entry, so a later descriptor with
     * the same class name replaces the earlier one.
     */
    private static Hashtable servicelist = new Hashtable();
    private static Hashtable toollist = new Hashtable();

    /**
     * allProperties applies to every lookup, while allToolProperties and allServiceProperties
     * apply only to tools or only to services; an entry's own properties take precedence over
     * both.
     */
    private static Properties allProperties;
    private static Properties allServiceProperties;
    private static Properties allToolProperties;

    /*
     * all active services are held in this field
     */
    private Hashtable activeServices = new Hashtable();
    private Hashtable cidTable = new Hashtable();
    private SecureRandom random = ViperServer.getRandom();

    /* Used to create and instantiate any objects any bean jars */
    private ObjectFactory factory = null;

    /* ServiceInfrastructure & ContainerContext. Used for creating ServiceContainer */
    private ServiceInfrastructure infra = null;
    private ContainerContext cContext = null;

    private Date lastReloadTime = null;

    private String msg = null;

    // service created by the most recent container create
    private transient Service directService = null;
    /*
     * special services will be created and their handles will ONLY be
     * accessed directly.
     */
    private transient Hashtable directHandles = new Hashtable();

    /**
     * First try load from files and load directHandle; then load other
     * services.
     */
    public RepositoryService(String[] coreServices, ServiceInfrastructure sInfra,
	    ContainerContext cc) 
	    throws RepositoryException, CriticalStopException, BeanNotFoundException {

        try {
            // A missing bundle is only reported; construction continues, and messages fall back to
            // their keys.
            resource = ResourceBundle.getBundle(REPOSITORY_RESOURCE);
        } catch ( MissingResourceException e) {
            System.err.println("Can't load repository resource.");
        }
        factory = new ObjectFactory();
	infra = sInfra;
	cContext = cc;
	// The static lists are replaced on every construction, so the most recently built instance
	// decides what all instances see.
	slist = VRegistry.readServices();
	for (int i = 0; i< slist.length; i++) {
		servicelist.put(slist[i].getClassName(), slist[i]);
	}
        ToolInfoImpl[] tlist = VRegistry.readTools();
	for (int i = 0; i< tlist.length; i++) {
		toollist.put(tlist[i].getClassName(), tlist[i]);
	}
        xcplist = VRegistry.readXCProviders();
        LibInfoImpl[] ljlist = VRegistry.readAllLibJars();
	if (ljlist != null) {
	        // setup urls into ObjectFactory's custom loader
	        Vector v = new Vector();
	    	// Library jars go onto the factory loader up front so every later bean load can
	    	// resolve them; jar names beginning with tools/ALLTOOL@ are left off.
	    	for (int i = 0; i< ljlist.length; i++) {
		    // jars under "tools/ALLTOOL@" are not added
		    if (!ljlist[i].getJarName().startsWith("tools/ALLTOOL@")) {
			v.addElement(ljlist[i].getJarPath());
		    }
	    	}
	    	String[] home = (String[]) v.toArray(new String[0]);
             	factory.setClassPath("ALL", home);
	}
	allProperties = VRegistry.readAllProperties();
	allToolProperties = VRegistry.readAllToolProperties();
	allServiceProperties = VRegistry.readAllServiceProperties();

	lastReloadTime = new Date();
	// Core services are created before daemons, and each must produce a new container; any failure
	// throws out of the constructor.
	for (int i=0; i<coreServices.length; i++) {
	    Object handle = createDirectHandle(coreServices[i], sInfra);
	    if (handle != null) {
		directHandles.put(coreServices[i], handle);
	    }
	}
	// Daemon failures are only traced, so one bad daemon does not stop construction.
	loadDaemons(sInfra, slist);
    }

    private Object createDirectHandle(String serviceName, 
	    ServiceInfrastructure sInfra) 
	    throws RepositoryException, CriticalStopException, BeanNotFoundException {
	// getServiceAgent reports the Service from the newest container.create through directService,
	// so the field is cleared first to avoid returning a stale value; a name that resolves to an
	// already running singleton leaves it null, and BeanNotFoundException follows.
	directService = null;
	getServiceAgent(serviceName, null, null);
	if (directService == null) {
	    throw new BeanNotFoundException("ServiceNotFound", serviceName);
	}
	return directService;
    }

    private void loadDaemons(ServiceInfrastructure sInfra, ServiceInfoImpl[] infoList) {
	for (int i=0; i<infoList.length; i++) {
	    if (infoList[i].isDaemon()) {
		try {
		    // Going through getServiceAgent records each daemon in activeServices, so a singleton
		    // daemon is reused later rather than started again.
		    getServiceAgent(infoList[i].getClassName(), null, null);
		}
		catch (VException e ) {
    		    Debug.trace("Repository Service", Debug.ERROR, "Load daemon "+infoList[i].getClassName()+" error", e);
		}
	    }
	}
    }

    /**
     * Returns null for names that were not listed as core services at construction.
     */
    public Object getCoreService(String serviceName) {
        return directHandles.get(serviceName);
    }

    /**
     * fetch the tool by the provided name
     */
    public ToolInfoImpl getToolInfo(String name) 
	throws BeanNotFoundException {
        // Lookup is by class name; a null name and an unknown name both give
        // BeanNotFoundException.
        if (name == null) {
            throw new BeanNotFoundException("ToolNotFound", name);
        }
        ToolInfoImpl ret = (ToolInfoImpl)toollist.get(name);
        if (ret == null) {
            throw new BeanNotFoundException("ToolNotFound", name);
        }
        // The merged properties are set on this clone, not on the toollist entry.
        ret = (ToolInfoImpl)ret.clone(); // for multithreading considerations
	
	// first use global props
	Properties props = new Properties(allProperties);

	// set default to all tools
	Enumeration propsKeyList = allToolProperties.propertyNames();
	// allProperties sits underneath as Properties defaults, then all-tool values, then the tool's
	// own values overwrite; for example, global x=1, all-tool x=2 and tool x=3 give 3, and without
	// the tool's x the result is 2.
	while (propsKeyList.hasMoreElements()) {
		String propsKey = (String) propsKeyList.nextElement();
		props.setProperty(propsKey, allToolProperties.getProperty(propsKey));
	}
	Properties orig = ret.getProperties();
	propsKeyList = orig.propertyNames();
	while (propsKeyList.hasMoreElements()) {
		String propsKey = (String) propsKeyList.nextElement();
		props.setProperty(propsKey, orig.getProperty(propsKey));
	}
	ret.setProperties(props);
        return ret;
    }

    /**
     * Order follows Hashtable key enumeration, not registry order, and each element is a merged
     * copy from getToolInfo.
     */
    public Vector getToolInfoList() {
        Vector ret = new Vector(20, 10);
        Enumeration names = toollist.keys();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            try {
                ToolInfoImpl tool = getToolInfo(name);
                ret.addElement(tool);
            }
            catch(BeanNotFoundException e) {
                // should never happen
            }
        }
        return ret;
    }

    public ServiceInfoImpl[] getServiceInfo(String name) 
	throws BeanNotFoundException {
        ServiceInfoImpl[] infoList = findServiceInfo(name);
        if (infoList == null) {
            throw new BeanNotFoundException("ServiceNotFound", name);
        }
	// findServiceInfo builds this array afresh, so replacing its slots with merged clones leaves
	// slist unchanged.
	for (int i=0; i<infoList.length; i++) {
            ServiceInfoImpl ret = (ServiceInfoImpl)infoList[i].clone(); // for multithreading
	    
	    // first use global props
	    Properties props = new Properties(allProperties);
	    // set default to all services
	    Enumeration propsKeyList = allServiceProperties.propertyNames();
	    // Uses the same layering as getToolInfo, with allServiceProperties as the category
	    // defaults.
	    while (propsKeyList.hasMoreElements()) {
		String propsKey = (String) propsKeyList.nextElement();
		props.setProperty(propsKey, allServiceProperties.getProperty(propsKey));
	    }
	    Properties orig = ret.getProperties();
	    propsKeyList = orig.propertyNames();
	    while (propsKeyList.hasMoreElements()) {
		String propsKey = (String) propsKeyList.nextElement();
		props.setProperty(propsKey, orig.getProperty(propsKey));
	    }
	    ret.setProperties(props);

	    infoList[i] = ret;
	}
        return infoList;
    }

    public Vector getServiceInfoList() {
        Vector ret = new Vector(20, 10);
	// Only the first candidate for each registered class name is kept; findServiceInfo scans from
	// the end of slist and also matches interfaces, so that candidate can be a later entry that
	// lists this class name as an interface.
	for (int i=0; i< slist.length; i++) {
	    String serviceName = slist[i].getClassName();
            try {
                ServiceInfoImpl[] sList = getServiceInfo(serviceName);
		ret.addElement(sList[0]);
            }
            catch(BeanNotFoundException e) {
                // should never happen
            }
        }
        return ret;
    }

    public ExternalClientProviderInfoImpl[] getExternalClientProviderInfo(String clientType) 
	throws BeanNotFoundException {
        if (clientType == null) {
            throw new BeanNotFoundException("XCProviderNotFound", "null");
        }
	Vector r = new Vector();
        if (xcplist != null) {
	    // Scanning newest first puts later-registered providers first in the result, and the break
	    // keeps a provider that lists the type twice from being added twice.
	    for (int i=xcplist.length -1; i>=0; i--) {
		String[] types = xcplist[i].getClientTypes();
		if (types != null ) {
		    for (int j=0; j<types.length; j++) {
			if (types[j].equals(clientType)) {
			    // add each matching provider once
			    r.add(xcplist[i]);
			    break;
			}
		    }
		}
	    }
	}
	if (r.size() > 0) {
            return (ExternalClientProviderInfoImpl[]) r.toArray(new ExternalClientProviderInfoImpl[0]);
	}
	// No match is reported as an exception, as a null type is, rather than as an empty array.
	throw new BeanNotFoundException("XCProviderNotFound", clientType);
    }

    /*
     * Create the container and agent pair for the specified service.
     *
     * Services listed as load dependencies are loaded first; a service
     * met again while its dependencies are loading is reported as a
     * dependency deadlock.
     */
    public synchronized ServiceAgent getServiceAgent(String name, VCallerImpl caller, 
		Vector dependencyList) 
		throws BeanNotFoundException, CriticalStopException {
        // Candidates come back last-registered first and are tried in that order until one yields
        // a working container and agent.
        ServiceInfoImpl[] infoList = findServiceInfo(name);
        if (infoList == null) {
            throw new BeanNotFoundException("ServiceNotFound", name);
        }
        String className = null;
        ServiceInstance si = null;
	for (int i=0; i<infoList.length; i++) {
	    ServiceInfoImpl info = infoList[i];
	    Object[] obj = null;
	    className = info.getClassName();
	    if (info.isSingleton()) {
	        // attempt to find and reuse already-loaded singleton
	        // service instance. if found, return agent connected
	        // to singleton instance
	        Vector instances = (Vector)activeServices.get(className);
	        // A singleton already in activeServices is reused: the caller gets a new agent on the
	        // first recorded instance, nothing is created, and so directService is cleared.
	        if (instances != null && instances.size() > 0) {
	    	    ServiceInstance s = (ServiceInstance)instances.elementAt(0);
		    directService = null;
	    	    return s.newAgent(caller);
	        }
	    }
	    String[] dependencies = info.getLoadDependencies();
	    if ( dependencies != null && dependencies.length > 0 ) {
		if (dependencyList == null) {
		    dependencyList= new Vector();
		}
		// dependencyList holds the class names already on the current load chain; if A depends on
		// B and B on A, loading A adds A, loads B, adds B, meets A again and throws
		// DependencyDeadlock.
		if (dependencyList.contains(className)) {
		    throw new CriticalStopException("DependencyDeadlock", name);
		}
		dependencyList.addElement(className);
		// Dependencies load before this service's container is created, so the directService value
		// left at the end belongs to this service, not to a dependency.
		for (int j=0; j<dependencies.length; j++) {
		    getServiceAgent(dependencies[j], caller, dependencyList);
		}
	    }
	    obj = factory.createCAPair(className, info.getJarPaths());
	    try {
		// A missing or wrongly typed container or agent is thrown here and caught below like any
		// other failure, which moves on to the next candidate.
		if (obj[0] == null || obj[1] == null) {
		    throw new CriticalStopException("ContainerAgentNotFound", name);
		}
		ServiceContainer container = (ServiceContainer)obj[0];
		ServiceAgent agent = (ServiceAgent)obj[1];
	        // initialize the new container & agent
	        //
	        container.setContext(cContext);
		// The service context names the process owner on the local host as its caller; the
		// requesting caller only goes to the ServiceInstance.
		String pOwner = AuthenticationLibrary.getProcessOwnerName();
                VCallerImpl vCaller = new VCallerImpl(pOwner, "SMC Service", 
	               InetAddress.getLocalHost().getHostName(),
	               InetAddress.getLocalHost().getHostName(),
		       null);
		ServiceContextImpl sContext = 
		    new ServiceContextImpl(null, info.getProperties(), vCaller);
		// createDirectHandle reads the Service returned by create through directService.
		directService = container.create(infra, sContext);
	        si = new ServiceInstance(container, agent, caller);
		// The first candidate to get this far wins, and className keeps its class name for the
		// bookkeeping below.
		break;
	    }
	    catch (Throwable t) {
		// class load failed. go next one
		Debug.trace("RepositoryService", Debug.WARNING, "Cannot load service implementation "+info.getClassName(), t);
		ViperServer.writeLog("LMS_RepositoryName", 300, "LMS_ServiceFailed", "LMD_ServiceFailed", new String[] { info.getClassName(), t.toString() }, REPOSITORY_RESOURCE, null);
	    }
	}
	// Every candidate failed and each failure is already logged, so loading stops with
	// InitStartBeanFailed.
	if (si == null) {
	    // no className found to work.
	    throw new CriticalStopException("InitStartBeanFailed", name);
	}
        // add newly-created service instance to table of active
        // services
        Vector instances = (Vector)activeServices.get(className);
        // Each class name maps to the list of its started instances, and the singleton check above
        // uses element 0.
        if (instances == null) {
            Vector v = new Vector(1);
            v.addElement(si);
            activeServices.put(className, v);
        }
        else {
            instances.addElement(si);
        }
        return si.newAgent(caller);
    }

    /**
     * Unlike getToolInfo, reads the jar name from the shared entry without cloning or merging
     * properties.
     */
    public String getToolJarName(String name) throws BeanNotFoundException {
        ToolInfoImpl info = (ToolInfoImpl)toollist.get(name);
        if (info == null) {
            throw new BeanNotFoundException("ToolNotFound", name);
        }
        return info.getJarName();
    }

    /**
     * Each class name is removed from activeServices before its containers are stopped, so a later
     * getServiceAgent starts fresh instances; a container whose stop or destroy throws is traced,
     * and the rest are still processed.
     */
    public void unload() {
        Enumeration e = activeServices.keys();
        while (e.hasMoreElements()) {
            String n = (String)e.nextElement();
            ServiceInfoImpl info = (ServiceInfoImpl)servicelist.get(n);
            Vector v = (Vector)activeServices.remove(n);
            if (v == null) {
                continue;
            }
            for (int i = 0; i < v.size(); i++) {
                ServiceContainer container = ((ServiceInstance)v.elementAt(i)).getContainer();
                try {
                    container.stop();
                    container.destroy();
                } catch(Exception ee){
		    Debug.trace("Repository Service", Debug.ERROR, "upload services error", ee);
                }
            }
        }
    }

    public void register(byte[] descriptor) throws RemoteException, RepositoryException {
	// Do nothing
    }
    public void unregister(String name)throws RemoteException, RepositoryException {
	// Do nothing
    }

    /*
     * Get message from resource bundle, with parametric substitution
     */
    public String getMessage(String key, String arg) {
        // A null arg means no formatting, so the text is returned with placeholders such as {0}
        // intact.
        String ret;
        if (arg != null ) {
            ret = getMessage(key, new Object[] {arg});
        }
        else {
            ret = getMessage(key, (Object[])null);
        }
        return ret;
    }

    public String getMessage(String key, Object[] paras) {
        String ret;

        if (key == null) {
            return null;
        }
        // Without a bundle the key itself is the text; with one, an unknown key makes getString
        // throw MissingResourceException.
        if (resource == null) {
            ret = key;
        } else {
            ret = resource.getString(key);
        }

        // For example, LMD_ServiceFailed with arguments S and E gives "Service S cannot be loaded:
        // E"; a formatting error leaves the text unformatted.
        if (paras != null && paras.length > 0) {
            try {
                ret = MessageFormat.format(ret, paras);
            } catch (Exception e2) {
                // ignore
            }
        }
        return ret;
    }

    /**
     * Scans slist from last to first and adds each entry whose class name equals id or whose
     * interfaces include it, at most once each; it returns null rather than an empty array for a
     * null id or when nothing matches.
     */
    public ServiceInfoImpl[] findServiceInfo(String id) {
        if (id == null) return null;
        Vector v = new Vector();
        for (int i=slist.length-1; i>=0; i--) {
	    if (!slist[i].getClassName().equals(id)) {
		String[] ifs = slist[i].getInterfaces();
		for (int j=0; j<ifs.length; j++) {
		    if (ifs[j].equals(id)) {
			v.add(slist[i]);
			break;
		    }
		}
	    }
	    else {
	        v.add(slist[i]);
	    }
        }
        return (v.size() > 0) ? (ServiceInfoImpl[]) v.toArray(new ServiceInfoImpl[0]):null;
    }
}
