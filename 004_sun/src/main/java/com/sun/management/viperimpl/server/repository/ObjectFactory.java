/*
 * Loads and instantiates bean classes through one shared BeanLoader whose search path grows as jar
 * paths are added. createCAPair first adds a bean's jars. It then loads the classes named
 * beanName+"_Container" and beanName+"_Agent", and instantiates each one only if it is a
 * ServiceContainer or a ServiceAgent. createObject adds a single jar and instantiates one named
 * class. Added URLs are never removed, so every later load through the same factory also sees the
 * jars added earlier.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.BeanLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class provides functions which create object using
 * classes contained in a given jar file.
 *
 */
public class ObjectFactory {

    private String msg = null;
    /**
     * Created once per factory, and every addURL call extends this same loader, so all beans
     * created by one factory resolve classes through one combined path.
     */
    private BeanLoader loader = null;
    /**
     * Both type checks are looked up through classForName on first use and shared by all
     * factories, so each lookup runs once per process.
     */
    static Class serviceContainerClass;
    static Class serviceAgentClass;


    /**
     * Creates a factory with a new bean loader.
     */
    public ObjectFactory() {
        loader = new BeanLoader();
    }

    /**
     * create a container & Agent pair
     */
    public Object[] createCAPair(String beanName, String[] addCp) {

        // Slot 0 holds the container and slot 1 the agent; a slot stays null unless its class
        // loads and has the required type, so callers must check both.
        Object[] obj = new Object[2];
        obj[0] = (Object) null;
        obj[1] = (Object) null;
        String containerName = beanName+"_Container";
        String agentName = beanName+"_Agent";
        setClassPath(beanName, addCp);
        try {

            // Any failure from here on is traced by the catch below, including the
            // NoClassDefFoundError from classForName, and later slots stay null; for example, a
            // missing _Agent class still returns the container in slot 0 and null in slot 1.
            Class c = loader.loadClass(containerName);

             if(serviceContainerClass == null) {
                serviceContainerClass = classForName("com.sun.management.viperimpl.ServiceContainer");
            }

            // A loaded class that is not a ServiceContainer is left uninstantiated, and the agent
            // is still tried.
            if( serviceContainerClass.isAssignableFrom(c) ) {
                obj[0] = c.newInstance();
            }

            Class d = loader.loadClass(agentName);

            if(serviceAgentClass == null) {
                serviceAgentClass = classForName("com.sun.management.viperimpl.ServiceAgent");
            }

            if( serviceAgentClass.isAssignableFrom(d) ) {
                obj[1] = d.newInstance();
            }

        }
        catch(Throwable t) {
            Debug.trace("ObjectFactory", Debug.ERROR, "Factory failed to create bean "+beanName+": "+t, null);
        }
        return obj;
    }

    /**
     * Adds the given jar paths to the current loader.
     */
    public void setClassPath(String beanName, String[] addCp)
    {
        URL url = null;
        if (!beanName.equalsIgnoreCase("ALL")) {
              // no per-bean class path handling
        }

        try {
            // Each path becomes a file URL; a failing path stops the loop, but URLs added before
            // it stay on the loader.
            for (int j=0; j<addCp.length; j++) {
                url = toURL(addCp[j]);
                loader.addURL(url);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Extends the given class loader for the given class name.
     */
    public Object createObject(String className, String jarfile) {
        Object o = null;
        try {
            // A path that cannot become a URL yields null instead of an exception.
            o = createObject(className, toURL(jarfile));
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return o;
    }

    /*
     * Extends the given class loader for the given class name.
     */
    public Object createObject(String className, URL jarfurl) {
        Object o = null;
        Debug.trace("ObjectFactory", Debug.INFORMATION, "Factory create bean "+className+ " from " +jarfurl, null);
        try {
            // The jar URL stays on the shared loader whether or not instantiation succeeds; any
            // exception is only traced, and null is returned.
            loader.addURL(jarfurl);
            o = loader.instantiate(className);
            Debug.trace("ObjectFactory", Debug.INFORMATION, "object is "+ o.toString(), null);
        }
        catch(Exception e) {
            Debug.trace("ObjectFactory", Debug.ERROR, e.getMessage(), e);
        }
        return o;
    }

/**
 * Converts a file path string to URL object.
 * @param str file path.
 * @return URL object converted from string parameter.
 */
    private URL toURL(String str) throws MalformedURLException {
        URL rval = (new File(str)).toURL();
        return rval;
    }

    /*
     * replace Class.forname call 
     */
    static Class classForName( String cName ) {
        Class ret;
        try {
            ret = Class.forName(cName);
            return ret; 
        } catch( ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
