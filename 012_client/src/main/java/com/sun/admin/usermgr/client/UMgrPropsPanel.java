/*
 * Base for property panels, offering a focus listener that subclasses may set (null until then)
 * and an overridable help name that is empty by default.
 */
package com.sun.admin.usermgr.client;

import java.awt.event.FocusListener;

import javax.swing.JPanel;

/*
 * Base class for property panels.
 */
public abstract class UMgrPropsPanel extends JPanel {
	
	protected FocusListener focusListener = null;
	
	public FocusListener getFocusListener() {
		return focusListener;
	}
	
	public String getHelpName() {
		return "";
	}
	
}
