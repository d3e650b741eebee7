/*
 * Loads the context help text for a TemplGenProps panel's focus listener on a separate thread,
 * discarding any exception so the panel keeps working without help.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

// class for loading context help for focus listeners
//
class TemplGenHelpLoader extends Thread {
    private final TemplGenProps owner;

    TemplGenHelpLoader(TemplGenProps owner0) {
	owner = owner0;
    }
	
    public void run() {
	try {
	    ContextHelpListener.loadHelp((UMgrContextHelpListener)
					 owner.getFocusListener());
	} catch (Exception e) { }
    }
}
