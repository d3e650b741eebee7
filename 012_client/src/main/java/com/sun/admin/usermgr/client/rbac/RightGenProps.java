/*
 * Panel of the right properties dialog that edits a right's name, description and help file name.
 * loadRight fills the three fields from an existing RightObj or clears them for a new one, the
 * is...SyntaxOK methods check the entered text, and updateRightGenProps copies the fields back
 * into a RightObj and its ProfAttrObj. Key presses in the name field and loadRight switch the OK
 * button through the shared RightTabs. Focus listeners that share one help cache show each field's
 * context help in the dialog's info panel; the help is loaded on a background thread at
 * construction.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinDocument;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.RightObj;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

//--------------------------------------------------------------------------------
//
//	class:	RightGenProps
//
//--------------------------------------------------------------------------------
public class RightGenProps extends UMgrPropsPanel {

	private RightGenProps rightGenProps;
        private GenInfoPanel infoPanel;
	private VUserMgr theApp;
	private ResourceBundle bundle;

	/**
	 * updateRightGenProps writes only newRightName; rightName, rightDesc and rightHelpFile hold
	 * the values read by loadRight.
	 */
	private String rightName, rightDesc, newRightName, rightHelpFile;
	private ISOLatinField nameField, helpFileField;
	private JLabel nameLabel;
	private JTextArea descArea;
	/**
	 * Set by loadRight and read by updateRightGenProps, so loadRight must run before an update.
	 */
	private boolean isNew;
	RightTabs rightTabs;
	private ActionString actionString;
	/**
	 * Shared by every focus listener of this panel so they all read from one cache.
	 */
	private Vector helpCache = new Vector(40);

//--------------------------------------------------------------------------------
//
// Name:	RightGenProps
// Function:	constructor
//
//--------------------------------------------------------------------------------
	public RightGenProps(VUserMgr theApp, GenInfoPanel infoPanel, RightTabs rightTabs) {

		this.infoPanel = infoPanel;
		this.theApp = theApp;
		bundle = theApp.getResourceBundle();
		rightGenProps = this;
		this.rightTabs = rightTabs;

		// The fields must exist before the focus listeners below are attached to them.
		createGui();

		nameField.addFocusListener(new
			UMgrContextHelpListener(theApp, helpCache, this.infoPanel, "rtprop_gen_name"));

		descArea.addFocusListener(new
			UMgrContextHelpListener(theApp, helpCache, this.infoPanel, "rtprop_gen_desc"));
                
		helpFileField.addFocusListener(new
			UMgrContextHelpListener(theApp, helpCache, this.infoPanel, "rtadd_helpname"));                
                
		// focusListener is inherited; it is assigned before the thread starts because the thread
		// reads it back through getFocusListener.
		focusListener = new UMgrContextHelpListener(theApp, helpCache, this.infoPanel, "rtprop_gen");

		/* Load the context help in the background. */

		Thread t = new Thread() {

			public void run() {

				try {

					// Any failure while loading is ignored, so the panel still opens without its
					// help text.
					ContextHelpListener.loadHelp(
						(UMgrContextHelpListener)getFocusListener());

				} catch (Exception e) {}
			}
		};

		t.start();
	}


