package com.sun.management.viperimpl;

/**
 * The security manager of the server and the consoles. Every check is
 * decided by the installed policy; the console's manager extends it to
 * ask the user for the privileges that the policy denies.
 */
public class VSecurityManager extends SecurityManager {

    public VSecurityManager() {
        super();
    }
}
