package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JTextArea;

class LocalToolBoxChooserUIClosure9 extends JTextArea {
    private final LocalToolBoxChooserUI ui;
    LocalToolBoxChooserUIClosure9(LocalToolBoxChooserUI ui) {
        this.ui = ui;
    }
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, 80);
    }
}
