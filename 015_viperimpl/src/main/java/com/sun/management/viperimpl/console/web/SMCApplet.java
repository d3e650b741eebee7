/*
 * Shows a loading panel while a background thread creates the web console by class name through
 * the applet's own class loader and then swaps it into the content pane. The console's start,
 * stop, destroy and setAppletContainer methods are found by reflection, and the applet lifecycle
 * methods forward to them, so run must have finished first. If run failed, the Method fields stay
 * null and each forward only prints the resulting exception.
 */
package com.sun.management.viperimpl.console.web;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.Beans;
import java.lang.reflect.Method;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public 
class SMCApplet extends JApplet implements Runnable {
    
    protected JPanel contentPane = null;
    protected Method startMethod = null;
    protected Method stopMethod = null;
    protected Method destroyMethod = null;
    protected Method setAppletMethod = null;
    protected Object classObj = null;

    public 
    SMCApplet() {
	// Add a label and progress bar
	contentPane = new JPanel();
	contentPane.setBorder(new LineBorder(Color.black, 1));
	contentPane.setBackground(Color.white);
	contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
	contentPane.add(new JLabel("Loading console..."));
	contentPane.add(Box.createVerticalStrut(15));
	JProgressBar jpb = new JProgressBar();
	contentPane.add(jpb);
	contentPane.add(Box.createVerticalGlue());
	
	setContentPane(contentPane);
	
	try {
	    // load the console in the background, advancing the bar until done
	    Thread t = new Thread(this);
	    t.start();

	    // The constructor spins here until the loading thread ends, so it does not return before
	    // the console is built or loading has failed.
	    while (t.isAlive())
		jpb.setValue(jpb.getValue() + 1);

	}catch (Throwable th) {
	    th.printStackTrace();
	}
    }

    public void 
    init() {
	// Leaves the pane in BorderLayout, the same layout run installs when it adds the console.
	contentPane.setLayout(new BorderLayout());
    }

    public void 
    start() {
	try {
	    startMethod.invoke(classObj, null);
	}catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void 
    stop() {
	try {
	    stopMethod.invoke(classObj, null);
	}catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void 
    destroy() {
	try {
	    destroyMethod.invoke(classObj, null);
	}catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void 
    run() {
	try {
	    classObj = Beans.instantiate(this.getClass().getClassLoader(), 
	        "com.sun.management.viperimpl.console.web.SMCWebConsole");
	    
	    Class smcclass = classObj.getClass();
	    
	    // A null parameter-type array selects the no-argument methods, and start, stop and destroy
	    // are invoked with a null argument array for the same reason.
	    startMethod = smcclass.getMethod("start", null);
	    stopMethod =  smcclass.getMethod("stop", null);
	    destroyMethod = smcclass.getMethod("destroy", null);
	    
	    Class[] arg = new Class[1];
	    arg[0] = Class.forName("javax.swing.JApplet");
	    setAppletMethod = smcclass.getMethod("setAppletContainer", arg);
	    
	    // replace the progress display with the console
	    contentPane.removeAll();
	    contentPane.setLayout(new BorderLayout());
	    // The instantiated object must be a JComponent; otherwise this cast throws, the pane stays
	    // emptied and only the stack trace is printed.
	    contentPane.add((JComponent)classObj, "Center");
	    
	    // Runs only after setAppletMethod has been found above, handing this applet to the
	    // console.
	    setAppletInConsole();
	}catch (Throwable t) {
	    t.printStackTrace();
	}
    }
  
    protected void 
    setAppletInConsole() {
	try {        
	    Object[] args = new Object[1];
	    args[0] = this;
	    setAppletMethod.invoke(classObj, args);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
