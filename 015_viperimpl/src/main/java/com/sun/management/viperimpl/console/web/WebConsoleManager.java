/*
 * Console manager for the applet console: it sets the shared tool context and builds a server
 * chooser with limited network access along with a login chooser.
 */
package com.sun.management.viperimpl.console.web;

import com.sun.management.viperimpl.console.BaseConsoleManager;
import com.sun.management.viperimpl.console.gui.GUIConsoleManager;
import com.sun.management.viperimpl.console.gui.LoginChooser;
import com.sun.management.viperimpl.console.gui.ServerToolBoxChooser;

public 
class WebConsoleManager extends GUIConsoleManager {

    public
    WebConsoleManager() {
	super();
	// toolContext is static, so creating any instance switches it for every BaseConsoleManager.
	BaseConsoleManager.toolContext = "TC_APPLET_GUI";
	initChoosers();
    }
    
    protected void 
    initChoosers() {
	ServerToolBoxChooser sChooser = new ServerToolBoxChooser();
	sChooser.setLimitedNetworkAccess(true);
	openChooser = sChooser;
	
	login = new LoginChooser();
    }
}