//----------------------------------------------------------------------------
//
// Name:	createGui
// Function:	create the GUI
//
//----------------------------------------------------------------------------
	private void createGui() {

		GridBagConstraints c;
		GridBagLayout gb = new GridBagLayout();

		setLayout(gb);
		c = new GridBagConstraints();

		/**************************************************************************/

		nameLabel = new JLabel();
		setUpLabel(nameLabel, "right_name");

 		nameField = new ISOLatinField(-1, "", 20);
		nameField.setMinimumSize(	/* Makes the text field fixed size */
			nameField.getPreferredSize());
		nameLabel.setLabelFor(nameField);

		// Any key pressed or typed in the name field enables OK; loadRight disables it for a new
		// right, so OK stays off until the user types in the name field.
		nameField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {

				rightTabs.enableOKBtn();
			}

			public void keyTyped(KeyEvent e) {

				rightTabs.enableOKBtn();
			}
		});

		Constraints.constrain(this, nameLabel, 0, 0, 1, 1,
			GridBagConstraints.NONE,
			GridBagConstraints.NORTHEAST,
			0.0,
			0.0,
			12,12,
			0,
			0);


		Constraints.constrain(this, nameField, 1, 0, 1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTH,
			1.0,
			0.0,
			12,
			0,
			0,
			12);

		/**************************************************************************/

		JLabel descLabel = new JLabel();
		setUpLabel(descLabel, "right_desc");

		descArea = new JTextArea("", 3, 30);
		// The text area gets an ISOLatinDocument in place of its default document, so all typed
		// text passes through that document.
		final Document d = new ISOLatinDocument(-1, descArea);
		descArea.setDocument(d);
		descArea.setLineWrap(true);
		descArea.setWrapStyleWord(true);

                JScrollPane descScroll = new JScrollPane() {

                // An X alignment of 0 aligns the scroll pane to the left edge in layouts that
                // honor alignment.
                public float getAlignmentX() {

                        return (float)0.0;
                }

                };
                descScroll.getViewport().add(descArea);
		descArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		descArea.setEnabled(true);

		descLabel.setLabelFor(descArea);

		Constraints.constrain(this, descLabel, 0, 1, 1, 1,
			GridBagConstraints.NONE,
			GridBagConstraints.NORTHEAST,
			0.0,
			0.0,
			12,12,
			0,
			0);

		Constraints.constrain(this, descScroll, 1, 1, 1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTH,
			1.0,
			0.0,
			12,
			0,
			0,
			12);

		/**************************************************************************/

		JLabel helpFileLabel = new JLabel();
		setUpLabel(helpFileLabel, "right_helpfile");
                
		helpFileField = new ISOLatinField(-1, "", 20);
		helpFileField.setMinimumSize(	/* Makes the text field fixed size */
			helpFileField.getPreferredSize());

		helpFileField.setEnabled(true);

		helpFileLabel.setLabelFor(helpFileField);

		Constraints.constrain(this, helpFileLabel, 0, 2, 1, 1,
			GridBagConstraints.NONE,
			GridBagConstraints.NORTHEAST,
			0.0,
			0.0,
			12,12,
			0,
			0);

		Constraints.constrain(this, helpFileField, 1, 2, 1, 1,
			GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTH,
			1.0,
			0.0,
			12,
			0,
			0,
			12);                
	}

//--------------------------------------------------------------------------------
//
// Name:	loadRight
// Function:	this function will preset all the values of the fields.  If it is to
//		create a new right then the fields will be cleared
//
//--------------------------------------------------------------------------------
	public void loadRight(RightObj loadedRight, boolean isNew) {

		this.isNew = isNew;

		// For an existing right, loadedRight and its profile attributes must not be null; in add
		// mode loadedRight is not read.
		if( !this.isNew ) {

			/* Don't allow the user to modify a name */

			rightName = loadedRight.getRightName();
			rightDesc = loadedRight.getRightDescription();
			rightHelpFile = loadedRight.getProfAttr().getHelpFileName();

			nameField.setText(rightName);
			// The name of an existing right is shown but locked, and updateRightGenProps does not
			// write a name in that mode.
			nameField.setEnabled(false);
 
			descArea.setText(rightDesc);
                        
			// A missing help file name shows as an empty field.
			if( rightHelpFile != null ) {
                          
				helpFileField.setText(rightHelpFile);
			} else {
                          
				helpFileField.setText("");
			}

			// OK is enabled at once for an existing right, since its fields start filled.
			rightTabs.enableOKBtn();

                } else {

			/* This is a new right, enable the name field text box */

			nameField.setEnabled(true);
			nameField.setText("");
			descArea.setText("");
			helpFileField.setText("");
			rightTabs.disableOKBtn();
		}
	}

//--------------------------------------------------------------------------------
//
// Name:        setUpLabel
// Function:    setup the labels of the properties
//
//--------------------------------------------------------------------------------
private void setUpLabel(JLabel theLabel, String key) {

               // actionString is overwritten on each call, so only the last label's value stays in
               // the field.
               actionString = new ActionString(bundle, key);

               theLabel.setText(actionString.getString());
               // The mnemonic comes from the same resource entry as the label text.
               theLabel.setDisplayedMnemonic(actionString.getMnemonic());
}

