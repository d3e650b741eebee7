package com.sun.management.viper.services;

/**
 * What a console logs in with: the server, the user and the role, with
 * their passwords.
 */
public interface AuthenticationInfo extends java.io.Serializable {

    public String getHostName();

    public int getPort();

    public String getName();

    public String getCredential();

    /** The role to assume, or null. */
    public String getRoleName();

    public String getRoleCredential();
}
