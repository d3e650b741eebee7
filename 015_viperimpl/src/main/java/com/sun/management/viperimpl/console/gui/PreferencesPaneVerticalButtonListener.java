package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to select the second radio button.
 */

class PreferencesPaneVerticalButtonListener implements ActionListener {
    
    private final PreferencesPane.GeneralSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneVerticalButtonListener(PreferencesPane.GeneralSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.rb2.setSelected(true);
    }
    
}
