/*
 * Action listener that selects the ToolBarSheet's rb2 radio button whenever the component it is
 * registered on fires an action event.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to select the second radio button.
 */

class PreferencesPaneTextAndIconButtonListener implements ActionListener {
    
    /**
     * rb2 is read through the sheet when the event fires, not when the listener is built.
     */
    private final PreferencesPane.ToolBarSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneTextAndIconButtonListener(PreferencesPane.ToolBarSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.rb2.setSelected(true);
    }
    
}
