package com.sun.admin.sysinfo.client;

import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;

import java.util.Vector;

//
// The data/content class. A content can be uniquie and are globably
// managed and are displayed in various views
//
public abstract class Content {

    //
    // An array containing every instance of this class.  Used for communication
    // and locking.  The variable is static, so all instances of this object
    // can get at the same instance of the array.
    //
    private static Vector instances = new Vector();

    //
    // listeners - list of the Content Listeners
    //
    private Vector listeners = new Vector();

    //
    // refresh  Flag indicating if this content has been refreshed or not.
    //
    protected boolean bRefresh = false;

    //
    // refreshInProgress - flag indicating if a refresh is in progress
    //
    protected boolean bRefreshInProgress = false;
    
    //
    // locks - used to determine if this object is locked
    //
    protected boolean bLocked = false;
    
    //
    // the node associated with this panel
    //
    protected VScopeNode rootNode = null;

    //
    // app   A reference to the console application.
    //
    protected VSysInfo theApp;
    
    protected VConsoleProperties properties = null;
    protected VDisplayModel displayModel = null;

    // Constructor for the Content class.
    //
    // app The application reference.
    //
    public Content(VSysInfo app) {
        theApp = app;

        //
        // Add this instance to our array.
        //
        instances.addElement(this);
    }

    protected void setDisplayModel () {
        properties = theApp.getProperties();
        displayModel = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
    }

    public Vector getSelected () {
        if (displayModel == null)
            setDisplayModel();
        return displayModel.getSelectedNodes();
    }

    //
    // get the first selected node and only the first element.. This is for
    // usage with context menu and tool bar
    //
    public VScopeNode getSelectedNode () {
        Vector selected = getSelected();
        if (selected.size() > 0)
            return ((VScopeNode) selected.firstElement());
        else
            return (VScopeNode) null;
    }

    //
    // This is called when the Content object is selected, possibly
    // from another object instance
    //
    public void setSelected (Vector vt) {
        if (displayModel == null)
            setDisplayModel();
        displayModel.setSelectedNodes(vt);

        onSelection (vt);
    }

    //
    // This could be called from the Content object that is currently
    // selected, or from another object instance
    //
    public void onSelection (Vector vt) {
        //
        // notify anybody that an item has been selected
        //
	fireItemPressed(vt.size());
    }

    //
    // Gets the number of selections that this content presently has.
    //
    public int getNumSelections() {
        if (displayModel == null)
            setDisplayModel();
        return displayModel.getSelectedNodes().size();
    }

    //
    // Clear the current selection of this content object
    //
    public void clearSelection() {
        if (displayModel == null)
            setDisplayModel();
        displayModel.clearSelection();
	fireItemPressed(0);
    }

    //
    // Provide access to the date/time dialog
    //
    public abstract void dateTime ();

    //
    // The instance refresh method that must be implemented
    //
    public abstract void refresh();

    //
    // When a double-click is recieved
    //
    public void onDoubleClick() {
    }

    //
    // Describes this content class.
    // return  The "classname" of the content.
    //
    public abstract String whatAmI();

    //
    // Updates the console's status bar.
    // rows   The number of rows that were retrieved.
    //
    protected abstract void updateStatusBar(int rows);

    //
    // Call die() whenever we can't count on finalize()
    //
    protected void finalize() throws Throwable {
        super.finalize();
        die();
    }

    //
    // This allows us to explicitly remove this object from the list
    // of objects (for when finalize() is not being called)
    //
    public void die() {
        instances.removeElement(this);
    }

    //
    // broadcastUpdate  Checks the refresh state of each content.
    //
    public static void broadcastUpdate(Object old1, Object new1, boolean bCheck) {

        if ((old1 == null) && (new1 == null))	return;
        if (old1 != null && new1 == null && !bCheck) return;

        //
        // Go through our vector of instances.
        //
        for (int i = 0; i < instances.size(); i++) {
            if (!((Content) instances.elementAt(i)).isRefreshed())
                continue;
        }
    }

    //
    // Return the root node of for this content.
    //
    public VScopeNode getInternalRoot() {
        return rootNode;
    }

    //
    // Clear the contents of this content.
    //
    public abstract void clear();

    //
    // Return whether whether or not this Content has been refreshed yet.
    //
    public boolean isRefreshed() {
        return bRefresh;
    }


    //
    // isLocked--Override this method.
    //
    public synchronized boolean isLocked() {
        return bLocked;
    }

    //
    // addContentListener - adds a ContentListener to this Content
    //
    public synchronized void addContentListener(ContentListener aListener) {
	listeners.addElement(aListener);
    }
   
    //
    // removeContentListener - removes a listener of this Content
    //
    public synchronized void removeContentListener(ContentListener aListener) {
	listeners.removeElement(aListener);
    }

    //
    // fireItemPressed - notifies the listeners of a selection
    //
    protected void fireItemPressed(int clickCount)  {
	ContentEvent cte = new ContentEvent(this, clickCount);
        for (int i=0; i < listeners.size(); i++)
            ((ContentListener)listeners.elementAt(i)).itemPressed(cte);
    }



}
