/*
 * Second home-directory key listener; each key press in its field makes the home directory step
 * run updateStatus again.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AddRoleWizard$8 extends KeyAdapter {

                private final AddRoleWizard.HomeDirStep step;

                AddRoleWizard$8(AddRoleWizard.HomeDirStep homedirstep) {
                    step = homedirstep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
