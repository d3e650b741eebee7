/*
 * Builds the tabbed editor for a user template. The constructor creates one property panel per
 * tab, and every panel shares the same template object, info panel and new/modify flag; the
 * project tab is added only when project names can be fetched. A change listener records which
 * tabs the user has opened, marks them with the check icon when a new template is being added, and
 * moves focus to the selected panel so its help stays in sync. isUpdateOK then validates and
 * applies only the opened tabs, in a fixed order, onto the dialog's template, requires a home
 * directory server and fills in the mail server.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Build the tabs for Add Template
 */

public class AddTemplTabs extends JTabbedPane { 


    /**
     * The tab panels are built from this template, while isUpdateOK works on the template it reads
     * from the parent dialog instead.
     */
    private TemplateObj templObj = null;
    /**
     * Must be an AddTemplDlg, since isUpdateOK casts it to read and store the template.
     */
    private JDialog parent = null;
    private GenInfoPanel infoPanel = null;
    /**
     * Alias of this pane, used by the listener inner classes.
     */
    private AddTemplTabs addTemplTabs = null;

    private TemplGenProps templGenProps = null;
    private TemplGrpProps templGrpProps = null;
    private TemplProjProps templProjProps = null;
    private TemplPassOpProps templPassOpProps = null;
    private TemplHdirProps templHdirProps = null;
    private TemplSharingProps templSharingProps = null;
    private TemplMailProps templMailProps = null;

    /**
     * The visited flags decide which panels isUpdateOK validates and applies; a tab that was never
     * selected leaves its part of the template untouched.
     */
    private boolean isGenVisited = false;
    private boolean isPassOpVisited = false;
    private boolean isGrpVisited = false;
    private boolean isProjVisited = false;
    private boolean isHdirVisited = false;
    private boolean isSharingVisited = false;
    private boolean isMailVisited = false;
    /**
     * False when project names could not be fetched; the project panel is then never created and
     * stays null.
     */
    private boolean showProjTab = true;
    
    /**
     * Check icon set on a tab once it is visited, only when a new template is being added.
     */
    private ImageIcon visitedIcon = null;

    private VUserMgr theApp;
    private ResourceBundle bundle = null;
    /**
     * True when adding a template; it selects the resource keys for the tab titles and decides
     * whether visited icons appear.
     */
    private boolean isNew;


    /**
     * Constructor:  takes template object, template general information panel
     * and parent dialog.  It also sets up listeners to handle when a particular
     * tab is clicked/raised on top.
     * @param theApp a pointer to the primary Application class (VUserMgr)
     * @param templObj the current template object being manipulated
     * @param infoPanel The general info panel of the tabbed pane dialog
     * @param dialog The parent container for this tabbed panel
     * @param isNew a flag to show whether the current transaction is adding
     * a new template or is manipulating an existing one.
     */

    public AddTemplTabs(VUserMgr theApp, TemplateObj templObj, 
                GenInfoPanel infoPanel, JDialog dialog, boolean isNew) {
        this.theApp = theApp;
        this.templObj = templObj;
        this.parent = dialog;
        this.infoPanel = infoPanel;
        this.isNew = isNew;
        this.bundle = theApp.getResourceBundle();

        visitedIcon = theApp.loadImageIcon("orange_check.gif", "");

        // The general tab is added first, so it counts as visited from the start and is always
        // validated; when adding, it also gets the check icon straight away.
        isGenVisited = true;
        isPassOpVisited = false;
        isGrpVisited = false;
        isProjVisited = false;
        isHdirVisited = false;
        isSharingVisited = false;
        isMailVisited = false;

        AdminUserTabsInit();
    }


    /**
     * AddTemplate User Tab Initialization
     */

