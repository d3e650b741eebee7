/*
 * Builds a two-button toolbar for the email view, with one button to add an email alias and one to
 * paste, and routes both clicks to a UserActionsListener by action command. It listens to the
 * email content's selection events. On each one it enables paste only for a single selection and
 * writes properties-enabled, delete-enabled and filter-enabled flags into the application's
 * console properties. Without user-manager write authorization it then turns add, paste and delete
 * off. Button text and icons follow the console's button-display property, applied by
 * setProperties and again whenever that property changes.
 */
package com.sun.admin.usermgr.client.email;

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

public class UMgrEmailTBar extends JToolBar implements PropertyChangeListener {

    VUserMgr         theApp;
    private ResourceBundle  bundle;

    private JButton         addEmailBtn;
    private JButton         pasteBtn;
    private ContentListener contentListener;
    private EmailContent    eContent;
    private Border	    defaultBorder;
    private Border	    bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    UserActionsListener     buttonClickListener;
    private VConsoleProperties properties;
    private ImageIcon       newEmailIcon;
    private ImageIcon       pasteEmailIcon;

    /**
     * These are static, so each new toolbar overwrites the label text shared by all instances, and
     * setButtonDisplay reads whichever values were set last.
     */
    private static String NEW_EMAIL_TEXT;
    private static String PASTE_TEXT;

    private Insets  textMargin = new Insets(0, 2, 0, 2);

    public UMgrEmailTBar(VUserMgr theApp, EmailContent eContent) {
	this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
	this.eContent = eContent;

        NEW_EMAIL_TEXT = 
            ResourceStrings.getString(bundle, "tbar_addalias");
        PASTE_TEXT = 
            ResourceStrings.getString(bundle, "tbar_emailpaste");

	// This must exist before the setUpButton calls below, because setUpButton registers it on each
	// button.
	buttonClickListener = new UserActionsListener(theApp);
	setLayout(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();

	addEmailBtn = new JButton();
	setUpButton(addEmailBtn,
	    ResourceStrings.getString(bundle, "tbar_addalias"),
	    "New");
	defaultBorder = addEmailBtn.getBorder();
	Constraints.constrain(this, addEmailBtn, 0, 0,
	    1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 0.0, 1.0,
	    0, 5, 0, 0);

	pasteBtn = new JButton();
	setUpButton(pasteBtn,
	    ResourceStrings.getString(bundle, "tbar_emailpaste"),
	    "Paste");
	Constraints.constrain(this, pasteBtn, 1, 0,
	    1, 1, GridBagConstraints.NONE,
	    GridBagConstraints.WEST, 10.0, 1.0,
	    0, 2, 0, 0);

	// Each item press reads the selection count from the content that fired the event, so the
	// toolbar holds no count of its own.
	contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent ce) {
		Content c = ce.getSource();
		notifySelectionChange(c.getNumSelections());
	    }
            };
        eContent.addContentListener(contentListener);

        // These icons are only applied by setButtonDisplay; until setProperties is called, the
        // buttons show neither text nor icon, only a tooltip.
        newEmailIcon = this.theApp.loadImageIcon("add_email_alias.gif","");
        pasteEmailIcon = this.theApp.loadImageIcon("paste_user.gif","");
    }

    /**
     * A null argument is ignored. Otherwise the current display mode is applied at once, and this
     * toolbar is registered so that propertyChange reapplies it on later changes.
     */
    public void setProperties(VConsoleProperties p) {
	if (p != null) {
            setButtonDisplay(p.getProperty("vconsole.buttondisplay"));
	    p.addPropertyChangeListener(this);
	}
    }

    /**
     * Examples: 0 selected disables properties, paste and delete; 1 selected enables all three; 3
     * selected disables properties and paste but keeps delete on. Filter is always set to true.
     */
    private void notifySelectionChange(int numSelected) {
	/*
	 * Called as a consequence of the table selection changing
	 * Update the UI and the vconsole properties
	 */
	properties = theApp.getProperties();

	if (numSelected == 1) {
	    properties.setProperty("vconsole.propertiesenabled", "true");
	    pasteBtn.setEnabled(true);
	} else {
	    properties.setProperty("vconsole.propertiesenabled", "false");
	    pasteBtn.setEnabled(false);
	}

	boolean deleteEnabled = true;
	if (numSelected == 0) {
	    deleteEnabled = false;
	}

	properties.setProperty("vconsole.deleteenabled",
	    (deleteEnabled ? "true" : "false"));
	properties.setProperty("vconsole.filterenabled", "true");
	
	// without write authorization nothing may be added, pasted or deleted
	if(!(theApp.getUserMgr().hasUserMgrWriteAuth()) ) {
	    addEmailBtn.setEnabled(false);
	    pasteBtn.setEnabled(false);

	    properties.setProperty("vconsole.deleteenabled", "false");
        }
    }

    private void setUpButton(JButton btn, String desc, String action) {
	btn.setToolTipText(desc);
	btn.setFocusPainted(false);
	// A null margin makes the button use the look-and-feel default margin.
	btn.setMargin(null);
	btn.setActionCommand(action);
	btn.addActionListener(buttonClickListener);
    }

    /**
     * Any value other than the three named modes leaves the buttons as they are. A null argument
     * throws a NullPointerException, because equals is called on it.
     */
    public void setButtonDisplay(String how) {
	if (how.equals("vconsole.textonly")) {
	    installString(addEmailBtn, NEW_EMAIL_TEXT);
	    installIcon(addEmailBtn, null);
	    installString(pasteBtn, PASTE_TEXT);
	    installIcon(pasteBtn, null);

        } else if (how.equals("vconsole.icononly")) {
	    installString(addEmailBtn, null);
	    installIcon(addEmailBtn, newEmailIcon);
	    installString(pasteBtn, null);
	    installIcon(pasteBtn, pasteEmailIcon);

        } else if (how.equals("vconsole.textandicon")) {
	    installString(addEmailBtn, NEW_EMAIL_TEXT);
	    installIcon(addEmailBtn, newEmailIcon);
	    installString(pasteBtn, PASTE_TEXT);
	    installIcon(pasteBtn, pasteEmailIcon);
        }
    }

    /**
     * Each call also resets the font and margin. Passing null text removes the label, which is how
     * the icon-only mode is achieved.
     */
    private void installString(AbstractButton btn, String s) {
	if (btn != null) {
	    btn.setFont(ResourceManager.bodyFont);
	    btn.setText(s);
	    btn.setMargin(null);
	}
    }

    private void installIcon(AbstractButton btn, ImageIcon ii) {
	if (btn != null) {
	    btn.setIcon(ii);
	}
    }

    // PropertyChangeListener implementation

    public void propertyChange(PropertyChangeEvent evt) {
	// Other property changes are ignored. The new mode is read back from the application's
	// properties rather than taken from the event.
	String propertyName = evt.getPropertyName();
	if (propertyName.equals("vconsole.buttondisplay")) {
	    setButtonDisplay(theApp.getProperties().getProperty(
		"vconsole.buttondisplay"));
	}
    }
}
