/*
 * Builds the toolbar with add-user, add-multiple-users and copy buttons, all routed through one
 * UserActionsListener by action command, and keeps them in step with the user content and the
 * console properties. A content listener calls notifySelectionChange on each selection change.
 * That method sets the copy button and the console's properties, delete and filter flags from the
 * selection count, and disables everything when write authorization is missing. Text versus icon
 * display follows the vconsole.buttondisplay property: setProperties applies its current value and
 * subscribes this toolbar, after which propertyChange reapplies it through setButtonDisplay.
 */
package com.sun.admin.usermgr.client.users;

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

public class UMgrUserTBar extends JToolBar
    implements PropertyChangeListener {

    private VUserMgr theApp;
    private ResourceBundle bundle;

    // put some buttons in
    private JButton addUserBtn;
    private JButton addMultiUsersBtn;
    private JButton copyBtn;

    private ContentListener contentListener;
    private UserContent uContent;
    private Border defaultBorder;
    private Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    UserActionsListener buttonClickListener;
    private VConsoleProperties props;


    // icons for main toolbar
    private ImageIcon newUserIcon;
    private ImageIcon multiUserIcon;
    private ImageIcon copyUserIcon;

    // button text
    private static String NEW_USER_TEXT;
    private static String MULTI_USER_TEXT;
    private static String COPY_USER_TEXT;

    private Insets textMargin = new Insets(0, 0, 0, 0);

    public UMgrUserTBar(VUserMgr theApp, UserContent uContent) {

        this.theApp = theApp;
	bundle = theApp.getResourceBundle();

        this.uContent = uContent;

        // set this for localized values
        NEW_USER_TEXT = ResourceStrings.getString(bundle,
            "tbar_adduser");
        MULTI_USER_TEXT = ResourceStrings.getString(bundle,
            "tbar_addmulti");
        COPY_USER_TEXT = ResourceStrings.getString(bundle,
            "tbar_copy");

	buttonClickListener = new UserActionsListener(theApp);

        setLayout(new GridBagLayout());
        new GridBagConstraints();

        addUserBtn = new JButton();
        addUserBtn.setMargin(null);
        // The tooltip uses the same tbar_ key that later supplies the button text, so tooltip and
        // label match.
        setUpButton(addUserBtn,
            ResourceStrings.getString(bundle, "tbar_adduser"),
            "New");
        // Recorded right after setup, before any other border change, so it holds the button's
        // default border.
        defaultBorder = addUserBtn.getBorder();
        Constraints.constrain(this, addUserBtn, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0, 0, 5, 0, 0);

        addMultiUsersBtn = new JButton();
        addMultiUsersBtn.setMargin(null);
        setUpButton(addMultiUsersBtn,
            ResourceStrings.getString(bundle, "tbar_addmulti"),
            "MultiAdd");
        Constraints.constrain(this, addMultiUsersBtn, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0, 0, 2, 0, 0);

	copyBtn = new JButton();
	copyBtn.setMargin(null);
	setUpButton(copyBtn,
            ResourceStrings.getString(bundle, "tbar_copy"),
            "Copy");
        Constraints.constrain(this, copyBtn, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 10.0, 1.0, 0, 2, 0, 0);

        // Registered before the icons load, but it only toggles enabled state and flags, so it
        // does not depend on them.
        contentListener = new ContentListener() {
                    public void itemPressed(ContentEvent evt) {
                        Content item = evt.getSource();
                        notifySelectionChange(item.getNumSelections());
                    }
                };

        uContent.addContentListener(contentListener);

	// Load icons
	newUserIcon = theApp.loadImageIcon("add_user_tlbr.gif", "");
	multiUserIcon = theApp.loadImageIcon("add_multiple_tlbr.gif", "");
	copyUserIcon = theApp.loadImageIcon("copy_user.gif", "");
    }

    /**
     * A null props is ignored, leaving the buttons without text or icon. Otherwise the current
     * display mode is applied before subscribing, so the toolbar is right even if the property
     * never changes.
     */
    public void setProperties(VConsoleProperties props) {
        if ( props != null ) {
            setButtonDisplay(props.getProperty("vconsole.buttondisplay"));
            props.addPropertyChangeListener(this);
        }
    }

    /**
     * Passing null to setMargin lets the look and feel supply the button's default margin.
     */
    private void setUpButton(JButton button, String toolTip, String actionCmd) {
        button.setToolTipText(toolTip);
        button.setFocusPainted(false);
        button.setMargin(null); 
        button.setActionCommand(actionCmd);
        button.addActionListener(buttonClickListener);
    }

    /**
     * Updates the console's properties/delete flags and the buttons
     * from the number of selected users and the write authorization.
     */
    private void notifySelectionChange(int amountSelected) {
        // Re-reads the application's properties into the field on every call.
        props = theApp.getProperties();

        if ( amountSelected == 1 )
            props.setProperty("vconsole.propertiesenabled", "true");
        else
            props.setProperty("vconsole.propertiesenabled", "false");


        int delEnabled = 1;
        if ( amountSelected == 0 )
            delEnabled = 0;

        props.setProperty("vconsole.deleteenabled", (delEnabled == 1 ? "true": "false"));

        // Copy is enabled for any nonzero count, while properties needs exactly one. For example,
        // two selected users give copyBtn enabled, propertiesenabled false and deleteenabled true.
        if ( delEnabled == 1 ) {
            copyBtn.setEnabled(true);
        } else {
            copyBtn.setEnabled(false);
        }

        props.setProperty("vconsole.filterenabled", "true");


	// Checked last so that missing write authorization overrides the enables above and forces the
	// delete flag written earlier back to false.
	if (!theApp.getUserMgr().hasUserMgrWriteAuth()) {
	    addUserBtn.setEnabled(false);
	    addMultiUsersBtn.setEnabled(false);
	    copyBtn.setEnabled(false);

	    props.setProperty("vconsole.deleteenabled", "false");
	} 
    }

    /**
     * disp must be non-null because equals is called on it; a value other than the three modes
     * leaves the buttons unchanged.
     */
    public void setButtonDisplay(String disp) {
	if (disp.equals("vconsole.textonly")) {
	    installString(addUserBtn, NEW_USER_TEXT);
	    installIcon(addUserBtn, null);
	    installString(addMultiUsersBtn, MULTI_USER_TEXT);
	    installIcon(addMultiUsersBtn, null);
	    installString(copyBtn, COPY_USER_TEXT);
	    installIcon(copyBtn, null);
	} else if (disp.equals("vconsole.icononly")) {
	    installString(addUserBtn, null);
	    installIcon(addUserBtn, newUserIcon);
	    installString(addMultiUsersBtn, null);
	    installIcon(addMultiUsersBtn, multiUserIcon);
	    installString(copyBtn, null);
	    installIcon(copyBtn, copyUserIcon);
	} else if (disp.equals("vconsole.textandicon")) {
	    installString(addUserBtn, NEW_USER_TEXT);
	    installIcon(addUserBtn, newUserIcon);
	    installString(addMultiUsersBtn, MULTI_USER_TEXT);
	    installIcon(addMultiUsersBtn, multiUserIcon);
	    installString(copyBtn, COPY_USER_TEXT);
	    installIcon(copyBtn, copyUserIcon);
	}
    }

    /**
     * Resets the font and margin each time the label changes; a null string removes the label.
     */
    private void installString(AbstractButton btn, String s) {
	if (btn != null) {
	    btn.setFont(ResourceManager.bodyFont);
	    btn.setText(s);
	    btn.setMargin(null);
	}
    }

    private void installIcon(AbstractButton btn, ImageIcon icon) {
	if (btn != null) {
	    btn.setIcon(icon);
	}
    }

    /**
     * Ignores every other property name and reads the value back from the application's properties
     * rather than from the event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ( evt.getPropertyName().equals("vconsole.buttondisplay") ) {
            String display =  theApp.getProperties().getProperty("vconsole.buttondisplay");

            setButtonDisplay(display);
        }
    }

}
