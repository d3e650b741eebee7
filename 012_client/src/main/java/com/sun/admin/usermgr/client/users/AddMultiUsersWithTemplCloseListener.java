/*
 * Window listener that, when its window is closing, disposes the addMultiDlg dialog held by the
 * AddMultiUsersWithTemplDlg it was given.
 */
package com.sun.admin.usermgr.client.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AddMultiUsersWithTemplCloseListener extends WindowAdapter {
    private final AddMultiUsersWithTemplDlg dlg;

    AddMultiUsersWithTemplCloseListener(AddMultiUsersWithTemplDlg dlg) {
        this.dlg = dlg;
    }

    public void windowClosing(WindowEvent e) {
        dlg.addMultiDlg.dispose();
    }
}
