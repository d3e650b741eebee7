package com.sun.patchpro.log;

/**
 * A destination for the lines written through <code>PatchProLog</code>:
 * the application's log file or the servlet container's log.
 *
 * @see ApplicationLog
 * @see com.sun.patchpro.server.ServletLog
 */
public interface Logger
{
    /**
     * Writes one formatted log line.
     *
     * @param line the text to write
     */
    public void log(String line);
}
