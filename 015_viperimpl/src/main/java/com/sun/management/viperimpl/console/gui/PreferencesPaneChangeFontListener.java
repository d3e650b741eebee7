package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to set the fonts.
 */

class PreferencesPaneChangeFontListener implements ActionListener {
    
    private final PreferencesPane.FontsSheet sheet;	// surrounding sheet instance
    
    
    /** 
     * Constructor sets the sheet.
     */
    
    PreferencesPaneChangeFontListener(PreferencesPane.FontsSheet sheet) {
	this.sheet = sheet;
    }
    
    
    /** 
     * Event handler.
     */
    
    public void actionPerformed(ActionEvent e) {
	
	// Prompt for the font belonging to the pressed button
	if (e.getSource() == sheet.changeMenu) {
	    sheet.promptUserForFont(sheet.menuFont);
	} else if (e.getSource() == sheet.changeLabel) {
	    sheet.promptUserForFont(sheet.labelFont);
	} else {
	    sheet.promptUserForFont(sheet.bodyFont);
	}
	
    }	
    
}
