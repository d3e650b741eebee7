package com.sun.admin.hostmgr.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * An interface for objects interested in being notified of selection events
 * in the name service data that is being managed in the tool.
 */
public interface NavigationSelectionListener {

    /**
     * Called when a new tree node is selected in the displayed tree.
     */
    public void valueChanged(VScopeNode node);

    /**
     * Signals that tool has stopped.
     */
    public void toolStopped();

    /**
     * Called when the tools is to be destroyed.
     */
    public void toolDestroyed();
}
