package com.sun.admin.cis.common;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A label that the keyboard focus can select, so that a value shown
 * read-only in a dialog can be reached (and read out) like the fields
 * around it. While it has the focus it shows a thin border, unless
 * removeFocusBorder has been called.
 */
public class SelectableLabel extends JLabel {

    private static final Border NO_BORDER =
	BorderFactory.createEmptyBorder(1, 1, 1, 1);

    private boolean showFocusBorder = true;
    private int columns = 0;

    /**
     * @param text the text
     */
    public SelectableLabel(String text) {
	this(text, 0);
    }

    /**
     * @param text the text
     * @param columns the width in columns (0: as wide as the text)
     */
    public SelectableLabel(String text, int columns) {
	super(text);
	this.columns = columns;
	setFocusable(true);
	setBorder(NO_BORDER);
	addFocusListener(new FocusListener() {
	    public void focusGained(FocusEvent e) {
		if (showFocusBorder) {
		    setBorder(BorderFactory.createLineBorder(
			UIManager.getColor("Label.foreground")));
		}
	    }
	    public void focusLost(FocusEvent e) {
		setBorder(NO_BORDER);
	    }
	});
    }

    /**
     * Stops showing a border when the label has the focus.
     */
    public void removeFocusBorder() {
	showFocusBorder = false;
	setBorder(NO_BORDER);
    }

    public Dimension getPreferredSize() {
	Dimension d = super.getPreferredSize();
	if (columns > 0 && !isPreferredSizeSet()) {
	    FontMetrics fm = getFontMetrics(getFont());
	    d.width = Math.max(d.width, columns * fm.charWidth('m')
			       + getInsets().left + getInsets().right);
	}
	return d;
    }
}
