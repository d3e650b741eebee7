package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.Debug;

/**
 * Loads the native library (viperunix) behind the UNIX-domain sockets
 * and the file utilities, once.
 */
public class UnixUtilities {

    public static final String LIBRARY = "viperunix";

    private static boolean loaded = false;
    private static boolean tried = false;

    private UnixUtilities() {
    }

    /**
     * Returns true if the native library is loaded, loading it on the
     * first call.
     */
    public static synchronized boolean isLoaded() {
        if (!tried) {
            tried = true;
            try {
                System.loadLibrary(LIBRARY);
                loaded = true;
            } catch (Throwable t) {
                Debug.trace("UnixUtilities", Debug.ERROR,
                    "Unable to load shared library " + LIBRARY, t);
            }
        }
        return loaded;
    }
}
