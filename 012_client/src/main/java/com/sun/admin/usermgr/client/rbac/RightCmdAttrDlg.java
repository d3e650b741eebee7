/*
 * A dialog for editing which user and group a command in a rights profile runs as, and whether
 * each is the effective or the real id. The owner calls updateDlg first: it reads an ExecAttrObj,
 * turns numeric ids into names through the uidList and gidList tables, and selects those names in
 * the combo boxes. The combo listeners track what is shown in currSelectedUid and currSelectedGid.
 * Apply builds a new ExecAttrObj from those values and the radio buttons, then passes it to
 * RightCmdProps.updateCmdExecAttr. Reset restores the last loaded or applied state, and Close
 * disposes the dialog and calls setCmdAttrNull.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ExecAttrObj;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RightCmdAttrDlg extends AdminDialog {
    /**
     * Always refers to this instance, so the inner button listeners and disposeDlg can dispose the
     * dialog through it.
     */
    private AdminDialog rightCmdAttrDlg;

    // Panel showing context help
    private GenInfoPanel infoPanel;

    // Properties dialog that receives the edited attributes
    private RightCmdProps rightCmdProps;

    /**
     * Shows the command or directory being edited; it is kept disabled, so it displays the value
     * but cannot be edited.
     */
    private ISOLatinField cmdOrDirField;
    private JRadioButton userEffectiveTypeBtn;
    private JRadioButton userRealTypeBtn;
    private JRadioButton groupEffectiveTypeBtn;
    private JRadioButton groupRealTypeBtn;
    private ButtonGroup userTypeBtnGroup;
    private ButtonGroup groupTypeBtnGroup;
    private JComboBox userComboBox;
    private JComboBox groupComboBox;
    private JButton applyBtn;
    private JButton resetBtn;
    private JButton closeBtn;

    private VUserMgr theApp;
    private ResourceBundle bundle;
    /**
     * The SpecifyEffective flags record the radio choice as of the last Apply, and the last* flags
     * record it as of the last load or Apply; Reset restores from the last* ones.
     */
    private boolean userSpecifyEffective = true;
    private boolean groupSpecifyEffective = true;
    private boolean lastUserSpecifyEffective = true;
    private boolean lastGroupSpecifyEffective = true;
    /**
     * Holds the user text currently shown, normally a name; Apply overwrites it with the numeric
     * id returned by nameToUid.
     */
    private String currSelectedUid = "";
    private String currSelectedGid = "";
    /**
     * Stays null until updateDlg runs; after that it holds the name that Reset selects again.
     */
    private String lastSelectedUid;
    private String lastSelectedGid;

    /*
     * static name-uid mapping
     */
    private String[][] uidList = {
        {"root", "0" },
        {"daemon", "1"},
        {"bin", "2"},
        {"sys", "3"},
        {"adm", "4"},
        {"lp", "71"},
        {"uucp", "5"}
    };

    /*
     * static name-gid mapping
     */
    private String[][] gidList = {
        {"root", "0"},
        {"other", "1"},
        {"bin", "2"},
        {"sys", "3"},
        {"adm", "4"},
        {"uucp", "5"},
        {"lp", "8"},
        {"mail", "6"},
        {"sysadmin", "14"},
	{"tty", "7"}
    };

    // Exec attributes being edited
    private ExecAttrObj targetExecAttr;

    /**
     * Overwritten by every setUpLabel and setUpButton call, so it only holds the string most
     * recently loaded.
     */
    private ActionString actionString;

    /**
     * Constructor - call parent AdminDialog constructor and create gui.
     */
    public RightCmdAttrDlg(VUserMgr theApp, Dialog dialog,
			   RightCmdProps rightCmdProps) {
        // This literal title is replaced by the localized one in createGui.
        super(dialog, "Set Security Attributes");

        // set object pointers
        rightCmdAttrDlg = this;

	this.theApp = theApp;

	// Store resource strings (localized)
        this.bundle = theApp.getResourceBundle();

        // save panel for string setting
        infoPanel = getInfoPanel();

	this.rightCmdProps = rightCmdProps;

        // Construct contents of the security attributes dialog
        createGui();

	// The same vector is passed to every help listener created for this dialog.
	Vector focusListenerList = new Vector(40);

        // Setup help listeners
        cmdOrDirField.
            addFocusListener(new UMgrContextHelpListener(theApp,
							 focusListenerList,
							 infoPanel,
							 "rtprop_attrdialog_dir"));

        // The combo boxes are registered through theApp.addHelpListener rather than a direct focus
        // listener like the text field.
        theApp.addHelpListener(userComboBox,
			       new UMgrContextHelpListener(theApp,
							   focusListenerList,
							   infoPanel,
							   "rtprop_attrdialog_user"));
        theApp.addHelpListener(groupComboBox,
			       new UMgrContextHelpListener(theApp,
							   focusListenerList,
							   infoPanel,
							   "rtprop_attrdialog_group"));

        // A single listener is shared by both user radio buttons, so either button shows the same
        // help topic.
        UMgrContextHelpListener uradioHelpListener;
        uradioHelpListener =
	    new UMgrContextHelpListener(theApp,
					focusListenerList,
					infoPanel,
					"rtprop_attrdialog_uradio");
        userEffectiveTypeBtn.addFocusListener(uradioHelpListener);
	userRealTypeBtn.addFocusListener(uradioHelpListener);

        // Likewise, the two group radio buttons share one listener and one help topic.
        UMgrContextHelpListener gradioHelpListener;
        gradioHelpListener =
	    new UMgrContextHelpListener(theApp,
					focusListenerList,
					infoPanel,
					"rtprop_attrdialog_gradio");
	groupEffectiveTypeBtn.addFocusListener(gradioHelpListener);
        groupRealTypeBtn.addFocusListener(gradioHelpListener);

	// Set the default listener for this dialog
	setDefaultFocusListener(new UMgrContextHelpListener(theApp,
							    focusListenerList,
							    infoPanel,
							    "rtprop_attrdialog"),
				true);
    }

    /**
     * Construct contents of the edit security attributes dialog.
     */
    private void createGui()
    {
        // Create panel where content will go
        JPanel rightPanel = getRightPanel();
        // This one GridBagLayout instance is installed on rightPanel, cmdPanel and ownershipPanel.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        rightPanel.setLayout(gb);

        // Dialog
        rightCmdAttrDlg.setTitle(ResourceStrings.getString(bundle,
		"right_set_security_attr_title"));

	// The inherited OK button keeps its label and acts as Apply, the inherited Apply button is
	// relabeled as Reset, and Cancel acts as Close.
	applyBtn = getOKBtn();
	applyBtn.addActionListener(new ApplyButtonListener());

	resetBtn = getApplyBtn();
	setUpButton(resetBtn, "right_reset_attr_btn");
	resetBtn.addActionListener(new ResetButtonListener());

        closeBtn = getCancelBtn();
	closeBtn.addActionListener(new CloseButtonListener());

	JPanel cmdPanel = new JPanel();
        cmdPanel.setLayout(gb);

        JLabel cmdLabel = new JLabel();
	setUpLabel(cmdLabel, "right_cmd_or_dir");

        cmdOrDirField = new ISOLatinField(-1, "", 20);
        cmdOrDirField.setMinimumSize(cmdOrDirField.getPreferredSize());
        // updateDlg briefly re-enables the field to set its text and then disables it again.
        cmdOrDirField.setEnabled(false);	// set it non-editable

	Constraints.constrain(cmdPanel, cmdLabel,
			      0, 0,		//gridx, gridy
			      1, 1,		//gridwidth, gridheight
			      GridBagConstraints.NONE,
			      GridBagConstraints.EAST,
			      0.0, 0.0,		//weightx, weighty
			      12, 12,
			      0, 0);		//top, left, bottom, right
	// weightx 1.0 gives this field all the extra width of the row, while the label at column 0
	// stays at its natural size.
	Constraints.constrain(cmdPanel, cmdOrDirField,
			      1,0,
			      1,1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST,
			      1.0, 0.0,
			      12, 0,
			      0,0);

	// Ownership panel - contains User & Group labels, combo boxes
	// and radio buttons
	JPanel ownershipPanel = new JPanel();
        ownershipPanel.setLayout(gb);
	ownershipPanel.
	    setBorder(BorderFactory.
		      createTitledBorder(ResourceStrings.
					 getString(bundle,
						   "right_ownership")));

	// User Panel
	JLabel userLabel = new JLabel();
	setUpLabel(userLabel, "right_user");
        userComboBox = new JComboBox();
	// Editable, so the user can type a name or numeric id that is not in the list;
	// UserComboBoxListener reads the typed text when no list index is selected.
	userComboBox.setEditable(true);
        // Only names are listed, in table order; the numeric ids are used only in the conversion
        // helpers.
        for (int i = 0; i< uidList.length; i++) {
            userComboBox.addItem(uidList[i][0]);
        }
	userLabel.setLabelFor(userComboBox);
	UserComboBoxListener userComboListener = new UserComboBoxListener();
	userComboBox.addActionListener(userComboListener);
	userEffectiveTypeBtn = new JRadioButton();
	setUpButton(userEffectiveTypeBtn, "right_user_effective");
	// The action commands are set, but Apply and Reset check isSelected() instead of reading them.
	userEffectiveTypeBtn.setActionCommand("effective");
	userRealTypeBtn = new JRadioButton();
	setUpButton(userRealTypeBtn, "right_user_real");
	userRealTypeBtn.setActionCommand("real");
	// The ButtonGroup makes effective and real mutually exclusive; effective starts selected,
	// which matches the default of userSpecifyEffective.
	userTypeBtnGroup = new ButtonGroup();
	userTypeBtnGroup.add (userEffectiveTypeBtn);
	userTypeBtnGroup.add (userRealTypeBtn);
	userEffectiveTypeBtn.setSelected(true);
	userRealTypeBtn.setSelected(false);

	// Label - userLabel
	Constraints.constrain(ownershipPanel, userLabel,
			      0, 0,
			      1, 2,
			      GridBagConstraints.NONE,
			      GridBagConstraints.EAST,
			      0.0, 0.0,
			      12, 12,
			      0, 0);
	// User Combo - userComboBox
	Constraints.constrain(ownershipPanel, userComboBox,
			      1, 0,
			      1, 2,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.CENTER,
			      0.0, 0.0,
			      12, 12,
			      0, 0);
	// radio button - userEffectiveTypeBtn
	Constraints.constrain(ownershipPanel, userEffectiveTypeBtn,
			      2, 0,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.SOUTHWEST,
			      0.0, 0.0,
			      12, 12,
			      0, 0);
	// radio button - userRealTypeBtn
	Constraints.constrain(ownershipPanel, userRealTypeBtn,
			      2, 1,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 12,
			      12, 0);


	// Group Panel
	JLabel groupLabel = new JLabel();
	setUpLabel(groupLabel, "right_group");
        groupComboBox = new JComboBox();
	groupComboBox.setEditable(true);
        for (int i = 0; i< gidList.length; i++) {
            groupComboBox.addItem(gidList[i][0]);
        }
	groupLabel.setLabelFor(groupComboBox);
	GroupComboBoxListener groupComboListener = new GroupComboBoxListener();
	groupComboBox.addActionListener(groupComboListener);
	groupEffectiveTypeBtn = new JRadioButton();
	setUpButton(groupEffectiveTypeBtn, "right_group_effective");
	groupEffectiveTypeBtn.setActionCommand("effective");
	groupRealTypeBtn = new JRadioButton();
	setUpButton(groupRealTypeBtn, "right_group_real");
	groupRealTypeBtn.setActionCommand("real");
	groupTypeBtnGroup = new ButtonGroup();
	groupTypeBtnGroup.add(groupEffectiveTypeBtn);
	groupTypeBtnGroup.add(groupRealTypeBtn);
	groupEffectiveTypeBtn.setSelected (true);
	groupRealTypeBtn.setSelected (false);

	// Label - groupLabel
	Constraints.constrain(ownershipPanel, groupLabel,
			      0, 2,
			      1, 2,
			      GridBagConstraints.NONE,
			      GridBagConstraints.EAST,
			      0.0, 0.0,
			      12,12,
			      0,0);
        // Group Combo  - groupComboBox
	Constraints.constrain(ownershipPanel,groupComboBox,
			      1, 2,
			      1, 2,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.CENTER,
			      0.0, 0.0,
			      12, 12,
			      0, 0);
	// Radio Button - groupEffectiveTypeBtn
	Constraints.constrain(ownershipPanel, groupEffectiveTypeBtn,
			      2, 2,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.SOUTHWEST,
			      0.0, 0.0,
			      12,12,
			      0,0);
	// Radio Button - groupRealTypeBtn
	Constraints.constrain(ownershipPanel, groupRealTypeBtn,
			      2, 3,
			      1, 1,
			      GridBagConstraints.NONE,
			      GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 12,
			      12, 0);

        // add cmdPanel
	Constraints.constrain(rightPanel, cmdPanel,
			      0, 0,
			      1, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.WEST,
			      0.0, 0.0,
			      12, 12,
			      0, 0);

        // add ownership panel
	Constraints.constrain(rightPanel, ownershipPanel,
			      0, 1,
			      1, 1,
			      GridBagConstraints.HORIZONTAL,
			      GridBagConstraints.CENTER,
			      1.0, 1.0,
			      12, 12,
			      0, 0);

        // Packing after all panels are added sizes the dialog to fit their preferred sizes.
        pack();
    }

    /**
     * Loads the text and mnemonic for the key from the bundle; the displayed mnemonic moves focus
     * to the component given to setLabelFor.
     */
    private void setUpLabel(JLabel label, String key) {
	actionString = new ActionString(bundle, key);
	// Set the corresponding text
	label.setText(actionString.getString());
	// Set mnemonic for keyboard navigation
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Same as setUpLabel, but sets the button's own mnemonic so the key press activates the
     * button.
     */
    private void setUpButton(AbstractButton button, String key) {
	actionString = new ActionString(bundle, key);
	// Set the corresponding text
	button.setText(actionString.getString());
	// Set mnemonic for keyboard navigation
	button.setMnemonic(actionString.getMnemonic());
    }


    /**
     * Initializes fields of this dialog to the corresponding values
     * obtained from ExecAttrObj object
     */
    public void updateDlg(boolean supportExecAttr,
			  String cmd,
			  ExecAttrObj targetExecAttr) {
	ComboBoxEditor userEditor = userComboBox.getEditor();
	ComboBoxEditor groupEditor = groupComboBox.getEditor();

	// set up the command or dir object
        cmdOrDirField.setEnabled(true);
	cmdOrDirField.setText(cmd);
        cmdOrDirField.setEnabled(false); // set non-editable

        // Kept for Apply, which builds its result from this object.
        this.targetExecAttr = targetExecAttr;
        String uidAttr = null;

	// get user & user type (effective or real)
	uidAttr = targetExecAttr.getEuid();
	if (uidAttr != null) {
	    // update userComboBox
	    uidAttr = this.uidToName (uidAttr);
	    userEffectiveTypeBtn.setSelected (true);
	    userRealTypeBtn.setSelected (false);
	    lastUserSpecifyEffective = true;
	    // Both last and current are set, so Reset returns to the loaded value and an Apply with no
	    // changes writes the same user back.
	    lastSelectedUid = uidAttr;
	    currSelectedUid = uidAttr;
	} else {
	    uidAttr = targetExecAttr.getUid();
	    if (uidAttr != null) {
		// update userComboBox
		uidAttr = this.uidToName (uidAttr);
		userEffectiveTypeBtn.setSelected (false);
		userRealTypeBtn.setSelected (true);
		lastUserSpecifyEffective = false;
		lastSelectedUid = uidAttr;
		currSelectedUid = uidAttr;
	    } else {
		// Adds a blank item and selects it, so the combo box shows no user; Apply then leaves both
		// euid and uid unset.
		userComboBox.addItem("");
		userComboBox.setSelectedItem("");
		userEffectiveTypeBtn.setSelected (true);
		userRealTypeBtn.setSelected (false);
		lastUserSpecifyEffective = true;
		lastSelectedUid = "";
		currSelectedUid = "";
	    }
	}

	// get group & group type (effective or real)
	String gidAttr = null;
	// The group follows the same priority as the user: egid, then gid, then a blank entry.
	gidAttr = targetExecAttr.getEgid();
	if (gidAttr != null) {
	    // update groupComboBox
	    gidAttr = this.gidToName (gidAttr);
	    groupEffectiveTypeBtn.setSelected (true);
	    groupRealTypeBtn.setSelected (false);
	    lastGroupSpecifyEffective = true;
	    lastSelectedGid = gidAttr;
	    currSelectedGid = gidAttr;
	} else {
	    gidAttr = targetExecAttr.getGid();
	    if (gidAttr != null) {
		// update groupComboBox
		gidAttr = this.gidToName (gidAttr);
		groupEffectiveTypeBtn.setSelected (false);
		groupRealTypeBtn.setSelected (true);
		lastGroupSpecifyEffective = false;
		lastSelectedGid = gidAttr;
		currSelectedGid = gidAttr;
	    } else {
		groupComboBox.addItem("");
		groupComboBox.setSelectedItem("");
		groupEffectiveTypeBtn.setSelected(true);
		groupRealTypeBtn.setSelected(false);
		lastGroupSpecifyEffective = true;
		lastSelectedGid = "";
		currSelectedGid = "";
	    }
	}

    }

    /**
     * Works in two steps. First, an id found in uidList is replaced by its name, using the first
     * match; any other value is kept, so "1234" stays "1234". Second, the result is selected in
     * the combo box: an existing item whose toString matches is reused, otherwise the value is
     * appended and selected. The argument must be non-null, and both callers check for this.
     */
    private String uidToName (String uidAttr) {
	// convert uid (ex. 0) -> uidName (ex root) for predefined users
	for (int i = 0; i < uidList.length; i++) {
	    if (uidAttr.equals (uidList[i][1])) {
		uidAttr = uidList[i][0];
		break;
	    }
	}

	// If the user name is already in the combo box,
	// just set it selected.
	// Otherwise, add it to the combo box and set it selected.
	DefaultComboBoxModel model =
	    (DefaultComboBoxModel)userComboBox.getModel();

	boolean entryAlreadyPresent = false;
	for (int i = 0; i < model.getSize(); i++) {
	    Object element = model.getElementAt(i);
	    if (uidAttr.equals(element.toString())) {
		userComboBox.setSelectedItem(element);
		entryAlreadyPresent = true;
		break;
	    }
	}

	if (!entryAlreadyPresent) {
	    userComboBox.addItem(uidAttr);
	    userComboBox.setSelectedItem(uidAttr);
	}
	return uidAttr;
    }

    /**
     * The group version of uidToName, using gidList and groupComboBox.
     */
    private String gidToName (String gidAttr) {
	// convert gid (ex. 0) -> gidName (ex root) for predefined groups
	for (int i = 0; i < gidList.length; i++) {
	    if (gidAttr.equals (gidList[i][1])) {
		gidAttr = gidList[i][0];
		break;
	    }
	}
	// If the group name is already in the combo box,
	// just set it selected.
	// Otherwise, add it to the combo box and set it selected.
	DefaultComboBoxModel model =
	    (DefaultComboBoxModel)groupComboBox.getModel();

	boolean entryAlreadyPresent = false;
	for (int i = 0; i < model.getSize(); i++) {
	    Object element = model.getElementAt(i);
	    if (gidAttr.equals(element.toString())) {
		groupComboBox.setSelectedItem(element);
		entryAlreadyPresent = true;
		break;
	    }
	}

	if (!entryAlreadyPresent) {
	    groupComboBox.addItem(gidAttr);
	    groupComboBox.setSelectedItem(gidAttr);
	}
	return gidAttr;
    }

    /**
     * Reverse lookup. A known name such as "lp" returns "71", and any other text is returned
     * unchanged. This means a typed numeric id, or an id already converted, passes straight
     * through, and "" stays "".
     */
    private String nameToUid (String uidName) {
	// convert uidName (ex. root) -> uid (ex. 0) for predefined users
	for (int i = 0; i < uidList.length; i++) {
	    if (uidName.equals (uidList[i][0])) {
		return uidList[i][1];
	    }
	}
	return uidName;
    }

    /**
     * The group version of nameToUid; for example, "mail" returns "6".
     */
    private String nameToGid (String gidName) {
	// convert gidName (ex. root) -> gid (ex. 0) for predefined groups
	for (int i = 0; i < gidList.length; i++) {
	    if (gidName.equals (gidList[i][0])) {
		return gidList[i][1];
	    }
	}
	return gidName;
    }


    /**
     * Lets the owning dialog close this one without calling setCmdAttrNull, unlike the Close
     * button.
     */
    public void disposeDlg() {
	rightCmdAttrDlg.dispose();
    }

    /**
     *  Listener to UserComboBox
     */
    private class UserComboBoxListener implements ActionListener {
        /**
         * Fires when an item is chosen, when typed text is committed, and when Reset calls
         * setSelectedItem. Index -1 means the shown value matches no list item, so the editor's
         * text is used instead.
         */
        public void actionPerformed(ActionEvent e) {
            String action = e.getActionCommand();
	    if (userComboBox.getSelectedIndex() > -1) {
		currSelectedUid = (String)userComboBox.getSelectedItem();
	    } else { // editable combo
		ComboBoxEditor editor = userComboBox.getEditor();
		currSelectedUid = editor.getItem().toString();
	    }
        }
    }

    /**
     *  Listener to GroupComboBox
     */
    private class GroupComboBoxListener implements ActionListener {
        /**
         * Mirrors UserComboBoxListener for the group combo box and currSelectedGid.
         */
        public void actionPerformed(ActionEvent e) {
            String action = e.getActionCommand();
	    if (groupComboBox.getSelectedIndex() > -1) {
		currSelectedGid = (String)groupComboBox.getSelectedItem();
	    } else { // editable combo
		ComboBoxEditor editor = groupComboBox.getEditor();
		currSelectedGid = editor.getItem().toString();
	    }
        }
    }

    /**
     * Inner class definitions for button listeners
     */

    // apply button action listener
    class ApplyButtonListener implements ActionListener {
	/**
	 * Requires updateDlg to have run first, because it builds its result from targetExecAttr.
	 */
	public void actionPerformed(ActionEvent e) {
	    // The names are saved for Reset before the conversion below turns the current values into
	    // ids.
	    lastSelectedUid = currSelectedUid;
	    lastSelectedGid = currSelectedGid;

	    if (userEffectiveTypeBtn.isSelected()) {
		userSpecifyEffective = true;
		lastUserSpecifyEffective = true;
	    } else {
		userSpecifyEffective = false;
		lastUserSpecifyEffective = false;
	    }

	    if (groupEffectiveTypeBtn.isSelected()) {
		groupSpecifyEffective = true;
		lastGroupSpecifyEffective = true;
	    } else {
		groupSpecifyEffective = false;
		lastGroupSpecifyEffective = false;
	    }

	    // create a new execattrobj from current attr
	    ExecAttrObj newExecAttr = (ExecAttrObj) targetExecAttr.clone();
	    newExecAttr.clearAttributes();

	    // set uid, gid
	    currSelectedUid = nameToUid (currSelectedUid);
	    currSelectedGid = nameToGid (currSelectedGid);

	    if (userSpecifyEffective) {
		// An empty selection leaves both the effective and real attribute unset, rather than
		// writing an empty value.
		if (!currSelectedUid.equals(""))
		    newExecAttr.setEuid(currSelectedUid);
	    } else {
		if (!currSelectedUid.equals(""))
		    newExecAttr.setUid(currSelectedUid);
	    }
	    if (groupSpecifyEffective) {
		if (!currSelectedGid.equals(""))
		    newExecAttr.setEgid(currSelectedGid);
	    } else {
		if (!currSelectedGid.equals(""))
		    newExecAttr.setGid(currSelectedGid);
	    }

	    // The dialog stays open after Apply; only Close disposes it.
	    rightCmdProps.updateCmdExecAttr(newExecAttr);
	}
    }

    // reset button action listener
    class ResetButtonListener implements ActionListener {
	/**
	 * Restores the radio buttons and combo selections to the values from the last updateDlg or
	 * Apply. setSelectedItem fires the combo listeners, which reset currSelectedUid and
	 * currSelectedGid to match.
	 */
	public void actionPerformed(ActionEvent e) {
	    if (lastUserSpecifyEffective) {
		userEffectiveTypeBtn.setSelected(true);
		userRealTypeBtn.setSelected(false);
	    } else {
		userEffectiveTypeBtn.setSelected(false);
		userRealTypeBtn.setSelected(true);
	    }

	    if (lastGroupSpecifyEffective) {
		groupEffectiveTypeBtn.setSelected(true);
		groupRealTypeBtn.setSelected(false);
	    } else {
		groupEffectiveTypeBtn.setSelected(false);
		groupRealTypeBtn.setSelected(true);
	    }
	    userComboBox.setSelectedItem(lastSelectedUid);
	    groupComboBox.setSelectedItem(lastSelectedGid);
	}
    }

    // close button action listener
    class CloseButtonListener implements ActionListener {
	/**
	 * The dialog is disposed first, and then the properties dialog is told through setCmdAttrNull.
	 */
	public void actionPerformed(ActionEvent e) {
	    rightCmdAttrDlg.dispose();
	    rightCmdProps.setCmdAttrNull();
	}
    }

}
