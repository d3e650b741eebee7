/*
 * Pairs a host name with a user name, set once by the constructor and read through the two
 * getters; neither is checked, so either may be null.
 */
package com.sun.management.viperimpl.client;

import java.io.Serializable;

/**
 * To store hostname and username.
 *
 */
public class HostUser implements Serializable
{
    static final long serialVersionUID = 97901901119898329L;

    private String hostname = null;
    private String username = null;

    /**
     * Constructor
     */
    public HostUser(String host, String user) {
	this.hostname = host;
	this.username = user;
    }

    /**
     * Get HostName
     */
    public String getHostName() {
	return hostname;
    }

    /**
     * Get UserName
     */
    public String getUserName() {
	return username;
    }
}
