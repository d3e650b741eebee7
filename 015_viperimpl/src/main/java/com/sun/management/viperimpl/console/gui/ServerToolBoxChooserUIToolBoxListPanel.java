/*
 * JPanel built with the given layout manager whose preferred height is fixed at 80 pixels, while
 * its preferred width still comes from that layout.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class ServerToolBoxChooserUIToolBoxListPanel extends JPanel {
     private final ServerToolBoxChooserUI owner;

     ServerToolBoxChooserUIToolBoxListPanel(ServerToolBoxChooserUI ui, LayoutManager layout) {
         super(layout);
         this.owner = ui;
     }

     public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width,80) ;
     }
}
