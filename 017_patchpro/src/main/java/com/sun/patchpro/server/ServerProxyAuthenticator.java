package com.sun.patchpro.server;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers a web proxy's request for credentials with the configured proxy
 * user and password, a few times per download so that wrong credentials
 * do not loop.
 */
public class ServerProxyAuthenticator extends Authenticator
{
    private static final int MAX_ATTEMPTS = 3;

    private String user;
    private String password;
    private int attempts = 0;

    public ServerProxyAuthenticator(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    /** Allows the credentials to be offered again. */
    public synchronized void resetRetryAttempts()
    {
        attempts = 0;
    }

    protected synchronized PasswordAuthentication getPasswordAuthentication()
    {
        if (getRequestorType() != RequestorType.PROXY || attempts >= MAX_ATTEMPTS)
            return null;
        attempts++;
        return new PasswordAuthentication(user, password.toCharArray());
    }
}
