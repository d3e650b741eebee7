package com.sun.management.viper.util;

/**
 * Static entry for debug tracing. Messages go to the installed VDebug
 * implementation; with none installed they are dropped.
 */
public class Debug {

    /** Debug level that reports nothing. */
    public static final int NONE = 0;
    public static final int INFORMATION = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    private static VDebug impl = null;
    private static int level = NONE;

    private Debug() {
    }

    /**
     * Installs the implementation that receives the trace messages;
     * the level set so far is handed on to it.
     */
    public static synchronized void setDebugImpl(VDebug debugImpl) {
        impl = debugImpl;
        if (impl != null) {
            impl.setDebugLevel(level);
        }
    }

    public static synchronized void setDebugLevel(int newLevel) {
        level = newLevel;
        if (impl != null) {
            impl.setDebugLevel(newLevel);
        }
    }

    public static void trace(String channel, int level, String message,
                             Throwable t) {
        VDebug d = impl;
        if (d != null) {
            d.trace(channel, level, message, t);
        }
    }
}
