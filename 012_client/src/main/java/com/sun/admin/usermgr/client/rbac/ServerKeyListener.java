/*
 * Key listener for the role wizard's home directory step: each key press and release calls
 * updateStatus so that step re-checks its input.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ServerKeyListener extends KeyAdapter {

                private final AddRoleWizard.HomeDirStep step;

                ServerKeyListener(AddRoleWizard.HomeDirStep homedirstep) {
                    step = homedirstep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyReleased(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
