package com.sun.management.viper.console;

/**
 * The look and feel of a console: the parts that show its data model and
 * let the user act on it. The console sends it the events of its manager
 * and tools through consoleAction(); it sends the user's actions to its
 * console action listeners.
 */
public interface VConsoleLF extends VConsoleActionListener {

    public void setProperties(VConsoleProperties properties);

    /**
     * Shows a new data model.
     */
    public void setModel(VConsoleModel model);

    public void addConsoleActionListener(VConsoleActionListener l);
}
