package com.sun.wbem.utility.directorytable;

import java.util.Vector;

/**
 * Setup of a directory service for the directory tables, and the scopes it
 * offers.
 */
public interface TableSetup {

    /**
     * Prepare the directory service for first use.
     */
    public void setup();

    /**
     * Bring an existing setup up to date.
     */
    public void refreshSetup();

    /**
     * The scopes ("scheme:/server/domain") of this directory service that
     * the user can use.
     *
     * @param flags flags of the request
     */
    public Vector getScopes(int flags);
}