    private void AdminUserTabsInit() {

        addTemplTabs = this;

        // set user tabs focus listener 
        AdminUserTabsListener auListener = new AdminUserTabsListener();
        // The same listener instance handles tab changes and, through TabPaneFocusListener, focus
        // gained by the pane itself, so both paths mark the selected tab visited and resync help.
        addTemplTabs.addChangeListener(auListener);
        addTemplTabs.addFocusListener(new TabPaneFocusListener(auListener));

        // check to see if we should present the project tab or not:
        // only if project names can be fetched

        showProjTab = isOKToShowProjTab();

        setupTemplTabs(templObj);
    }

    /**
     * Returns false when fetching project names throws an AdminException or returns null; an empty
     * list still counts as available, so the project tab is shown.
     */
    private boolean isOKToShowProjTab() {

        Vector projNames = new Vector(2);

        try {
        projNames = theApp.getUserMgr().getProjectNames();

        } catch (AdminException err) {
            return false;
        }

        if (projNames == null) {
            return false;
        }

        return true;
    }


    /**
     * Adds tabs in display order General, Group, Home Directory, Sharing, Password Options, Mail,
     * then Project, giving every panel the same template and info panel; the indices produced here
     * are the ones setIconAt later touches.
     */
    private void setupTemplTabs(TemplateObj templObj) {

        // General template Panel
 
        templGenProps = new TemplGenProps(theApp, templObj, infoPanel, isNew);
        String title = null;
        String grpTabStr = null;
        String hdirTabStr = null;
        String sharingTabStr = null;
        String passOpTabStr = null;
        String mailTabStr = null;
        String projTabStr = null;

        // Adding uses the templ_ keys and shows the check on the general tab; modifying uses the
        // mod_templ_ keys, except that the project title comes from au_tabs_proj, and shows no
        // icons.
        if (isNew) {
            title = ResourceStrings.getString(bundle, "templ_gen");

            grpTabStr = ResourceStrings.getString(bundle, "templ_group");
            hdirTabStr = ResourceStrings.getString(bundle, "templ_hdir");
            sharingTabStr = ResourceStrings.getString(bundle, "templ_sharing");
            passOpTabStr = ResourceStrings.getString(bundle, "templ_passOp");
            mailTabStr = ResourceStrings.getString(bundle, "templ_mail");
            projTabStr = ResourceStrings.getString(bundle, "templ_proj");

            addTemplTabs.addTab(title, visitedIcon, templGenProps);

        } else {
            title = ResourceStrings.getString(bundle, "mod_templ_gen");

            grpTabStr = ResourceStrings.getString(bundle, "mod_templ_group");
            hdirTabStr = ResourceStrings.getString(bundle, "mod_templ_hdir");
            sharingTabStr = ResourceStrings.getString(bundle, "mod_templ_sharing");
            passOpTabStr = ResourceStrings.getString(bundle, "mod_templ_passOp");
            mailTabStr = ResourceStrings.getString(bundle, "mod_templ_mail");

            projTabStr = ResourceStrings.getString(bundle, "au_tabs_proj");

            addTemplTabs.addTab(title, templGenProps);
        }


        // Set up the Group Tab

        templGrpProps = new TemplGrpProps(theApp, templObj, infoPanel, isNew);
        // Tabs other than General start with no icon; stateChanged adds the check when each is
        // first selected.
        addTemplTabs.addTab(grpTabStr, null, templGrpProps);

        // Set up the Home Directory Tab

        templHdirProps = new TemplHdirProps(theApp, templObj, infoPanel, isNew);
        addTemplTabs.addTab(hdirTabStr, null, templHdirProps);

        // Set up the Sharing Tab
        
        templSharingProps = new TemplSharingProps(theApp, templObj, infoPanel, isNew);
        addTemplTabs.addTab(sharingTabStr, null, templSharingProps);

        // Set up the Password Options tab

        templPassOpProps = new TemplPassOpProps(theApp, templObj, infoPanel, isNew);
        addTemplTabs.addTab(passOpTabStr, null, templPassOpProps);

        // Set up the Mail Tab

        templMailProps = new TemplMailProps(theApp, templObj, infoPanel, isNew);
        addTemplTabs.addTab(mailTabStr, null, templMailProps);

        // Set up the Project Tab only if project names are available

        if (showProjTab) {
            templProjProps = new TemplProjProps(theApp, templObj, infoPanel, isNew);
            addTemplTabs.addTab(projTabStr, null, templProjProps);
        }
    }



