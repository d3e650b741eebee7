/*
 * Draws a JButton as a hyperlink by turning off its border, fill, focus ring and margin. It keeps
 * the plain label in a field while the button itself displays that label wrapped in underline
 * HTML.
 */
package com.sun.management.viper.console.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button drawn as a hyperlink: underlined text, no border, a hand
 * cursor.
 */
public class VHyperLinkButton extends JButton {

    protected String label;

    public VHyperLinkButton(String label) {
        super();
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setMargin(new Insets(0, 0, 0, 0));
        setForeground(Color.blue);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setText(label);
    }

    public void setText(String label) {
        this.label = label;
        // A null label stays null rather than becoming empty underlined HTML, and getText() hands
        // back the stored plain label without the HTML.
        super.setText(label == null ? null : "<html><u>" + label + "</u></html>");
    }

    public String getText() {
        return label;
    }
}
