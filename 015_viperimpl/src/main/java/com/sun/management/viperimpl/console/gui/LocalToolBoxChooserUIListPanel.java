/*
 * A panel built with a caller-supplied layout manager. It reports its usual preferred width with a
 * fixed 80-pixel preferred height.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class LocalToolBoxChooserUIListPanel extends JPanel {
    private final LocalToolBoxChooserUI ui;
    LocalToolBoxChooserUIListPanel(LocalToolBoxChooserUI ui, LayoutManager lm) {
        super(lm);
        this.ui = ui;
    }
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, 80);
    }
}
