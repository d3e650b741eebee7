/*
 * Runs the Add User wizard. Seven cards collect one user's name, ID, password choice, primary
 * group, home directory and mail server into the wizard's private fields, and the wizard then adds
 * that user. The constructor builds every card, loads each card's help, registers the cards under
 * the name constants and makes the name card the first one shown. The inner cards write the
 * owner's fields directly in their stop methods, and the other cards use the setters.
 * ReviewStep.start reads those fields back for display. Finish on the review card calls doFinish,
 * which builds a UserObj, sends it to the user manager and appends the user to the results pane.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.PartialSuccessObject;
import com.sun.admin.usermgr.common.Permissions;
import com.sun.admin.usermgr.common.SolGroupAttr;
import com.sun.admin.usermgr.common.SolHomedirAttr;
import com.sun.admin.usermgr.common.SolPasswordAttr;
import com.sun.admin.usermgr.common.SolServerPartialSuccessException;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The Add User Wizard: the user's name, user ID, password, primary group,
 * home directory and mailbox, each on a card, then a review card whose
 * Finish adds the user through the user manager service and shows it in
 * the users list.
 *
 * @see AdminUserUIDStep
 * @see AdminUserGroupStep
 * @see AdminUserHomeDirStep
 * @see AdminUserMailboxStep
 */
public class AdminUserWizard extends VWizard {

    /**
     * These names are the keys under which the cards are registered with addCard and setFirst.
     */
    public static final String NAME_CARD = "nameCard";
    public static final String UID_CARD = "uidCard";
    public static final String PASSWD_CARD = "passwdCard";
    public static final String GROUP_CARD = "groupCard";
    public static final String HOME_DIR_CARD = "homeDirCard";
    public static final String MAILBOX_CARD = "mailboxCard";
    public static final String REVIEW_CARD = "reviewCard";

    VUserMgr theApp;
    ResourceBundle bundle;
    private UserContent userContent;
    private GenInfoPanel infoPanel;

    // the values the cards collect
    private String userName = "";
    private String fullName = "";
    private String description = "";
    private String uid = "";
    /**
     * When false, doFinish empties the encrypted password instead of setting one from password.
     */
    private boolean usePassword = false;
    private String password = "";
    private String group = "";
    private String server = "";
    /**
     * Starts at the default home prefix; getHomeDir appends the user name to it.
     */
    private String pathname = SolHomedirAttr.DEFAULT_HOME_DIRECTORY_PREFIX;
    private String mailServer = "";
    private boolean isLocalScope = false;

    private NameStep nameCard;
    private AdminUserUIDStep uidCard;
    private PassWordStep passwdCard;
    private AdminUserGroupStep groupCard;
    private AdminUserHomeDirStep homeDirCard;
    private AdminUserMailboxStep mailboxCard;
    private ReviewStep reviewCard;

    public AdminUserWizard(VUserMgr theApp, UserContent userContent,
			   String title, boolean solarisOS, boolean nisplusOS) {
	super(title);
	this.theApp = theApp;
	this.userContent = userContent;
	bundle = theApp.getResourceBundle();
	// Built before any card, because every card's loadHelp and start take this panel through
	// getInfoPanel.
	infoPanel = new GenInfoPanel(this);

	// the home directory and mailbox cards read the scope when built
	isLocalScope = theApp.getApplicationContext().isLocalScope();
	// The mail server defaults to the management server of the application context until
	// setMailServer replaces it.
	mailServer = theApp.getApplicationContext().getMgmtServer();

	nameCard = new NameStep(this);
	uidCard = new AdminUserUIDStep(theApp, this);
	passwdCard = new PassWordStep(this);
	groupCard = new AdminUserGroupStep(theApp, this);
	homeDirCard = new AdminUserHomeDirStep(theApp, this);
	mailboxCard = new AdminUserMailboxStep(theApp, this);
	reviewCard = new ReviewStep(this);

	// Help is loaded for every card before any start, because each start installs the overview
	// listener that its loadHelp creates.
	nameCard.loadHelp();
	uidCard.loadHelp();
	passwdCard.loadHelp();
	groupCard.loadHelp();
	homeDirCard.loadHelp();
	mailboxCard.loadHelp();
	reviewCard.loadHelp();

	addCard(NAME_CARD, nameCard);
	addCard(UID_CARD, uidCard);
	addCard(PASSWD_CARD, passwdCard);
	addCard(GROUP_CARD, groupCard);
	addCard(HOME_DIR_CARD, homeDirCard);
	addCard(MAILBOX_CARD, mailboxCard);
	addCard(REVIEW_CARD, reviewCard);
	// Opens the wizard on the name card; NameStep.start turns Back off there.
	setFirst(NAME_CARD);
    }

