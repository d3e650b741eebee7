package com.sun.patchpro.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The single log of a PatchPro run.  Every line carries a level, from 0
 * (critical) to 7 (debugging trace); lines above the log's level are
 * dropped.  The level is 3 unless the system property
 * <code>patchpro.debug</code> is "true", which lets every line through.
 * Lines go to the <code>Logger</code> set with <code>setLogger</code>, or
 * to the standard error stream until one is set.
 */
public class PatchProLog
{
    private static PatchProLog instance = null;

    private Logger logger = null;

    private int level;

    private PatchProLog()
    {
        level = Boolean.getBoolean("patchpro.debug") ? 7 : 3;
    }

    /**
     * Returns the log shared by the whole process.
     */
    public static synchronized PatchProLog getInstance()
    {
        if (instance == null)
            instance = new PatchProLog();
        return instance;
    }

    /**
     * Sends the following lines to the given destination.
     */
    public synchronized void setLogger(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Logs a message on behalf of an object.
     *
     * @param source the object that logs; its class names the line
     * @param level the level of the message, 0 to 7
     * @param message the text
     */
    public void println(Object source, int level, String message)
    {
        if (level > this.level)
            return;

        String name = (source == null) ? "-" : source.getClass().getName();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
            + " [" + level + "] " + name + ": " + message;

        Logger out;
        synchronized (this)
        {
            out = logger;
        }
        if (out == null)
            System.err.println(line);
        else
            out.log(line);
    }

    /**
     * Logs the stack trace of a throwable on behalf of an object.
     */
    public void printStackTrace(Object source, int level, Throwable t)
    {
        if (level > this.level)
            return;
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        println(source, level, trace.toString());
    }

    /**
     * Builds the text of a message handed to listeners in an event.  The
     * level is that of the matching log line; the text itself is returned
     * as it is, so that listeners can show it to the user.
     */
    public static String createMessage(int level, String message)
    {
        return message;
    }
}
