/*
 * Another name-step key listener; each key press and release in the field it is attached to
 * triggers the step's updateStatus, the release after the key has changed the text.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UidKeyListener extends KeyAdapter {

                private final AddRoleWizard.NameStep step;

                UidKeyListener(AddRoleWizard.NameStep namestep) {
                    step = namestep;
                }

                public void keyPressed(KeyEvent keyevent) {
                    step.updateStatus();
                }

                public void keyReleased(KeyEvent keyevent) {
                    step.updateStatus();
                }

}
