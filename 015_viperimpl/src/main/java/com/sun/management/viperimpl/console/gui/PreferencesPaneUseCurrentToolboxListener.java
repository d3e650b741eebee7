package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to reset the toolbox location field
 * from the current toolbox property.
 */

class PreferencesPaneUseCurrentToolboxListener implements ActionListener {
    
    private final PreferencesPane.ConsoleSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneUseCurrentToolboxListener(PreferencesPane.ConsoleSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	
	// Just give up if pane not setup
	if (sheet.prefs.properties == null) return;
	
	// Use current property if it can be found
	String current = sheet.prefs.properties.getProperty("vconsole.currenttoolbox");
	
	// Either set to blank or required value
	if (current == null) {
	    sheet.locField.setText("");
	} else {
	    sheet.locField.setText(current);
	}
    
    }
    
}
