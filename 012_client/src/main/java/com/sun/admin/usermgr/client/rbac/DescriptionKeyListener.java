/*
 * Key listener for the role wizard's name step; each key press calls updateStatus so the step's
 * status follows what is typed.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DescriptionKeyListener extends KeyAdapter {

                private final AddRoleWizard.NameStep step;

                DescriptionKeyListener(AddRoleWizard.NameStep namestep) {
                    step = namestep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
