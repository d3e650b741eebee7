/*
 * Dispatches the Host Manager's action commands to the application or to the Content currently
 * selected in its tree, matching each command string against the constants below. Most commands
 * forward a single call to that Content. The initial-view filter command builds a filter dialog
 * whose OK handler writes the chosen filters back into the same Content and then refreshes or
 * clears it. User-driven listeners ignore every command while the application's wait state is on.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.InitialViewFilterDlg;
import com.sun.admin.cis.common.ResourceStrings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Class which handles the action commands of the Host Manager.
 */

public class HostActionsListener implements ActionListener {
    /**
     * actionPerformed compares these command strings exactly and case-sensitively, so a
     * component's action command must equal one of them for the event to be handled.
     */
    public static final String ABOUT			= "About";
    public static final String DELETE			= "Delete";
    public static final String FILTER_1STVIEW		= "FilterInitialView";
    public static final String NEW			= "New";
    public static final String OPEN			= "Open";
    public static final String REFRESH			= "Refresh";
    public static final String RENAME			= "Rename";
    public static final String SHOW_ALL			= "ShowAll";
    public static final String SHOW_BY_TYPE		= "ShowByType";
    public static final String VIEW_PROPS		= "ViewProps";

    private Content content = null;
    private VHostMgr theApp;
    private boolean isUserAction = true;
    private static String findString = null;


    /**
     * Defaults to a user-driven listener, so commands are dropped while the application is busy.
     */
    public HostActionsListener(VHostMgr theApp) {
        this(theApp, true);
    }

    /**
     * Passing false lets commands through even while the wait state is on.
     */
    public HostActionsListener(VHostMgr theApp, boolean isUserAction) {
        this.theApp = theApp;
        this.isUserAction = isUserAction;	// true to affect waitCursor
    }

    public void actionPerformed(ActionEvent e) {
        // While an operation holds the wait state, a user command returns without effect; a
        // Refresh chosen during that time does nothing.
        if (isUserAction && theApp.isWaitOn()) {
            return;
        }

        String cmd = e.getActionCommand();

        // compareTo returning 0 means an exact match; the first matching branch wins and unmatched
        // commands fall through to the final else.
        if (cmd.compareTo(ABOUT) == 0) {
            theApp.aboutTool();
        } else if (cmd.compareTo(FILTER_1STVIEW) == 0) {
            // Get current tree node
            // Assume currently selected item is a Content object
            final Content content =
                theApp.getTree().getCurrentContent();

            // Get filter attributes (initial view)
            String[] items = content.getFilterAttributes();

            // No filtering to be done.
            if (items == null || items.length == 0)
                return;

            // Host Manager namespace (for parsing resource bundle)
            String baseName = "com.sun.admin.hostmgr.client.resources.Resources";

            // Construct the Initial View dialog using the filter
            // attributes
            ResourceBundle appResources = theApp.getResourceBundle();
            // The dialog lists the Content's filter attributes and starts from its current
            // filters; its title is the localized string looked up with whatAmI() as the key.
            final InitialViewFilterDlg d = new InitialViewFilterDlg
                        (theApp.getFrame(), items, baseName,
                        ResourceStrings.getString(appResources, content.whatAmI()),
                        content.getFilters());

            // Set the OK button listener
            // Filters will be set from Initial View
            d.getOkButton().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // filters stays null when neither Show All nor Filter is selected, which is
                    // the Show None case; Show All yields an empty Vector, meaning no restriction.
                    Vector filters = null;
                    if (d.getShowAllRadioButton().isSelected()) {
                        filters = new Vector();
                    }
                    if (d.getFilterRadioButton().isSelected()) {
                        filters = d.getFilterItems();
                    }

                    // Set filters on the Content; refresh unless
                    // no filters were chosen, otherwise clear it.
                    content.setFilters(filters);
                    // The dialog is disposed before the Content is refreshed or cleared.
                    d.dispose();
                    if (filters != null)
                        content.refresh();
                    else
                        content.clear(true);
                }
            });

            // Each help listener shows its topic in the dialog's info panel when its control gains
            // focus, sharing the dialog's help cache; the overview topic is installed as the
            // dialog's default.
            d.setDefaultFocusListener(new HostMgrContextHelpListener
                    (theApp, d.getHelpCache(), d.getInfoPanel(),
                    "dlg_filter_overview"),true);
            d.getFilterRadioButton().addFocusListener(new HostMgrContextHelpListener
                    (theApp, d.getHelpCache(), d.getInfoPanel(),
                    "dlg_filter_filter"));
            d.getShowAllRadioButton().addFocusListener(new HostMgrContextHelpListener
                    (theApp, d.getHelpCache(), d.getInfoPanel(),
                    "dlg_filter_showall"));
            d.getShowNoneRadioButton().addFocusListener(new HostMgrContextHelpListener
                    (theApp, d.getHelpCache(), d.getInfoPanel(),
                    "dlg_filter_shownone"));

            // Construct and show the dialog to the user.
            d.show();

        } else if (cmd.compareTo(SHOW_ALL) == 0) {
            // Get current tree node
            // Assume currently selected item is a Content object
            final Content content =
                theApp.getTree().getCurrentContent();
            // An empty filter Vector lifts all filtering, the same value the dialog's Show All
            // choice produces, and refresh reloads the list with it.
            content.setFilters(new Vector());
            content.refresh();
        } else if (cmd.compareTo(DELETE) == 0) {
            // This and the following commands act on whichever Content is current in the tree when
            // the event arrives.
            theApp.getTree().getCurrentContent().deleteSelected();
        } else if (cmd.compareTo(NEW) == 0) {
            theApp.getTree().getCurrentContent().createProperties();
        } else if (cmd.compareTo(OPEN) == 0) {
            theApp.getTree().getCurrentContent().openSelected();
        } else if (cmd.compareTo(REFRESH) == 0) {
            theApp.getTree().getCurrentContent().refresh();
        } else if (cmd.compareTo(RENAME) == 0) {
            theApp.getTree().getCurrentContent().renameSelected();
        } else if (cmd.compareTo(SHOW_BY_TYPE) == 0) {
            theApp.getTree().getCurrentContent().showByType();
        } else if (cmd.compareTo(VIEW_PROPS) == 0) {
            theApp.getTree().getCurrentContent().viewProperties();
        }
        else {
            // A command without a branch is only printed to standard output; nothing is shown to
            // the user.
            System.out.println("Unimplemented feature:" + cmd);
        }
    }
}
