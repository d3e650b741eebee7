package com.sun.management.viperimpl.console.gui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 *   File chooser that forwards rescans and visibility requests
 *   to the owning UI's hidden chooser.
 */
class LocalToolBoxChooserUIHiddenFileChooser extends JFileChooser {
    private final LocalToolBoxChooserUI ui;
    LocalToolBoxChooserUIHiddenFileChooser(LocalToolBoxChooserUI ui) {
        this.ui = ui;
    }
    public void rescanCurrentDirectory() {
       ui.rescanCurrentDirectory(ui.hiddenFC);
    }
    public void ensureFileIsVisible(File f) {
       ui.ensureFileIsVisible(ui.hiddenFC, f);
    }
}
