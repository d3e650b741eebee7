package com.sun.management.viperimpl.console.editor.lf.toolboxurlwizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *
 * Listens for key strokes in the name text field of the toolbox URL
 * name/description card and updates whether the wizard may move
 * forward.
 *
 */
class ToolBoxURLNameDescriptionNameKeyListener extends KeyAdapter {
    private final ToolBoxURLNameDescription description;

    /**
     *
     * Constructor
     *
     */
    ToolBoxURLNameDescriptionNameKeyListener(final ToolBoxURLNameDescription pDescription) {
        description = pDescription;
    }

    /**
     *
     * Updates the wizard status while the user is typing in the
     * name text field
     *
     */
    public void keyReleased(final KeyEvent event) {
        description.updateStatus();
    }
}
