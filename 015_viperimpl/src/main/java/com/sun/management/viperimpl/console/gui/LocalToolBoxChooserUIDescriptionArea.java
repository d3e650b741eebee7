/*
 * A text area that reports a fixed 80-pixel minimum height.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JTextArea;

class LocalToolBoxChooserUIDescriptionArea extends JTextArea {
    private final LocalToolBoxChooserUI ui;
    LocalToolBoxChooserUIDescriptionArea(LocalToolBoxChooserUI ui) {
        this.ui = ui;
    }
    /**
     * Only the height is replaced; the width still comes from JTextArea's own minimum computation.
     */
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, 80);
    }
}
