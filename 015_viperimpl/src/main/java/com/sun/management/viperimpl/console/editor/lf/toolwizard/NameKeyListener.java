/*
 * After each key release in the name field, asks the owning card to recompute whether the wizard
 * may move forward.
 */
package com.sun.management.viperimpl.console.editor.lf.toolwizard;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameKeyListener extends KeyAdapter {

    private final ToolNameDescription owner;

    NameKeyListener(ToolNameDescription owner) {
        super();
        this.owner = owner;
    }

    public void keyReleased(KeyEvent e) {
	owner.updateStatus();
    }

}