    public GenInfoPanel getInfoPanel() {
	return infoPanel;
    }

    public boolean isLocalScope() {
	return isLocalScope;
    }

    public String getUserName() {
	return userName;
    }

    public String getUID() {
	return uid;
    }

    public void setUID(String uid) {
	this.uid = uid;
    }

    public void setGroup(String group) {
	this.group = group;
    }

    public String getServer() {
	return server;
    }

    public void setServer(String server) {
	this.server = server;
    }

    public String getPathname() {
	return pathname;
    }

    public void setPathname(String pathname) {
	this.pathname = pathname;
    }

    public String getMailServer() {
	return mailServer;
    }

    public void setMailServer(String mailServer) {
	this.mailServer = mailServer;
    }

    // the home directory of the user: the path, a slash, the user name
    private String getHomeDir() {
	String path = pathname;
	// A slash is added only when one is missing. For example, "/export/home" and "/export/home/"
	// both give "/export/home/user1" for the user "user1". An empty path gives "/user1".
	if (!path.endsWith("/")) {
	    path = path.concat("/");
	}
	return path.concat(userName);
    }

    /**
     * Adds the user. A partial success (the user was added but not its home
     * directory or mailbox) is told and the user is shown; any other failure
     * is told and the wizard stays open.
     *
     * @return true if the user was added
     */
    boolean doFinish() {
	// Builds the user from the collected fields: password, group, services and home directory,
	// then the add call.
	UserObj user = new UserObj(userName);
	user.setUserType("normal");
	user.setUserFullName(fullName);
	user.setUserDescription(description);
	user.setUserID(uid);

	SolPasswordAttr pwattr = new SolPasswordAttr();
	// All aging fields are empty, and the user must change the password.
	pwattr.setMustChangeDays("");
	pwattr.setCannotChangeDays("");
	pwattr.setAlertChangeDays("");
	pwattr.setInactiveDays("");
	pwattr.setChangePassword(true);
	user.setSolPasswordAttr(pwattr);
	if (usePassword) {
	    // setUpPassword returns the user object that the later attributes and the add are applied
	    // to, so the result is assigned back to user.
	    user = theApp.getUserMgr().setUpPassword(password, user);
	} else {
	    // the user sets the password at the first login
	    pwattr.setUnixEPasswd("");
	}

	SolGroupAttr groupAttr = new SolGroupAttr();
	groupAttr.setPrimaryGroup(group);
	// A new user gets only the primary group and no secondary groups.
	groupAttr.setNumberSecondaryGroups(0);
	user.setSolGroupAttr(groupAttr);

	SolServicesAttr serv = new SolServicesAttr();
	// The login shell is always the Bourne path; only the mail server comes from the cards.
	serv.setInitialShell(SolServicesAttr.BOURNE_PATH);
	serv.setMailServer(mailServer);
	user.setSolServicesAttr(serv);

	SolHomedirAttr home = new SolHomedirAttr();
	// The full path is the prefix plus the user name; the server may be empty.
	home.setPathname(getHomeDir());
	home.setServer(server);
	Permissions perms = new Permissions();
	// The home directory gets read-write for the owner, read-only for the group and nothing for
	// others.
	perms.setOwner(Permissions.READ_WRITE);
	perms.setGroup(Permissions.READ_ONLY);
	perms.setWorld(Permissions.NO_PERMISSIONS);
	home.setPerms(perms);
	home.setAutomount(true);
	user.setSolHomedirAttr(home);

	try {
	    theApp.getUserMgr().addUser(user);
	} catch (SolServerPartialSuccessException e) {
	    // For a partial success, the message shown is the home directory error if there is one,
	    // then the mailbox error, then the exception's own message. A dialog appears only when
	    // that text is not empty, and control then falls through to the list update, returning
	    // true.
	    PartialSuccessObject pso = e.getPartialSuccessObject();
	    String mesg = e.getLocalizedMessage();
	    if (pso != null && pso.getHomedirFailed()
		&& pso.getHomedirException() != null) {
		mesg = pso.getHomedirException().getLocalizedMessage();
	    } else if (pso != null && pso.getMailboxFailed()
		       && pso.getMailboxException() != null) {
		mesg = pso.getMailboxException().getLocalizedMessage();
	    }
	    if (mesg != null && !mesg.equals("")) {
		new ErrorDialog(theApp.getFrame(),
		    ResourceStrings.getString(bundle, "er_information"), mesg, true);
	    }
	} catch (Exception e) {
	    // Any other failure shows its message and returns false, so ReviewStep.stop keeps the
	    // wizard open.
	    new ErrorDialog(theApp.getFrame(), e.getLocalizedMessage());
	    return false;
	}

	// the multiple users wizard reloads its users
	theApp.setAllUsersCache(null);
	// appendToResultsPane takes a Vector, so the single user is wrapped in one.
	Vector added = new Vector(1);
	added.addElement(user);
	userContent.appendToResultsPane(added);
	return true;
    }

