/*
 * Builds the group view's toolbar with two buttons, Add Group and Paste, laid out with
 * GridBagLayout and wired to a shared UserActionsListener through the New and Paste action
 * commands. Like the menu bar, it listens for selection changes in the group content. On each
 * change it recomputes Paste enablement and the console's properties, delete and filter flags, and
 * missing write authority overrides the result. How each button shows itself (text, icon or both)
 * follows the console's vconsole.buttondisplay property. setProperties applies that property once
 * and subscribes for changes, and propertyChange reapplies it.
 */
package com.sun.admin.usermgr.client.groups;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.ContentEvent;
import com.sun.admin.usermgr.client.ContentListener;
import com.sun.admin.usermgr.client.UserActionsListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class UMgrGroupTBar extends JToolBar implements PropertyChangeListener
{
    VUserMgr theApp;
    private ResourceBundle 	bundle;
    private JButton     		addGroupBtn;
    private JButton     		pasteBtn;
    private ContentListener 	contentListener;
    private Border      		defaultBorder;
    private Border      		bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    private GroupContent	    gContent;
    UserActionsListener         buttonClickListener;
    private VConsoleProperties 	properties;

    /**
     * Toolbar icons and name strings
     */

    private ImageIcon newGroupIcon;
    private ImageIcon pasteGroupIcon;
    /**
     * Filled from the bundle in the constructor and read by setButtonDisplay whenever text is to
     * be shown.
     */
    private static String NEW_GROUP_TEXT;
    private static String PASTE_TEXT;
    
    private Insets textMargin = new Insets(0, 2, 0, 2);

    public UMgrGroupTBar(VUserMgr theApp, GroupContent gContent)
    {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
		NEW_GROUP_TEXT =  ResourceStrings.getString (bundle, "tbar_addgroup");
		PASTE_TEXT =  ResourceStrings.getString (bundle, "tbar_grouppaste");

        this.gContent = gContent;
        // Must be assigned before the setUpButton calls below, because setUpButton attaches this
        // field to each button.
        this.buttonClickListener = new UserActionsListener(theApp);
	    GridBagLayout layout = new GridBagLayout();
	    setLayout (layout);
	    GridBagConstraints constraints = new GridBagConstraints ();

        //== Add Group
        addGroupBtn = new JButton();
        // Buttons start with only a tooltip and action command; their text and icon appear later,
        // when setButtonDisplay runs.
        setUpButton(addGroupBtn, ResourceStrings.getString (bundle, "tbar_addgroup"), "New");
        defaultBorder = addGroupBtn.getBorder();
	    Constraints.constrain (this, addGroupBtn, 0, 0, 1, 1, GridBagConstraints.NONE,
							    GridBagConstraints.WEST, 0.0, 1.0,
							    0, 5, 0, 0);

        //== Paste
        pasteBtn = new JButton();
        setUpButton(pasteBtn, ResourceStrings.getString (bundle, "tbar_grouppaste"), "Paste");
	    Constraints.constrain (this, pasteBtn, 1, 0, 1, 1, GridBagConstraints.NONE, 
			    				GridBagConstraints.WEST, 10.0, 1.0,
				    			0, 2, 0, 0);

		//-- register for notification when content selections change
		contentListener = new ContentListener () {
			// Runs on every selection change and passes the Content source's current selection
			// count to notifySelectionChange.
			public void itemPressed (ContentEvent event) {
	    		Content content = event.getSource ();
	    		notifySelectionChange (content.getNumSelections ());
			}
        };

		// Notify when a selection is made
		this.gContent.addContentListener (contentListener);


		/**
		 * Retrieve toolbar icons
		 */

		newGroupIcon  = theApp.loadImageIcon("add_group_tlbr.gif","");
   		// Icons are loaded after the buttons exist and reach them only through setButtonDisplay,
   		// so setProperties must run after construction for icons to appear.
   		pasteGroupIcon = theApp.loadImageIcon("paste_user.gif","");

    }

    /**
     * A null argument is ignored, leaving the buttons with tooltips only. Otherwise the current
     * display mode is applied at once, because the listener only hears later changes, and then
     * this toolbar subscribes.
     */
    public void setProperties (VConsoleProperties newProperties)
    {
		if (newProperties != null) {
		    // call setButtonDisplay () explicitly to display the right text settings
	    	setButtonDisplay (newProperties.getProperty ("vconsole.buttondisplay"));
	    	newProperties.addPropertyChangeListener (this);
		}

    }

    /**
     * Same rules as the menu bar: Paste is enabled only for exactly one selection, the Delete flag
     * is on for any non-zero count, and Filter is always on. The console properties are cached in
     * the properties field.
     */
    private void notifySelectionChange (int numSelections)
    {
    	properties = theApp.getProperties ();
		
        if (numSelections == 1)
    	{
	        // "Properties" and "Paste" are enabled for a single selection
    	    properties.setProperty ("vconsole.propertiesenabled", "true");
    	    pasteBtn.setEnabled (true);
    	}
        else
    	{
    	    properties.setProperty ("vconsole.propertiesenabled", "false");
    	    pasteBtn.setEnabled (false);
    	}
	    properties.setProperty ("vconsole.filterenabled", "true");
	
	    boolean isDeleteEnabled = true;
	    if (numSelections == 0)
    	    isDeleteEnabled = false;
	    properties.setProperty ("vconsole.deleteenabled", isDeleteEnabled ? "true" : "false");

		// Disable "Paste", "New Group", and "Delete" that require write permission
		if (!theApp.getUserMgr ().hasUserMgrWriteAuth ()) {

			// Runs after the count-based settings, so a user lacking write authority gets both
			// buttons disabled and deleteenabled false, even with one row selected.
			addGroupBtn.setEnabled (false);
			pasteBtn.setEnabled (false);
			properties.setProperty ("vconsole.deleteenabled", "false");
	    }
    }


    /**
     * Sets the tooltip, the action command and the shared listener; focus painting is turned off
     * so a click leaves no focus outline on the button.
     */
    private void setUpButton(JButton btn, String toolTip, String action)
    {
        btn.setToolTipText(toolTip);
        btn.setFocusPainted(false);
	    btn.setMargin (null);
        btn.setActionCommand(action);
        btn.addActionListener(buttonClickListener);
    }
    

  /**
   * Recognises three mode values; any other string leaves both buttons unchanged, and a null value
   * throws NullPointerException from equals. Passing null text or a null icon clears it, which is
   * how the text-only and icon-only modes are produced.
   */
  public void setButtonDisplay (String newDisplay) {

    if (newDisplay.equals ("vconsole.textonly")) {
		installString (addGroupBtn, NEW_GROUP_TEXT);
		installIcon (addGroupBtn, null);
		installString (pasteBtn, PASTE_TEXT);
		installIcon (pasteBtn, null);
    }
    else if (newDisplay.equals ("vconsole.icononly")) {
		installString (addGroupBtn, null);
		installIcon (addGroupBtn, newGroupIcon);
		installString (pasteBtn, null);
		installIcon (pasteBtn, pasteGroupIcon);
    }
    else if (newDisplay.equals ("vconsole.textandicon")) {
		installString (addGroupBtn, NEW_GROUP_TEXT);
		installIcon (addGroupBtn, newGroupIcon);
		installString (pasteBtn, PASTE_TEXT);
		installIcon (pasteBtn, pasteGroupIcon);
    }
  }

  /**
   * A null button is skipped; otherwise the font is set to ResourceManager.bodyFont before the
   * text is applied.
   */
  private void installString (AbstractButton ab, String flag) {

    if (ab != null) {
		ab.setFont (ResourceManager.bodyFont);
		ab.setText (flag);
	    ab.setMargin (null);
    }
  }

  private void installIcon (AbstractButton ab, ImageIcon ii) {
    if (ab != null)
		ab.setIcon (ii);
  }

  /**
   * Reacts only to vconsole.buttondisplay and rereads the value from the application's properties
   * rather than from the event, so it applies whatever value is current when handled.
   */
  public void propertyChange (PropertyChangeEvent pce) {

	    if (pce.getPropertyName ().equals ("vconsole.buttondisplay")) {

			VConsoleProperties properties = theApp.getProperties ();
			setButtonDisplay (properties.getProperty ("vconsole.buttondisplay"));
	    }
    }

}
