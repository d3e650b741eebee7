/*
 * Provides the template view's toolbar with a single New button whose click reaches a
 * UserActionsListener as the command New. The button is created with a tooltip but no text or
 * icon; setProperties applies the console's button display mode and registers the bar as a
 * property listener, so later changes to vconsole.buttondisplay restyle it through propertyChange.
 * A listener on the template content feeds selection counts to notifySelectionChange, which writes
 * the console's properties, delete and filter enable flags.
 */
package com.sun.admin.usermgr.client.templates;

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

public class UMgrTemplTBar extends JToolBar implements PropertyChangeListener {
    private VUserMgr			theApp;
    private ResourceBundle		bundle;
    private JButton			addTemplBtn;
    private ContentListener		contentListener;
    private Border			defaultBorder;	// for buttons
    private Border			bevelBorder =
			BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    private UserActionsListener		buttonClickListener;
    private VConsoleProperties		properties;
    private ImageIcon			newTemplIcon;

    // tool button labels - these are set in the constructor...
    private static String NEW_TEMPL_TEXT;

    // Button text & icon margins
    private Insets textMargin = new Insets(0, 2, 0, 2);

    /**
     * After construction the button shows only its tooltip; callers must then call setProperties
     * or setButtonDisplay for it to show the label or the icon loaded at the end here.
     */
    public UMgrTemplTBar(VUserMgr theApp, TemplContent content) {
	this.theApp = theApp;
	// The bundle read here also fills the static NEW_TEMPL_TEXT just below, which every
	// construction reassigns for all instances of this class.
	this.bundle = theApp.getResourceBundle();

	// set label strings for buttons...
	NEW_TEMPL_TEXT = ResourceStrings.getString(bundle, "tbar_addtempl");

	// event handler
	this.buttonClickListener = new UserActionsListener(theApp);

	// Panel that holds the toolbar
	this.setLayout(new GridBagLayout());

	// Create the buttons....
	GridBagConstraints gbc = new GridBagConstraints();
	addTemplBtn = new javax.swing.JButton();

	// New template button
	setUpButton(addTemplBtn, ResourceStrings.getString(bundle,
			"tbar_addtempl"), "New");

	// Remember the button's default border
	defaultBorder = addTemplBtn.getBorder();
	Constraints.constrain(this, addTemplBtn,
	    0, 0,
	    1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    10.0, 1.0,
	    0, 5, 0, 0);

	// Listen for a selection
	contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent ce) {
		Content c = ce.getSource();
		notifySelectionChange(c.getNumSelections());
	    }
	};

	content.addContentListener(contentListener);

	newTemplIcon = theApp.loadImageIcon("add_user_temp.gif",
			        "");
    }

    /**
     * A null properties object is ignored, leaving the button without text or icon; otherwise the
     * current display mode is applied once and later changes arrive through propertyChange.
     */
    public void setProperties(VConsoleProperties properties) {
	if (properties != null) {
	    // Set the button display
	    setButtonDisplay(properties.getProperty("vconsole.buttondisplay"));
	    // Make ourselves a property listener...
	    properties.addPropertyChangeListener(this);
	}
    }

    // Change button states
    private void notifySelectionChange(int numSelections) {

	// Fetches the app's properties on each call and stores them in the field; the flags follow the
	// same rules as the template menu bar, so 0 selections set both propertiesenabled and
	// deleteenabled to false and 1 sets both to true.
	properties = theApp.getProperties();
	// Enable Properties when 1 thing is selected
	if (numSelections == 1) {
	    properties.setProperty("vconsole.propertiesenabled", "true");
	} else {
	    properties.setProperty("vconsole.propertiesenabled", "false");
	}

	boolean deleteState = true;
	if (numSelections == 0) {
	    deleteState = false;
	}
	properties.setProperty("vconsole.deleteenabled",
	    deleteState == true ? "true" : "false");

	properties.setProperty("vconsole.filterenabled", "false");

	// Disable the Add button if we don't have sufficient access rights.
	if (theApp.getUserMgr().hasUserMgrWriteAuth() == false) {
	    // Without write authorization the button is turned off and delete is reported false
	    // whatever the selection count; this must follow the delete flag above to override it.
	    addTemplBtn.setEnabled(false);
	    properties.setProperty("vconsole.deleteenabled", "false");
	}
    }

    private void setUpButton(JButton button, String toolTip, String command) {
	button.setToolTipText(toolTip);
	button.setFocusPainted(false);
	button.setMargin(null);
	button.setActionCommand(command);
	button.addActionListener(buttonClickListener);
    }

    /**
     * Only the three mode strings change the button: text only clears the icon, icon only clears
     * the text, and text and icon sets both; any other value leaves the button as it was.
     */
    public void setButtonDisplay(String text) {
	if (text.equals("vconsole.textonly")) {
	    installString(addTemplBtn, NEW_TEMPL_TEXT);
	    installIcon(addTemplBtn, null);
	} else if (text.equals("vconsole.icononly")) {
	    installString(addTemplBtn, null);
	    installIcon(addTemplBtn, newTemplIcon);
	} else if (text.equals("vconsole.textandicon")) {
	    installString(addTemplBtn, NEW_TEMPL_TEXT);
	    installIcon(addTemplBtn, newTemplIcon);
	}
    }

    private void installString(AbstractButton button, String string) {
        if (button != null) {
            // Every text install, including one with null text, also sets the body font and resets
            // the margin, so switching modes reapplies them.
            button.setFont(ResourceManager.bodyFont);
            button.setText(string);
	    button.setMargin(null);
        }
    }

    private void installIcon(AbstractButton button, ImageIcon icon) {
        if (button != null) {
            button.setIcon(icon);
        }
    }

    public void propertyChange(PropertyChangeEvent pce) {
	// Only the button display property is handled, and the new mode is read back from the app's
	// properties rather than taken from the event.
	if (pce.getPropertyName().equals("vconsole.buttondisplay")) {
	    this.setButtonDisplay(theApp.getProperties().getProperty(
		"vconsole.buttondisplay"));
	}
    }

}
