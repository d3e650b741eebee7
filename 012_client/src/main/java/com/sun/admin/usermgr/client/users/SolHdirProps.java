/*
 * Builds a Swing panel for editing a user's home directory: its path, its server, automount, and
 * the sharing rights for the user's group and for all users. The controls start from the user's
 * SolHomedirAttr. The constructor calls createGui, then attaches context-help focus listeners to
 * the built controls and loads help text on a background thread. isServerTF is set inside
 * createGui from whether the server may be modified. It decides whether the server is an editable
 * field or a plain label, and every later method checks it before touching the server field.
 * isHdirSyntaxOK validates the typed values, and updateSolHdirProps writes all controls back into
 * a SolHomedirAttr with a freshly built Permissions object.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class SolHdirProps extends UMgrPropsPanel {

	private ISOLatinField homeDirTextField;
	/**
	 * Read-only display of the server, created only when isServerTF is false; it stays null
	 * otherwise.
	 */
	private JLabel homeDirServer;
	/**
	 * Editable server field, created only when isServerTF is true and null otherwise, which is why
	 * each use is guarded by that flag.
	 */
	private ISOLatinField homeDirServerTextField;
	private JCheckBox mountCheckBox;
	private JCheckBox groupCheckBox;
	/**
	 * Group sharing pair, kept in one ButtonGroup and enabled or disabled together by
	 * CheckBoxListener.
	 */
	private JRadioButton readOnlyRadioBtn;
	private JRadioButton fullAccessRadioBtn;
	private JCheckBox allUsersCheckBox;
	/**
	 * All-users sharing pair, the counterpart of the group pair, driven by allUsersCheckBox.
	 */
	private JRadioButton readOnly2RadioBtn;
	private JRadioButton fullAccess2RadioBtn;
	
	/**
	 * Overwritten in createGui before anything reads it; the constructor tests it only after
	 * createGui has run.
	 */
	private boolean isServerTF = true;
	
	private VUserMgr theApp;
	private ResourceBundle bundle;
	private GenInfoPanel infoPanel;
	/**
	 * Scratch holder reused by setUpLabel and setUpToggle; each call replaces it, so it only holds
	 * the last key set up.
	 */
	private ActionString actionString;

    public SolHdirProps(VUserMgr theApp, UserObj users,
	    GenInfoPanel infoPanel) {

		// 1, get the resource bundle
		this.theApp = theApp;
		// The bundle must be loaded before createGui, because every label and button text is
		// looked up from it.
		bundle = theApp.getResourceBundle();

		// 2, hold the info panel
		this.infoPanel = infoPanel;

		// 3, create GUI
		
		createGui(users);

		// 4, set up help context listeners.
		Vector pages = new Vector(15);
		// Focus listeners can only be attached after createGui, since the fields are null until
		// then.
		homeDirTextField.addFocusListener(new UMgrContextHelpListener(
		    theApp, pages, this.infoPanel, "uprop_homedir_name"));
		// The server text field exists only in the editable case; in the label case
		// homeDirServerTextField is null.
		if (isServerTF) {
			homeDirServerTextField.addFocusListener(new UMgrContextHelpListener(
			    theApp, pages, this.infoPanel, "uprop_homedir_server"));
		}
		
		mountCheckBox.addFocusListener(new UMgrContextHelpListener(
		    theApp, pages, this.infoPanel, "uprop_homedir_automount"));
		
		// One listener instance is shared by all six sharing controls, so any of them shows the
		// same help topic.
		UMgrContextHelpListener hListener = new UMgrContextHelpListener(
		    theApp, pages, this.infoPanel, "uprop_homedir_shared");
	
		groupCheckBox.addFocusListener(hListener);

		allUsersCheckBox.addFocusListener(hListener);

		readOnlyRadioBtn.addFocusListener(hListener);

		fullAccessRadioBtn.addFocusListener(hListener);

		readOnly2RadioBtn.addFocusListener(hListener);

		fullAccess2RadioBtn.addFocusListener(hListener);

		// 5, load help context sensitive information
		focusListener = new UMgrContextHelpListener(theApp, pages,
			this.infoPanel, "uprop_homedir");

		// Help loads off the constructor's thread so building the panel does not wait on it; any
		// exception is dropped and the panel works without help text. focusListener is assigned
		// before start, so getFocusListener returns it.
		new Thread() {
			public void run() {
				try {
					ContextHelpListener.loadHelp((UMgrContextHelpListener)
								getFocusListener());
				} catch (Exception e) {
					// ignore it
				}
			}
					
		}.start();

    }

	private void createGui(UserObj user) {

		// hdir may be null, as may its parts; each read below falls back to an empty string,
		// false, or a new default object.
		SolHomedirAttr hdir = user.getSolHomedirAttr();
		
		GridBagLayout gridbag;
		gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		JPanel hdirPanel = new JPanel();
		hdirPanel.setBorder(
		    BorderFactory.createTitledBorder(
		    ResourceStrings.getString(bundle, "sol_hdir_props_hdirInfo")));
		hdirPanel.setLayout(gridbag);
		// The two boxes split extra height by weighty 0.40 to 0.80, so the sharing box gets two
		// thirds of any extra vertical space.
		Constraints.constrain(this, hdirPanel, 0, 0,
					1, 1, GridBagConstraints.BOTH,
					GridBagConstraints.CENTER,
					1.0, .40,
					20, 16, 0, 16);

		JPanel hdir2Panel = new JPanel();	
		hdir2Panel.setBorder(
		    BorderFactory.createTitledBorder(
		    ResourceStrings.getString(bundle, "sol_hdir_props_hdirShare")));
		hdir2Panel.setLayout(gridbag);
		Constraints.constrain(this, hdir2Panel, 0, 1,
					1, 1, GridBagConstraints.BOTH,
					GridBagConstraints.CENTER,
					1.0, 0.80,
					12, 16, 12, 16);

		JLabel hdirNameLabel = new JLabel();
		setUpLabel(hdirNameLabel, "sol_hdir_props_hdirName");
		Constraints.constrain(hdirPanel, hdirNameLabel, 0, 0,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 1.0, 0,
					0, 24, 0, 0);

		// A missing attribute and a missing pathname both give an empty 14-column field.
		if (hdir == null) {
			homeDirTextField = new ISOLatinField(-1, "", 14);
		} else if (hdir.getPathname() == null) {
			homeDirTextField = new ISOLatinField(-1, "", 14);
		} else {
			homeDirTextField = new ISOLatinField(-1, hdir.getPathname(), 14);
		}
		// Pinning the minimum size to the preferred size stops GridBagLayout from shrinking the
		// field to its tiny minimum when space runs short.
		homeDirTextField.setMinimumSize(homeDirTextField.getPreferredSize());
		hdirNameLabel.setLabelFor(homeDirTextField);
	
		Constraints.constrain(hdirPanel, homeDirTextField, 1, 0,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 9, 0,
					0, 16, 0, 0);	

		JLabel hdirServerLabel = new JLabel();
		setUpLabel(hdirServerLabel, "sol_hdir_props_hdirServer");
		Constraints.constrain(hdirPanel, hdirServerLabel, 0, 1,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 1.0, 0,
					10, 24, 0, 0);

		// With no attribute (hdir null) the server is editable and empty; otherwise
		// getModifyServer decides, and a null server shows as "".
		String server = "";
		if (hdir != null) {
			if (hdir.getServer() != null) {
				server = hdir.getServer();
			}
			if (hdir.getModifyServer()) {
				isServerTF = true;
			} else {
				isServerTF = false;
			}
		} else {
			isServerTF = true;
		}

		// Editable field when the server may be modified, else a static label in the same grid
		// cell.
		if (isServerTF) {
			homeDirServerTextField = new ISOLatinField(-1, server, 14);
			homeDirServerTextField.setMinimumSize(homeDirServerTextField
							.getPreferredSize());
			hdirServerLabel.setLabelFor(homeDirServerTextField);
			
			Constraints.constrain(hdirPanel, homeDirServerTextField, 1, 1,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 9, 0,
					10, 16, 0, 0);
		} else {
			homeDirServer = new JLabel(server);
			Constraints.constrain(hdirPanel, homeDirServer, 1, 1,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 9, 0,
					10, 16, 0, 0);
		}				
		// Automount is off when there is no attribute to read it from.
		boolean mOn = false;
		if (hdir != null) {
			mOn = hdir.getAutomount();
		}
		mountCheckBox = new JCheckBox(ResourceStrings.getString(bundle,
			    "au_wiz_user_automount"),  mOn);
		setUpToggle(mountCheckBox, "au_wiz_user_automount");
		Constraints.constrain(hdirPanel, mountCheckBox, 0, 2,
					2, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					10, 24, 0, 0);
		
		JLabel hdirShareLabel = new JLabel();
		hdirShareLabel.setText(ResourceStrings.getString(bundle, 
					"sol_hdir_props_hdirSharing"));
		Constraints.constrain(hdir2Panel, hdirShareLabel, 0, 0,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 1.0, 0,
					0, 24, 0, 0);

		Permissions perms;
		
		// Missing permissions fall back to a new Permissions, so the checks below always have an
		// object to read.
		if (hdir == null) {
			perms = new Permissions();
		} else if (hdir.getPerms() == null) {
			perms = new Permissions();
		} else {
			perms = hdir.getPerms();
		}
		
		// NO_PERMISSIONS leaves the box unchecked with both radios disabled and read-only
		// preselected. Any other value checks the box; READ_ONLY selects read-only, and every
		// other value selects full access.
		if (perms.getGroup() == Permissions.NO_PERMISSIONS) {
		
			groupCheckBox = new JCheckBox(ResourceStrings.getString(bundle, 
					"sol_hdir_props_prGrp"), false);
			readOnlyRadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
					"sol_hdir_props_ro"), true);
			readOnlyRadioBtn.setEnabled(false);
			fullAccessRadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_full"), false);
			fullAccessRadioBtn.setEnabled(false);	
		
		} else {
			groupCheckBox = new JCheckBox(ResourceStrings.getString(bundle, 
					"sol_hdir_props_prGrp"), true);

			if (perms.getGroup() == Permissions.READ_ONLY) {
				readOnlyRadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_ro"), true);
				fullAccessRadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_full"), false);
			} else {
				readOnlyRadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_ro"), false);
				fullAccessRadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_full"), true);
			}
		}

		// The listener flips the radios' enabled state rather than reading the checkbox, so it
		// relies on the enabled states set above matching the checkbox.
		CheckBoxListener cListener = new CheckBoxListener();
		
		groupCheckBox.addItemListener(cListener);
		
		setUpToggle(groupCheckBox, "sol_hdir_props_prGrp");
		
		setUpToggle(readOnlyRadioBtn, "sol_hdir_props_ro");
		
		setUpToggle(fullAccessRadioBtn, "sol_hdir_props_full");
		
		// The ButtonGroup keeps read-only and full access mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(readOnlyRadioBtn);
		bg.add(fullAccessRadioBtn);
		
		Constraints.constrain(hdir2Panel, groupCheckBox, 0, 1,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					0, 54, 0, 0);
		
		// Left inset 94 against the checkbox's 54 indents the radios under their checkbox. Rows 2
		// and 4 leave row 3 empty.
		Constraints.constrain(hdir2Panel, readOnlyRadioBtn, 
					0, 2, 1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					0, 94, 0, 0);
	
		Constraints.constrain(hdir2Panel, fullAccessRadioBtn, 0, 4,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					0, 94, 0, 0);

		// Same mapping as the group case, applied to the world value.
		if (perms.getWorld() == Permissions.NO_PERMISSIONS) {

			allUsersCheckBox = new JCheckBox(ResourceStrings.getString(bundle, 
					"sol_hdir_props_all"), false);
			readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(bundle,
					"sol_hdir_props_ro"), true);
			readOnly2RadioBtn.setEnabled(false);
			fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_full"), false);
			fullAccess2RadioBtn.setEnabled(false);

		} else {

			allUsersCheckBox = new JCheckBox(ResourceStrings.getString(bundle,
					"sol_hdir_props_all"), true);

			if (perms.getWorld() == Permissions.READ_ONLY) {
				readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_ro"), true);
				fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_full"), false);
			} else {
				readOnly2RadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_ro"), false);
				fullAccess2RadioBtn = new JRadioButton(ResourceStrings.getString(
					bundle, "sol_hdir_props_full"), true);
			}
		}

		CheckBoxListener cListener2 = new CheckBoxListener();
		
		allUsersCheckBox.addItemListener(cListener2);
		
		setUpToggle(allUsersCheckBox, "sol_hdir_props_all");
		
		// The keys here are ro2/full2, not the ro/full used when the buttons were built;
		// setUpToggle replaces the text, so the final label and mnemonic come from these keys.
		setUpToggle(readOnly2RadioBtn, "sol_hdir_props_ro2");
		
		setUpToggle(fullAccess2RadioBtn, "sol_hdir_props_full2");

		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(readOnly2RadioBtn);
		bg2.add(fullAccess2RadioBtn);
		
		Constraints.constrain(hdir2Panel, allUsersCheckBox, 0, 5,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					0, 54, 0, 0);
		
		Constraints.constrain(hdir2Panel, readOnly2RadioBtn, 
					0, 6, 1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					0, 94, 0, 0);
	
		Constraints.constrain(hdir2Panel, fullAccess2RadioBtn, 0, 7,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 0, 0,
					0, 94, 0, 0);

	}

	/**
	 * Text and mnemonic both come from one ActionString built for the key, keeping the label and
	 * its shortcut in step.
	 */
	private void setUpLabel(JLabel component, String propsKey){
		actionString = new ActionString(bundle, propsKey);
		component.setText(actionString.getString());
		component.setDisplayedMnemonic(actionString.getMnemonic());
	}

	private void setUpToggle(JToggleButton component, String propsKey){
		actionString = new ActionString(bundle, propsKey);
		component.setText(actionString.getString());
		component.setMnemonic(actionString.getMnemonic());
	}
	
    /***********************************************************************
     * Listener for the CheckBox components.
     ***********************************************************************/

    class CheckBoxListener implements ItemListener {
        /**
         * Each item event toggles the matching pair: if either radio is enabled both become
         * disabled, otherwise both become enabled. For example, group NO_PERMISSIONS starts both
         * disabled, and checking the box enables them.
         */
        public void itemStateChanged( ItemEvent e ) {
            ItemSelectable selectable = e.getItemSelectable();
            if (selectable == groupCheckBox) {
            	if (readOnlyRadioBtn.isEnabled() || fullAccessRadioBtn.isEnabled()) {
			readOnlyRadioBtn.setEnabled(false);
			fullAccessRadioBtn.setEnabled(false);
		} else {
			readOnlyRadioBtn.setEnabled(true);
			fullAccessRadioBtn.setEnabled(true);
		}
            
            } else if (selectable == allUsersCheckBox) {
            	if (readOnly2RadioBtn.isEnabled() || fullAccess2RadioBtn.isEnabled()) {
			readOnly2RadioBtn.setEnabled(false);
			fullAccess2RadioBtn.setEnabled(false);
		} else {
			readOnly2RadioBtn.setEnabled(true);
			fullAccess2RadioBtn.setEnabled(true);
		}
            	
			}
	    
	    }
	    	
    }
    
    /**
     * The server is checked first, and only when editable. The first failure creates an
     * ErrorDialog with CheckSyntax's message and returns false, so at most one dialog appears per
     * call.
     */
    public boolean isHdirSyntaxOK() {
    	if ((isServerTF) && 
    		(!CheckSyntax.isHomeDirServerOK(homeDirServerTextField.getText()))) {
		
    		ErrorDialog errorInfo = new ErrorDialog (theApp.getFrame(),
		    CheckSyntax.getErrorString());
		return false;
	} 
	if (!CheckSyntax.isHomeDirPathnameOK(homeDirTextField.getText())) {
		ErrorDialog errorInfo = new ErrorDialog (theApp.getFrame(),
		    CheckSyntax.getErrorString());
		return false;
	}
	return true;
    }
    
    /**
     * Returns the same UserObj it receives, with its home-directory attribute created if absent
     * and then filled from the controls.
     */
    public UserObj updateSolHdirProps(UserObj theUser) {
	
	Permissions p = new Permissions();
	SolHomedirAttr hdir = theUser.getSolHomedirAttr();
	
	if (hdir == null) { 
		hdir = new SolHomedirAttr();
	}
	
	hdir.setPathname(homeDirTextField.getText());
	// With a non-editable server, the value already held in hdir is left as it was.
	if (isServerTF) {
		hdir.setServer(homeDirServerTextField.getText());
	}
	
	if (mountCheckBox.isSelected()) {
		hdir.setAutomount(true);
	} else
		hdir.setAutomount(false);
	
	// An unchecked box yields NO_PERMISSIONS whatever the radios show. When checked, read-only
	// gives READ_ONLY and full access gives READ_WRITE.
	if (groupCheckBox.isSelected()) {
		if (readOnlyRadioBtn.isSelected()) {
			p.setGroup(Permissions.READ_ONLY);
		} else{
			p.setGroup(Permissions.READ_WRITE);
		}
	} else {
		p.setGroup(Permissions.NO_PERMISSIONS);
	}
	
	if (allUsersCheckBox.isSelected()) {
		if (readOnly2RadioBtn.isSelected()) {
			p.setWorld(Permissions.READ_ONLY);
		} else{
			p.setWorld(Permissions.READ_WRITE);
		}
	} else {
		p.setWorld(Permissions.NO_PERMISSIONS);
	}
		
	hdir.setPerms(p);
	
	// Setting the attribute back is required when hdir was newly created above; otherwise the user
	// would never receive it.
	theUser.setSolHomedirAttr(hdir);
	
	return theUser;
    }

}
