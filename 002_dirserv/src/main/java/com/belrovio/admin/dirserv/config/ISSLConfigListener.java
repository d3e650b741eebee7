package com.belrovio.admin.dirserv.config;

/**
 * Told when the server's security (SSL) is turned on or off.
 */
public interface ISSLConfigListener {
    public void notifySSLEnabled();

    public void notifySSLDisabled();
}
