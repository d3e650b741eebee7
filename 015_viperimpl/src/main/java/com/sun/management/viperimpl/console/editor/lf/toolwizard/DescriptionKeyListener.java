/*
 * After each key release in the description area, asks the owning card to recompute whether the
 * wizard may move forward.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DescriptionKeyListener extends KeyAdapter {

    private final ToolNameDescription owner;

    DescriptionKeyListener(ToolNameDescription owner) {
        super();
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
	owner.updateStatus();
    }

}
