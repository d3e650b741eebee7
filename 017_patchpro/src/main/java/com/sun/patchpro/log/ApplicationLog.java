package com.sun.patchpro.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes PatchPro's log lines to a file named by the
 * <code>patchpro.log.file</code> property.  The name "system" stands for
 * the system log, which on this machine is the standard error stream.
 */
public class ApplicationLog implements Logger
{
    private static final String SYSTEM = "system";

    private String logFile;

    /**
     * Creates a log writing to the given file, or to the system log when the
     * name is "system".
     *
     * @param logFile the path of the log file, or "system"
     * @exception IOException if the file cannot be opened for appending
     */
    public ApplicationLog(String logFile) throws IOException
    {
        this.logFile = logFile;
        if (!SYSTEM.equals(logFile))
        {
            // Fail now rather than on the first line.
            new FileWriter(logFile, true).close();
        }
    }

    public synchronized void log(String line)
    {
        if (SYSTEM.equals(logFile))
        {
            System.err.println(line);
            return;
        }
        try
        {
            PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
            out.println(line);
            out.close();
        }
        catch (IOException e)
        {
            System.err.println(line);
        }
    }
}
