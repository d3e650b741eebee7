/*
 * Builds the rights-view toolbar with a single Add Right button that sends "New" to a
 * UserActionsListener. The button shows text, an icon, or both, following the console property
 * "vconsole.buttondisplay". setProperties applies the current value and registers for changes, and
 * propertyChange reapplies it. A listener on the RightContent updates the console's enable flags
 * from the selection count and the profile-write authorization, as the rights menu bar does. The
 * icon is loaded at the end of the constructor, so display changes that show it are applied only
 * after construction.
 */
package com.sun.admin.usermgr.client.rbac;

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

/**
 * The UMgrRightTBar toolbar.
 */


public class UMgrRightTBar extends JToolBar implements PropertyChangeListener{
    VUserMgr theApp;
    private ResourceBundle bundle;

    private JButton addRightBtn;
    private ContentListener contentListener;
    private Border defaultBorder;
    private Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    UserActionsListener buttonClickListener;
    private VConsoleProperties properties;

    private ImageIcon newRightIcon;
    /**
     * Static and reassigned by every constructor call, so all toolbars share the text from the
     * most recently built one.
     */
    private static String NEW_RIGHT_TEXT;

    private Insets textMargin = new Insets(0,2,0,2);

    public UMgrRightTBar(VUserMgr theApp, RightContent content) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
	NEW_RIGHT_TEXT = ResourceStrings.getString(bundle, "tbar_addRight");
        buttonClickListener = new UserActionsListener(theApp);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);
	
	addRightBtn = new JButton();
	// The tooltip and the text shown in text modes come from the same bundle key.
	setUpButton(addRightBtn, 
		ResourceStrings.getString(bundle, "tbar_addRight"), 
		"New");
	// Captured after setUpButton, so it holds the button's border as configured there.
	defaultBorder = addRightBtn.getBorder();
	Constraints.constrain(this, addRightBtn, 0, 0, 1, 1,
                                  GridBagConstraints.NONE, GridBagConstraints.WEST,
                                  1.0, 1.0, 0, 5, 0, 0);
        contentListener = new ContentListener() {
            public void itemPressed(ContentEvent ce) {
                Content c = ce.getSource();
                notifySelectionChange(c.getNumSelections());
            }
        };
        content.addContentListener(contentListener);
	// newRightIcon stays null until this line, so setButtonDisplay must not run before the
	// constructor finishes if an icon is wanted.
	newRightIcon = theApp.loadImageIcon("add_right.gif", "");
	
    }

    /**
     * A null argument is ignored; otherwise the current display mode is applied at once, and later
     * changes arrive through propertyChange.
     */
    public void setProperties(VConsoleProperties props) {
        if (props != null) {
            setButtonDisplay(props.getProperty("vconsole.buttondisplay"));
            props.addPropertyChangeListener(this);
        }
    }

    /**
     * Same rules as the rights menu bar: exactly one selection enables properties, any selection
     * enables delete, and filtering is always off.
     */
    private void notifySelectionChange(int num) {
        properties = theApp.getProperties();

        if (num == 1)
            properties.setProperty("vconsole.propertiesenabled", "true");
        else
            properties.setProperty("vconsole.propertiesenabled", "false");
        properties.setProperty("vconsole.filterenabled", "false");
        properties.setProperty("vconsole.deleteenabled",
		(num != 0) ? "true" : "false");
	//disable add and delete if no auth
	if (!theApp.getUserMgr().hasProfMgrWriteAuth()) {
	    addRightBtn.setEnabled(false);
	    properties.setProperty("vconsole.deleteenabled",
		"false");
	}
    }

    private void setUpButton(JButton btn, String text, String cmd) {
        btn.setToolTipText(text);
        btn.setFocusPainted(false);
        // Passing null makes the button use the look-and-feel's default margin.
        btn.setMargin(null);
        btn.setActionCommand(cmd);
        btn.addActionListener(buttonClickListener);
    }

    /**
     * Only the three named modes are handled; any other value leaves the button unchanged, and
     * display must not be null because equals is called on it.
     */
    public void setButtonDisplay(String display) {
        if (display.equals("vconsole.textonly")) {
            installString(addRightBtn, NEW_RIGHT_TEXT);
            installIcon(addRightBtn, null);
        } else if (display.equals("vconsole.icononly")) {
            installString(addRightBtn, null);
            installIcon(addRightBtn, newRightIcon);
        } else if (display.equals("vconsole.textandicon")) {
            installString(addRightBtn, NEW_RIGHT_TEXT);
            installIcon(addRightBtn, newRightIcon);
        }
    }
    
    /**
     * Passing null text removes the caption, as the icon-only mode needs; the body font is
     * reapplied on each call.
     */
    private void installString(AbstractButton btn, String string) {
        if (btn != null) {
            btn.setFont(ResourceManager.bodyFont);
            btn.setText(string);
            btn.setMargin(null);        
        }
    }
        
    private void installIcon(AbstractButton btn, ImageIcon icon) {
        if (btn != null) {
            btn.setIcon(icon);
        }
    }
                
    /**
     * Reacts only to the button-display property and re-reads its current value from the
     * application's properties rather than from the event.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("vconsole.buttondisplay")) {
            setButtonDisplay(theApp.getProperties().getProperty("vconsole.buttondisplay"));
        }
    }
}
