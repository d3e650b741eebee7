package com.sun.admin.usermgr.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * An interface for objects interested in being notified of selection events
 * in the navigation tree of the tool.
 */
public interface NavigationSelectionListener {

    /**
     * Called when a new tree node is selected in the displayed tree.
     */
    public void valueChanged(VScopeNode node);
}
