package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

/**
 * A thread subclass to load the context help for this
 * panel.
 */
class HdirHelpLoader extends Thread {
    private final RoleHdirProps owner;
    HdirHelpLoader(RoleHdirProps owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            ContextHelpListener.loadHelp((UMgrContextHelpListener)owner.getFocusListener());
        } catch (Exception e) {
        }
    }
}
