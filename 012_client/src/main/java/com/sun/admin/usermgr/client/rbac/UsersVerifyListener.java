/*
 * Validates a user name entered in the role wizard's add-users panel. The action command carries
 * the name, CheckSyntax.isNameOK judges it, and acceptInput tells the panel whether to take it. A
 * rejected name also raises an ErrorDialog over the application frame with CheckSyntax's error
 * text.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ErrorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UsersVerifyListener implements ActionListener {

                private final AddRoleWizard.AddUsersStep step;

                UsersVerifyListener(AddRoleWizard.AddUsersStep stepAddUsers) {
                    step = stepAddUsers;
                }

                public void actionPerformed(ActionEvent ae) {
                    if(!CheckSyntax.isNameOK(ae.getActionCommand())) {
                        String error = CheckSyntax.getErrorString();
                        new ErrorDialog(step.owner.theApp.getFrame(), error);
                        step.userAddDelPanel.acceptInput(false);
                    } else {
                        step.userAddDelPanel.acceptInput(true);
                    }
                }
}
