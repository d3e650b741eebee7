package com.belrovio.admin.dirserv;

/**
 * Told when the console binds to the directory server under another identity.
 */
public interface IAuthenticationChangeListener {
    /**
     * Called once the connection is bound again.
     */
    public void authenticationChanged(String host, String port, String bindDN, String bindPW);
}
