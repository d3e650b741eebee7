package com.sun.management.viper.console;

import java.util.EventListener;

/**
 * Receives the console events that pass between a console, its console
 * manager, its look and feel and the tools it has loaded.
 *
 * @see VConsoleEvent
 */
public interface VConsoleActionListener extends EventListener {

    /**
     * Handles one console event.
     *
     * @param event the event; its ID tells what happened
     */
    public void consoleAction(VConsoleEvent event);
}
