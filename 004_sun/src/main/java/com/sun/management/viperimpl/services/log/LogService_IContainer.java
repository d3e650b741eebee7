package com.sun.management.viperimpl.services.log;

/**
 * Remote interface of the LogService container.
 * 
 */

public interface LogService_IContainer extends java.rmi.Remote {

	public void writeLog(com.sun.management.viperimpl.services.authentication.SecurityToken token, java.lang.String source, java.lang.String category, int severity, java.lang.String summaryKey, java.lang.String detailKey, java.lang.String[] fargs, java.lang.String bundleName, java.lang.String data) throws com.sun.management.viper.services.AuthenticationException, java.rmi.RemoteException;

}
