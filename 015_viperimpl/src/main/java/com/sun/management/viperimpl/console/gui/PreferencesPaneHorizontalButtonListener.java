package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to select the first radio button.
 */

class PreferencesPaneHorizontalButtonListener implements ActionListener {
    
    private final PreferencesPane.GeneralSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneHorizontalButtonListener(PreferencesPane.GeneralSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.rb1.setSelected(true);
    }
    
}
