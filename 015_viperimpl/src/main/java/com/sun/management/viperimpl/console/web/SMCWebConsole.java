/*
 * A console that uses the web look and feel and can hold a reference to its hosting applet, which
 * SMCApplet supplies reflectively through setAppletContainer. initManager attaches a
 * WebConsoleManager and registers each as the other's action listener, while main runs the console
 * in its own frame instead.
 */
package com.sun.management.viperimpl.console.web;

import com.sun.management.viper.console.gui.VSplashScreen;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.console.CSecurityManager;
import com.sun.management.viperimpl.console.gui.SMCConsole;
import com.sun.management.viperimpl.console.web.lf.SMCWebLF;

import java.awt.Font;

import javax.swing.JApplet;
import javax.swing.JFrame;

public 
class SMCWebConsole extends SMCConsole {
    
    protected JApplet appletContainer = null;
    
    public
    SMCWebConsole() {
	super();
	setLookAndFeel(new SMCWebLF());
    }
    
    public
    void setAppletContainer(JApplet applet) {
	appletContainer = applet;
    }

    public 
    JApplet getAppletContainer() {
	return(appletContainer);
    }

    /**
     * Any failure while creating or wiring the manager is only printed, leaving consoleManager
     * wired as far as it got.
     */
    protected 
    void initManager() {
	try {
	    consoleManager = new WebConsoleManager();
	    consoleManager.init(this, null);
	    addConsoleActionListener(consoleManager);
	    consoleManager.addConsoleActionListener(this);
            consoleManager.setProperties(properties);
	} catch (Throwable t) {
	    t.printStackTrace();
	}
    }
    
    public
    static 
    void main(String[] args) {

	try {
	    VSplashScreen wccSplashScreen =
		new VSplashScreen("Solaris Management Console "+smcVersion());
	    wccSplashScreen.setTextFont(new Font("SansSerif", Font.PLAIN, 20));
	    wccSplashScreen.show();
	    // The security manager is installed before the console is created, so all later console
	    // code runs under it.
	    System.setSecurityManager(new CSecurityManager());
	    
	    ResourceManager.seed(true);
	    
	    SMCConsole smc = new SMCWebConsole();
	    JFrame frame = new JFrame("Solaris Management Console "+smcVersion());
	    smc.setContainer(frame);	    
	    wccSplashScreen.dispose();
	    // The container is set before init and the frame is shown before start; any exception
	    // prints its trace and exits with status -1.
	    smc.init(null);
	    frame.pack();
	    frame.setVisible(true);
	    smc.start();
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(-1);
	}
    }

    
}
