package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to select the third radio button.
 */

class PreferencesPaneClosure26 implements ActionListener {
    
    private final PreferencesPane.ToolBarSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneClosure26(PreferencesPane.ToolBarSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.rb3.setSelected(true);
    }
    
}
