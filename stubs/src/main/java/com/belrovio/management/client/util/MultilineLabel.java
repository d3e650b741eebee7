/* Stand-in for the directory-server console's MultilineLabel: read-only wrapped text that looks like a label. */
package com.belrovio.management.client.util;

import java.awt.Component;

import javax.accessibility.AccessibleRelation;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultilineLabel extends JTextArea {
    public MultilineLabel(String text, int rows, int columns) {
        super(text, rows, columns);
        setEditable(false);
        setFocusable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFont(UIManager.getFont("Label.font"));
    }

    public MultilineLabel(int rows, int columns) {
        this(null, rows, columns);
    }

    /** Names this text as the label of c for assistive technologies. */
    public void setLabelFor(Component c) {
        getAccessibleContext().getAccessibleRelationSet().add(
            new AccessibleRelation(AccessibleRelation.LABEL_FOR, c));
    }
}
