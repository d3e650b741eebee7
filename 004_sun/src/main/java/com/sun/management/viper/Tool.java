package com.sun.management.viper;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.io.InputStream;
import java.io.PrintStream;

/**
 * A tool that a console loads: the console gives it its context,
 * properties and infrastructure, and then shows its scope node tree (a
 * graphical console) or runs its command line (the terminal console).
 */
public interface Tool {

    public void setToolContext(ToolContext context);

    public void setProperties(VConsoleProperties properties);

    public VConsoleProperties getProperties();

    public void addConsoleActionListener(VConsoleActionListener listener);

    public void init(ToolInfrastructure infrastructure)
        throws CriticalStopException;

    public void start() throws CriticalStopException;

    public void stop() throws CriticalStopException;

    public void destroy();

    /** The root of the tool's node tree, or null for a command-line tool. */
    public VScopeNode getScopeNode();

    /**
     * Runs the tool's command line and returns its exit status.
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out,
                              PrintStream err);
}
