/*
 * Another name-step key listener; each key press in the field it is attached to triggers the
 * step's updateStatus.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AddRoleWizard$4 extends KeyAdapter {

                private final AddRoleWizard.NameStep step;

                AddRoleWizard$4(AddRoleWizard.NameStep namestep) {
                    step = namestep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
