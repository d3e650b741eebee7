/*
 * Builds a two-button role-management toolbar, New and Assign, whose buttons send their action
 * commands to one shared UserActionsListener. The constructor lays out the buttons and subscribes
 * to the role content, so every selection change runs notifySelectionChange; it then loads the
 * icons. notifySelectionChange writes enable flags into the application's console properties and
 * sets the buttons from the user's role authorizations. setProperties applies the current
 * vconsole.buttondisplay value and registers the toolbar for later changes, which propertyChange
 * passes to setButtonDisplay to show text, icons or both.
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
 * UMgrRoleTBar.java extends Java JToolbar and lets applications put
 * a row of components into a toolbar.
 */
public class UMgrRoleTBar extends JToolBar implements PropertyChangeListener {

    VUserMgr theApp;
    private ResourceBundle bundle;
    private JButton   addRoleBtn;
    private JButton   assignRoleBtn;
    private ContentListener contentListener;
    private Border defaultBorder;
    private Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    UserActionsListener buttonClickListener;
    private VConsoleProperties properties;

    private ImageIcon newRoleIcon;
    private ImageIcon assignRoleIcon;

    private static String NEW_ROLE_TEXT;
    private static String ASSIGN_ROLE_TEXT;

    private Insets textMargin = new Insets(0,2,0,2);

    /**
	 * Creates rolemgr toolbar
     * @param t handle to the application
     * @param rcont content in the display area
	 */
    public UMgrRoleTBar(VUserMgr t, RoleContent rcont) {
        this.theApp = t;
        this.bundle = t.getResourceBundle();
        // These fields are static, so each new toolbar replaces the labels that every instance
        // later installs in setButtonDisplay.
        this.NEW_ROLE_TEXT = ResourceStrings.getString(bundle, "tbar_addRole");
        this.ASSIGN_ROLE_TEXT = ResourceStrings.getString(bundle, "tbar_assignRole");

        // register button listener ---------------
        buttonClickListener = new UserActionsListener(t);

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConst = new GridBagConstraints();

        addRoleBtn = new JButton();
        setUpButton(addRoleBtn,
                ResourceStrings.getString(bundle, "tbar_addRole"),
                "New");

        defaultBorder = addRoleBtn.getBorder();
        Constraints.constrain(this, addRoleBtn, 0, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                0.0, 1.0, 0, 5, 0, 0);

        assignRoleBtn = new JButton();
        setUpButton(assignRoleBtn,
                ResourceStrings.getString(bundle, "tbar_assignRole"),
                "Assign");
        Constraints.constrain(this, assignRoleBtn, 1, 0, 1, 1,
                GridBagConstraints.NONE,
                GridBagConstraints.WEST,
                10.0, 1.0, 0, 2, 0, 0);

        // Every press in the role content recomputes the enable state from how many rows are now
        // selected.
        contentListener = new ContentListener() {
            public void itemPressed (ContentEvent e){
                Content src = e.getSource();
                notifySelectionChange(src.getNumSelections());
            }
        };
        rcont.addContentListener(contentListener);

        // Icons are loaded last and stay null until here, so the button display should be set only
        // after construction, as setProperties does.
        this.newRoleIcon = t.loadImageIcon("add_admin_role.gif", "");
        this.assignRoleIcon = t.loadImageIcon("assign_admin_role.gif", "");
    }

    /** the valid properties are:
     * vconsole.buttondisplay
     */
    public void setProperties(VConsoleProperties p) {
        // A null property set is ignored; otherwise the current display mode is applied now, and
        // later changes arrive through propertyChange.
        if (p != null) {
            setButtonDisplay(p.getProperty("vconsole.buttondisplay"));
            p.addPropertyChangeListener(this);
        }
    }

