/*
 * Password field whose preferred and maximum heights are pinned to its minimum height, so
 * LoginChooser's vertical BoxLayout cannot stretch it taller.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JPasswordField;

/**
 * Password field whose height stays at its minimum height.
 */
class PasswordTextField extends JPasswordField 
{
	private final LoginChooser owner;

	PasswordTextField( LoginChooser chooser, int size ) 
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
		// Only the height is capped; the width still comes from the superclass, so the field can
		// widen with its column.
		return new Dimension( super.getMaximumSize().width, super.getMinimumSize().height );
	}
}
