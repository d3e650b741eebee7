package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 *
 * Panel holding the server toolbox radio button in the toolbox URL
 * location card.
 *
 */
class ToolBoxURLLocationServerPanel extends JPanel {
    private final ToolBoxURLLocation location;

    /**
     *
     * Constructor
     *
     */
    ToolBoxURLLocationServerPanel(final ToolBoxURLLocation pLocation) {
        location = pLocation;
    }

    /**
     *
     * Returns the preferred size of this panel
     *
     */
    public Dimension getPreferredSize() {
        return new Dimension(super.getPreferredSize().width,
                super.getMinimumSize().height);
    }

    /**
     *
     * Returns the maximum size of this panel
     *
     */
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width,
                super.getMinimumSize().height);
    }
}
