/*
 * Remote view of the server status service, with one method per method of ViperAdminInterface,
 * matched by name and return type. Each method here also takes the caller's SecurityToken as its
 * first argument and can throw AuthenticationException. The three methods that throw VException in
 * ViperAdminInterface throw it here too.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.VException;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote interface of the ViperAdminImpl container.
 * 
 */

public interface ViperAdminImpl_IContainer extends Remote {

	/**
	 * Every call takes the token, so each request is judged on the token it carries and none
	 * relies on an earlier call.
	 */
	public int getConnectionListSize(SecurityToken token) throws AuthenticationException, VException, RemoteException;

	public Vector getLibraryList(SecurityToken token) throws AuthenticationException, RemoteException;

	public int getLibraryListSize(SecurityToken token) throws AuthenticationException, RemoteException;

	public Vector getServerStatus(SecurityToken token) throws AuthenticationException, VException, RemoteException;

	public Vector getServiceList(SecurityToken token) throws AuthenticationException, RemoteException;

	public int getServiceListSize(SecurityToken token) throws AuthenticationException, RemoteException;

	public Vector getToolList(SecurityToken token) throws AuthenticationException, RemoteException;

	public int getToolListSize(SecurityToken token) throws AuthenticationException, RemoteException;

	public Vector getUsageInformation(SecurityToken token) throws AuthenticationException, VException, RemoteException;

}
