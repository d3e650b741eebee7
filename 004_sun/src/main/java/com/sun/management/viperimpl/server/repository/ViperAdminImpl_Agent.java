/*
 * Client-side proxy for the admin operations. Each method asks the inherited getMessageToken for a
 * SecurityToken over an empty argument array, casts containerStub to ViperAdminImpl_IContainer,
 * and forwards the call with that token, returning the container's result unchanged. Methods whose
 * signature allows VException let token failures propagate as they are. The others catch
 * AuthenticationException and rethrow it as a RemoteException carrying its default-locale message,
 * with the original as cause, so their callers only ever see RemoteException. containerStub must
 * refer to an object implementing ViperAdminImpl_IContainer, or the cast throws
 * ClassCastException.
 */
package com.sun.management.viperimpl.server.repository;

final public class ViperAdminImpl_Agent  extends com.sun.management.viperimpl.ServiceAgent implements com.sun.management.viperimpl.server.repository.ViperAdminInterface {
    
    /**
     * VException is declared here, so a failed token request reaches the caller without wrapping.
     */
    public int getConnectionListSize() throws com.sun.management.viper.VException, 
    java.rmi.RemoteException { 
        // No admin operation takes parameters, so the token is always requested for an empty
        // argument list.
        Object[] object_array = new Object[0];com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
        // The count is computed on the server, so no connection list is sent over the wire.
        return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getConnectionListSize(token);
    }
    
    /**
     * Only RemoteException may leave this method, which is why authentication failures are caught
     * and converted.
     */
    public java.util.Vector getLibraryList() throws java.rmi.RemoteException { 
        Object[] object_array = new Object[0];        
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getLibraryList(token);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            // The localized text becomes the RemoteException message and the original exception is
            // kept as its cause.
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    /**
     * Wraps failures the same way as getLibraryList but transfers only the size.
     */
    public int getLibraryListSize() throws java.rmi.RemoteException { 
        Object[] object_array = new Object[0];        
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getLibraryListSize(token);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    /**
     * Failures propagate unwrapped, as in getConnectionListSize.
     */
    public java.util.Vector getServerStatus() throws com.sun.management.viper.VException, 
    java.rmi.RemoteException { 
        Object[] object_array = new Object[0];com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
        return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getServerStatus(token);
    }
    
    /**
     * Authentication failures become RemoteException, as in getLibraryList.
     */
    public java.util.Vector getServiceList() throws java.rmi.RemoteException { 
        Object[] object_array = new Object[0];        
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getServiceList(token);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    /**
     * Only the service count crosses the wire.
     */
    public int getServiceListSize() throws java.rmi.RemoteException { 
        Object[] object_array = new Object[0];        
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getServiceListSize(token);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    /**
     * Authentication failures become RemoteException, as in getLibraryList.
     */
    public java.util.Vector getToolList() throws java.rmi.RemoteException { 
        Object[] object_array = new Object[0];        
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getToolList(token);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    /**
     * Only the tool count crosses the wire.
     */
    public int getToolListSize() throws java.rmi.RemoteException { 
        Object[] object_array = new Object[0];        
        try {
            com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
            return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getToolListSize(token);
        }
        catch (com.sun.management.viper.services.AuthenticationException e) {
            throw new java.rmi.RemoteException(((com.sun.management.viper.VException) e).getLocalizedMessage(java.util.Locale.getDefault()) , e);
        }
    }
    
    /**
     * Each element of the result is a vector built on the server describing one active connection.
     */
    public java.util.Vector getUsageInformation() throws com.sun.management.viper.VException, 
    java.rmi.RemoteException { 
        Object[] object_array = new Object[0];com.sun.management.viperimpl.services.authentication.SecurityToken token = getMessageToken(object_array);
        return ((com.sun.management.viperimpl.server.repository.ViperAdminImpl_IContainer) containerStub).getUsageInformation(token);
    }
    
}
