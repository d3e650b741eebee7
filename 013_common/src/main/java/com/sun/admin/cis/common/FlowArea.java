package com.sun.admin.cis.common;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A read-only block of text that wraps at word boundaries, for the
 * explanations and messages of dialogs and wizard steps. It looks like a
 * label: no border, no background of its own, no focus.
 */
public class FlowArea extends JTextArea {

    /**
     * @param text the text
     */
    public FlowArea(String text) {
	this(text, 30);
    }

    /**
     * @param text the text
     * @param columns the width in columns at which the text wraps
     */
    public FlowArea(String text, int columns) {
	super(text);
	setColumns(columns);
	setLineWrap(true);
	setWrapStyleWord(true);
	setEditable(false);
	setFocusable(false);
	setOpaque(false);
	setBorder(null);
	setFont(UIManager.getFont("Label.font"));
    }
}
