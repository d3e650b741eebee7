/*
 * JPanel that keeps the widths its layout computes but reports its minimum height as both
 * preferred and maximum height, so a layout that honours maximum size never makes it taller.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

class ServerToolBoxChooserUIServerPanel extends JPanel {
     private final ServerToolBoxChooserUI owner;

     ServerToolBoxChooserUIServerPanel(ServerToolBoxChooserUI ui) {
         super();
         this.owner = ui;
     }

     public Dimension getPreferredSize() {
         return new Dimension(super.getPreferredSize().width,super.getMinimumSize().height) ;
     }

     public Dimension getMaximumSize() {
         return new Dimension(super.getMaximumSize().width,super.getMinimumSize().height) ;
     }
}
