package com.sun.management.viper.services;

import com.sun.management.viper.Service;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;

import java.rmi.RemoteException;
import java.security.PermissionCollection;

/**
 * The server's authorization service: which permissions an identity
 * holds.
 */
public interface Authorization extends Service {

    /**
     * @throws AuthorizationException if the identity lacks the permission
     */
    public void checkPermission(VIdentity identity, VPermission permission)
        throws RemoteException, AuthorizationException;

    /**
     * Returns all permissions the identity holds.
     */
    public PermissionCollection readUserPermissions(VIdentity identity)
        throws RemoteException, AuthorizationException;
}
