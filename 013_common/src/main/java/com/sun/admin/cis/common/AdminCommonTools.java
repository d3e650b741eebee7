package com.sun.admin.cis.common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

/**
 * Helpers shared by the admin tools: tracing, user preferences, debug
 * output, array/vector conversion, running a command and writing a log
 * record through a CIM client.
 * <p>
 * Tracing is off until CMN_TraceOpen sets a trace level and a destination
 * ("stdout", "stderr" or a file name). A trace of level n is written when n
 * is at most the trace level.
 */
public class AdminCommonTools {

    private static int traceLevel = 0;
    private static PrintStream traceStream = null;

    /**
     * Opens tracing.
     *
     * @param level the highest trace level written (0 turns tracing off)
     * @param destination "stdout", "stderr" or the name of a file to
     *        append to
     */
    public static synchronized void CMN_TraceOpen(int level, String destination) {
	PrintStream ps = null;
	if (destination == null || destination.equals("stdout")) {
	    ps = System.out;
	} else if (destination.equals("stderr")) {
	    ps = System.err;
	} else {
	    try {
		ps = new PrintStream(new FileOutputStream(destination, true), true);
	    } catch (IOException e) {
		ps = System.err;
	    }
	}
	if (traceStream != null && traceStream != System.out
	    && traceStream != System.err) {
	    traceStream.close();
	}
	traceStream = ps;
	traceLevel = level;
    }

    private static synchronized void trace(int level, String msg) {
	if (traceStream != null && level <= traceLevel) {
	    traceStream.println(msg);
	}
    }

    /**
     * Writes a trace line of level 3.
     */
    public static void CMN_Trace3(String msg) {
	trace(3, msg);
    }

    /**
     * Writes the stack trace of e at the given trace level.
     */
    public static synchronized void CMN_TraceStack(int level, Exception e) {
	if (traceStream != null && level <= traceLevel && e != null) {
	    e.printStackTrace(traceStream);
	}
    }

    /**
     * Writes a debug message (trace level 1).
     */
    public static void CMN_HandleOutput(String msg) {
	trace(1, msg);
    }

    /**
     * @return a Vector holding the elements of array (empty for null)
     */
    public static Vector CMN_ArrayToVector(String[] array) {
	Vector v = new Vector(array == null ? 0 : array.length);
	for (int i = 0; array != null && i < array.length; i++) {
	    v.addElement(array[i]);
	}
	return v;
    }

    /**
     * @return an array of the String elements of v (empty for null)
     */
    public static String[] CMN_VectorToArray(Vector v) {
	if (v == null) {
	    return new String[0];
	}
	String[] array = new String[v.size()];
	v.copyInto(array);
	return array;
    }

    // The preferences node of a tool.
    private static Preferences prefsNode(String application) {
	return Preferences.userRoot().node("com/sun/admin/" + application);
    }

    /**
     * Reads a user preference of a tool.
     *
     * @param application the tool, e.g. "hostmgr"
     * @param key the preference name
     * @param defaultValue returned when the preference is not set
     * @return the preference value (an Integer)
     */
    public static Object CMN_getPreference(String application, String key,
					   Integer defaultValue) {
	try {
	    String value = prefsNode(application).get(key, null);
	    if (value != null) {
		return Integer.valueOf(value.trim());
	    }
	} catch (Exception e) {
	    CMN_TraceStack(1, e);
	}
	return defaultValue;
    }

    /**
     * Stores a user preference of a tool.
     *
     * @param application the tool, e.g. "hostmgr"
     * @param key the preference name
     * @param value the value to store
     */
    public static void CMN_setPreference(String application, String key,
					 Integer value) {
	try {
	    Preferences node = prefsNode(application);
	    if (value == null) {
		node.remove(key);
	    } else {
		node.put(key, value.toString());
	    }
	    node.flush();
	} catch (Exception e) {
	    CMN_TraceStack(1, e);
	}
    }

