package com.sun.admin.cis.common;

import javax.swing.JTextField;

/**
 * A text field that takes only ISO Latin-1 characters, up to a given
 * number of them (see ISOLatinDocument).
 */
public class ISOLatinField extends JTextField {

    /**
     * @param maxLength the longest text, or -1 for no limit
     * @param text the initial text
     * @param columns the width in columns
     */
    public ISOLatinField(int maxLength, String text, int columns) {
	super(columns);
	setDocument(new ISOLatinDocument(maxLength, this));
	if (text != null) {
	    setText(text);
	}
    }
}
