/*
 * Shows a non-modal dialog that adds one user account from a chosen template, then runs the add on
 * a worker thread. The constructor builds the form through createUserPanel, which loads the
 * template names, the policy default template and the next free UID, and then attaches the
 * context-help focus listeners. An OK press runs getUserValues, isCreateOK, checkForScope and doOK
 * in that order, and they share state through the snapshot fields. doOK's thread builds the
 * UserObj with setUpUser, sends it to the ServiceWrapper, and appends the new user to the
 * UserContent results pane.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.SolAccountAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 *	This class creates add user with template dialog box.
 */

public class AddUserWithTemplDlg extends AdminDialog {

	/**
	 * Fetched from AdminDialog in the constructor; createUserPanel disables it when no templates
	 * exist, so it must be fetched before that method runs.
	 */
	private JButton okButton;
	private JButton cancelButton;

	private ISOLatinField userNameTextField;
	private ISOLatinField fullNameTextField;
	private ISOLatinField descTextField;
	private JIntSpinBox userIDSpinBox;
	private JLabel pwdLabel;
	private JLabel confLabel;
	private JPasswordField pwdField;
	private JPasswordField confField;
	private JRadioButton userLocked;
	private JRadioButton mustUse;
	private JComboBox templateCombo;
	private GenInfoPanel infoPanel;
	private JPanel blankPanel;
	/**
	 * Shared application object that supplies the frame, the ServiceWrapper, the resource bundle,
	 * the template and user caches, and the wait cursor.
	 */
	VUserMgr theApp;
	/**
	 * Receives the newly added user through appendToResultsPane once addUser succeeds.
	 */
	UserContent uContent;
	ServiceWrapper userMgr;
	ResourceBundle bundle;

	// <P> ActionString is used to get i18n ready mnemonics and strings.
	private ActionString actionString;

	// <P> properties
	private String userName;
	/**
	 * This field and the ones below form a snapshot that getUserValues takes on each OK press;
	 * isCreateOK, checkForScope and setUpUser read the snapshot rather than the widgets, so
	 * getUserValues must run first.
	 */
	private String userDesc;
	private String userFullName;
	private String userID;
	private String userTempl;
	private String userPasswd;
	private String userConf;
	/**
	 * True when the must-use-password radio button is selected; only then are the password fields
	 * read and checked.
	 */
	private boolean usePassword;
	
	// <P> by default it's false
    private boolean agreeToCreateUser=false;

	// <P> by default its true
    private boolean isLocalScope=true;

	// <P> flag indicating if an add user operation is in progress
	Boolean applyInProgress = new Boolean(false);
	private final Object applyLock = new Object();

