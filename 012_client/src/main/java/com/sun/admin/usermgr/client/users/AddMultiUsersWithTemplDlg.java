/*
 * Builds and drives a non-modal dialog that adds several user accounts from one chosen template.
 * The names come from a text file, from a separate typing dialog, or from a prefix plus a run of
 * numbers. Construction lays out the template combo, three swappable name-input panels, a
 * starting-UID spin box and the password options, then wires context help to each field. Pressing
 * OK clears the stored name lists, validates the chosen input mode, the UID range and any
 * password, fills the shared fields, and starts a WriteUsersThread on this dialog under applyLock.
 * writeTransferFile serializes an object into a new owner-only file under /tmp, and
 * displayProcessOutput drains a process's output streams until it exits.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminCommonTools;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JIntSpinBox;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.FileParser;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.admin.usermgr.common.UserException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Holds the user's choices in package-visible fields after a successful checkUserInput. For file
 * or typed names the three name vectors are filled in parallel; for generated names prefix,
 * suffix, nUsers and descr are set and the vectors stay null.
 */
public class AddMultiUsersWithTemplDlg extends AdminDialog {
    /**
     * Same object as this, kept so the inner listener classes can call dialog methods and pass the
     * dialog as a parent.
     */
    AdminDialog addMultiDlg;

    private JButton okButton;
    private JButton cancelButton;
    private JPanel mainPanel, userPanel;
    private JPanel templPanel, userNamesPanel, selectMethodPanel,
        separatorPanel, enterNamesPanel;
    private JPanel filePanel, typePanel, generatePanel, otherInfoPanel;

    JComboBox templateCombo;

    private JRadioButton fileRBtn, typeRBtn, genRBtn;
    private ISOLatinField fileTextField;
    private JButton browseButton;
    private JButton userNamesBtn;
    /**
     * Stays null until the user names button is first pressed, and typedNamesOK treats null as no
     * names entered; each press replaces it with a new dialog.
     */
    private AddMultiUsersTypeNamesDlg typeNamesDlg = null;

    private JIntSpinBox numUsersSpinBox;
    private ISOLatinField prefixTextField;
    private JIntSpinBox startNumSpinBox;
    private ISOLatinField descrTextField;

    private JIntSpinBox userIDSpinBox;
    JRadioButton lckRBtn;
    private JRadioButton mustUseRBtn;
    private JLabel pwdLabel, confLabel;
    private JPasswordField pwdField, confField;

    private GenInfoPanel infoPanel;
    private URL url;

    /**
     * Number of users to add, set by whichever of isFileOK, typedNamesOK or genFieldsOK ran last;
     * isUIDRangeOK reads it to count how many UIDs must fit.
     */
    int nUsers;
    private Vector vUserData = null;
    /**
     * 0 when names come from a file or were typed, 1 when they are generated from a prefix and
     * start number; set only in checkUserInput.
     */
    int addType;

    String userID = "";	    // Starting UID
    String userPassword = "";
    private String confPassword = "";
    private String userTempl = "";

    /**
     * Parallel lists indexed by user, so element i of each belongs to the same account. They are
     * reset to null on every OK press and rebuilt only in file or typed mode.
     */
    Vector vUserNames = null;
    Vector vFullNames = null;
    Vector vDescriptions = null;
    /**
     * Generation settings: each name is prefix followed by a number counting up from suffix;
     * genFieldsOK fills prefix, suffix and descr.
     */
    String prefix = "";
    int suffix;
    int increment = 1;
    String descr = "";

    private static final boolean SOLARIS_OS = true;
    private static final String XFER_FILE = "muxo";
    /**
     * Upper bound on the counter in writeTransferFile; counting from 1, at most 98 create attempts
     * are made before giving up.
     */
    private static final int XFER_RETRY = 99;

    VUserMgr theApp;
    ResourceBundle bundle;
    private ActionString actionString;
    /**
     * Set to TRUE by doOK; while it is set, further OK presses start no thread and Cancel does not
     * close the dialog. Every access in this class happens under applyLock.
     */
    Boolean applyInProgress = new Boolean(false);
    final Object applyLock = new Object();

    // Cache size for the context help listeners.
    public static final int HELP_CACHE_SIZE = 12;


    /**
     * Create the "Add User with Template" dialog.
     */
    public AddMultiUsersWithTemplDlg(VUserMgr theApp) {
	// call super constructor to create a non-modal dialog.
	super(theApp.getFrame(),
	      " ",	    // Leave title empty until it is finalized
	      false);

	// keep a reference to this dialog for the inner listeners
	addMultiDlg = this;
	addMultiDlg.setModal(false);
	this.theApp = theApp;
	bundle = theApp.getResourceBundle();

	// Customize the dialog for use here
	addMultiDlg.setTitle(ResourceStrings.getString(bundle,
	    "add_multiusers_with_temp"));

	// Fetched before createUserPanel runs, because that method disables it when no templates are
	// available.
	okButton = getOKBtn();
	okButton.addActionListener(new OKCancelButtonListener());

	infoPanel = getInfoPanel();

	mainPanel = getRightPanel();
	mainPanel.setLayout(new BorderLayout());
	// Must run before setUpHelpListeners, which attaches listeners to the components created here;
	// in the other order those fields would still be null.
	mainPanel.add("Center", createUserPanel());
	setUpHelpListeners();

	cancelButton = getCancelBtn();
	cancelButton.addActionListener(new OKCancelButtonListener());

	// Packing first gives the dialog its final size, which the centering below uses. For example,
	// a 1280x1024 screen and a 600x500 dialog give the location (340, 262).
	pack();

        addWindowListener(new AddMultiUsersWithTemplCloseListener(this));

	// center dialog
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	setLocation(dim.width/2 - getSize().width/2,
		    dim.height/2 - getSize().height/2);

	// The click fires UserInputListener, which puts filePanel into the still-empty
	// enterNamesPanel; the earlier setSelected(true) alone adds no panel.
	fileRBtn.doClick();	// Set up the panel
    }


