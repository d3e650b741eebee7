package com.sun.admin.cis.common;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for a whole number between a minimum and a maximum. Only
 * digits can be typed. When the field loses the focus a value out of range
 * is set to the nearest bound, and an empty field gets its last value back
 * unless empty is allowed.
 */
public class WholeNumField extends JTextField {

    private int min;
    private int max;
    private boolean allowEmpty;
    private int lastValue;

    /**
     * @param value the initial value
     * @param min the smallest value
     * @param max the largest value
     * @param allowEmpty whether the field may be left empty
     */
    public WholeNumField(int value, int min, int max, boolean allowEmpty) {
	super(10);
	this.min = min;
	this.max = max;
	this.allowEmpty = allowEmpty;
	setDocument(new DigitDocument(this));
	setHorizontalAlignment(JTextField.RIGHT);
	setValue(value);
	addFocusListener(new FocusAdapter() {
	    public void focusLost(FocusEvent e) {
		check();
	    }
	});
    }

    // Brings the text back in range when the field loses the focus.
    void check() {
	String text = getText().trim();
	if (text.length() == 0) {
	    if (!allowEmpty) {
		setValue(lastValue);
	    }
	    return;
	}
	long v = parse(text, lastValue);
	if (v < min || v > max) {
	    getToolkit().beep();
	}
	setValue((int)Math.max(min, Math.min(max, v)));
    }

    /**
     * @return the value, kept within the minimum and maximum; the minimum
     *         when the field is empty
     */
    public int getValue() {
	String text = getText().trim();
	if (text.length() == 0) {
	    return min;
	}
	long v = parse(text, min);
	return (int)Math.max(min, Math.min(max, v));
    }

    /**
     * Shows the value.
     */
    public void setValue(int value) {
	lastValue = value;
	setText(String.valueOf(value));
    }

    static long parse(String text, long otherwise) {
	try {
	    return Long.parseLong(text.trim());
	} catch (NumberFormatException e) {
	    return text.trim().length() > 0
		&& Character.isDigit(text.trim().charAt(0))
		? Long.MAX_VALUE : otherwise;
	}
    }

    /**
     * A document that takes digits only; anything else is refused with a
     * beep.
     */
    static class DigitDocument extends PlainDocument {
	private JTextField field;

	DigitDocument(JTextField field) {
	    this.field = field;
	}

	public void insertString(int offset, String str, AttributeSet a)
	    throws BadLocationException {
	    if (str == null) {
		return;
	    }
	    for (int i = 0; i < str.length(); i++) {
		if (!Character.isDigit(str.charAt(i))) {
		    Toolkit tk = field != null ? field.getToolkit()
			: Toolkit.getDefaultToolkit();
		    tk.beep();
		    return;
		}
	    }
	    super.insertString(offset, str, a);
	}
    }
}