    /**
     * The label's text and mnemonic both come from the same resource key.
     */
    private void setUpLabel(JLabel label, String key) {
	ActionString actionString = new ActionString(bundle, key);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setUpButton(AbstractButton button, String key) {
	ActionString actionString = new ActionString(bundle, key);
	button.setText(actionString.getString());
	button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * First card: the user name, full name and description.
     */
    static class NameStep extends VWizardCard {
	private final AdminUserWizard owner;
	private ISOLatinField userNameField;
	private ISOLatinField fullNameField;
	private ISOLatinField descriptionField;
	private UMgrContextHelpListener overviewHelpListener;

	NameStep(AdminUserWizard wiz) {
	    owner = wiz;
	    setTitle(ResourceStrings.getString(wiz.bundle, "au_wiz_name_step"));
	    setLayout(new GridBagLayout());

	    JLabel label = new JLabel();
	    wiz.setUpLabel(label, "au_wiz_username");
	    Constraints.constrain(this, label, 0, 0, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		24, 12, 0, 0);
	    userNameField = new ISOLatinField(32, "", 15);
	    // The minimum size is set to the preferred size, so GridBagLayout keeps the full field
	    // width when space runs short. The same holds for the other fields.
	    userNameField.setMinimumSize(userNameField.getPreferredSize());
	    // Each text insert or removal recomputes whether Next is allowed. Attribute changes do not
	    // alter the text, so changedUpdate does nothing.
	    userNameField.getDocument().addDocumentListener(new DocumentListener() {
		public void insertUpdate(DocumentEvent e) {
		    updateStatus();
		}
		public void removeUpdate(DocumentEvent e) {
		    updateStatus();
		}
		public void changedUpdate(DocumentEvent e) {
		}
	    });
	    label.setLabelFor(userNameField);
	    Constraints.constrain(this, userNameField, 1, 0, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		24, 12, 0, 0);

	    label = new JLabel();
	    wiz.setUpLabel(label, "au_wiz_full_name");
	    Constraints.constrain(this, label, 0, 1, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		11, 12, 0, 0);
	    fullNameField = new ISOLatinField(-1, "", 20);
	    fullNameField.setMinimumSize(fullNameField.getPreferredSize());
	    label.setLabelFor(fullNameField);
	    Constraints.constrain(this, fullNameField, 1, 1, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		11, 12, 0, 0);

	    label = new JLabel();
	    wiz.setUpLabel(label, "au_wiz_description");
	    Constraints.constrain(this, label, 0, 2, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
		11, 12, 0, 0);
	    descriptionField = new ISOLatinField(-1, "", 20);
	    descriptionField.setMinimumSize(descriptionField.getPreferredSize());
	    label.setLabelFor(descriptionField);
	    // Only the description field has weights of 1.0, so it takes the leftover space and keeps
	    // the rows packed at the top left.
	    Constraints.constrain(this, descriptionField, 1, 2, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0,
		11, 12, 0, 0);
	}

	void loadHelp() {
	    // One cache holds all four listeners of this card and is loaded in a single call.
	    Vector helpCache = new Vector(4);
	    GenInfoPanel infoPanel = owner.getInfoPanel();
	    userNameField.addFocusListener(new UMgrContextHelpListener(
		owner.theApp, helpCache, infoPanel, "uadd_temp_uname"));
	    fullNameField.addFocusListener(new UMgrContextHelpListener(
		owner.theApp, helpCache, infoPanel, "uadd_temp_name"));
	    descriptionField.addFocusListener(new UMgrContextHelpListener(
		owner.theApp, helpCache, infoPanel, "uadd_temp_descript"));
	    overviewHelpListener = new UMgrContextHelpListener(owner.theApp,
		helpCache, infoPanel, "uadd_wiz_name_step");
	    ContextHelpListener.loadHelp(helpCache);
	}

	public void start() {
	    super.start();
	    // Called on entry so that Next matches the field when the user comes back to this card.
	    updateStatus();
	    setProperty("vwp.canmovebackward", "vwp.false");
	    setProperty("vwp.finishstate", "vwp.false");
	    owner.getInfoPanel().setFocusListener(overviewHelpListener, false);
	}

	// Next needs a user name.
	void updateStatus() {
	    // The name is trimmed, so a name of only spaces, such as "   ", has length 0 and Next
	    // stays off.
	    if (userNameField.getText().trim().length() > 0) {
		setProperty("vwp.canmoveforward", "vwp.true");
	    } else {
		setProperty("vwp.canmoveforward", "vwp.false");
	    }
	}

	/**
	 * The syntax checks run only when advancing; going back still stores the values, unchecked.
	 * The user name is stored trimmed, but the full name and description are stored as typed.
	 */
	public boolean stop(boolean advancing) {
	    String name = userNameField.getText().trim();
	    String desc = descriptionField.getText();
	    if (advancing) {
		if (!CheckSyntax.isNameOK(name)) {
		    new ErrorDialog(owner.theApp.getFrame(), CheckSyntax.getErrorString());
		    return false;
		}
		if (!CheckSyntax.isDescLenOK(desc)) {
		    new ErrorDialog(owner.theApp.getFrame(), CheckSyntax.getErrorString());
		    return false;
		}
	    }
	    owner.userName = name;
	    owner.fullName = fullNameField.getText();
	    owner.description = desc;
	    return true;
	}

	public void reset() {
	}

	public boolean isSubStep() {
	    return false;
	}
    }

    /**
     * Password card: the user sets the password at the first login, or the
     * password typed here (twice) is the user's.
     */
    static class PassWordStep extends VWizardCard {
	private final AdminUserWizard owner;
	private JRadioButton nextLoginBtn;
	private JRadioButton usePwdBtn;
	private JLabel pw1Label;
	private JLabel pw2Label;
	private JPasswordField pw1Field;
	private JPasswordField pw2Field;
	private UMgrContextHelpListener overviewHelpListener;

	PassWordStep(AdminUserWizard wiz) {
	    owner = wiz;
	    setTitle(ResourceStrings.getString(wiz.bundle, "au_wiz_passwd_step"));
	    setLayout(new GridBagLayout());

	    nextLoginBtn = new JRadioButton();
	    wiz.setUpButton(nextLoginBtn, "sol_pass_next_logon1");
	    usePwdBtn = new JRadioButton();
	    wiz.setUpButton(usePwdBtn, "sol_pass_set_pass1");
	    ButtonGroup group = new ButtonGroup();
	    group.add(nextLoginBtn);
	    group.add(usePwdBtn);
	    Constraints.constrain(this, nextLoginBtn, 0, 0, 2, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		24, 12, 0, 0);
	    Constraints.constrain(this, usePwdBtn, 0, 1, 2, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		5, 12, 0, 0);

	    pw1Label = new JLabel();
	    wiz.setUpLabel(pw1Label, "au_wiz_user_pw1");
	    Constraints.constrain(this, pw1Label, 0, 2, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		11, 36, 0, 0);
	    pw1Field = new JPasswordField(15);
	    pw1Field.setMinimumSize(pw1Field.getPreferredSize());
	    pw1Label.setLabelFor(pw1Field);
	    Constraints.constrain(this, pw1Field, 1, 2, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		11, 12, 0, 0);

	    pw2Label = new JLabel();
	    wiz.setUpLabel(pw2Label, "au_wiz_user_pw2");
	    Constraints.constrain(this, pw2Label, 0, 3, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
		11, 36, 0, 0);
	    pw2Field = new JPasswordField(15);
	    pw2Field.setMinimumSize(pw2Field.getPreferredSize());
	    pw2Label.setLabelFor(pw2Field);
	    Constraints.constrain(this, pw2Field, 1, 3, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0,
		11, 12, 0, 0);

	    // Both radio buttons share this listener. It enables the password fields only while the
	    // password option is selected.
	    ActionListener choice = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    setFieldsEnabled(usePwdBtn.isSelected());
		}
	    };
	    nextLoginBtn.addActionListener(choice);
	    usePwdBtn.addActionListener(choice);
	    // doClick fires the listener, so the card starts with the first-login choice and disabled,
	    // empty fields.
	    nextLoginBtn.doClick();

	    // NIS+ needs a password
	    if (wiz.theApp.getApplicationContext().isScopeNISplus()) {
		// This selects the password option and enables its fields. Disabling the other button
		// leaves the password choice as the only one.
		usePwdBtn.doClick();
		nextLoginBtn.setEnabled(false);
	    }
	}

	private void setFieldsEnabled(boolean enabled) {
	    // Switching to the first-login choice discards anything typed in the fields.
	    if (!enabled) {
		pw1Field.setText("");
		pw2Field.setText("");
	    }
	    pw1Field.setEnabled(enabled);
	    pw2Field.setEnabled(enabled);
	    pw1Label.setEnabled(enabled);
	    pw2Label.setEnabled(enabled);
	}

	void loadHelp() {
	    Vector helpCache = new Vector(4);
	    GenInfoPanel infoPanel = owner.getInfoPanel();
	    UMgrContextHelpListener l = new UMgrContextHelpListener(
		owner.theApp, helpCache, infoPanel, "uadd_temp_passwd_first");
	    nextLoginBtn.addFocusListener(l);
	    usePwdBtn.addFocusListener(l);
	    pw1Field.addFocusListener(new UMgrContextHelpListener(
		owner.theApp, helpCache, infoPanel, "uadd_temp_passwd"));
	    pw2Field.addFocusListener(new UMgrContextHelpListener(
		owner.theApp, helpCache, infoPanel, "uadd_temp_passwd_confirm"));
	    overviewHelpListener = new UMgrContextHelpListener(owner.theApp,
		helpCache, infoPanel, "uadd_wiz_passwd_step");
	    ContextHelpListener.loadHelp(helpCache);
	}

	public void start() {
	    super.start();
	    setProperty("vwp.canmoveforward", "vwp.true");
	    setProperty("vwp.canmovebackward", "vwp.true");
	    setProperty("vwp.finishstate", "vwp.false");
	    owner.getInfoPanel().setFocusListener(overviewHelpListener, false);
	}

	public boolean stop(boolean advancing) {
	    // Going back saves nothing, so the values from the last forward pass remain in the owner.
	    if (!advancing) {
		return true;
	    }
	    String pw1 = new String(pw1Field.getPassword());
	    String pw2 = new String(pw2Field.getPassword());
	    if (usePwdBtn.isSelected()) {
		// An empty first password is rejected before the two entries are compared.
		if (pw1.equals("")) {
		    new ErrorDialog(owner.theApp.getFrame(),
			ResourceStrings.getString("cs_passwd_len"));
		    return false;
		}
		if (!CheckSyntax.isPasswordConf(pw1, pw2)) {
		    new ErrorDialog(owner.theApp.getFrame(), CheckSyntax.getErrorString());
		    return false;
		}
	    }
	    // The password is stored even when it is unused; doFinish reads it only when usePassword
	    // is true.
	    owner.usePassword = usePwdBtn.isSelected();
	    owner.password = pw1;
	    return true;
	}

	public void reset() {
	}

	public boolean isSubStep() {
	    return false;
	}
    }