    /**
     * Is Update OK? 
     * Validates every visited tab and applies its values to the
     * template object of the parent dialog. A home directory server
     * is required; the mail server defaults to it.
     * @return boolean can the panels be turned into the template object?
     */

    public boolean isUpdateOK() {

        // Works on the dialog's current template, not the one given to the constructor; each
        // update call returns the object passed to the next step.
        AddTemplDlg apd = (AddTemplDlg) parent;
        TemplateObj templObj = apd.getTemplObj();

        // Each visited panel is validated before it is applied, and the first failed check returns
        // false at once; setTemplObj is reached only at the end, so it is never called on failure.
        if (isGenVisited) {
            if (!templGenProps.isUpdateGenOK())
                return false;
            templObj = templGenProps.updateGen(templObj);
        }

        if (isGrpVisited) {
            if (!templGrpProps.isUpdateGroupOK())
                return false;
            templObj = templGrpProps.updateGroup(templObj);
        }

        if (showProjTab && isProjVisited) {
            if (!templProjProps.isUpdateProjectOK())
                return false;
            templObj = templProjProps.updateProjProps(templObj);
        }

        if (isPassOpVisited) {
            if (!templPassOpProps.isUpdatePasswdOpsOK())
                return false;
            templObj = templPassOpProps.updatePasswdOps(templObj);
        }

        if (isHdirVisited) {
            if (!templHdirProps.isUpdateHomeDirOK())
                return false;
            templObj = templHdirProps.updateHomeDir(templObj);
        }

        // The sharing panel has no validation step; its values are applied whenever the tab was
        // visited.
        if (isSharingVisited) {
            templObj = templSharingProps.updateSharing(templObj);
        }

        if (isMailVisited) {
            if (!templMailProps.isUpdateMailOK())
                return false;
            templObj = templMailProps.updateMail(templObj);
        }


        // Runs after all panels are applied, so the home directory server may come from the panel
        // or from the template as loaded; both null and empty fail, with an error dialog.
        if (templObj.getHomeDirServer() == null ||
            templObj.getHomeDirServer().equals("")) {

            ErrorDialog err = new ErrorDialog(theApp.getFrame(), 
                            ResourceStrings.getString(bundle, "er_templ_must_have_hds"));
            return false;
        }

        // default the mail server to the home directory server
        // if it is not set!

        if (templObj.getMailServer() == null || 
            templObj.getMailServer().equals("")) {
            templObj.setMailServer(templObj.getHomeDirServer());
        }

        apd.setTemplObj(templObj);

        return true;
    }


    // Use Inner class for handling group and pass op actions
    // otherwise a listener would be needed for each tab a la
    // four lines per tab  :(


    class AdminUserTabsListener implements ChangeListener {

