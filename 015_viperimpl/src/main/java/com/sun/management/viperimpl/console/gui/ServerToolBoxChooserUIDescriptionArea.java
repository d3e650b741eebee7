/*
 * JTextArea whose preferred height is fixed at 80 pixels, while its preferred width still comes
 * from the text area's own computation.
 */
package com.sun.management.viperimpl.console.gui;

import java.awt.Dimension;

import javax.swing.JTextArea;

class ServerToolBoxChooserUIDescriptionArea extends JTextArea {
     private final ServerToolBoxChooserUI owner;

     ServerToolBoxChooserUIDescriptionArea(ServerToolBoxChooserUI ui) {
         this.owner = ui;
     }

     public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width,80) ;
     }
}
