/*
 * Loads context help for a template creation panel on a background thread, using the panel's focus
 * listener, which must be a UMgrContextHelpListener; any failure is ignored.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

class HelpLoaderThread extends Thread {

    private final TemplCreateProps props;

    HelpLoaderThread(TemplCreateProps props) {
	this.props = props;
    }

    public void run() {
	try {
	    UMgrContextHelpListener focusListener = (UMgrContextHelpListener)props.getFocusListener();
	    ContextHelpListener.loadHelp(focusListener);
	}
	catch (Exception e) {
	    // failures while loading help are ignored
	}
    }
}
