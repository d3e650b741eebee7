package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to prompt the user for a toolbox.
 */

class PreferencesPaneBrowseToolboxListener implements ActionListener {
    
    private final PreferencesPane.ConsoleSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneBrowseToolboxListener(PreferencesPane.ConsoleSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	
	// Prompt user for toolbox
	sheet.promptUserForToolbox();
    
    }
    
}
