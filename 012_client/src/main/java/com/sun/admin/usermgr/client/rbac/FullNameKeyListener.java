/*
 * Key listener for the role wizard's name step that calls updateStatus on both key-pressed and
 * key-typed events, so a character key triggers updateStatus twice and a non-character key once.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FullNameKeyListener extends KeyAdapter {

                private final AddRoleWizard.NameStep step;

                FullNameKeyListener(AddRoleWizard.NameStep namestep) {
                    step = namestep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyTyped(KeyEvent keyevent) {
                    step.updateStatus();
                }
}
