/*
 * Second password-step key listener; each key press and release in its field makes the password
 * step run updateStatus again.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ConfirmPasswordKeyListener extends KeyAdapter {

                private final AddRoleWizard.PassWordStep step;

                ConfirmPasswordKeyListener(AddRoleWizard.PassWordStep passwordstep) {
                    step = passwordstep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyReleased(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