    /**
     * Last card: shows what was chosen; Finish adds the user.
     */
    static class ReviewStep extends VWizardCard {
	private final AdminUserWizard owner;
	private SelectableLabel nameLbl;
	private SelectableLabel fullNameLbl;
	private SelectableLabel descLbl;
	private SelectableLabel uidLbl;
	private SelectableLabel passwdLbl;
	private SelectableLabel groupLbl;
	private SelectableLabel homeDirLbl;
	private SelectableLabel mailLbl;
	private UMgrContextHelpListener overviewHelpListener;
	private int row = 0;

	ReviewStep(AdminUserWizard wiz) {
	    owner = wiz;
	    setTitle(ResourceStrings.getString(wiz.bundle, "au_wiz_review_step"));
	    setLayout(new GridBagLayout());
	    nameLbl = addRow("au_wiz_username");
	    fullNameLbl = addRow("au_wiz_full_name");
	    descLbl = addRow("au_wiz_description");
	    uidLbl = addRow("au_wiz_user_uid");
	    passwdLbl = addRow("au_wiz_user_pw1");
	    groupLbl = addRow("au_wiz_user_group");
	    homeDirLbl = addRow("au_wiz_home_dir");
	    mailLbl = addRow("au_wiz_mail_lbl");
	    // A filler panel in the row after the last value spans both columns. With weights of 1.0,
	    // it pushes all rows to the top.
	    Constraints.constrain(this, new JPanel(), 0, row, 2, 1,
		GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
		0, 0, 0, 0);
	}

