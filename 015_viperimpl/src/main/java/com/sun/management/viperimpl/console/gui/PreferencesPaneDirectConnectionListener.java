/*
 * On each action event, disables the network sheet's proxy and port fields; the event itself is
 * not read. The manual-proxy listener in this package re-enables the same two fields.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to disable the proxy fields.
 */

class PreferencesPaneDirectConnectionListener implements ActionListener {
    
    private final PreferencesPane.NetworkSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneDirectConnectionListener(PreferencesPane.NetworkSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.proxyField.setEnabled(false);
	sheet.portField.setEnabled(false);
    }
    
}