    /**
	 * Notify other components of selection change
     * @param n count of items selected
	 */
    private void notifySelectionChange (int n) {
        properties = theApp.getProperties();

        // Example: with 3 rows selected and write authorization, properties is disabled, delete is
        // enabled, and filter is disabled as it is for any count.
        if (n == 1) {
            properties.setProperty("vconsole.propertiesenabled", "true");
        }
        else {
            properties.setProperty("vconsole.propertiesenabled", "false");
        }
        properties.setProperty("vconsole.filterenabled", "false");

        boolean b = true;

        if (n == 0) {
            b = false;
        }

        properties.setProperty("vconsole.deleteenabled", b?"true":"false");

        // Without write authorization, delete is forced off whatever the count and the New button
        // is disabled; nothing in this method enables that button again.
        if (!theApp.getUserMgr().hasRoleMgrWriteAuth()) {
            addRoleBtn.setEnabled(false);
            properties.setProperty("vconsole.deleteenabled", "false");
        }

        // Assign stays usable if the user holds either assign or delegate authorization.
        if ((!theApp.getUserMgr().hasRoleMgrAssignAuth()) && (!theApp.getUserMgr().hasRoleMgrDelegateAuth()))
            assignRoleBtn.setEnabled(false);
        else
            assignRoleBtn.setEnabled(true);

    }

    /**
	 * Sets up a toolbar button
     * @param tbarBtn button handle
     * @param tooltipString text used for tooltip
     * @param actionString text used by command
	 */
    private void setUpButton(JButton tbarBtn, String tooltipString,
                                String actionString) {
        tbarBtn.setToolTipText(tooltipString);
        tbarBtn.setFocusPainted(false);
        // A null margin makes the button use its look-and-feel default margin.
        tbarBtn.setMargin(null);
        tbarBtn.setActionCommand(actionString);
        // Both buttons share one listener; only their action command strings differ.
        tbarBtn.addActionListener(buttonClickListener);
    }

    /**
	 * Allows you to change the button display
     * @param buttonDisplayString string describing button display
	 */
    public void setButtonDisplay (String buttonDisplayString) {

        // buttonDisplayString must not be null, since equals is called on it; a value matching
        // none of the three modes leaves both buttons unchanged.
        if (buttonDisplayString.equals("vconsole.textonly")) {
            installString(addRoleBtn, NEW_ROLE_TEXT);
            // Passing null removes any icon set by an earlier mode.
            installIcon(addRoleBtn, null);

            installString(assignRoleBtn, ASSIGN_ROLE_TEXT);
            installIcon(assignRoleBtn, null);
	    }
        else if (buttonDisplayString.equals("vconsole.icononly")) {
            // Null text clears the label so only the icon shows.
            installString(addRoleBtn, null);
            installIcon(addRoleBtn, newRoleIcon);

            installString(assignRoleBtn, null);
            installIcon(assignRoleBtn, assignRoleIcon);

        }
        else if (buttonDisplayString.equals("vconsole.textandicon")) {
            installString(addRoleBtn, NEW_ROLE_TEXT);
            installIcon(addRoleBtn, newRoleIcon);

            installString(assignRoleBtn, ASSIGN_ROLE_TEXT);
            installIcon(assignRoleBtn, assignRoleIcon);

        }
    }

    /**
	 * Install text on button
     * @param button handle to button
     * @param s text used for button
	 */
    private void installString(AbstractButton button, String s){
        if(button != null){
            // Font and margin are reset on every install, so each mode switch gives the same look.
            button.setFont(ResourceManager.bodyFont);
            button.setText(s);
            button.setMargin(null);
        }
    }

    /**
	 * Install icon on button
     * @param button handle to JButton
     * @param icon handle to icon
	 */
    private void installIcon(AbstractButton button, ImageIcon icon){
        if(button != null)
            button.setIcon(icon);
    }

    /**
	 * Respond to property change
     * @param e event
	 */
    public void propertyChange (PropertyChangeEvent e) {
        // Only the display mode is handled; the new value is read again from the application's
        // properties rather than taken from the event.
        if (e.getPropertyName().equals("vconsole.buttondisplay")) {
            String displayString = theApp.getProperties().getProperty("vconsole.buttondisplay");
            setButtonDisplay(displayString);
        }
    }
}
