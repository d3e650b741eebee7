package com.sun.management.viper.console;

import com.sun.management.viper.Tool;

/**
 * A console: the program that shows the scope tree of a toolbox and runs
 * the tools loaded into it. A console is itself started like a tool; its
 * console manager builds the data model and hands it over with setModel(),
 * and the console listens to the events of the manager and of the tools.
 */
public interface VConsole extends Tool, VConsoleActionListener {

    /**
     * Shows a new data model.
     *
     * @param model the scope tree to show
     */
    public void setModel(VConsoleModel model);

    /**
     * @return the data model shown, or null
     */
    public VConsoleModel getModel();
}