        /**
         * Identifies the selected panel by reference, requests focus on it, marks it visited and,
         * when adding, sets the check icon at the selected index; a selection that matches no
         * panel changes none of the flags.
         */
        public void stateChanged(ChangeEvent changeEvent) {
            try {
		if (addTemplTabs.getSelectedComponent() == templGenProps) {
		    // Set the focus directly to templGenProps component.
		    // This will trigger the FocusListener attached to templGenProps
		    // keeping the help in sync.
		    templGenProps.requestFocus();

                    isGenVisited = true;
		}

                else if (addTemplTabs.getSelectedComponent() == templPassOpProps) {
                    // Always set the focus directly to templPassOpProps component.
                    // This will trigger the FocusListener attached to templPassOpProps
                    // keeping help in sync
                    templPassOpProps.requestFocus();

                    // Add orange check for visited nodes
                    if (isNew)
                        addTemplTabs.setIconAt(addTemplTabs.getSelectedIndex(),
                                           visitedIcon);
                    isPassOpVisited = true;
                }

		else if (addTemplTabs.getSelectedComponent() == templGrpProps) {
		    // Always set the focus directly to templGrpProps component.
		    // This will trigger the FocusListener attached to templGrpProps
		    // keeping help in sync
		    templGrpProps.requestFocus();

                    // Add orange check for visited nodes
                    if (isNew)
                        addTemplTabs.setIconAt(addTemplTabs.getSelectedIndex(),
                                           visitedIcon);
                    isGrpVisited = true;
		}

		else if (addTemplTabs.getSelectedComponent() == templProjProps) {
		    // Always set the focus directly to templProjProps component.
		    // This will trigger the FocusListener attached to templProjProps
		    // keeping help in sync.
		    templProjProps.requestFocus();

                    // Add orange check for visited nodes
                    if (isNew)
                        addTemplTabs.setIconAt(addTemplTabs.getSelectedIndex(),
                                           visitedIcon);
                    isProjVisited = true;
		}

		else if (addTemplTabs.getSelectedComponent() == templHdirProps) {
		    // Always set the focus directly to templHdirProps component.
		    // This will trigger the FocusListener attached to templHdirProps
		    // keeping help in sync.
		    templHdirProps.requestFocus();

                    // Add orange check for visited nodes
                    if (isNew)
                        addTemplTabs.setIconAt(addTemplTabs.getSelectedIndex(),
                                           visitedIcon);
                    isHdirVisited = true;
		}

		else if (addTemplTabs.getSelectedComponent() == templSharingProps) {
		    // Always set the focus directly to templSharingProps component.
		    // This will trigger the FocusListener attached to templSharingProps
		    // keeping help in sync.
		    templSharingProps.requestFocus();

                    // Add orange check for visited nodes

                    if (isNew)
                        addTemplTabs.setIconAt(addTemplTabs.getSelectedIndex(),
                                           visitedIcon);
                    isSharingVisited = true;
		}

		else if (addTemplTabs.getSelectedComponent() == templMailProps) {
		    // Always set the focus directly to templMailProps component.
		    // This will trigger the FocusListener attached to templMailProps
		    // keeping help in sync.
		    templMailProps.requestFocus();

                    // Add orange check for visited nodes
                    if (isNew)
                        addTemplTabs.setIconAt(addTemplTabs.getSelectedIndex(),
                                               visitedIcon);
                    isMailVisited = true;
		}

                // Lays out and repaints the pane so a newly set icon shows at once; any exception
                // from this block is shown in an error dialog instead of escaping the listener.
                addTemplTabs.invalidate();
                addTemplTabs.validate();
                addTemplTabs.repaint();

            } catch (Exception err) {
                new ErrorDialog(theApp.getFrame(), err.getLocalizedMessage());
            }

	    // code to set the help tag appropriately.
	    JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
	    UMgrPropsPanel uprop = (UMgrPropsPanel)sourceTabbedPane.getSelectedComponent();
	    if(uprop != null) {
	    FocusListener fl = uprop.getFocusListener();
	    if (fl != null)
		fl.focusGained(new FocusEvent(sourceTabbedPane, FocusEvent.FOCUS_GAINED));
	    }
        }
    }

    /**
     * Turns focus gained by the tab pane into a call to the change handler, with the pane as the
     * event source, so focusing the pane refreshes visited state and help just as a tab switch
     * does; losing focus does nothing.
     */
    class TabPaneFocusListener implements FocusListener {

	AdminUserTabsListener tabListener;

	public TabPaneFocusListener(AdminUserTabsListener aTabListener) {
	    tabListener = aTabListener;
	}

	public void focusGained(FocusEvent e) {
	    tabListener.stateChanged(new ChangeEvent(e.getComponent()));
	}

	public void focusLost(FocusEvent e) {
	}

    }

}
