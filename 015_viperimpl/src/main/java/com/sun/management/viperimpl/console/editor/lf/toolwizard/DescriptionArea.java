/*
 * Text area for the tool description. Its preferred height is fixed at 80 pixels, while its width
 * comes from the normal text-area calculation.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import java.awt.Dimension;

import javax.swing.JTextArea;

class DescriptionArea extends JTextArea {

    private final ToolNameDescription owner;

    DescriptionArea(ToolNameDescription owner) {
        super();
        this.owner = owner;
    }

    public Dimension getPreferredSize(){
        Dimension d = super.getPreferredSize();
        Dimension r = new Dimension( d.width, 80);
        return r;
    }

}
