package com.sun.management.viperimpl.util.security;

import java.io.File;

/**
 * Decides whether the server or a console talks SSL. SSL is on when the
 * standard JSSE properties name an existing key store (server) or trust
 * store (console); the decision goes into the system property
 * sun.smc.internal.ssl.enable ("yes" or "no"), which the rest of the
 * framework reads. A value already set is kept.
 */
public class SMCSSLConfig {

    static final String PN_SSL_ENABLE = "sun.smc.internal.ssl.enable";

    private SMCSSLConfig() {
    }

    /**
     * Sets up SSL for a console.
     */
    public static void setup() {
        decide("javax.net.ssl.trustStore");
    }

    /**
     * Sets up SSL for the server.
     */
    public static void setupServer() {
        decide("javax.net.ssl.keyStore");
    }

    private static void decide(String storeProperty) {
        if (System.getProperty(PN_SSL_ENABLE) != null) {
            return;
        }
        String store = System.getProperty(storeProperty);
        boolean on = store != null && new File(store).isFile();
        System.setProperty(PN_SSL_ENABLE, on ? "yes" : "no");
    }
}
