package com.sun.management.viper.console;

import com.sun.management.viper.ToolInfrastructure;

/**
 * Builds the data model of a console: it reads a toolbox, logs in to the
 * servers of its tools, loads the tools and gives their scope nodes to the
 * console. Console and manager listen to each other's console events.
 */
public interface VConsoleManager extends VConsoleActionListener {

    /**
     * Initializes the manager for a console.
     *
     * @param console the console that shows the model
     * @param toolInf the console's infrastructure, or null
     */
    public void init(VConsole console, ToolInfrastructure toolInf);

    public void setProperties(VConsoleProperties properties);

    public void addConsoleActionListener(VConsoleActionListener l);

    /**
     * Opens a toolbox.
     *
     * @param toolboxURL the URL of the toolbox, or null to let the user
     *        choose one
     * @throws Exception when no toolbox was opened
     */
    public void openConsole(String toolboxURL) throws Exception;

    /**
     * Saves the open toolbox.
     *
     * @return 0 on success, 1 when there is nothing to save
     */
    public int saveConsole();

    /**
     * Saves the open toolbox under a name the user chooses.
     *
     * @return 0 on success, 1 when there is nothing to save
     */
    public int saveConsoleAs();

    /**
     * Stops and destroys the loaded tools.
     */
    public void shutDown();

    /**
     * Releases the manager's resources, such as its server sessions.
     */
    public void destroy();
}