    /**
     * Runs a command; its words are separated by white space.
     *
     * @param command the command line
     * @param wait wait for the command and check its exit status
     * @exception AdminException if the command cannot be run or ends with
     *            a status other than 0
     */
    public static void CMN_exec(String command, boolean wait)
	throws AdminException {
	StringTokenizer st = new StringTokenizer(command);
	String[] argv = new String[st.countTokens()];
	for (int i = 0; i < argv.length; i++) {
	    argv[i] = st.nextToken();
	}
	CMN_exec(argv, wait);
    }

    /**
     * Runs a command given as its words, each passed on as it is.
     *
     * @param argv the command and its arguments
     * @param wait wait for the command and check its exit status
     * @exception AdminException if the command cannot be run or ends with
     *            a status other than 0
     */
    public static void CMN_exec(String[] argv, boolean wait)
	throws AdminException {
	if (argv.length == 0) {
	    throw new AdminException("EXM_EXEC_FAILED", new String[] {""});
	}
	try {
	    ProcessBuilder pb = new ProcessBuilder(argv);
	    pb.redirectErrorStream(true);
	    Process p = pb.start();
	    p.getOutputStream().close();
	    p.getErrorStream().close();
	    if (!wait) {
		drain(p);
		return;
	    }
	    InputStream in = p.getInputStream();
	    byte[] buf = new byte[1024];
	    StringBuffer out = new StringBuffer();
	    try {
		for (int n; (n = in.read(buf)) > 0; ) {
		    out.append(new String(buf, 0, n));
		}
	    } finally {
		in.close();
	    }
	    int status = p.waitFor();
	    CMN_Trace3(argv[0] + ": " + out);
	    if (status != 0) {
		AdminException ae = new AdminException("EXM_EXEC_STATUS");
		ae.addArg(argv[0]);
		ae.addArg(Integer.valueOf(status));
		throw ae;
	    }
	} catch (IOException e) {
	    AdminException ae = new AdminException("EXM_EXEC_FAILED", e);
	    ae.addArg(argv[0]);
	    throw ae;
	} catch (InterruptedException e) {
	    AdminException ae = new AdminException("EXM_EXEC_FAILED", e);
	    ae.addArg(argv[0]);
	    throw ae;
	}
    }

    // Reads and discards the output of a process that is not waited for.
    private static void drain(final Process p) {
	Thread t = new Thread() {
	    public void run() {
		InputStream in = p.getInputStream();
		byte[] buf = new byte[1024];
		try {
		    while (in.read(buf) >= 0) {
		    }
		} catch (IOException e) {
		} finally {
		    try {
			in.close();
		    } catch (IOException e) {
		    }
		}
	    }
	};
	t.setDaemon(true);
	t.start();
    }

    /** The CIM class of the log records. */
    static final String LOG_CLASS = "Solaris_LogRecord";

    /**
     * Writes a record to the log of the management server: creates an
     * instance of Solaris_LogRecord through the CIM client.
     *
     * @param client the CIM client
     * @param application the tool
     * @param subsystem the part of the tool
     * @param operation what was done
     * @param user who did it
     * @param host on what machine
     * @param severity the severity of the record
     * @param category the category of the record
     * @param mailFlag whether the record is also mailed
     * @param message the message
     * @exception Exception the CIMException of the client
     */
    public static void CMN_writeRecord(CIMClient client, String application,
				       String subsystem, String operation,
				       String user, String host,
				       int severity, int category,
				       boolean mailFlag, String message)
	throws Exception {
	CIMObjectPath op = new CIMObjectPath(LOG_CLASS);
	CIMClass cls = client.getClass(op, false);
	CIMInstance inst = cls.newInstance();
	inst.setProperty("Application", new CIMValue(application));
	inst.setProperty("Subsystem", new CIMValue(subsystem));
	inst.setProperty("Operation", new CIMValue(operation));
	inst.setProperty("UserName", new CIMValue(user));
	inst.setProperty("ClientMachineName", new CIMValue(host));
	inst.setProperty("SeverityLevel", new CIMValue(Integer.valueOf(severity)));
	inst.setProperty("Category", new CIMValue(Integer.valueOf(category)));
	inst.setProperty("MailFlag", new CIMValue(Boolean.valueOf(mailFlag)));
	inst.setProperty("RecordData", new CIMValue(message));
	client.createInstance(op, inst);
    }
}
