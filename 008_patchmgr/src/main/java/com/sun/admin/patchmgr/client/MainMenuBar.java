/*
 * Builds the patch tool's menu bar and a separate right-click actions menu, and keeps their items
 * enabled or disabled to match the user's rights and the current selection. Every item sends its
 * action command to one shared PatchActionsListener. When the navigation tree changes node, the
 * bar moves its content listener to the new node's Content, reapplies authorization limits, then
 * recomputes item states. Later selection clicks in that content recompute the states again
 * through notifySelectionChange. The enable and disable methods let other code toggle single
 * items, while delete permission is kept as a flag that takes effect only on the next selection
 * change.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class MainMenuBar extends JMenuBar {
    ResourceBundle bundle;

    private JMenuPlus actionsMenu;
    private JMenuPlus myHelpMenu;
    private JMenuItem miAboutPatchMgr;
    private JMenuItem miDownload;
    private JMenuItem miUpgrade;
    private JMenuItem miAdd;
    private JMenuItem miMultiAdd;
    private JMenuItem miMultiMachineAdd;

    private JMenuItem miProperties;
    private JMenuItem miDelete;

    private JMenuItem miPopupAddPatch;
    private JMenuItem miPopupProperties;
    private JMenuItem miPopupDelete;

    private JMenuPlus popupMenu;
    /**
     * Cached by configureForContent and read by notifySelectionChange to decide whether it may
     * turn delete on.
     */
    private boolean hasPatchWriteAuth = true;
    private boolean hasPatchReadAuth = true;
    private boolean isPatchPro = true;
    /**
     * Set by enableDelete and disableDelete, and consulted only when notifySelectionChange runs.
     */
    private boolean delete_allowed = true;
    private ContentListener contentListener;
    /**
     * The content currently listened to; it is null until the first navigation change, so that
     * first change has nothing to unregister.
     */
    private Content content = null;
    private VPatchMgr theApp;

    public MainMenuBar(final VPatchMgr theApp) {
	super();
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();

	PatchActionsListener actionsListener = new PatchActionsListener(theApp);

	ActionString actionString;

        actionString = new ActionString(bundle, "ActionsMenu");
	actionsMenu = new JMenuPlus(actionString.getString());
	actionsMenu.setMnemonic(actionString.getMnemonic());
	// All items share actionsListener, so they are told apart only by the action command strings
	// set on them.
	actionsMenu.setActionCommand("VMenuID.ACTION");

        actionString = new ActionString(bundle, "AddPatch");
	actionsMenu.add(miAdd = new JMenuItem(actionString.getString()));
	miAdd.setMnemonic(actionString.getMnemonic());
	miAdd.setActionCommand("AddPatch");
	miAdd.addActionListener(actionsListener);

        actionString = new ActionString(bundle, "AddMultiMachinePatches");
	actionsMenu.add(miMultiMachineAdd = new JMenuItem(actionString.getString()));
	miMultiMachineAdd.setMnemonic(actionString.getMnemonic());
	miMultiMachineAdd.setActionCommand("MultiMachineAdd");
	miMultiMachineAdd.addActionListener(actionsListener);

        // to display separator
	actionsMenu.add(new JSeparator());

        actionString = new ActionString(bundle, "UpgradePatches");
	actionsMenu.add(miUpgrade = new JMenuItem(actionString.getString()));
	miUpgrade.setMnemonic(actionString.getMnemonic());
	miUpgrade.setActionCommand("Upgrade");
	miUpgrade.addActionListener(actionsListener);

        // to display separator
	actionsMenu.add(new JSeparator());

        actionString = new ActionString(bundle, "DownloadPatches");
	actionsMenu.add(miDownload = new JMenuItem(actionString.getString()));
	miDownload.setMnemonic(actionString.getMnemonic());
	miDownload.setActionCommand("Download");
	miDownload.addActionListener(actionsListener);


	add(actionsMenu);

        actionString = new ActionString(bundle, "MyHelpMenu");
	myHelpMenu = new JMenuPlus(actionString.getString());
	myHelpMenu.setMnemonic(actionString.getMnemonic());
	myHelpMenu.setActionCommand("VMenuID.HELP");

	actionString = new ActionString(bundle, "HelpAbout");
	myHelpMenu.add(miAboutPatchMgr = new JMenuItem(actionString.getString()));
	miAboutPatchMgr.setMnemonic(actionString.getMnemonic());
	miAboutPatchMgr.setActionCommand("aboutBox");
	miAboutPatchMgr.addActionListener(actionsListener);


	add(myHelpMenu);

	// popup menu
        actionString = new ActionString(bundle, "ActionsMenu");
	// The popup is built as a menu so that getPopupMenu can hand out its JPopupMenu; it holds only
	// Delete and Properties, which notifySelectionChange toggles.
	popupMenu = new JMenuPlus(actionString.getString());
	popupMenu.setMnemonic(actionString.getMnemonic());

	actionString = new ActionString(bundle, "EditDelete");
	popupMenu.add(miPopupDelete = new JMenuItem(actionString.getString()));
	miPopupDelete.setMnemonic(actionString.getMnemonic());
	miPopupDelete.setActionCommand("Delete");
	miPopupDelete.addActionListener(actionsListener);

	// Display separator
	popupMenu.add(new JSeparator());

	actionString = new ActionString(bundle, "ActionProperties");
	popupMenu.add(miPopupProperties = new JMenuItem(actionString.getString()));
	miPopupProperties.setMnemonic(actionString.getMnemonic());
	miPopupProperties.setActionCommand("viewDetails");
	miPopupProperties.addActionListener(actionsListener);



	// Runs after both menus are added, so the minimum size covers them.
	setMinimumSize(getPreferredSize());

	// Create a content listener so we get informed of anything selected
        contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent ce) {
		Content c = ce.getSource();

		MainMenuBar.this.notifySelectionChange(c.getNumSelections());
	    }
	};

	// Create a listener for navigation changes that reconfigures the
	// actions for the newly selected navigation node.
	theApp.addNavigationSelectionListener(
	    new NavigationSelectionListener() {
		public void valueChanged(VScopeNode n) {
		    // If there is old content, remove the selection listener
		    // from that content.
		    if(content != null)
			content.removeContentListener(contentListener);

		    // Register to listen for the new content
		    TreeNodeData tnd = (TreeNodeData)n.getPayload();
		    content = tnd.getContent();
		    content.addContentListener(contentListener);

		    // Authorization is applied before the selection count, so hasPatchWriteAuth is current
		    // when notifySelectionChange reads it.
		    configureForContent();

		    MainMenuBar.this.notifySelectionChange(
			content.getNumSelections());
		}
	    });
    }

    /**
     * Turns items and console properties off only when a right is missing; when the right is
     * present it just resets the flag and leaves the item states as they were.
     */
    private void configureForContent() {
	VConsoleProperties p = theApp.getProperties();

	if (!theApp.getpatchM().hasPatchWriteAuthorization()) {
	    hasPatchWriteAuth = false;
	    p.setProperty("vconsole.deleteenabled", "false");
	    miMultiMachineAdd.setEnabled(false);
	    miAdd.setEnabled(false);
	    miDownload.setEnabled(false);
	    miUpgrade.setEnabled(false);
	} else {
	    hasPatchWriteAuth = true;
	}

	if (!theApp.getpatchM().hasPatchReadAuthorization()) {
	    hasPatchReadAuth = false;
	    p.setProperty("vconsole.propertiesenabled", "false");
	} else {
	    hasPatchReadAuth = true;
	}
    }

    /**
     * Example: with 3 items selected, delete allowed and write rights, Properties is disabled
     * because it needs exactly one selection, while Delete is enabled; with 0 selected, both are
     * disabled.
     */
    private void notifySelectionChange(int selections) {
	VConsoleProperties p = theApp.getProperties();

	if(selections == 1) {
	    p.setProperty("vconsole.propertiesenabled", "true");
	    miPopupProperties.setEnabled(true);
	} else {
	    p.setProperty("vconsole.propertiesenabled", "false");
	    miPopupProperties.setEnabled(false);
	}

        boolean enable_val = true;
	// Do not allow deletion of patches if no patches listed in content
        if ( (selections == 0) || (! delete_allowed) )
            enable_val = false;

        // Only update if the user has write authorization
        if (hasPatchWriteAuth == true)
        {
           p.setProperty("vconsole.deleteenabled", 
                          (enable_val ? "true" : "false"));
	   miPopupDelete.setEnabled(enable_val);
        } 

	// Checked again against the service object rather than the cached flag, so delete stays off
	// even if the flag is out of date.
	if (!theApp.getpatchM().hasPatchWriteAuthorization()) {
	    miPopupDelete.setEnabled(false);
	    p.setProperty("vconsole.deleteenabled", "false");
	}
    }

    public JPopupMenu getPopupMenu() {
	return popupMenu.getPopupMenu();
    }

    public boolean isPatchProInstalled() {
      return isPatchPro; 
    }

    public void enableAdd() {
        miAdd.setEnabled(true);
    }

    public void disableAdd() {
        miAdd.setEnabled(false);
    }

    public void enableMultiSysAdd() {
        miMultiMachineAdd.setEnabled(true);
    }

    public void disableMultiSysAdd() {
        miMultiMachineAdd.setEnabled(false);
    }

    /**
     * Upgrade is turned on only when isPatchProInstalled reports true.
     */
    public void enableAnalyzeAdd() {
        if(isPatchProInstalled())
           miUpgrade.setEnabled(true);
    }

    public void disableAnalyzeAdd() {
        if(isPatchProInstalled())
           miUpgrade.setEnabled(false);
    }

    /**
     * Only records the flag; the items change at the next selection or navigation event.
     */
    public void enableDelete() {
        delete_allowed = true;
    }

    public void disableDelete() {
        delete_allowed = false;
    }

    public void enableDownload() {
        if(isPatchProInstalled())
           miDownload.setEnabled(true);
    }

    public void disableDownload() {
        if(isPatchProInstalled())
           miDownload.setEnabled(false);
    }
}
