/* Stand-in for the directory-server console's Debug: trace lines on standard error, shown up to the level set by -Ddebug.level=N (none by default). */
package com.belrovio.management.client.util;

public class Debug {
    private static final int _level = Integer.getInteger("debug.level", -1).intValue();

    public static void println(String message) {
        println(0, message);
    }

    /** Prints message if level is at most the configured trace level. */
    public static void println(int level, String message) {
        if (level <= _level) {
            System.err.println(message);
        }
    }
}
