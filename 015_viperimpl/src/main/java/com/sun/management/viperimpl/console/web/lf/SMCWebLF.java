package com.sun.management.viperimpl.console.web.lf;

import com.sun.management.viper.console.gui.lf.VDefaultLF;

/**
 * Definition for Web-like look-and-feel for the Viper Management Console.
 *
 */
public class SMCWebLF extends VDefaultLF {

    protected void createComponents() {
        super.createComponents();

        if (listeners.contains(menuBar))
            listeners.remove(menuBar);	// get rid of default menubar

        menuBar = new WebMenuBar();
        menuBar.addConsoleActionListener(notifier);
        this.addLFConsoleActionListener(menuBar);

        if (listeners.contains(toolBar))
            listeners.remove(toolBar);	// get rid of default toolbar

        toolBar = new WebToolBar();
        toolBar.addConsoleActionListener(notifier);

        if (listeners.contains(locationBar))
            listeners.remove(locationBar);	// get rid of default locationbar

        locationBar = new WebLocationBar();
        locationBar.addConsoleActionListener(notifier);
        this.addLFConsoleActionListener(locationBar);

        return;
    }
}
