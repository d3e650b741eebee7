/*
 * Dialog that asks for one directory name and hands it to the owning RightCmdProps. The
 * constructor builds the widgets, then attaches context-help listeners to the field and to the
 * dialog. OK sends the typed text to addPathToSrcTree and disposes the dialog, while Cancel only
 * disposes it.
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

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RightAddDirDlg extends AdminDialog {

    /**
     * Gives the inner button listeners a reference to the dialog they dispose of.
     */
    private AdminDialog rightAddDirDlg = this;
    private GenInfoPanel infoPanel;

    private RightCmdProps rightCmdProps;

    private JLabel dirLabel;
    private ISOLatinField dirField;
    private JButton OKBtn;
    private JButton cancelBtn;

    private VUserMgr theApp;
    private ResourceBundle bundle;

    private ActionString actionString;

    public RightAddDirDlg(VUserMgr theApp, Frame frame,
			  RightCmdProps rightCmdProps) {
	// This literal title is replaced in createGui by the localized right_add_directory_title
	// string.
	super(frame, "Add Directory", false);

	this.theApp = theApp;
	bundle = theApp.getResourceBundle();

	infoPanel = getInfoPanel();

	this.rightCmdProps = rightCmdProps;

	// Must run before the listener setup below, since dirField only exists once createGui has
	// built it.
	createGui();

	// Both help listeners share this one vector.
	Vector viewedObject = new Vector(40);
	dirField.addFocusListener(new UMgrContextHelpListener(theApp,
		viewedObject, infoPanel, "rtprop_dirdialog_dir"));

	// The dialog-wide topic rtprop_dirdialog is registered as the default, alongside the field's
	// own rtprop_dirdialog_dir topic.
	setDefaultFocusListener(new UMgrContextHelpListener(theApp, viewedObject,
		infoPanel, "rtprop_dirdialog"), true);
    }

    private void createGui() {

	JPanel rightPanel = getRightPanel();

	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	rightPanel.setLayout(gb);

	this.setTitle(ResourceStrings.getString(bundle,
	    "right_add_directory_title"));

	// right panel has OK and Cancel buttons - set up action listeners

	OKBtn = getOKBtn();
	OKBtn.addActionListener(new OKButtonListener());

	cancelBtn = getCancelBtn();
	cancelBtn.addActionListener(new CancelButtonListener());

	// these widgets are laid out in the main panel

	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(gb);

	// directory name

	dirLabel = new JLabel();
	setUpLabel(dirLabel, "right_add_dir_name");

	dirField = new ISOLatinField(-1, "", 20);
	// Pinning the minimum to the preferred size keeps GridBagLayout from collapsing the field when
	// space is short.
	dirField.setMinimumSize(dirField.getPreferredSize());
	dirField.setEnabled(true);	// ALWAYS ENABLED !!!!!
	dirLabel.setLabelFor(dirField);

	Constraints.constrain(mainPanel, dirLabel, 0, 0, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.EAST, 0.0, 0.0,
	    12, 12, 0, 0);
	// Only the field gets HORIZONTAL fill and a 1.0 weight, so it takes any extra width while the
	// label keeps its size.
	Constraints.constrain(mainPanel, dirField, 1, 0, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0,
	    12, 0, 0, 0);

	// add main panel to the rightPanel
	Constraints.constrain(rightPanel, mainPanel, 0, 0, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
	    12, 12, 0, 0);

	// Sizes the dialog once every component has been added.
	pack();
    }

    private void setUpLabel(JLabel label, String name) {
	// Label text and mnemonic both come from the same bundle key, and the ActionString field is
	// overwritten on each call.
	actionString = new ActionString(bundle, name);
	label.setText(actionString.getString());
	label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    class OKButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	    // The text goes through unchanged, so an empty field still reaches addPathToSrcTree.
	    String pathName = dirField.getText();
	    rightCmdProps.addPathToSrcTree(pathName);

	    // dispose of this dialog
	    rightAddDirDlg.dispose();
	}
    }

    class CancelButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent ev) {
	    // Discards the typed text without touching rightCmdProps.
	    rightAddDirDlg.dispose();
	}
    }
}