//--------------------------------------------------------------------------------
//
// Name:	isRightNameSyntaxOK
// Function:	checks the syntax of the right name
//
//--------------------------------------------------------------------------------
public boolean isRightNameSyntaxOK() {

	String msg;

	// Only a colon is rejected; an empty name passes. On failure an error dialog is shown and
	// focus returns to the field, as in the other checks.
	if(nameField.getText().indexOf(":") > -1) {

		msg = ResourceStrings.getString(bundle,
				"er_right_name_required");
		new ErrorDialog(theApp.getFrame(), msg);

		nameField.requestFocus();

		return false;
	}


	/* Passed all the checks */

	return true;
}

//--------------------------------------------------------------------------------
//
// Name:	isHelpNameSyntaxOK
// Function:	checks the syntax of the right's help name as well as checking for
//		required fields
//
//--------------------------------------------------------------------------------
public boolean isHelpNameSyntaxOK() {

	String msg;
        String helpNameSuffix;

        String name = helpFileField.getText();

	// Three checks in order, all with the same message: the name must be non-empty, end with the
	// localized help name suffix and contain no space. A name that has the suffix but a space
	// inside passes the first two checks and fails the third.
	if(name.equals("")) {

		msg = ResourceStrings.getString(bundle,
				"er_help_name_required");
		new ErrorDialog(theApp.getFrame(), msg);

		helpFileField.requestFocus();

		return false;
	}
                
	helpNameSuffix = ResourceStrings.getString(bundle,
                        "right_help_name_suffix");

        if(!name.endsWith(helpNameSuffix)) {

		msg = ResourceStrings.getString(bundle,
				"er_help_name_required");
		new ErrorDialog(theApp.getFrame(), msg);

		helpFileField.requestFocus();

		return false;
	}                

	// Only the space character is tested; tabs and other whitespace pass.
	if(name.indexOf(" ") > -1) {

		msg = ResourceStrings.getString(bundle,
				"er_help_name_required");
		new ErrorDialog(theApp.getFrame(), msg);

		helpFileField.requestFocus();

		return false;
	}                

	/* Passed all the checks */

	return true;
}

//--------------------------------------------------------------------------------
//
// Name:	isRightDescSyntaxOK
// Function:	checks the syntax of the right description as well as checking for
//		required fields
//
//--------------------------------------------------------------------------------
public boolean isRightDescSyntaxOK() {

	String name, msg;

	name = descArea.getText();

	// Only an empty text fails here; a description of spaces alone passes.
	if(name.equals("")) {

		msg = ResourceStrings.getString(bundle,
				"er_right_desc_required");
		new ErrorDialog(theApp.getFrame(), msg);

		descArea.requestFocus();

		return false;
	}

	/* The right description must not contain a newline character */
	if(name.indexOf("\n") > -1) {

		msg = ResourceStrings.getString(bundle,
				"er_right_desc_required");
		new ErrorDialog(theApp.getFrame(), msg);

		descArea.requestFocus();

		return false;
	}

	/* The right description must not contain the ":" character */
	if(name.indexOf(":") > -1) {

		msg = ResourceStrings.getString(bundle,
				"er_right_desc_required");
		new ErrorDialog(theApp.getFrame(), msg);

		descArea.requestFocus();

		return false;
	}

	/* Passed all the checks */

	return true;
}

//--------------------------------------------------------------------------------
//
// Name:	updateRightGenProps
// Function:	update the currentRight object with the new values set by the 
//		user
//
//--------------------------------------------------------------------------------
	public RightObj updateRightGenProps(RightObj newRight) {

		ProfAttrObj p;

		// For a new right the name comes from the field and a new ProfAttrObj is built for it; for
		// an existing right the name is left as is and its own ProfAttrObj is edited in place.
		if (isNew) {

			newRightName = nameField.getText();

			p = new ProfAttrObj(newRightName);

			newRight.setRightName(newRightName);

		} else {

			p = newRight.getProfAttr();
		}

		// These locals hide the fields of the same names, so the values read by loadRight are left
		// unchanged.
		String rightDesc = descArea.getText();
		String rightHelpFile = helpFileField.getText();

         
		p.setLongDesc(rightDesc);
      p.setHelpFileName(rightHelpFile);

		// The description goes both on the right and into the profile attributes' long
		// description; the object passed in is changed and returned.
		newRight.setRightDescription(rightDesc);
		newRight.setProfAttr(p);

		return newRight;
	}
}
