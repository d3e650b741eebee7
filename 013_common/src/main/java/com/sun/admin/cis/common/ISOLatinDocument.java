package com.sun.admin.cis.common;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * A document that takes only ISO Latin-1 characters (codes below 256) and
 * at most a given number of them. Text that would break either rule is
 * refused as a whole, with a beep.
 */
public class ISOLatinDocument extends PlainDocument {

    private int maxLength;
    private JTextComponent component;

    /**
     * @param maxLength the longest text, or -1 for no limit
     * @param component the text component that shows this document
     */
    public ISOLatinDocument(int maxLength, JTextComponent component) {
	this.maxLength = maxLength;
	this.component = component;
    }

    public void insertString(int offset, String str, AttributeSet a)
	throws BadLocationException {
	if (str == null) {
	    return;
	}
	if (!isISOLatin(str)
	    || (maxLength >= 0 && getLength() + str.length() > maxLength)) {
	    Toolkit tk = component != null ? component.getToolkit()
		: Toolkit.getDefaultToolkit();
	    tk.beep();
	    return;
	}
	super.insertString(offset, str, a);
    }

    /**
     * @return true if every character of s is an ISO Latin-1 character
     */
    static boolean isISOLatin(String s) {
	for (int i = 0; i < s.length(); i++) {
	    if (s.charAt(i) > '\u00ff') {
		return false;
	    }
	}
	return true;
    }
}
