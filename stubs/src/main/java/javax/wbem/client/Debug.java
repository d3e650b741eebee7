/*
 * Stand-in for javax.wbem.client.Debug of the WBEM API (no registry serves it): trace output of
 * the providers. trace1 writes errors, trace3 details; a message is written
 * to standard error when its level is at most the system property wbem.debug.level (default 0,
 * nothing is written).
 */
package javax.wbem.client;

public class Debug {

    private Debug() {
    }

    private static void trace(int level, String msg, Throwable t) {
        if (level <= Integer.getInteger("wbem.debug.level", 0).intValue()) {
            System.err.println("wbem: " + msg);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    public static void trace1(String msg) {
        trace(1, msg, null);
    }

    public static void trace1(String msg, Throwable t) {
        trace(1, msg, t);
    }

    public static void trace3(String msg) {
        trace(3, msg, null);
    }

    public static void trace3(String msg, Throwable t) {
        trace(3, msg, t);
    }
}