	/**
	 * The first row gets a top inset of 24 and the later rows 11, which matches the spacing of the
	 * other cards. The value column has no weight, unlike the multiple-user review card.
	 */
	private SelectableLabel addRow(String key) {
	    JLabel label = new JLabel(new ActionString(owner.bundle, key).getString());
	    Constraints.constrain(this, label, 0, row, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		row == 0 ? 24 : 11, 12, 0, 0);
	    SelectableLabel value = new SelectableLabel("", 20);
	    value.removeFocusBorder();
	    Constraints.constrain(this, value, 1, row, 1, 1,
		GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
		row == 0 ? 24 : 11, 12, 0, 0);
	    row++;
	    return value;
	}

	void loadHelp() {
	    Vector helpCache = new Vector(1);
	    overviewHelpListener = new UMgrContextHelpListener(owner.theApp,
		helpCache, owner.getInfoPanel(), "uadd_wiz_review_step");
	    ContextHelpListener.loadHelp(helpCache);
	}

	public void start() {
	    super.start();
	    // Every start rereads the owner's fields, so changes made after going back appear here.
	    nameLbl.setText(owner.userName);
	    fullNameLbl.setText(owner.fullName);
	    descLbl.setText(owner.description);
	    uidLbl.setText(owner.uid);
	    passwdLbl.setText(new ActionString(owner.bundle, owner.usePassword
		? "sol_pass_set_pass1" : "sol_pass_next_logon1").getString());
	    groupLbl.setText(owner.group);
	    String server = owner.server;
	    // A null or empty server shows the path alone. Otherwise the display is server:path; for
	    // example, server "hostA" with "/export/home" and user "user1" gives
	    // "hostA:/export/home/user1".
	    homeDirLbl.setText(server == null || server.equals("")
		? owner.getHomeDir() : server + ":" + owner.getHomeDir());
	    mailLbl.setText(owner.mailServer);
	    // This is the last card, so Next is off while Back and Finish are on.
	    setProperty("vwp.canmoveforward", "vwp.false");
	    setProperty("vwp.canmovebackward", "vwp.true");
	    setProperty("vwp.finishstate", "vwp.true");
	    owner.getInfoPanel().setFocusListener(overviewHelpListener, false);
	}

	/**
	 * Finishing adds the user; the wizard stays open when that fails.
	 */
	public boolean stop(boolean advancing) {
	    if (advancing) {
		// The wait state brackets the add. doFinish's result is returned, so a failed add keeps
		// the wizard on this card.
		owner.theApp.waitOn();
		boolean added = owner.doFinish();
		owner.theApp.waitOff();
		return added;
	    }
	    // Going back turns the finish state off.
	    setProperty("vwp.finishstate", "vwp.false");
	    return true;
	}

	public void reset() {
	}

	public boolean isSubStep() {
	    return false;
	}
    }
}
