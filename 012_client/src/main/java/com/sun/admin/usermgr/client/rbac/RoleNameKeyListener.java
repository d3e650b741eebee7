/*
 * Key listener for the role wizard's name step: every key press and release calls that step's
 * updateStatus, so the step re-evaluates its state while the user types.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RoleNameKeyListener extends KeyAdapter {

                private final AddRoleWizard.NameStep step;

                RoleNameKeyListener(AddRoleWizard.NameStep namestep) {
                    step = namestep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyReleased(KeyEvent keyevent) {
                    step.updateStatus();
                }
}
