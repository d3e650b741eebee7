package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 *
 * Text area with a fixed preferred height, used for the toolbox description
 * in the toolbox URL name/description card.
 *
 */
class ToolBoxURLNameDescriptionTextArea extends JTextArea {
    private final ToolBoxURLNameDescription description;

    /**
     *
     * Constructor
     *
     */
    ToolBoxURLNameDescriptionTextArea(final ToolBoxURLNameDescription pDescription) {
        description = pDescription;
    }

    /**
     *
     * Returns the preferred size of this text area
     *
     */
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width, 80);
    }
}