	/**
	 *	AddUserWithTemplDlg - constructor for the dialog box
	 */
	public AddUserWithTemplDlg(VUserMgr theApp, UserContent uContent) {
		// The title passed here is a placeholder; the localized title is set a few lines below,
		// once the bundle is available.
		super(theApp.getFrame(), " ", false);

		setModal(false);

		// <P> keep a reference to VUserMgr
		this.theApp = theApp;

		// <P> get the ServiceWrapper
		this.userMgr = theApp.getUserMgr();

		// <P> ResourceBundle is used for all the strings in this Panel
		this.bundle = theApp.getResourceBundle();

		this.uContent = uContent;
	
		setTitle(ResourceStrings.getString(bundle, "add_user_with_temp"));

		// 
		// <P> get the infoPanel
		//
		infoPanel = getInfoPanel();

		//
		// <P> get okButton and set its properties
		//
		okButton = getOKBtn();
		// One listener class serves both buttons and tells them apart by event source.
		okButton.addActionListener(new OKCancelButtonListener());
		okButton.setEnabled(false);

		if (userMgr.hasUserMgrWriteAuth())
			okButton.setEnabled(true);

		blankPanel = getRightPanel();
		//
		// <P> add the user panel
		//
		blankPanel.setLayout(new BorderLayout());
		// createUserPanel also assigns every widget field and may disable okButton, so the code
		// below that uses templateCombo or the fields must come after this call.
		blankPanel.add("Center", createUserPanel());

		//
		// <P> get cancelButton and set its properties
		//
		cancelButton = getCancelBtn();
		cancelButton.addActionListener(new OKCancelButtonListener());
		// pack gives the dialog its real size, which the centering calculation below relies on.
		pack();

		// The capacity is ten plus the number of template entries, e.g. 13 for three templates.
		// The same vector is handed to every help listener below.
		Vector comps = new Vector(10 + templateCombo.getItemCount());

		UMgrContextHelpListener chl = null;
		// Each listener ties a help key to infoPanel so that focusing the component shows that
		// topic.
		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_uname");
		userNameTextField.addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_name");
		fullNameTextField.addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_descript");
		descTextField.addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_uid");
		// The spin box has three focusable parts, and all three show the UID topic.
		userIDSpinBox.getTextField().addFocusListener(chl);
		userIDSpinBox.getUpButton().addFocusListener(chl);
		userIDSpinBox.getDownButton().addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_passwd");
		pwdField.addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_passwd_confirm");
		confField.addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_passwd_first");
		// Both password radio buttons share one help topic.
		userLocked.addFocusListener(chl);
		mustUse.addFocusListener(chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp_temp");
		theApp.addHelpListener(templateCombo, chl);

		chl = new UMgrContextHelpListener(theApp, comps, infoPanel,
			"uadd_temp");
		// Supplies the fallback topic, "uadd_temp", for components without their own listener.
		setDefaultFocusListener(chl, true);

		// <P> center the dialog
		Dimension scr_size = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1280x1024 screen and a 400x500 dialog give the location (440, 262).
		setLocation(scr_size.width/2 - getSize().width/2,
			    scr_size.height/2 - getSize().height/2);
		
		// Closing the window disposes it directly, without the in-progress check that the Cancel
		// button makes.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				dispose();
			}
		});


	} // end of public constructor

	/**
	 * Lays out the template chooser and the account-info box, and has side effects: it fetches
	 * templates and the next UID from the server and may disable OK.
	 */
	private JPanel createUserPanel() {
		JPanel userPanel = new JPanel();
		userPanel.setLayout(new GridBagLayout());

		JLabel dummyLabel = new JLabel();

		String[] templNames;

		// <P> use the cached templates
		Vector allTempls = theApp.getAllTemplsCache();
		
		// <P> if the cache is not already set, get all templates from the server
		if (allTempls == null) {
			// The template list is fetched once and stored in the shared cache. If the fetch
			// fails, the error is reported, allTempls stays null, and the placeholder branch below
			// is taken.
			try {
				allTempls = userMgr.getAllTemplates();
				theApp.setAllTemplsCache(allTempls);
			} catch (AdminException e) {
				theApp.reportErrorException(e);
			}
		}

		// With no templates, the combo holds only the localized "none" entry, and OK is disabled
		// so that entry can never be submitted as a template name.
		if ((allTempls == null) || allTempls.isEmpty()) {
			//
			// <P> no templates are defined
			//
			templNames = new String[1];
			templNames[0] = ResourceStrings.getString(bundle, "templ_none");
			okButton.setEnabled(false);
		} else {
			//
			// <P> templates are loaded into the dialog
			//
			Object[] tmpAllTempls = allTempls.toArray();
			templNames = new String[tmpAllTempls.length];

			for (int x = 0; x < templNames.length; x++) {
				// Each cached element is cast to TemplateObj, and only its name goes into the
				// combo.
				templNames[x] = ((TemplateObj)tmpAllTempls[x]).getTName();
			}
		}

		setUpLabel(dummyLabel, "user_templ");
		Constraints.constrain(userPanel, dummyLabel, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
			24, 24, 0, 0);

		templateCombo = new JComboBox(templNames);
		// The default template comes from the user policies. Because the combo is not editable,
		// setSelectedItem leaves the first entry selected when that name is not in the list.
		UserPoliciesDlg upDlg = new UserPoliciesDlg(theApp);
		UserPoliciesObj upObj = upDlg.getUserPoliciesObj();
		if (upObj != null) {
			String defaultUserTemplate;
			defaultUserTemplate = upObj.getDefaultUserTemplateName();
			if (defaultUserTemplate != null)
				templateCombo.setSelectedItem(defaultUserTemplate);
		}

		templateCombo.setFont(Constants.PROPS_LABEL_FONT);
		dummyLabel.setLabelFor(templateCombo);
		Constraints.constrain(userPanel, templateCombo, 1, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			24, 12, 0, 0);

		JPanel acctInfo = new JPanel();
		acctInfo.setBorder(
			BorderFactory.createTitledBorder(
			ResourceStrings.getString(bundle, "acct_info")));
		acctInfo.setLayout(new GridBagLayout());
		Constraints.constrain(userPanel, acctInfo, 0, 1, 2, 1,
			GridBagConstraints.BOTH, GridBagConstraints.CENTER, 0.0, 1.0,
			24, 12, 24, 12);

		dummyLabel = new JLabel();
		setUpLabel(dummyLabel, "au_wiz_username");
		Constraints.constrain(acctInfo, dummyLabel, 0, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
			0, 12, 0, 0);

		userNameTextField = new ISOLatinField(32, "", 12);

		// Setting the minimum size to the preferred size stops GridBagLayout from shrinking the
		// field when space is short.
		userNameTextField.setMinimumSize(userNameTextField.getPreferredSize());
		dummyLabel.setLabelFor(userNameTextField);
		Constraints.constrain(acctInfo, userNameTextField, 1, 0, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 12, 0, 0);

		dummyLabel = new JLabel();
		setUpLabel(dummyLabel, "au_wiz_full_name");
		Constraints.constrain(acctInfo, dummyLabel, 0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
			11, 12, 0, 0);

		fullNameTextField = new ISOLatinField(-1, "", 12);

		fullNameTextField.setMinimumSize(
			fullNameTextField.getPreferredSize());
		dummyLabel.setLabelFor(fullNameTextField);
		Constraints.constrain(acctInfo, fullNameTextField, 1, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			11, 12, 0, 0);

		dummyLabel = new JLabel();
		setUpLabel(dummyLabel, "au_wiz_description");
		Constraints.constrain(acctInfo, dummyLabel, 0, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
			11, 12, 0, 0);

		descTextField = new ISOLatinField(256, "", 12);

		descTextField.setMinimumSize(descTextField.getPreferredSize());
		dummyLabel.setLabelFor(descTextField);
		Constraints.constrain(acctInfo, descTextField, 1, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			11, 11, 0, 0);

		dummyLabel = new JLabel();
		setUpLabel(dummyLabel, "au_wiz_user_uid");
		Constraints.constrain(acctInfo, dummyLabel, 0, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
			11, 12, 0, 0);

		String tmpUserID = "";
		try {
			// If the lookup fails, the field starts empty, and isCreateOK then rejects it with the
			// no-UID message unless the user types a value.
			tmpUserID = userMgr.getNextAvailableUID();
		} catch (AdminException e) {
			tmpUserID ="";
		}
		userIDSpinBox = new JIntSpinBox(10, 100, Integer.MAX_VALUE);
		userIDSpinBox.getTextField().setText(tmpUserID);

		userIDSpinBox.getTextField().setHorizontalAlignment(JTextField.RIGHT);

		userIDSpinBox.getTextField().setMinimumSize(
			userIDSpinBox.getTextField().getPreferredSize());
		dummyLabel.setLabelFor(userIDSpinBox.getTextField());
		Constraints.constrain(acctInfo, userIDSpinBox, 1, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			11, 12, 0, 0);

		String labelText = ResourceStrings.getString(bundle, "au_wiz_user_pw1_lbl");
		dummyLabel = new JLabel(labelText);
		Constraints.constrain(acctInfo, dummyLabel, 0, 4, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
			11, 12, 0, 0);

		// Starts selected; the ButtonGroup below makes this button and mustUse mutually exclusive.
		userLocked = new JRadioButton(
			ResourceStrings.getString(bundle, "templ_pwd_lck"), true);
		setUpToggle(userLocked, "templ_pwd_lck");

		mustUse = new JRadioButton(
			ResourceStrings.getString(bundle, "templ_pwd_use"), false);
		setUpToggle(mustUse, "templ_pwd_use");

		ButtonGroup group = new ButtonGroup();
		group.add(userLocked);
		group.add(mustUse);

		Constraints.constrain(acctInfo, userLocked, 1, 4, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 12, 0, 0);
		Constraints.constrain(acctInfo, mustUse, 1, 5, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 12, 0, 0);

		pwdLabel = new JLabel();
		setUpLabel(pwdLabel, "au_wiz_user_pw1");
		Constraints.constrain(acctInfo, pwdLabel, 1, 6, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 24, 0, 0);

		pwdField = new JPasswordField(10);
		pwdField.setMinimumSize(pwdField.getPreferredSize());
		pwdLabel.setLabelFor(pwdField);
		Constraints.constrain(acctInfo, pwdField, 1, 7, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 24, 0, 0);

		confLabel = new JLabel();
		setUpLabel(confLabel, "templ_pwd_conf");
		Constraints.constrain(acctInfo, confLabel, 1, 8, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 24, 0, 0);

		confField = new JPasswordField(10);
		confField.setMinimumSize(confField.getPreferredSize());
		confLabel.setLabelFor(confField);
		Constraints.constrain(acctInfo, confField, 1, 9, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
			0, 24, 0, 0);

		// The listeners are attached before doClick so that the click runs PasswdActionListener
		// and starts the password fields disabled and empty.
		userLocked.addActionListener(new PasswdActionListener());
		mustUse.addActionListener(new PasswdActionListener());

		userLocked.doClick();

		// Under NIS+ scope, must-use-password is forced and the locked choice is disabled, so
		// every account created there gets a password.
		if (theApp.getApplicationContext().isScopeNISplus()) {
			mustUse.doClick();
			userLocked.setEnabled(false);
		}

		return(userPanel);

	} // end of createUserPanel

	/**
	 * Each call replaces the shared actionString field, so that field only holds the last key set
	 * up.
	 */
	private void setUpLabel(JLabel label, String resourceKey) {
		// <P> Setup JLabel
		actionString = new ActionString(bundle, resourceKey);
		label.setText(actionString.getString());
		label.setDisplayedMnemonic(actionString.getMnemonic());
	} // end of setUpLabel

	private void setUpToggle(JToggleButton toggleButton, String resourceKey) {
		// <P> Setup JToggleButton
		actionString = new ActionString(bundle, resourceKey);
		toggleButton.setText(actionString.getString());
		toggleButton.setMnemonic(actionString.getMnemonic());
	} // end of setUpToggle

	/**
	 *	getUserValues retrieves the values the user has entered into the
	 *	dialog fields and stores them in local variables.
	 */
	private void getUserValues() {
		userName = userNameTextField.getText();
		userFullName = fullNameTextField.getText();
		userDesc = descTextField.getText();
		// The UID is taken as the spin box's string value, so an empty field yields "", which
		// isCreateOK checks for.
		userID = userIDSpinBox.getStringValue();
		usePassword = mustUse.isSelected();
		userTempl = (String)templateCombo.getSelectedItem();

		// The passwords are reset on every press, so text left from an earlier press is never sent
		// when the locked option is chosen.
		userPasswd = "";
		userConf = "";
		if (usePassword) {
			// getPassword returns a char array, which is turned into a String for the checks and
			// for setUpPassword.
			char[] tmpUserPasswd = pwdField.getPassword();
			userPasswd = new String(tmpUserPasswd);
			char[] tmpUserConf = confField.getPassword();
			userConf = new String(tmpUserConf);
		}

	}

	/**
	 *	Checks if input strings are good.  Returns false if they are not.
	 */
	private boolean isCreateOK() {
		// The checks run in the order name, description, password, UID. The first failure shows
		// one ErrorDialog and returns false, so only one problem is reported per press.
		if (!CheckSyntax.isNameOK(userName)) {
			new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
			return false;
		}
		if (!CheckSyntax.isDescLenOK(userDesc)) {
			new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
			return false;
		}

		if (usePassword) {
			// An empty password is rejected before the confirm comparison runs.
			if (userPasswd.equals("")) {
				new ErrorDialog(theApp.getFrame(), ResourceStrings.getString("cs_passwd_len"));
				return false;
			} else if (!CheckSyntax.isPasswordConf(userPasswd, userConf)) {
				new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
				return false;
			}
		}

		// An empty UID gets its own message, and only a non-empty UID goes on to the syntax check.
		if (userID.equals("")) {
            		String msg = ResourceStrings.getString(bundle, "er_user_noUID_create");
			new ErrorDialog(theApp.getFrame(), msg);
			return false;
		} else if (!CheckSyntax.isUIDOK(userID)) {
			new ErrorDialog(theApp.getFrame(), CheckSyntax.getErrorString());
			return false;
		}
		return true;
	}

	/**
	 *	setUpUser creates a user object that can be used to call addUser
	 */
	final UserObj setUpUser() {
		// Builds a "normal" user from the snapshot fields; the template name travels with it for
		// the server to apply.
		UserObj newUser = new UserObj();
		SolPasswordAttr solPasswdAttr = new SolPasswordAttr();
		SolAccountAttr  solAccountAttr = new SolAccountAttr();

		// The locked flag is set only when userLocked is selected; otherwise the account attribute
		// keeps its default.
		if (userLocked.isSelected()) {
			solAccountAttr.setAccountIsLocked(true);
		}

		newUser.setUserName(userName);
		newUser.setUserType("normal");
		newUser.setUserFullName(userFullName);
		newUser.setUserDescription(userDesc);
		newUser.setUserID(userID);
		// setUpPassword returns the object to use from here on. On the locked path it receives "",
		// because getUserValues left userPasswd empty.
		newUser = theApp.getUserMgr().setUpPassword(userPasswd, newUser);
		newUser.setTemplateName(userTempl);
		newUser.setSolAccountAttr(solAccountAttr);

		return newUser;
	} // end of setUpUser

	/**
	 * This class listens for events on the locked account
	 * and must use password radio buttons
	 */
	class PasswdActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == userLocked) {
				// Choosing locked clears both fields, so a password typed earlier is discarded;
				// choosing mustUse re-enables the fields but leaves them empty.
				pwdField.setText("");
				pwdField.setEnabled(false);
				pwdField.setEditable(false);
				pwdLabel.setEnabled(false);

				confField.setText("");
				confField.setEnabled(false);
				confField.setEditable(false);
				confLabel.setEnabled(false);

			} else if (ev.getSource() == mustUse) {
				pwdField.setEnabled(true);
				pwdField.setEditable(true);
				pwdLabel.setEnabled(true);

				confField.setEnabled(true);
				confField.setEditable(true);
				confLabel.setEnabled(true);
			}

			// All four components are repainted whichever button fired, so their enabled look
			// updates at once.
			pwdLabel.repaint();
			pwdField.repaint();
			confLabel.repaint();
			confField.repaint();

		}
	}

	/**
	 * Sets agreeToCreateUser, the flag that decides whether the OK handler goes on to doOK.
	 */
	private void checkForScope() {

		agreeToCreateUser = false;
		isLocalScope = theApp.getApplicationContext().isLocalScope();
		// Outside local scope no server comparison is made, and creation is agreed to at once.
		if (isLocalScope) {
			String localServer =
				theApp.getApplicationContext().getMgmtServer();
			try {
				// The selected template's home-directory server and mail server must both equal
				// the management server. Example: management server hostA with mail server hostB
				// shows the warning instead.
				TemplateObj tempObj = theApp.getUserMgr().getTemplate(userTempl);
				String hServer  = tempObj.getHomeDirServer();
				String mServer  = tempObj.getMailServer();
    				if (hServer.equals(localServer) &&
						mServer.equals(localServer))
				agreeToCreateUser = true;
				else {
    					// The warning itself does not set the flag; only
    					// LocalServerWarningListener sets it, when its button is pressed.
    					WarningDialog warningDialog = new WarningDialog(theApp.getFrame(),
					    ResourceStrings.getString(bundle, "warning"),
                        			ResourceStrings.getString(bundle, "server_warning"),
					     new LocalServerWarningListener(),
					     ResourceStrings.getString(bundle, "warning_OK"));
				}
			} catch (AdminException e) {
    				// A failed template lookup is reported, and the flag stays false.
    				theApp.reportErrorException(e);
			}
		} else
			agreeToCreateUser = true;
	}

	/**
	 * Runs the add on a new thread so the server call does not block the UI, and uses
	 * applyInProgress to refuse a second start while one is running.
	 */
	private void doOK() {
		// <P> check to see if an apply is currently in progress.
		// if in progress, then don't execute another apply thread.
		synchronized (applyLock) {
			// When the flag is already TRUE this returns at once; otherwise it sets the flag
			// before leaving the block.
			if (applyInProgress.booleanValue())
				return;
			else
				applyInProgress = Boolean.TRUE;
		}

		Thread apThread = new Thread() {
			public void run() {
				// waitOn here is paired with waitOff at the end of run, which is reached on
				// success and on both caught exception paths.
				theApp.waitOn();

				UserObj newUser = null;
				try {
					newUser = setUpUser();
					userMgr.addUser(newUser);

					// The dialog is disposed only after addUser returns normally; on both
					// exception paths it stays open so the values can be corrected.
					dispose();

					//
					// <P> Force data to be fetched from the server
					// 
					theApp.setAllUsersCache(null);

					appendNewUser(newUser);
				} catch (SolServerPartialSuccessException pse) {

					// The user exists on the server, so the dialog closes, the cache is cleared
					// and the results pane is updated.
					dispose();
					theApp.setAllUsersCache(null);
					appendNewUser(newUser);

					// At most one message is shown, in priority order: home-directory failure, then
					// mailbox failure (both only when the exception carries a PartialSuccessObject),
					// then the exception's own text if non-empty.
					PartialSuccessObject pso = 
						pse.getPartialSuccessObject();
					if (pso != null) {
						if (pso.getHomedirFailed()) {
							Exception hde = 
								pso.getHomedirException();

							if (hde != null) {

								ErrorDialog dialog =
								new ErrorDialog(theApp.getFrame(),
									ResourceStrings.getString(bundle, "er_information"),
									hde.getLocalizedMessage(),
									true);
							}


						} else if (pso.getMailboxFailed()) {
							Exception mde = 
								pso.getMailboxException();
							if (mde != null) {
	
								ErrorDialog dialog =
								new ErrorDialog(theApp.getFrame(),
									ResourceStrings.getString(bundle, "er_information"),
									mde.getLocalizedMessage(),
									true);
							}
						} else {
							String wbm = pse.getLocalizedMessage();
							if (wbm != null &&
								!wbm.equals("")) {

								ErrorDialog dialog =
								new ErrorDialog(theApp.getFrame(),
									ResourceStrings.getString(bundle, "er_information"),
									wbm,
									true);
							}
						} 

					} else {
						String wbm = pse.getLocalizedMessage();
						if (wbm != null && !wbm.equals("")) {
							new ErrorDialog(theApp.getFrame(),
								ResourceStrings.getString(bundle, "er_information"),
								wbm,
								true);
						}
					}
				} catch (AdminException e) {
					// Other admin failures are reported through the application, and the dialog
					// stays open.
					theApp.reportErrorException(e);
				}

				synchronized (applyLock) {
					// Clearing the flag lets a later OK press start a new add and lets Cancel
					// close the dialog again.
					applyInProgress = Boolean.FALSE;
				}

				theApp.waitOff();
			}
		};

		// <P> start the apply thread
		apThread.start();
	}

	/**
	 * Appends the given user to the results pane on the event thread.
	 */
	private void appendNewUser(UserObj newUser) {
		// The new user is wrapped in a one-element Vector because appendToResultsPane
		// takes a Vector.
		final Vector userToAdd = new Vector(1);
		userToAdd.addElement(newUser);
		// On the worker thread the check is false, so the append goes through
		// invokeAndWait onto the event thread; any exception from it is ignored.
		if (SwingUtilities.isEventDispatchThread()) {
			uContent.appendToResultsPane(userToAdd);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						uContent.appendToResultsPane(userToAdd);
					}
				});
			} catch (Exception e) {
				// <P> do nothing
			}
		}
	}

	/**
	 * Sets the flag that lets the OK handler call doOK after the local-server warning is accepted.
	 */
	class LocalServerWarningListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			agreeToCreateUser = true;
		}
	}

	class OKCancelButtonListener implements ActionListener {
    		public void actionPerformed(ActionEvent ev) {

			try {
				if (ev.getSource() == okButton) {

					// getUserValues must run first, because the validation, scope and build steps
					// read the snapshot fields it fills.
					getUserValues();

					if (isCreateOK()) {

						checkForScope();

						// doOK runs only after validation passes and the scope check has set
						// agreeToCreateUser.
						if (agreeToCreateUser)
							doOK();
					}
				} else {
    					//
					// <P> the user must have clicked on cancel
					//

					synchronized(applyLock) {
						// Cancel is ignored while an add is running, so the dialog cannot be
						// disposed under the worker thread.
						if (applyInProgress.booleanValue())
							return;
					}

					dispose();
				}
				
			} catch (Exception e) {
				// Any unexpected exception from either branch is traced and shown as an error
				// dialog instead of escaping the event thread.
				AdminCommonTools.CMN_TraceStack(1, e);
				new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
			}	

		}

	}

} // end of class AddUserWithTemplDlg
