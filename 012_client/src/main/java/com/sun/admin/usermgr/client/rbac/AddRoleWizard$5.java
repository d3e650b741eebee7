/*
 * Key listener for the role wizard's password step: each key press calls that step's updateStatus
 * so the step's status follows the typing.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AddRoleWizard$5 extends KeyAdapter {

                private final AddRoleWizard.PassWordStep step;

                AddRoleWizard$5(AddRoleWizard.PassWordStep passwordstep) {
                    step = passwordstep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
