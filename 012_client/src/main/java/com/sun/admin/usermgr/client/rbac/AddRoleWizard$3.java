/*
 * Key listener for the role wizard's name step; each key press calls updateStatus so the step's
 * status follows what is typed.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AddRoleWizard$3 extends KeyAdapter {

                private final AddRoleWizard.NameStep step;

                AddRoleWizard$3(AddRoleWizard.NameStep namestep) {
                    step = namestep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
