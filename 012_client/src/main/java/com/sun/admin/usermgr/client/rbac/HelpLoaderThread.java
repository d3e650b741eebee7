/*
 * Loads context help in a separate thread, using the focus listener supplied by a RightCmdProps
 * dialog.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

class HelpLoaderThread extends Thread {
    // RightCmdProps object whose focus listener supplies the help
    private final RightCmdProps rightCmdProps;

    HelpLoaderThread(RightCmdProps rightCmdProps) {
        this.rightCmdProps = rightCmdProps;
    }

    public void run() {
        // Any failure, including a listener that is not a UMgrContextHelpListener, is swallowed
        // and ends the thread.
        try {
	    // load help into viewer
            ContextHelpListener.loadHelp(((UMgrContextHelpListener)
	       		        rightCmdProps.getFocusListener()));
	} catch (Exception e) {
	    // ignore the exception
	}
    }
}
