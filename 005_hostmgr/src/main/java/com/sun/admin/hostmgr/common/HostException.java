/*
 * Defines the checked error that the host and network validators throw, carrying a resource key
 * and optional string arguments. Every constructor hands the key, and any cause, to
 * AdminException, then appends arguments in call order so the message placeholders match. The two
 * protected methods supply the bundle name and class loader that the base class uses to build the
 * text.
 */
package com.sun.admin.hostmgr.common;

import com.sun.admin.cis.common.AdminException;

public class HostException extends AdminException {

    private static final String RESOURCECLASS = "com.sun.admin.hostmgr.common.resources.Exceptions";


    public HostException( String key ){
        super(key);
    }

    /**
     * A null args array throws NullPointerException at args.length; an empty array adds no
     * arguments.
     */
    public HostException(String key,
                             String[] args) {
        super(key);
        for(int i=0; i<args.length; i++)
            addArg(args[i]);
    }

    public HostException(String key,
                             String[] args, Exception e) {
        super(key, e);
        for(int i=0; i<args.length; i++)
            addArg(args[i]);
    }


    public HostException(String key,
                             Exception e) {
        super(key, e);
    }

    public HostException(String key,
                             String arg0) {
        super(key);
        addArg(arg0);
    }
    

    public HostException(String key,
                             String arg0, String arg1) {
        super(key);
        addArg(arg0);
        addArg(arg1);
    }
    
    public HostException(String key,
                             String arg0, String arg1, String arg2) {
        super(key);
        addArg(arg0);
        addArg(arg1);
        addArg(arg2);
    }

    public HostException(String key,
                             String arg0, String arg1, String arg2, String arg3) {
        super(key);
        addArg(arg0);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
    }

    protected String getBundleName(){
        return RESOURCECLASS;
    }

    /**
     * Falls back to the system class loader if asking this class for its loader throws.
     */
    protected  ClassLoader getResourceClassLoader() {
        try {
            return getClass().getClassLoader();
        } catch (Exception e){
            return ClassLoader.getSystemClassLoader();
        }
    }

}