    /**
     * Builds the dialog body in three rows: the template chooser, the user-names box with its
     * method radio buttons and swappable input area, and the UID and password box. Templates come
     * from the application cache or, failing that, from the server, and a default UID is fetched
     * for the spin box.
     */
    private JPanel createUserPanel() {
	userPanel = new JPanel();
	userPanel.setLayout(new GridBagLayout());

	templPanel = new JPanel();
	templPanel.setLayout(new GridBagLayout());
	Constraints.constrain(userPanel, templPanel, 0, 0, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, 1.0, 0.0,
	    12, 0, 0, 0);

	// label for popup menu of templates
	JLabel templLabel = new JLabel();
	setLabelMnemonic(templLabel, "user_templ");

	Constraints.constrain(templPanel, templLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    0, 0, 0, 12);

	// Set up the template popup menu
	String[] choices;
	Vector vTemplates = null;

	// Try the cache first
	vTemplates = theApp.getAllTemplsCache();

	// Not cached?  Build a list and cache it
	if (vTemplates == null) {
	    // If fetching fails, the error is reported and vTemplates stays null, so the cache is not
	    // set and the placeholder branch below is taken.
	    try {
		vTemplates = theApp.getUserMgr().getAllTemplates();
		theApp.setAllTemplsCache(vTemplates);
	    } catch (AdminException e) {
		theApp.reportErrorException(e);
	    }
	}
	// With no templates, the combo shows a single placeholder entry and OK is disabled; nothing in
	// this class enables it again.
	if (vTemplates == null || vTemplates.isEmpty()) {
	    choices = new String [1];
	    choices[0] = ResourceStrings.getString(bundle, "templ_none");
	    okButton.setEnabled(false);
	} else {
	    // Convert the templates to an String array for the popup menu
	    Object[] objects = vTemplates.toArray();
	    choices = new String[objects.length];
	    for (int i = 0; i< choices.length; i++) {
		// Combo order follows vector order, so combo index i names template i; each element is
		// cast to TemplateObj, so the vector must hold only those.
		choices[i] = ((TemplateObj)objects[i]).getTName();
	    }
	}
	templateCombo = new JComboBox(choices);
	templateCombo.setFont(Constants.PROPS_LABEL_FONT);

	Constraints.constrain(templPanel, templateCombo, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    0, 0, 0, 0);

	templLabel.setLabelFor(templateCombo);

	userNamesPanel = new JPanel();

	TitledBorder border = BorderFactory.createTitledBorder(
	    ResourceStrings.getString(bundle, "user_names"));
	userNamesPanel.setBorder(border);
	userNamesPanel.setLayout(new GridBagLayout());

	Constraints.constrain(userPanel, userNamesPanel, 0, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0,
	    12, 12, 0, 12);

	selectMethodPanel = new JPanel();
	selectMethodPanel.setLayout(new GridBagLayout());
	Constraints.constrain(userNamesPanel, selectMethodPanel,
	    0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
	    0.0, 0.0, 0, 0, 0, 0);

	// caption for select method radio buttons
	JLabel selectMethLabel = new JLabel(ResourceStrings.getString(bundle,
	    "get_usernames"));
	Constraints.constrain(selectMethodPanel, selectMethLabel,
	    0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
	    0.0, 1.0, 11, 12, 0, 12);

	// Text file user input panel
	fileRBtn = new JRadioButton();
	setButtonMnemonic(fileRBtn, "text_file");
	fileRBtn.setSelected(true);
	fileRBtn.addActionListener(new UserInputListener());
	Constraints.constrain(selectMethodPanel, fileRBtn, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
	    9, 24, 0, 12);

	// Type names user input panel
	typeRBtn = new JRadioButton();
	setButtonMnemonic(typeRBtn, "type_input");
	typeRBtn.addActionListener(new UserInputListener());
	Constraints.constrain(selectMethodPanel, typeRBtn, 0, 2, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
	    5, 24, 0, 12);

	// Generate names user input panel
	genRBtn = new JRadioButton();
	setButtonMnemonic(genRBtn, "gen_input");
	genRBtn.addActionListener(new UserInputListener());
	Constraints.constrain(selectMethodPanel, genRBtn, 0, 3, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
	    5, 24, 12, 12);

	// Create the button group and add the radio buttons to it.
	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(fileRBtn);
	buttonGroup.add(typeRBtn);
	buttonGroup.add(genRBtn);

	separatorPanel = new JPanel();
	separatorPanel.setLayout(new GridBagLayout());
	Constraints.constrain(userNamesPanel, separatorPanel,
	    1, 0, 1, 1, GridBagConstraints.VERTICAL, GridBagConstraints.CENTER,
	    0.0, 1.0, 11, 12, 11, 12);

	// Put a separator between the button group and input panels
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
	Constraints.constrain(separatorPanel, separator, 0, 0, 0, 0,
	    GridBagConstraints.VERTICAL, GridBagConstraints.CENTER, 0.0, 1.0,
	    0, 0, 0, 0);

	enterNamesPanel = new JPanel();
	enterNamesPanel.setLayout(new GridBagLayout());

	Constraints.constrain(userNamesPanel, enterNamesPanel,
	    2, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
	    1.0, 0.0, 0, 0, 0, 0);

	// Runs after enterNamesPanel exists, because createUserInputPanels sets that panel's minimum
	// size.
	createUserInputPanels();

	// Now set up the panel for other info
	otherInfoPanel = new JPanel();
	border = BorderFactory.createTitledBorder(
	    ResourceStrings.getString(bundle, "templ_info"));
	otherInfoPanel.setBorder(border);
	otherInfoPanel.setLayout(new GridBagLayout());

	Constraints.constrain(userPanel, otherInfoPanel, 0, 2, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0,
	    12, 12, 12, 12);

	// Start UID for all
	JLabel userIDLabel = new JLabel();
	setLabelMnemonic(userIDLabel, "templ_uid_lbl");
	Constraints.constrain(otherInfoPanel, userIDLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    0.0, 0.0, 11, 12, 0, 0);

	// Get the next available UID as default
	String defValue = null;
	// If the next free UID cannot be fetched, an error dialog is shown and defValue stays null;
	// setText(null) below then leaves the spin box text empty.
	try {
	    defValue = theApp.getUserMgr().getNextAvailableUID();
	} catch (AdminException ex) {
	    new ErrorDialog(null, ex.getLocalizedMessage());
	}
	// Construct the userID spin box based on the string
	userIDSpinBox = new JIntSpinBox(10, 100, Integer.MAX_VALUE);
	userIDSpinBox.getTextField().setText(defValue);
	userIDSpinBox.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);

