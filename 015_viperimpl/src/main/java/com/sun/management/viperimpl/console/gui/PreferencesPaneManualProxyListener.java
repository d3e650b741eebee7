/*
 * On each action event, enables the network sheet's proxy and port fields, which the
 * direct-connection listener disables. The event's contents are ignored, so any source yields the
 * same result.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listener to enable the proxy fields.
 */

class PreferencesPaneManualProxyListener implements ActionListener {
    
    private final PreferencesPane.NetworkSheet sheet;	// surrounding sheet instance
    
    PreferencesPaneManualProxyListener(PreferencesPane.NetworkSheet sheet) {
	this.sheet = sheet;
    }
    
    public void actionPerformed(ActionEvent e) {
	sheet.proxyField.setEnabled(true);
	sheet.portField.setEnabled(true);
    }
    
}
