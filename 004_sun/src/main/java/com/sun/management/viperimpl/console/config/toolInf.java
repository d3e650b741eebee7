package com.sun.management.viperimpl.console.config;

/**
 * A toolbox command-line tool (addtool, checktool) as the registration
 * pass runs it: exec with the tool's arguments, then the exit status.
 */
public interface toolInf {

    /**
     * Runs the tool; the exception's message, if any, is for the user.
     */
    public void exec(String[] args) throws Exception;

    /**
     * Returns the status of the last exec, 0 for success.
     */
    public int getExecStatus();
}
