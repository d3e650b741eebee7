package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

/** A sized JTextField for the PreferencesPane. */

class PreferencesPaneProxyField extends JTextField {
    
    private final PreferencesPane.NetworkSheet sheet;	// surrounding sheet instance
    
    
    /** 
     * Constructor sets values.
     */
    
    PreferencesPaneProxyField(PreferencesPane.NetworkSheet sheet) {
	this.sheet = sheet;
    }
    
    
    /**
     * Get the maximum dimensions of this component.
     */
    
    public Dimension getMaximumSize() {
	return new Dimension(
		super.getMaximumSize().width,
		super.getMinimumSize().height);
    }
    
    
    /**
     * Get the preferred dimensions of this component.
     */
    
    public Dimension getPreferredSize() {
	return new Dimension(
		super.getPreferredSize().width,
		super.getMinimumSize().height);
    }
    
}
