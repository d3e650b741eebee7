package com.sun.management.viper;

/**
 * A set of permissions that a component brings along, for the
 * authorization data.
 */
public interface VPolicy {

    public VPermission[] getPermissions();
}