	Constraints.constrain(otherInfoPanel, userIDSpinBox, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    1.0, 1.0, 11, 12, 0, 0);
	userIDLabel.setLabelFor(userIDSpinBox.getTextField());

	// Label for password options
	JLabel passwdLabel = new JLabel(ResourceStrings.getString(bundle,
	    "templ_passwords"));
	Constraints.constrain(otherInfoPanel, passwdLabel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    1.0, 1.0, 11, 12, 0, 0);

	// Passwords locked
	lckRBtn = new JRadioButton();
	setButtonMnemonic(lckRBtn, "templ_pwds_lck");
	lckRBtn.setSelected(true);
	lckRBtn.addActionListener(new PasswdActionListener());
	Constraints.constrain(otherInfoPanel, lckRBtn, 1, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    1.0, 0.0, 11, 12, 0, 0);

	// Users need to supply a password
	mustUseRBtn = new JRadioButton();
	setButtonMnemonic(mustUseRBtn, "templ_pwds_use");
	mustUseRBtn.addActionListener(new PasswdActionListener());
	Constraints.constrain(otherInfoPanel, mustUseRBtn, 1, 2, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    1.0, 0.0, 5, 12, 0, 0);

	// A second, separate group, so the password radio buttons exclude each other without affecting
	// the name-method buttons.
	buttonGroup = new ButtonGroup();
	buttonGroup.add(lckRBtn);
	buttonGroup.add(mustUseRBtn);

	// Password boxes for use if "must use" selected
	JPanel passwdPanel = new JPanel();
	passwdPanel.setLayout(new GridBagLayout());

	Constraints.constrain(otherInfoPanel, passwdPanel, 1, 3, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST,
	    1.0, 0.0, 0, 36, 0, 12);

	pwdLabel = new JLabel();
	setLabelMnemonic(pwdLabel, "au_wiz_user_pw1");
	Constraints.constrain(passwdPanel, pwdLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
	    5, 0, 0, 0);

	pwdField = new JPasswordField(10);
	pwdField.setMinimumSize(pwdField.getPreferredSize());
	Constraints.constrain(passwdPanel, pwdField, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
	    5, 12, 0, 0);

	pwdLabel.setLabelFor(pwdField);

	confLabel = new JLabel();
	setLabelMnemonic(confLabel, "templ_pwd_conf");
	Constraints.constrain(passwdPanel, confLabel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
	    5, 0, 12, 0);

	confField = new JPasswordField(10);
	confField.setMinimumSize(confField.getPreferredSize());
	Constraints.constrain(passwdPanel, confField, 1, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
	    11, 12, 12, 0);
	confLabel.setLabelFor(confField);

	// Start it off with passwords locked
	lckRBtn.doClick();

	// If NISplus then force use of password
	if  (theApp.getApplicationContext().isScopeNISplus()) {
	    // When isScopeNISplus() is true, the click enables the password fields, and disabling the
	    // lock button keeps the user from going back to it; checkUserInput then always asks for a
	    // password.
	    mustUseRBtn.doClick();
	    lckRBtn.setEnabled(false);
	}

