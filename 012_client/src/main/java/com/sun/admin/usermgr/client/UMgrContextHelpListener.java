/*
 * Extends ContextHelpListener so callers pass a bare help name such as filter_users; every
 * constructor appends .html, and the first two use the application class and the html directory.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;

import java.util.Vector;

/**
 * For context-sensitive help in the usermgr apps.  The main difference
 * from ContextHelpListener is that the base help directory is different.
 */
public class UMgrContextHelpListener extends ContextHelpListener {
	
	private GenInfoPanel infoPanel;
	private String helpName;
	
	/**
	 * @param helpName the name of the help file
	 * to stick in the info panel (sans ".html")
	 */
	public UMgrContextHelpListener(VUserMgr theApp,
			GenInfoPanel infoPanel, String helpName) {
		super(theApp.getClass(), infoPanel, "html", helpName + ".html");
	}
	
	/**
	 * @param helpName the name of the help file
	 * to stick in the info panel (sans ".html")
	 */
	public UMgrContextHelpListener(VUserMgr theApp,
			Vector vector,
			GenInfoPanel infoPanel,
			String helpName) {
		super (vector,theApp.getClass(),infoPanel,"html",helpName + ".html" );
	}
	
	/**
	 * @param helpName the name of the help file
	 * to stick in the info panel (sans ".html")
	 */
	public UMgrContextHelpListener(VUserMgr theApp,
			Vector vector,
			GenInfoPanel infoPanel,
			String locale,
			String prefix,
			String helpName) {
		// Passes no class and a directory built as locale + ":/" + prefix, so for example "en" and
		// "help" give "en:/help".
		super(vector, null, infoPanel,
				locale + ":/" + prefix,
				helpName + ".html");
	}
}
