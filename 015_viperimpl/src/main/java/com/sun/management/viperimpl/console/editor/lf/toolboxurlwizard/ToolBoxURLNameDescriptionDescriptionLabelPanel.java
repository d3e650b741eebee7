package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 *
 * Panel holding the description label in the toolbox URL
 * name/description card.
 *
 */
class ToolBoxURLNameDescriptionDescriptionLabelPanel extends JPanel {
    private final ToolBoxURLNameDescription description;

    /**
     *
     * Constructor
     *
     */
    ToolBoxURLNameDescriptionDescriptionLabelPanel(final ToolBoxURLNameDescription pDescription) {
        description = pDescription;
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