	return userPanel;
    }


    /**
     * Creates the three alternative name-input panels without adding them anywhere: a file name
     * field with a browse button, a button that opens the typing dialog, and the generation
     * fields. UserInputListener later places one of them into enterNamesPanel. Each call replaces
     * the panel fields and their components.
     */
    public void createUserInputPanels()
    {
	filePanel = new JPanel();
	filePanel.setLayout(new GridBagLayout());

	typePanel = new JPanel();
	typePanel.setLayout(new GridBagLayout());

	generatePanel = new JPanel();
	generatePanel.setLayout(new GridBagLayout());

	JLabel fileLabel = new JLabel();
	setLabelMnemonic(fileLabel, "mu_wiz_filename");
	Constraints.constrain(filePanel, fileLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST,
	    0.0, 0.0, 11, 12, 0, 0);

	fileTextField = new ISOLatinField(-1, "", 14);
	fileTextField.setMinimumSize(fileTextField.getPreferredSize());
	Constraints.constrain(filePanel, fileTextField, 1, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST,
	    1.0, 0.0, 11, 12, 0, 12);
	fileLabel.setLabelFor(fileTextField);

	browseButton = new JButton();
	setButtonMnemonic(browseButton, "mu_wiz_usernames_btn1");
	browseButton.addActionListener(new BrowseBtnListener());

	Constraints.constrain(filePanel, browseButton, 1, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
	    1.0, 0.0, 5, 12, 0, 0);

	userNamesBtn = new JButton();
	setButtonMnemonic(userNamesBtn, "user_names_btn");
	userNamesBtn.addActionListener(new UserNamesBtnListener());

	Constraints.constrain(typePanel, userNamesBtn, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.CENTER,
	    1.0, 1.0, 0, 0, 0, 0);


	JLabel numUsersLabel = new JLabel();
	setLabelMnemonic(numUsersLabel, "templ_num_users");
	Constraints.constrain(generatePanel, numUsersLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    11, 12, 0, 0);

	// Number of users to generate, showing 5 until changed; genFieldsOK parses this text.
	numUsersSpinBox = new JIntSpinBox(4, 1, 5000);
	numUsersSpinBox.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
	numUsersSpinBox.getTextField().setText("5");

	Constraints.constrain(generatePanel, numUsersSpinBox, 1, 0, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
	    11, 12, 0, 12);
	numUsersLabel.setLabelFor(numUsersSpinBox.getTextField());

	JLabel prefixLabel = new JLabel();
	setLabelMnemonic(prefixLabel, "templ_prefix");
	Constraints.constrain(generatePanel, prefixLabel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    11, 12, 0, 0);

	this.prefixTextField = new ISOLatinField(32, "", 6);
	prefixTextField.setMinimumSize(prefixTextField.getPreferredSize());
	Constraints.constrain(generatePanel, prefixTextField, 1, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
	    11, 12, 0, 12);

	prefixLabel.setLabelFor(prefixTextField);

	JLabel stringLabel = new JLabel();
	setLabelMnemonic(stringLabel, "templ_suffix");
	Constraints.constrain(generatePanel, stringLabel, 0, 2, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    11, 12, 0, 0);

	// First number appended to the prefix, showing 1 until changed.
	startNumSpinBox = new JIntSpinBox(4, 1, 5000);
	startNumSpinBox.getTextField().setHorizontalAlignment(SwingConstants.RIGHT);
	startNumSpinBox.getTextField().setText("1");
	Constraints.constrain(generatePanel, startNumSpinBox, 1, 2, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
	    11, 12, 0, 12);

	stringLabel.setLabelFor(startNumSpinBox.getTextField());

	// Separate clutter on left and descr field to right
	JPanel separator = new JPanel();
	separator.setLayout(new GridBagLayout());
	Constraints.constrain(generatePanel, separator, 2, 0, 1, 3,
	    GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
	    11, 12, 0, 50);

	// Label for field to set description for all generated names
	JLabel descrLabel = new JLabel();
	setLabelMnemonic(descrLabel, "description_forall");
	Constraints.constrain(generatePanel, descrLabel, 0, 3, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 1.0,
	    11, 12, 12, 0);

	// Field for user's description (GECOS)
	descrTextField = new ISOLatinField(256, "", 20);
	descrTextField.setMinimumSize(descrTextField.getPreferredSize());
	Constraints.constrain(generatePanel, descrTextField, 1, 3, 2, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 1.0,
	    11, 12, 12, 12);

	descrLabel.setLabelFor(descrTextField);

	// Clunky way to set the panels to the same size so the
	// origin of their components is consistent and not as radio
	// buttons are selected and the layout changes.
	Dimension fileDim = filePanel.getPreferredSize();
	Dimension typeDim = typePanel.getPreferredSize();
	Dimension genDim = generatePanel.getPreferredSize();
	int width = (int) Math.max(
	    Math.max(fileDim.getWidth(),  typeDim.getWidth()),
	    genDim.getWidth());
	int height = (int) Math.max(
	    Math.max(fileDim.getHeight(),  typeDim.getHeight()),
	    genDim.getHeight());
	// For example, preferred sizes of 300x60, 150x40 and 280x150 give 300x150 for all three
	// panels, so the input area keeps one size whichever panel is shown.
	Dimension maxDim = new Dimension(width, height);
	filePanel.setPreferredSize(maxDim);
	typePanel.setPreferredSize(maxDim);
	generatePanel.setPreferredSize(maxDim);
	// Keeps the input area from shrinking below the largest panel when the dialog is resized.
	enterNamesPanel.setMinimumSize(maxDim);
    }


    /**
     * Setup context help listeners for the components
     */
    private void setUpHelpListeners() {

	// One vector is shared by the twelve help listeners created below, which matches
	// HELP_CACHE_SIZE, and that same vector is passed to ContextHelpListener.loadHelp at the end.
	Vector cache = new Vector(HELP_CACHE_SIZE);
	UMgrContextHelpListener helpListener =
	    new UMgrContextHelpListener(theApp, cache, infoPanel,
		"uadd_temp_temp");
	theApp.addHelpListener(templateCombo, helpListener);

	/* Help listeners for user input panel */
	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multi_wiz_select_method");
	fileRBtn.addFocusListener(helpListener);
	typeRBtn.addFocusListener(helpListener);
	genRBtn.addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multi_wiz_ascii_file_name");
	fileTextField.addFocusListener(helpListener);

	/* help listener for generate panel fields */
	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multitemp_num");
	numUsersSpinBox.getTextField().addFocusListener(helpListener);
	numUsersSpinBox.getDownButton().addFocusListener(helpListener);
	numUsersSpinBox.getUpButton().addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multitemp_start_num");
	startNumSpinBox.getTextField().addFocusListener(helpListener);
	startNumSpinBox.getDownButton().addFocusListener(helpListener);
	startNumSpinBox.getUpButton().addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multitemp_prefix");
	prefixTextField.addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multitemp_descript");
	descrTextField.addFocusListener(helpListener);

	/* Help for uid, passwd radiobuttons */
	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multitemp_start_uid");

	userIDSpinBox.getTextField().addFocusListener(helpListener);
	userIDSpinBox.getDownButton().addFocusListener(helpListener);
	userIDSpinBox.getUpButton().addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multi_wiz_passwd_radio");

	lckRBtn.addFocusListener(helpListener);
	mustUseRBtn.addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multi_wiz_passwd_passwd");

	pwdField.addFocusListener(helpListener);

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
	    "uadd_multitemp_passwd_confirm");

	confField.addFocusListener(helpListener);

	// Make defaultContextListener the default focus listener
	// for the dialog, record it as the defaultFocusListener so
	// other components won't replace it with their focus listeners.

	helpListener = new UMgrContextHelpListener(theApp, cache, infoPanel,
		"multitemp_type");
	addMultiDlg.setDefaultFocusListener(helpListener, true);

	// Called last, only after every listener has been created with the shared cache.
	ContextHelpListener.loadHelp(cache);
    }

    /**
     * An empty body: this dialog supplies no Enter-key action of its own.
     */
    public void onEnterKey() {}

    /**
     * Sets the label text and mnemonic from one resource key; each call overwrites the shared
     * actionString field, so that field holds only the last key used.
     */
    private void setLabelMnemonic(JLabel label, String actionStringKey) {
        actionString = new ActionString(bundle, actionStringKey);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setButtonMnemonic(AbstractButton button, String actionStringKey) {
        actionString = new ActionString(bundle, actionStringKey);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }


    /**
     * Stores the list that UserNamesBtnListener passes to the next typing dialog; typedNamesOK
     * overwrites it with what that dialog returns.
     */
    public void setUserData(Vector v) {
	vUserData = v;
    }

    /**
     * Swaps the input area to match the clicked method button: it clears enterNamesPanel, adds the
     * panel for the source button, then lays out the dialog again.
     */
    class UserInputListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    enterNamesPanel.removeAll();
	    JPanel panel = null;
	    if (e.getSource() == fileRBtn) {
		panel = filePanel;
	    } else if (e.getSource() == typeRBtn) {
		panel = typePanel;
	    } else if (e.getSource() == genRBtn) {
		panel = generatePanel;
	    }
	    // Add the selected panel to the input panel.
	    Constraints.constrain(enterNamesPanel, panel, 0, 0, 1, 1,
		GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
		1.0, 1.0, 0, 0, 0, 0);

	    // Without invalidate and validate, the removed and added panels would not be laid out
	    // again; repaint then draws the new contents.
	    addMultiDlg.invalidate();
	    addMultiDlg.validate();
	    addMultiDlg.repaint();
	}
    }

    /**
     * Enables the password and confirmation fields and their labels for the must-use button, and
     * disables them for the lock button.
     */
    class PasswdActionListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    if (e.getSource() == lckRBtn) {
		// Clearing the text on lock means an earlier typed password does not linger;
		// checkUserInput reads the fields only when mustUseRBtn is selected.
		pwdField.setText("");
		pwdField.setEnabled(false);
		pwdField.setEditable(false);
		pwdLabel.setEnabled(false);
		confField.setText("");
		confField.setEnabled(false);
		confField.setEditable(false);
		confLabel.setEnabled(false);

	    } else if (e.getSource() == mustUseRBtn) {
		pwdField.setEnabled(true);
		pwdField.setEditable(true);
		pwdLabel.setEnabled(true);
		confField.setEnabled(true);
		confField.setEditable(true);
		confLabel.setEnabled(true);
	    }
	}
    }

    /**
     * Shows a file chooser and writes the chosen file's full path into fileTextField; cancelling
     * leaves the field unchanged.
     */
    class BrowseBtnListener implements ActionListener {
	public void actionPerformed(ActionEvent be) {
	    JFileChooser fileChooser = new JFileChooser();
	    fileChooser.setFileSystemView(fileChooser.getFileSystemView());

	    int returnVal = fileChooser.showDialog(null,
		ResourceStrings.getString(bundle, "mu_wiz_select_lbl"));
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
		// Only the bare name of the selected file is kept, and it is joined to the chooser's
		// current directory.
		File file = new File(fileChooser.getSelectedFile().getName());
		File dir = fileChooser.getCurrentDirectory();
		// Check the system win or unix path seperator.
		String fileName = file.toString();
		String dirName = dir.toString();
		String fullFileName = "";
		// The separator depends on whether the directory string contains a forward slash: /home/u
		// with list.txt gives /home/u/list.txt, while a path using only backslashes is joined with
		// a backslash.
		if (dirName.indexOf("/") > (-1)) {
		    fullFileName = dirName + "/" + fileName;
		} else {
		    fullFileName = dirName + "\\" + fileName;
		}
		fileTextField.setText(fullFileName);
	    }
	}
    }

    /**
     * Opens a fresh typing dialog each time, seeded with vUserData, and keeps a reference in
     * typeNamesDlg so typedNamesOK can read its result later.
     */
    class UserNamesBtnListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    typeNamesDlg =
		new AddMultiUsersTypeNamesDlg(theApp, addMultiDlg, vUserData,
		ResourceStrings.getString(bundle, "user_names"));
	    typeNamesDlg.setVisible(true);
	}
    }


    /**
     * Shared by OK and Cancel: OK validates the input and starts the write, and Cancel closes the
     * dialog unless a write is in progress. Any exception, such as a NumberFormatException from
     * Integer.parseInt in genFieldsOK, is traced and shown in an error dialog.
     */
    class OKCancelButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    try {
		if (e.getSource() == okButton) {
		    // Cleared first, so lists from an earlier OK press are not reused when this press
		    // validates a different mode or fails part way.
		    vUserNames = null;
		    vFullNames = null;
		    vDescriptions = null;

		    if (!checkUserInput()) {
			return;	// checkUserInput displays its own error dialog
		    }
		    doOK();
		} else {    // cancel button clicked
		    // While a write thread is running, Cancel does nothing.
		    synchronized (applyLock) {
			if (applyInProgress.booleanValue()) {
			    return;
			}
		    }
		    dispose();

		}
	    } catch (Exception ex) {
		AdminCommonTools.CMN_TraceStack(1, ex);
		new ErrorDialog(null, ex.getLocalizedMessage());
	    }
	}
    }

    /**
     * checkUserInput - checks the informmation input by the user.
     * @return boolean: true if the user input is valid otherwise false.
     */
    private boolean checkUserInput() {
	// Runs exactly one mode check, chosen by the selected method button. Each check sets nUsers,
	// which the UID range check below depends on, so the mode check must come first.
	if (fileRBtn.isSelected()) {
	    if (isFileOK()) {
		addType = 0;
	    } else {
		return false;
	    }
	} else if (typeRBtn.isSelected()) {
	    if (typedNamesOK()) {
		addType = 0;
	    } else {
		return false;
	    }
	} else if (genRBtn.isSelected()) {
	    if (genFieldsOK()) {
		addType = 1;
	    } else {
		return false;
	    }
	}

	/* Get User ID specified by user */
	userID = userIDSpinBox.getStringValue();
	// The spin box's integer value is range-checked, while userID keeps its string form.
	if (!isUIDRangeOK(userIDSpinBox.getIntValue())) { // check UID range
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_uid_range"));
	    return false;
	}

	// Passwords are read only in must-use mode; in locked mode userPassword keeps its previous
	// value, which starts as the empty string.
	if (mustUseRBtn.isSelected()) {
	     char[] pwdPassword = pwdField.getPassword();
	     userPassword = new String(pwdPassword);
	     userPassword = userPassword.trim();

	     char[] confPwd = confField.getPassword();
	     confPassword = new String(confPwd);
	     confPassword = confPassword.trim();

	     // Leading and trailing spaces are trimmed before this test, so a password of only spaces
	     // counts as empty.
	     if (userPassword.equals("")) {
		new ErrorDialog(null, ResourceStrings.getString("cs_passwd_len"));
		return false;
	     }

	     // Compares the trimmed password with the trimmed confirmation; on a mismatch the message
	     // comes from CheckSyntax.getErrorString.
	     if (!CheckSyntax.isPasswordConf(userPassword, confPassword)) {
		new ErrorDialog(null, CheckSyntax.getErrorString());
		return false;
	     }
	}
	return true;
    }

    /**
     * isUIDRangeOK - check that the UIDs fit in the UID range or else return false.
     */
    private boolean isUIDRangeOK(int startUID) {
	// Walks upward from startUID until nUsers UIDs pass CheckSyntax.isUIDOK, skipping any UID
	// rejected for a reason other than being too high.
	long newUID;
	long originalUID;
	int nCount = 0;

	originalUID = new Long(startUID);
	if (originalUID < 100) {    // Reserved range 0-99
	    return false;
	}
	// Check each UID in the range to make sure they are valid.
	newUID = originalUID;
	// Example: start 100 and nUsers 3 checks 100, 101 and 102. If 101 were rejected for another
	// reason, 103 is checked and counted instead, but a rejection whose message equals cs_uid_high
	// ends the walk with false.
	while (nCount < nUsers) {
	    if (CheckSyntax.isUIDOK(String.valueOf(newUID))) {  // check UID range
		++nCount;
		++newUID;
	    } else {
		if (CheckSyntax.getErrorString().equals(
		    ResourceStrings.getString("cs_uid_high"))) {
		    return false;
		} else {
		    ++newUID;
		}
	    }
	}
	return true;
    }

    /**
     * isFileOK - checks that the file contains a valid list of
     *		  user names.
     * @return boolean: true if the file names are valid
     *		    otherwise false.
     */
    private boolean isFileOK() {
	// Parses the named file into entries and copies them into the three parallel vectors; a blank
	// name, a parse error or an empty result shows an error and returns false.
	String fileName = fileTextField.getText();
	if ((fileName == null) || (fileName.trim().length() == 0)) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_filename"));
	    return false;
	}
	FileParser fileParser = new FileParser();
	Vector v = null;
	try {
	    File file = new File(fileName);
	    v = fileParser.parse(theApp.getApplicationContext(), file);
	} catch (UserException ex) {
	    new ErrorDialog(null, ex.getLocalizedMessage());
	    return false;
	}

	if ((v == null) || v.isEmpty()) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_file"));
	    return false;
	} else {
	    // nUsers becomes the entry count, and each vector is sized for it.
	    nUsers = v.size();
	    vUserNames = new Vector(nUsers);
	    vFullNames = new Vector(nUsers);
	    vDescriptions = new Vector(nUsers);

	    Enumeration eUser = v.elements();
	    while (eUser.hasMoreElements()) {
		// Each entry is a String array read by index (0 login name, 1 full name, 2 description),
		// so each array must have at least three elements.
		String[] entry = (String[])eUser.nextElement();
		vUserNames.addElement(entry[0]);
		vFullNames.addElement(entry[1]);
		vDescriptions.addElement(entry[2]);
	    }
	}
	return true;
    }

    /**
     * typedNamesOK - checks that the AddMultiUsersTypeNamesDlg has returned
     *		      a valid list of user names.
     * @return boolean: true if the names are valid in the dlg
     *		    otherwise false.
     */
    private boolean typedNamesOK() {
	// Ensure dlg opened and a list obtained.
	if (typeNamesDlg == null) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "er_templ_type_names"));
	    return false;
	}
	// Reads the list back from the most recent typing dialog and keeps it in vUserData, so the
	// next UserNamesBtnListener click seeds the new dialog with it.
	vUserData = typeNamesDlg.getUserData();
	if (vUserData == null || vUserData.isEmpty()) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "er_templ_type_names"));
	    return false;
	} else {
	    nUsers = vUserData.size();
	    vUserNames = new Vector(nUsers);
	    vFullNames = new Vector(nUsers);
	    vDescriptions = new Vector(nUsers);

	    Enumeration eUser = vUserData.elements();
	    while (eUser.hasMoreElements()) {
		String[] entry = (String[])eUser.nextElement();
		String name = entry[0];
		// Each login name is checked with CheckSyntax.isNameOK. The first bad entry stops the loop
		// with the vectors only partly filled, and the next OK press clears them.
		if (!CheckSyntax.isNameOK(entry[0])) {
		    new ErrorDialog(null, CheckSyntax.getErrorString());
		    return false;
		} else {
		    vUserNames.addElement(name);
		}
		// The full name is copied without any check, unlike the name and description.
		String fullName = entry[1];
		vFullNames.addElement(fullName);

		String desc = entry[2];
		if (!CheckSyntax.isDescLenOK(desc)) {
		    new ErrorDialog(null, CheckSyntax.getErrorString());
		    return false;
		}
		vDescriptions.addElement(desc);
	    }
	}
	return true;
    }

    /**
     *  genFieldsOK - checks that the fields used to generate a list
     *		      of user names generate a valid list of user names.
     * @return boolean: true if the fields generate a valid list
     *		    otherwise false.
     */
    private boolean genFieldsOK() {

	// Validates the generation fields in order: count, prefix, start number, the last generated
	// name, then the shared description. The first failure shows its message and returns false.
	String userNumber = numUsersSpinBox.getStringValue();
	if (userNumber == null || userNumber.length() == 0) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_number"));
	    return false;
	}
	// Integer.parseInt throws NumberFormatException on non-numeric text; the exception escapes to
	// OKCancelButtonListener, which shows it in an error dialog.
	nUsers = Integer.parseInt(userNumber);

	if (nUsers <= 0) {  // user number must be > 0
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_number2"));
	    return false;
	}

	// The prefix is trimmed, so a prefix of only spaces is rejected as empty.
	prefix = prefixTextField.getText().trim();
	if (prefix == null || prefix.trim().length() <= 0) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_prefix"));
	    return false;
	}

	String stringName = startNumSpinBox.getStringValue().trim();
	if (stringName == null || stringName.length() == 0) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_suffix"));
	    return false;
	}
	// suffix holds the first number appended to the prefix.
	suffix = Integer.parseInt(stringName);

	if (suffix <= 0) {
	    new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_suffix2"));
	    return false;
	}

	// Check the last generated name
	String userName = prefix.concat(
		String.valueOf((suffix + (1 *(nUsers -1)))));

	// Only the last name is checked, built as prefix plus (suffix + nUsers - 1). Prefix stu, start
	// 1 and 5 users gives stu5; start 98 and 5 users gives stu102, one character longer than the
	// first name, stu98.
	if (!CheckSyntax.isNameOK(userName)) {
	    new ErrorDialog(null, CheckSyntax.getErrorString());
	    return false;
	}

	// descr is stored trimmed and applies to every generated user.
	descr = descrTextField.getText().trim();
	if (!CheckSyntax.isDescLenOK(descr)) {
	    new ErrorDialog(null, CheckSyntax.getErrorString());
	    return false;
	}

	return true;
    }

    /**
     * Starts at most one WriteUsersThread at a time: the flag is tested and set together under
     * applyLock, so two quick OK presses cannot both pass. The thread is started outside the lock,
     * and this method never clears the flag.
     */
    protected void doOK() {
	synchronized (applyLock) {
	    if (applyInProgress.booleanValue()) {
		return;
	    }
	    applyInProgress = Boolean.TRUE;
	}
	(new WriteUsersThread(this)).start();
    }

    /**
     * Serializes the object into a new temporary file and returns its name.
     */
    final String writeTransferFile(Object objToSave) throws AdminException {

	// The first candidate is /tmp/ + XFER_FILE + _file, and filePrefix keeps that base for the
	// numbered names.
	String fileName = "/tmp/" + XFER_FILE + "_file";
	String filePrefix = fileName;
	int argIndex = 1;

	/* First try to create the default filename.  If it exists, add
	 * _1, _2, etc. until we create one that didn't exist.
	 */
	while (true) {
	    try {
		// Breaks once createOwnerOnly has made a new file, or once argIndex reaches XFER_RETRY, in
		// which case no create is tried. Otherwise the next name is the base plus _ and the
		// current index: if the base exists _1 is tried, then _2, and so on up to _97.
		if (!((argIndex < XFER_RETRY) &&
		    !(createOwnerOnly(fileName)))) {
		    break;
		}
		fileName = filePrefix + "_" + argIndex;
	    } catch (Exception e) {
		// Try the next index
	    }
	    // An exception from createOwnerOnly other than the file already existing skips the rename
	    // but still advances argIndex, so the same name is tried again on the next pass until the
	    // limit is reached.
	    argIndex++;
	}

	// Make sure we haven't reached the max number of attempts
	if (argIndex < XFER_RETRY) {
	    // Reaching here with argIndex below the limit means the loop ended by creating fileName.
	    try {
		File xferFile = new File(fileName);
		// Each pair first clears the permission for everyone, then grants it to the owner, leaving
		// read and write for the owner alone.
		xferFile.setReadable(false, false);
		xferFile.setReadable(true, true);
		xferFile.setWritable(false, false);
		xferFile.setWritable(true, true);
		// FileOutputStream opens the just-created empty file, and the serialized form of objToSave
		// is written through an ObjectOutputStream, so objToSave must be Serializable.
		FileOutputStream fos =
		    new FileOutputStream(fileName);
		try {
		    ObjectOutputStream  oos =
			new ObjectOutputStream(fos);

		    oos.writeObject(objToSave);
		    oos.flush();
		} finally {
		    // Closing fos in finally releases the file even when serialization fails; on success
		    // the object stream was flushed before this point.
		    fos.close();
		}
	    } catch (Exception e) {
		// Any failure while setting permissions or writing becomes a UserException with the
		// EXM_AMU7 key, and the created file is left in place.
		throw new UserException("EXM_AMU7", (String) null);
	    }
	    return(fileName);
	}
	// Reached when every candidate name was taken or failed; it uses the same exception key.
	throw new UserException("EXM_AMU7", (String) null);
    } // writeTransferFile

    /* Creates the file readable and writable by its owner alone; false if it exists */
    private static boolean createOwnerOnly(String fileName) throws IOException {
	// Files.createFile creates the file atomically with mode rw------- and fails if the file
	// already exists, which this method turns into false. Other I/O errors, and an
	// UnsupportedOperationException on file systems without POSIX attributes, propagate to the
	// caller.
	try {
	    Files.createFile(Paths.get(fileName), PosixFilePermissions.asFileAttribute(
		PosixFilePermissions.fromString("rw-------")));
	    return true;
	} catch (FileAlreadyExistsException e) {
	    return false;
	}
    }

    /* Drain the process output and error streams until it exits */
    private void displayProcessOutput(Process proc) {
	// Polls the process's standard output and standard error without blocking and collects
	// complete lines into procOut and procErr. It returns once exitValue no longer throws.
	Vector procOut = new Vector();
	Vector procErr = new Vector();
	Vector eof = new Vector();
	StringBuffer stdoutBuf = new StringBuffer("");
	StringBuffer stderrBuf = new StringBuffer("");
	boolean finished = false;

	InputStream  stdin  = proc.getInputStream();
	InputStream  stderr = proc.getErrorStream();

	while (!finished) {
	    try {
		char ch;
		while (stdin.available() > 0) {
		    ch = (char)stdin.read();
		    // Standard output lines keep their trailing newline; any text after the last newline
		    // stays in stdoutBuf and is not added to procOut.
		    if (ch == '\n') {
			stdoutBuf.append(ch);
			procOut.addElement(stdoutBuf.toString());
			stdoutBuf.setLength(0);
		    } else {
			stdoutBuf.append(ch);
		    }
		}
		// Each byte read is cast straight to char, so bytes become characters one for one with no
		// charset decoding; the available() > 0 test means read never returns -1 here.
		while (stderr.available() > 0) {
		    ch = (char)stderr.read();
		    if (ch == '\n') {
			// Add the line (note newline char is discarded here)
			procErr.addElement(stderrBuf.toString());
			stderrBuf.setLength(0);
		    } else {
			stderrBuf.append(ch);
		    }
		}
		// exitValue throws IllegalThreadStateException while the process is still running, which
		// sends control to the sleep below and then to another drain pass.
		proc.exitValue();
		finished = true;

	    } catch(IllegalThreadStateException ite) {
		// Sleeping 100 ms between passes keeps the loop from spinning; an interrupt is ignored and
		// polling continues.
		try {
		    // Waiting for process to finish, sleep a bit
		    Thread.currentThread().sleep(100);

		} catch (Exception inte1) {
		}
	    } catch(Exception e) {
		// Other exceptions, such as an IOException from a stream, are printed and the loop tries
		// again.
		e.printStackTrace();
	    }
	} // while (!finished)

	// Debugging only
	String msg;
	// Each collected line is prefixed with its stream tag in msg, one line at a time.
	for (int i = 0; i < procOut.size(); i++) {
	    msg = (String)procOut.elementAt(i);
	    msg = "STDOUT--> " + msg;
	}

	for (int i = 0; i < procErr.size(); i++) {
	    msg = (String)procErr.elementAt(i);
	    msg = "STDERR--> " + msg;
	}
    }

} // AddMultiUsersWithTemplDlg
