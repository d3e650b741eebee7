package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to select the first radio button.
 */

class PreferencesPaneIconOnlyButtonListener implements ActionListener {
    
    private final PreferencesPane.ToolBarSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneIconOnlyButtonListener(PreferencesPane.ToolBarSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.rb1.setSelected(true);
    }
    
}
