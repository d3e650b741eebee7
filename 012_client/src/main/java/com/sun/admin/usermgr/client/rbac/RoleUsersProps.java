/*
 * Builds a properties panel that shows and edits a role's member list, which is kept in the user
 * object's auth attributes under "members". The constructor lays out a label and a JListEditor
 * filled with that list. It then wires context-help focus listeners and loads the help text on a
 * background thread. updateUsersProps writes the editor's items back into "members" on a given
 * user object. createGui creates the editor, so the focus-listener setup in the constructor must
 * run after it.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * RoleUsersProps
 *
 * Properties panel listing the users assigned to a role.
 *
 */


public class RoleUsersProps extends UMgrPropsPanel {

    private JListEditor userAddDelPanel;
    private VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;
    private GenInfoPanel infoPanel;
    
    public RoleUsersProps(VUserMgr theApp, UserObj user, GenInfoPanel infoPanel)
    {
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();
	this.infoPanel = infoPanel;
	createGui(user);
	// The same vector is handed to all three help listeners created below.
	Vector ch = new Vector(5);
	UMgrContextHelpListener focusListener = new
	    UMgrContextHelpListener(theApp, ch, infoPanel, 
	    "rprop_users_name");
	UMgrContextHelpListener focusListener2 = new
	    UMgrContextHelpListener(theApp, ch, infoPanel, 
	    "rprop_users_list");
	
	// This call dereferences userAddDelPanel, so it only works after createGui has run above; the
	// name listener fills the first and third slots, the list listener the second and fourth, and
	// the last two get null.
	userAddDelPanel.setFocusListeners(focusListener, focusListener2,
	    focusListener, focusListener2, null, null);
	// The background thread below reads this listener back through getFocusListener, so it must be
	// assigned before start is called.
	this.focusListener = new
	    UMgrContextHelpListener(theApp, ch, infoPanel, "rprop_users");
	
	(new Thread(){
	    public void run()
	    {
		try
		{
		    // Help loading runs off the constructing thread and any exception is discarded, so the
		    // panel still opens if the help cannot be loaded.
		    ContextHelpListener.loadHelp(
			(UMgrContextHelpListener)getFocusListener());
		}
		catch(Exception e)
		{}
	    }
	}).start();
    }

    private void createGui(UserObj user) {
	int row = 0;
	JLabel label;        

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gridbag);

	label = new JLabel();
	// One bundle key supplies both the label text and its mnemonic.
	actionString = new ActionString(bundle, "role_users_assigned");
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
	Constraints.constrain(this, label, 0, row,
			    1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.WEST, 1.0, 0.0,
			    12, 12, 0, 0);
      
	row++;

	// Get userlist out of user object
	UserAttrObj roleattrs = user.getSolAuthAttrs();
	Vector stuff;
	// A role with no auth attributes, or with no "members" attribute, yields an empty vector, so
	// the editor never receives null.
	if (roleattrs == null)
		stuff = new Vector();
	else {
		stuff = roleattrs.getAttribute("members");
		if (stuff == null)
			stuff = new Vector();
	}

//      add a up/add/del/down button panel 

	userAddDelPanel = new JListEditor(new Vector (), false);
	// The editor is built with an empty vector and then given the members here as its out items,
	// which updateUsersProps later reads back.
	userAddDelPanel.setOutItems(stuff);
	userAddDelPanel.setUpAddShortcut();

        userAddDelPanel.setVerifyListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Each name the user enters is checked here; a rejected name shows the
                        // syntax error in a dialog and acceptInput(false) keeps it out of the
                        // list.
                        if (!CheckSyntax.isNameOK(event.getActionCommand())) {
                            String message = CheckSyntax.getErrorString();
                            ErrorDialog errDlog =
                                new ErrorDialog(theApp.getFrame(), message);
                            userAddDelPanel.acceptInput(false);
                        } else {
                            userAddDelPanel.acceptInput(true);
                        }   
                    }   
                }   
        );

	userAddDelPanel.setColumns(15);
	userAddDelPanel.setVisibleRows(8);

	// Ties the label's mnemonic to the editor, so the mnemonic key moves focus to the list.
	label.setLabelFor(userAddDelPanel);
	// A weighty of 1.0 gives the editor the spare vertical space, and NORTHWEST keeps it at the
	// top-left under the label.
	Constraints.constrain(this, userAddDelPanel, 0, row,
			    1, 1, GridBagConstraints.NONE,
			    GridBagConstraints.NORTHWEST, 1.0, 1.0,
			    12, 12, 0, 0);
    }


//  copy changed info from ui to data object
    public UserObj updateUsersProps(UserObj user) {

	// Changes and returns the same user object; if it has no auth attributes, a new attribute
	// object is created so the edited members can still be attached.
	UserAttrObj roleattrs = user.getSolAuthAttrs();
	if (roleattrs == null)
		roleattrs = new UserAttrObj();
	roleattrs.setAttribute("members",
		userAddDelPanel.getOutItems());
	user.setSolAuthAttrs(roleattrs);
	return user;
    }
}
