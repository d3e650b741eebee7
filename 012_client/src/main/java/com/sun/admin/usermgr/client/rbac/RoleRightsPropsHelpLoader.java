/*
 * Loads the context help of a RoleRightsProps tab on its own thread, so the tab's constructor does
 * not wait for it; any exception from loading is dropped.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;

class RoleRightsPropsHelpLoader extends Thread
{
    private final RoleRightsProps props;

    RoleRightsPropsHelpLoader(RoleRightsProps props)
    {
        this.props = props;
    }

    /**
     * Load Help.
     */
    public void run()
    {
        try {
            ContextHelpListener.loadHelp((UMgrContextHelpListener)
                    props.getFocusListener());
        } catch (Exception exc) {}
    }
}
