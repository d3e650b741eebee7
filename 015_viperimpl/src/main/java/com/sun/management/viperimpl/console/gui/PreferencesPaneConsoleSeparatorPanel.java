package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

/** A sized JPanel for the PreferencesPane. */

class PreferencesPaneConsoleSeparatorPanel extends JPanel {
    
    private final PreferencesPane.ConsoleSheet sheet;	// surrounding sheet instance
    
    
    /** 
     * Constructor sets values.
     */
    
    PreferencesPaneConsoleSeparatorPanel(PreferencesPane.ConsoleSheet sheet) {
	this.sheet = sheet;
    }
    
    
    /**
     * Get the preferred dimensions of this component.
     */
    
    public Dimension getPreferredSize() {
	return new Dimension(
		super.getPreferredSize().width, 4);
    }
    
    
    /**
     * Get the maximum dimensions of this component.
     */
    
    public Dimension getMaximumSize() {
	return new Dimension(
		super.getMaximumSize().width, 4);
    }
    
}
