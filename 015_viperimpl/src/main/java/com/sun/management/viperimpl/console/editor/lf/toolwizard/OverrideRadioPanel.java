/*
 * Row panel for the override radio button. Its preferred and maximum sizes keep the superclass
 * widths, but both heights equal the minimum height, so a vertical box layout cannot stretch this
 * row.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import java.awt.Dimension;

import javax.swing.JPanel;

class OverrideRadioPanel extends JPanel {

    private final ToolNameDescription owner;

    OverrideRadioPanel(ToolNameDescription owner) {
        super();
        this.owner = owner;
    }

    public Dimension getPreferredSize(){
        Dimension d = super.getPreferredSize();
        Dimension r = new Dimension( d.width, super.getMinimumSize().height);
        return r;
    }

    public Dimension getMaximumSize(){
        Dimension d = super.getMaximumSize();
        Dimension r = new Dimension( d.width, super.getMinimumSize().height);
        return r;
    }

}
