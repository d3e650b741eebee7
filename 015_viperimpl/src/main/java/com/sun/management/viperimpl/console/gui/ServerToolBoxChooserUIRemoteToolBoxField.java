/*
 * JTextField that keeps its natural widths but reports its minimum height as preferred and maximum
 * height, so a layout that honours maximum size can widen it but not make it taller.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

class ServerToolBoxChooserUIRemoteToolBoxField extends JTextField {
     private final ServerToolBoxChooserUI owner;

     ServerToolBoxChooserUIRemoteToolBoxField(ServerToolBoxChooserUI ui) {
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
