/*
 * Loads context help on its own thread for the panel-level focus listener of the TemplSharingProps
 * that created it, so the constructor need not wait. Any exception raised while loading is caught
 * and dropped.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

/* package */ class TemplSharingPropsHelpThread extends Thread {

	private final TemplSharingProps creator;

	/* package */ TemplSharingPropsHelpThread(TemplSharingProps creator) {
		this.creator = creator;
	}

	public void run() {
           try {
               // The cast requires getFocusListener to return a UMgrContextHelpListener; a failed
               // cast lands in the empty catch below.
               ContextHelpListener.loadHelp(
                       (UMgrContextHelpListener)creator.getFocusListener());
           }
           catch (Exception npe) {
           }
      }
}
