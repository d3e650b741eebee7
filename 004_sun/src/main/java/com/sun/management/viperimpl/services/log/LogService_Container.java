package com.sun.management.viperimpl.services.log;

public final class LogService_Container extends com.sun.management.viperimpl.UnicastContainer implements com.sun.management.viperimpl.services.log.LogService_IContainer   {
    private final static String[] operations = {
    "com.sun.management.viperimpl.services.log.LogService.writeLog(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String[], java.lang.String, java.lang.String)"    };
    
    private static final long serialVersionUID = 2;
    com.sun.management.viperimpl.services.log.LogService servicebean = null;
    
    public LogService_Container() throws java.rmi.RemoteException {
        super();
        try {
            bean  = (com.sun.management.viper.ServiceProvider) 
            java.beans.Beans.instantiate(getClass().getClassLoader(),
            "com.sun.management.viperimpl.services.log.LogService");
            servicebean = (com.sun.management.viperimpl.services.log.LogService) bean;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void writeLog(com.sun.management.viperimpl.services.authentication.SecurityToken token, final java.lang.String source, final java.lang.String category, final int severity, final java.lang.String summaryKey, final java.lang.String detailKey, final java.lang.String[] fargs, final java.lang.String bundleName, final java.lang.String data) throws com.sun.management.viper.services.AuthenticationException, 
    java.rmi.RemoteException { 
        
        Object[] args = new Object[] {source, category, new Integer(severity), summaryKey, detailKey, fargs, bundleName, data};
        java.security.AccessControlContext acc = getContext(token, args);
        
        try {
            
            java.security.AccessController.doPrivileged(
            new java.security.PrivilegedExceptionAction() {
                public Object run() throws java.rmi.RemoteException {
                    servicebean.writeLog(source, category, severity, summaryKey, detailKey, fargs, bundleName, data);
                    return null;
                }
            },
            acc);
            
        }catch(java.security.PrivilegedActionException pae) {
            if (pae.getException() instanceof java.rmi.RemoteException) 
                throw (java.rmi.RemoteException) pae.getException();
            else
                throw new java.rmi.ServerException("Runtime exception" , pae.getException());
        }
        
    }
    
    
    public String[] getRemoteOperations(){ 
        return operations;
    }
    
}
