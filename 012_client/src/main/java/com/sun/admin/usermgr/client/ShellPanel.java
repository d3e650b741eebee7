/*
 * Abstract base for shell-selection panels that stores the resource bundle and shell list for
 * subclasses, which supply the combo box, the text field and the conversion between the displayed
 * choice and a shell path.
 */
package com.sun.admin.usermgr.client;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class ShellPanel extends JPanel {
	
	protected ResourceBundle bundle;
	protected ArrayList listOfShells;
	
	
	public ShellPanel(ResourceBundle bundle, String helpprefix,
			ArrayList listOfShells) {
		
		this.bundle = bundle;
		this.listOfShells = listOfShells;
	}
	
	
	public abstract JComboBox getShellCombo();
	
	public abstract JTextField getShellTextField();
	
	
	public abstract String getShellPath();
	
	public abstract void setShellPath(String pathName);
}
