package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Text field for the user name whose height stays at its minimum height.
 */
class NameTextField extends JTextField 
{
	private final LoginChooser owner;

	NameTextField( LoginChooser chooser, int size ) 
	{
		super( size );
		owner = chooser;
	}

	public Dimension getPreferredSize() 
	{
		return new Dimension( super.getPreferredSize().width, super.getMinimumSize().height );
	}

	public Dimension getMaximumSize() 
	{
		return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height );
	}
}
