/*
 * Second home-directory key listener; each key press and release in its field makes the home
 * directory step run updateStatus again.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PathnameKeyListener extends KeyAdapter {

                private final AddRoleWizard.HomeDirStep step;

                PathnameKeyListener(AddRoleWizard.HomeDirStep homedirstep) {
                    step = homedirstep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyReleased(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
