package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

/** A sized JPanel for the PreferencesPane. */

class PreferencesPaneHorizontalLayoutPanel extends JPanel {
    
    private final PreferencesPane.GeneralSheet sheet;	// surrounding sheet instance
    
    
    /** 
     * Constructor sets values.
     */
    
    PreferencesPaneHorizontalLayoutPanel(PreferencesPane.GeneralSheet sheet) {
	this.sheet = sheet;
    }
    
    
    /**
     * Get the preferred dimensions of this component.
     */
    
    public Dimension getPreferredSize() {
	return new Dimension(
		super.getPreferredSize().width,
		super.getMinimumSize().height);
    }
    
    
    /**
     * Get the maximum dimensions of this component.
     */
    
    public Dimension getMaximumSize() {
	return new Dimension(
		super.getMaximumSize().width,
		super.getMinimumSize().height);
    }
    
}
