package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProProperties;

/**
 * The web proxy through which PatchPro reaches the patch server, as the
 * <code>patchpro.proxy.host</code> and <code>patchpro.proxy.port</code>
 * properties name it.  Creating it makes Java's URL connections use it.
 */
public class ProxyServer
{
    private static ProxyServer instance = null;

    private ProxyServer()
    {
        PatchProProperties properties = PatchProProperties.getInstance();
        String host = properties.getProperty("patchpro.proxy.host", "");
        String port = properties.getProperty("patchpro.proxy.port", "");
        if (host.length() > 0 && port.length() > 0)
        {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port);
        }
    }

    public static synchronized ProxyServer getInstance()
    {
        if (instance == null)
            instance = new ProxyServer();
        return instance;
    }
}
