/*
 * Key listener for the role wizard's password step: each key press and release calls that step's
 * updateStatus so the step's status follows the typing.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener extends KeyAdapter {

                private final AddRoleWizard.PassWordStep step;

                PasswordKeyListener(AddRoleWizard.PassWordStep passwordstep) {
                    step = passwordstep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyReleased(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
