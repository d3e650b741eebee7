package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.util.Vector;

/**
 * The content of the tool's own node: it lists the tool's six nodes (users,
 * templates, rights, roles, groups, mail aliases), the children of that
 * node, and opens the one the user picks.
 */
public class AppContent extends Content {

    public AppContent(VUserMgr theApp) {
        super(theApp);
    }

    /**
     * The nodes listed are the tree's own; there is nothing to fetch.
     */
    public void refresh() {
        bRefresh = true;
        updateStatusBar();
    }

    public void createProperties() {
    }

    public void viewProperties() {
    }

    public void deleteSelected() {
    }

    /**
     * Double clicking a node opens it.
     */
    public void onDoubleClick() {
        fireItemPressed(2);
        openSelected();
    }

    /**
     * Selects the chosen node in the navigation tree.
     */
    public void openSelected() {
        Vector selection = getSelected();
        if (selection.isEmpty()) {
            return;
        }
        VScopeNode selected = (VScopeNode) selection.elementAt(0);
        theApp.fireConsoleAction(
            new VConsoleEvent(theApp, "vconsole.scopeselected", selected));
    }

    public String whatAmI() {
        return ResourceStrings.getString(theApp.getResourceBundle(), "BEANNAME");
    }

    public void updateStatusBar() {
        theApp.setStatusBar("");
    }

    protected ListProperties getListProperties() {
        return null;
    }

    protected void setListProperties(ListProperties listProperties) {
    }

    public void clear(boolean bUpdate) {
        clearSelection();
        bRefresh = true;
    }
}
