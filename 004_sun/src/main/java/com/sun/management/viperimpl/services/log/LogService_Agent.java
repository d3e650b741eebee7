package com.sun.management.viperimpl.services.log;

final public class LogService_Agent  extends com.sun.management.viperimpl.ServiceAgent implements com.sun.management.viper.services.Log {
    
    public void writeLog(java.lang.String source, java.lang.String category, int severity, java.lang.String summaryKey, java.lang.String detailKey, java.lang.String[] fargs, java.lang.String bundleName, java.lang.String data) throws java.rmi.RemoteException { 
        Object[] object_array = new Object[] {source, category, new Integer(severity), summaryKey, detailKey, fargs, bundleName, data};
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            ((com.sun.management.viperimpl.services.log.LogService_IContainer) containerStub).writeLog(token, source, category, severity, summaryKey, detailKey, fargs, bundleName, data);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
}
