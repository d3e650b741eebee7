package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.util.ResourceManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * The list shown for one node of the tool's tree (users, templates, rights,
 * roles, groups, mail aliases, or the tool itself): it fetches its objects,
 * shows them as the children of its internal root node, and carries out
 * the actions of its menu bar and tool bar on the selected ones.
 */
public abstract class Content {

    private Vector listeners = new Vector();

    protected VUserMgr theApp;

    /**
     * True once the list has been fetched (or cleared); a node whose content
     * is not refreshed is refreshed when it is selected.
     */
    protected boolean bRefresh = false;

    /**
     * True until the node is first selected; outside the local scope the
     * first visit of the users, groups and mail aliases asks for the
     * initial view (see UserMgrTree).
     */
    protected boolean bIsFirstVisit = true;

    protected VScopeNode treeNode = null;
    protected VScopeNode rootNode = null;

    protected Vector vDataCache = new Vector();

    /**
     * The console property under which the sort column of this list is kept.
     */
    protected String sortPreferencesKey = null;

    /**
     * The bundle key of the header of the list's first column, or null when
     * the list has no columns of its own.
     */
    protected String defaultColumnKey = null;


    public Content(VUserMgr app) {
        theApp = app;
    }


    public Vector getSelected() {
        return theApp.getDisplayModel().getSelectedNodes();
    }


    /**
     * Called when items in the display have been selected; notifies the
     * content listeners.
     *
     * @param   sels    The selected nodes
     */
    public void onSelection(Vector sels) {
        fireItemPressed(sels.size());
    }

    public int getNumSelections() {
        return theApp.getDisplayModel().getSelectedNodes().size();
    }

    public void clearSelection() {
        theApp.getDisplayModel().clearSelection();
        fireItemPressed(0);
    }


    /**
     * Builds the column headers of the details view: for each column its
     * localized label and its width in pixels, wide enough for the label and
     * for the given number of characters. A number above 10000 carries the
     * column's kind in its ten-thousands (kept in the third entry); the width
     * is the rest.
     */
    protected String[][] constructColumnHeaders(Object[][] aoaColDescription) {

        String[][] aaColHeading = null;
        ResourceBundle rb = theApp.getResourceBundle();
        int iSize = aoaColDescription.length;
        aaColHeading = new String[iSize][3];

        JLabel jlTemp = new JLabel();
        jlTemp.setFont(ResourceManager.labelFont);
        FontMetrics fontLabelMetric = jlTemp.getFontMetrics(ResourceManager.labelFont);
        jlTemp.setFont(ResourceManager.bodyFont);
        FontMetrics fontBodyMetric = jlTemp.getFontMetrics(ResourceManager.bodyFont);

        for (int i = 0; i < iSize; i++) {

            String sLabelProp = (String) aoaColDescription[i][0];
            int iDescription = ((Integer) aoaColDescription[i][1]).intValue();
            aaColHeading[i][0] = ResourceStrings.getString(rb, sLabelProp);
            int iLabelWidth = fontLabelMetric.stringWidth(aaColHeading[i][0]) + fontLabelMetric.stringWidth("AAAA");
            int iFieldWidth = fontBodyMetric.stringWidth("A") * (iDescription % 10000);
            aaColHeading[i][1] = String.valueOf(Math.max(iLabelWidth, iFieldWidth));
            aaColHeading[i][2] = String.valueOf(iDescription / 10000);
        }

        return aaColHeading;
    }


    public abstract void refresh();

    public abstract void createProperties();

    public abstract void viewProperties();


    /**
     * Deletes the currently selected items.
     */
    public abstract void deleteSelected();


    /**
     * Double clicking an item shows its properties.
     */
    public void onDoubleClick() {
        fireItemPressed(2);
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ViewProps");
        new UserActionsListener(theApp).actionPerformed(ae);
    }


    public void openSelected() {
    }


    public void renameSelected() {
    }


    /**
     * Returns the localized name of the objects of this list.
     */
    public abstract String whatAmI();


    /**
     * Shows the number of listed objects in the console's status bar.
     */
    public abstract void updateStatusBar();


    protected abstract ListProperties getListProperties();

    protected abstract void setListProperties(ListProperties listProperties);


    /**
     * Sets the console's header of the first column to this list's own.
     */
    public void updateDefaultColumns() {
        if (defaultColumnKey != null) {
            theApp.getProperties().setPropertyObject("vconsole.defaultcolumnheader",
                ResourceStrings.getString(theApp.getResourceBundle(), defaultColumnKey));
        }
    }


    /**
     * Sorts the list by the column saved for it (see saveSortPreferences).
     */
    public void updateSortPreferences() {

        VConsoleProperties vcp = theApp.getProperties();
        if (sortPreferencesKey == null) {
            return;
        }
        String sortPreferences = vcp.getProperty(sortPreferencesKey);

        if (sortPreferences == null || sortPreferences.length() == 0
            || sortPreferences.equals("null")) {
            return;
        }

        String direction = "vconsole.sortup";
        if (sortPreferences.indexOf('-') >= 0) {
            direction = "vconsole.sortdown";
        }

        Integer[] args = new Integer[1];
        try {
            args[0] = new Integer(Integer.parseInt(sortPreferences.substring(1)));
        } catch (Exception e) {
            // default to the first column
            args[0] = new Integer(0);
        }

        theApp.fireConsoleAction(new VConsoleEvent(theApp, direction, args));
        vcp.setProperty("vconsole.sortedcolumn", sortPreferences);
    }


    /**
     * Saves the column the list is sorted by.
     */
    public void saveSortPreferences() {
        if (sortPreferencesKey == null) {
            return;
        }
        VConsoleProperties vcp = theApp.getProperties();
        vcp.setProperty(sortPreferencesKey, vcp.getProperty("vconsole.sortedcolumn"));
    }


    /**
     * Returns the names of the attributes that are filterable in this content,
     * or null if there are none.
     */
    public String[] getFilterAttributes() {
        return null;
    }


    /**
     * Returns the filters applied to this content, or null if there are none.
     */
    public Vector getFilters() {
        return null;
    }


    public boolean isFilteringSupported() {
        return false;
    }


    /**
     * Records in the console properties whether filtering is currently active.
     */
    public void showFilteredStatus() {

        Vector vFilters = this.getFilters();
        if (vFilters == null || vFilters.size() == 0)
            theApp.getProperties().setProperty("vconsole.filteredstate", "false");
        else
            theApp.getProperties().setProperty("vconsole.filteredstate", "true");
    }


    public void setTreeNode(VScopeNode node) {
        treeNode = node;
    }


    public VScopeNode getTreeNode() {
        return treeNode;
    }


    public VFilter getFilterControl() {
        return null;
    }

    public VScopeNode getInternalRoot() {
        return rootNode;
    }

    public Vector getDataCache() {
        return vDataCache;
    }


    /**
     * Empties the list.
     *
     * @param bUpdate true to show the empty list at once
     */
    public abstract void clear(boolean bUpdate);


    public boolean isRefreshed() {
        return bRefresh;
    }


    public synchronized void addContentListener(ContentListener listener) {
        listeners.addElement(listener);
    }


    public synchronized void removeContentListener(ContentListener listener) {
        listeners.removeElement(listener);
    }


    protected void fireItemPressed(int iClickCount) {
        ContentEvent event = new ContentEvent(this, iClickCount);

        for (int i = 0; i < listeners.size(); i++) {
            ((ContentListener) listeners.elementAt(i)).itemPressed(event);
        }
    }
}
