/*
 * A panel whose preferred and maximum heights are both pinned to its minimum height, so a layout
 * cannot stretch it vertically while its widths stay as computed.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

class LocalToolBoxChooserUIFileNameFieldPanel extends JPanel {
    private final LocalToolBoxChooserUI ui;
    LocalToolBoxChooserUIFileNameFieldPanel(LocalToolBoxChooserUI ui) {
        this.ui = ui;
    }
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, 
                             super.getMinimumSize().height);
    }

    /**
     * For example, a minimum height of 24 gives a maximum of (normal maximum width, 24).
     */
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width,
                             super.getMinimumSize().height);
    }
}
