package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilter;
import com.sun.management.viper.util.ResourceManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

public abstract class Content {

    private Vector listeners = new Vector();


    protected VHostMgr theApp;


    protected boolean bRefresh = false;

    protected VScopeNode treeNode = null;
    protected VScopeNode rootNode = null;

    protected Vector vDataCache = new Vector();


    public Content(VHostMgr app) {
        theApp = app;
        theApp.getContentInstances().addElement(this);
    }


    public Vector getSelected() {
        return theApp.getDisplayModel().getSelectedNodes();
    }


    /**
     * Sets the selection programmatically and then processes it through
     * onSelection, the same way a click on a list item is processed.
     *
     * @param   sels    The nodes to select in the display
     */
    public void setSelected(Vector sels) {

        theApp.getDisplayModel().setSelectedNodes(sels);
        onSelection(sels);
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


    protected abstract String[][] getColumnHeaders();

    protected String[][] constructColumnHeaders(Object[][] aoaColDescription) {

        String[][] aaColHeading = null;
        ResourceBundle rb = this.theApp.getResourceBundle();
        int iSize = aoaColDescription.length;
        aaColHeading = new String[iSize][3];

        JLabel jlTemp = new JLabel();
        jlTemp.setFont(ResourceManager.labelFont);
        FontMetrics fontLabelMetric = jlTemp.getFontMetrics(ResourceManager.labelFont);
        jlTemp.setFont(ResourceManager.bodyFont);
        FontMetrics fontBodyMetric = jlTemp.getFontMetrics(ResourceManager.bodyFont);

        // Take the larger of the label width and the form field width so that we make
        // sure the column is wide enough to hold both the heading and the form field contents.
        for (int i = 0; i < iSize; i++) {

            String sLabelProp = (String) aoaColDescription[i][0];
            aaColHeading[i][0] = ResourceStrings.getString(rb, sLabelProp);
            int iLabelWidth = fontLabelMetric.stringWidth(aaColHeading[i][0]) + fontLabelMetric.stringWidth("AAAA");
            int iFieldWidth = fontBodyMetric.stringWidth("A") * ((Integer) aoaColDescription[i][1]).intValue();
            aaColHeading[i][1] = new String(String.valueOf(Math.max(iLabelWidth, iFieldWidth)));
        }

        return aaColHeading;
    }


    /**
     * Returns the attribute this content is sorted by.
     */
    protected abstract String getSortAttribute();


    /**
     * Whether or not the sort is toggled in the ascending or descending direction
     */
    protected abstract boolean isAscendSort();


    public abstract void refresh();

    public abstract void createProperties();

    public abstract void viewProperties();


    /**
     * Deletes the currently selected items.
     */
    public abstract void deleteSelected();


    public void onDoubleClick() {
        fireItemPressed(2);
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ViewProps");
        HostActionsListener hal = new HostActionsListener(theApp);
        hal.actionPerformed(ae);
    }


    public void openSelected() {
    }


    public void renameSelected() {
    }



    /**
     * Good for adding to outputs and such so the end user can get an idea what he's looking at.
     */
    public abstract String whatAmI();


    /**
     * Updates the info bar to reflect the current selection.
     */
    protected abstract void updateInfoBar();


    /**
     * Finds the given target within the displayed items.
     */
    protected abstract void find(Object oTarget);


    protected abstract void updateDefaultColumns();


    protected abstract void updateSortPreferences();


    protected abstract void saveSortPreferences();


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


    public boolean isShowByTypeSupported() {
        return false;
    }


    public void setFilters(Vector vFilters) {
    }


    public void showByType() {
    }


    protected void finalize() throws Throwable {
        super.finalize();
        die();
    }

    public void die() {
        theApp.getContentInstances().removeElement(this);
    }


    public int getNumInstances() {
        return theApp.getContentInstances().size();
    }

    public Content getInstance(int index) {
        if (index >= 0 && index < theApp.getContentInstances().size()) {
            return (Content) theApp.getContentInstances().elementAt(index);
        } else {
            return null;
        }
    }

    public Vector getInstances() {
        return theApp.getContentInstances();
    }


    /**
     * Offers a deleted and/or a new object to every refreshed content in the
     * given vector. A delete without a new object is only offered when
     * bInhibitChecks is true.
     */
    public static void broadcastUpdate(Vector contents, Object oDelete, Object oNew, boolean bInhibitChecks) {

        if (oDelete == null && oNew == null) {
            return;
        }
        if (oDelete != null && oNew == null && bInhibitChecks == false) {
            return;
        }

        for (int iContent = 0; iContent < contents.size(); iContent++) {

            Content content = (Content) contents.elementAt(iContent);

            if (content.isRefreshed()) {

                if (oDelete != null && oNew != null) {

                    // Go ahead and delete and add.
                    content.offerDelete(oDelete, false);
                    content.offerNew(oNew, false);

                } else if (oDelete == null && oNew != null) {

                    // Offer New.
                    content.offerNew(oNew, false);

                } else {

                    // Offer Delete.
                    content.offerDelete(oDelete, false);
                }
            }
        }
    }


    public abstract boolean offerNew(Object o, boolean bInhibitOffer);

    public abstract boolean offerDelete(Object o, boolean bInhibitOffer);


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


    public abstract void clear(boolean bDestroyCache);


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
        ContentEvent event = new ContentEvent(this, iClickCount, getSortAttribute(), null);

        for (int i = 0; i < listeners.size(); i++) {
            ((ContentListener) listeners.elementAt(i)).itemPressed(event);
        }
    }
}
