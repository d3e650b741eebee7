package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to select the third radio button.
 */

class PreferencesPaneTextOnlyButtonListener implements ActionListener {
    
    private final PreferencesPane.ToolBarSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneTextOnlyButtonListener(PreferencesPane.ToolBarSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.rb3.setSelected(true);
    }
    
}
