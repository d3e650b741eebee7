package com.sun.admin.patchmgr.client;

import com.sun.management.viper.console.VScopeNode;

/**
 * Told when a node of the tool is selected in the console's navigation
 * tree.
 */
public interface NavigationSelectionListener {

    /**
     * Called when a node of the tool is selected.
     */
    public void valueChanged(VScopeNode node);
}
