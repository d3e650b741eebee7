/*
 * Shows the wizard card where the administrator types user names one at a time, each with a full
 * name and a description, and collects them in a table before moving on. The Add button checks the
 * name, rejects names already in the table, appends a row of three strings and clears the fields.
 * The Delete button removes the selected rows. After every change, updateStatus enables Next only
 * while the table has at least one row, and the table's mouse and focus listeners decide whether
 * Delete is enabled. loadHelp must run before start, which uses the info panel and overview
 * listener that loadHelp sets. stop hands the table's rows and their count to the wizard and
 * routes it to acctInfoCard.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class AdminMultiUserTypeNamesStep
    extends VWizardCard {

    VUserMgr theApp;
    ResourceBundle bundle;
    private AdminMultiUserWiz wiz;

    private FlowArea topExplainFA, bottomExplainFA;
    private ISOLatinField userNameField,
			  fullNameField,
                          descriptionField;

    private JScrollPane scrollPane;
    private UserTable userTable;
    private JButton addBtn, deleteBtn;
    private TableFocusListener tableFocusListener;
    private TableMouseListener tableMouseListener;

    private ActionString actionString;
    private static final String ADD = "add";
    private static final String DELETE = "delete";
    private static final int VISIBLE_ROWS = 4;

    // info panel and help
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    public static final int HELP_CACHE_SIZE = 5;

    public AdminMultiUserTypeNamesStep(VUserMgr app,
	AdminMultiUserWiz wiz) {
	theApp = app;
        bundle = theApp.getResourceBundle(); 
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle, 
		"mu_wiz_typenames_step"));
	constructStep();
    }

    public void constructStep() {

	GridBagLayout gb = new GridBagLayout();
	this.setLayout(gb);

	// FlowArea to provide user with simple explanation of names
	topExplainFA = new FlowArea(
		ResourceStrings.getString(bundle, "mu_wiz_type_name_explain"));
	// The explanation spans both columns; column 1 of later rows holds the Add and Delete buttons,
	// beside the input panel and the table.
	Constraints.constrain(this, topExplainFA, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 5);
	
	// set titled border for panel holding user info
	TitledBorder infoBorder = BorderFactory.createTitledBorder(
		ResourceStrings.getString(bundle, "mu_wiz_userinfo"));

	// wrap user info inside panel for titled border
	JPanel infoPanelContainer = new JPanel();

	infoPanelContainer.setLayout(gb);
	infoPanelContainer.setBorder(infoBorder);

	Constraints.constrain(this, infoPanelContainer, 0, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
	    0.0, 10, 5, 0, 5);

	// field for user's user name
	JLabel fieldLabel = new JLabel();
	setLabelMnemonic(fieldLabel, "au_wiz_username");
        Constraints.constrain(infoPanelContainer, fieldLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    5, 10, 0, 0);

	userNameField = new ISOLatinField(32, "", 15);
        userNameField.setMinimumSize(userNameField.getPreferredSize());
	userNameField.addKeyListener(new EnterKeyListener(this));
	fieldLabel.setLabelFor(userNameField);
        Constraints.constrain(infoPanelContainer, userNameField, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
	    0.0, 5, 10, 0, 5);

	// field for user's full name
	JLabel fullNameFieldLabel =  new JLabel();
	setLabelMnemonic(fullNameFieldLabel, "au_wiz_full_name");
	Constraints.constrain(infoPanelContainer, fullNameFieldLabel, 0, 1, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 5, 10,
	    0, 0);

        fullNameField = new ISOLatinField(-1, "", 15);
        fullNameField.setMinimumSize(fullNameField.getPreferredSize());
	fullNameField.addKeyListener(new EnterKeyListener(this));
	fullNameFieldLabel.setLabelFor(fullNameField);
        Constraints.constrain(infoPanelContainer, fullNameField, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
	    0.0, 5, 10, 0, 5);

	// field for description
	JLabel descriptionFieldLabel =  new JLabel();
	setLabelMnemonic(descriptionFieldLabel, "mu_wiz_description");
	// The description sits in grid row 3 and row 2 is left empty; GridBagLayout gives empty rows
	// no height, so the description appears directly below the full name.
	Constraints.constrain(infoPanelContainer, descriptionFieldLabel, 0, 3, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 5,
	    10, 5, 0);

        descriptionField = new ISOLatinField(256, "", 15);
        descriptionField.setMinimumSize(descriptionField.getPreferredSize());
	descriptionField.addKeyListener(new EnterKeyListener(this));
	descriptionFieldLabel.setLabelFor(descriptionField);
        Constraints.constrain(infoPanelContainer, descriptionField, 1, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
	    0.0, 5, 10, 5, 5);

	// button to add user to list
	addBtn = new JButton();
	setButtonMnemonic(addBtn, "mu_wiz_usernames_btn2");
	Constraints.constrain(this, addBtn, 1, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1.0, 0.0,
	    17, 0, 0, 5);
	// Only the Add button or its mnemonic runs AddKeyListener; Enter in the fields just moves
	// focus and never adds a row.
	addBtn.addActionListener(new AddKeyListener());
	addBtn.setActionCommand(ADD);

	// holds the users that have been added
	JLabel userTableLabel = new JLabel();
	setLabelMnemonic(userTableLabel, "mu_wiz_userstoadd");
	Constraints.constrain(this, userTableLabel, 0, 2, 1, 1,
	    GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
	    15, 5, 0, 0);

	JPanel tablePanelContainer = new JPanel();
	tablePanelContainer.setLayout(gb);
	tablePanelContainer.setBackground(Color.white);

	Constraints.constrain(this, tablePanelContainer, 0, 3, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
	    0.0, 5, 5, 0, 5);

	// holds the table of user information, including user name,
	// full name and description
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	// A fixed preferred and minimum size of 100 by 80 gives the table a steady height, and the
	// scroll pane shows a vertical bar once the rows need more room.
	Dimension prefSize = new Dimension(100, 80);
	scrollPane.setPreferredSize(prefSize);
	scrollPane.setMinimumSize(prefSize);

	Constraints.constrain(tablePanelContainer, scrollPane, 0, 0, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
	    0, 0, 0, 0);

	// table to hold adduser information
	userTable = new UserTable(theApp);
	tableMouseListener = new TableMouseListener();
	tableFocusListener = new TableFocusListener();
	// Clicks on the table and focus changes both call updateDelete, so the Delete button follows
	// the current selection.
	userTable.addFocusListener(tableFocusListener);
	userTable.addMouseListener(tableMouseListener);
	userTable.setMinimumSize(userTable.getPreferredSize());
	userTableLabel.setLabelFor(userTable);
	scrollPane.setViewportView(userTable.getUserTable());

	// delete button to remove highlighted users
	deleteBtn = new JButton();
	setButtonMnemonic(deleteBtn, "mu_wiz_usernames_btn3");
	// Delete starts disabled because the table starts empty, with no selection.
	deleteBtn.setEnabled(false);
	deleteBtn.addActionListener(new DeleteKeyListener());
	deleteBtn.setActionCommand(DELETE);
	Constraints.constrain(this, deleteBtn, 1, 3, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST, 1.0, 0.0,
	    6, 0, 0, 5);

	// text area to explain table
	bottomExplainFA = new FlowArea(
		ResourceStrings.getString(bundle, "mu_wiz_list_explain"));

	// The bottom text and the spacer below it both have vertical weight, so they share any extra
	// height, and the text stays anchored to the top left of its cell.
	Constraints.constrain(this, bottomExplainFA, 0, 4, 2, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 1.0,
	    5, 5, 0, 5);

	  // a blank panel absorbs the extra space
	JPanel spacer = new JPanel();
        Constraints.constrain(this, spacer, 0, 5, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }

    public void loadHelp() {
	// Each field gets its own help topic, but all the listeners share one help list, which
	// ContextHelpListener.loadHelp receives once every listener exists; HELP_CACHE_SIZE only sets
	// the list's starting capacity.
	Vector helpGroup = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();
	userNameField.addFocusListener(new
	    UMgrContextHelpListener(theApp, helpGroup, infoPanel,
	    "uadd_temp_uname"));

	fullNameField.addFocusListener(new
	    UMgrContextHelpListener(theApp, helpGroup, infoPanel, "uadd_temp_name"));

	descriptionField.addFocusListener(new
	    UMgrContextHelpListener(theApp, helpGroup, infoPanel,
	    "uadd_temp_descript"));

	overviewHelpListener = new 
	    UMgrContextHelpListener(theApp, helpGroup, infoPanel,
	    "uadd_multi_wiz_type_names_step");
	ContextHelpListener.loadHelp(helpGroup);
    }

    // moves focus to the next field when enter is pressed
    static class EnterKeyListener extends KeyAdapter {
	private final AdminMultiUserTypeNamesStep step;

	EnterKeyListener(AdminMultiUserTypeNamesStep step) {
		this.step = step;
	}

	/**
	 * Enter moves focus from user name to full name to description; in the description field this
	 * listener takes no action.
	 */
	public void keyPressed(KeyEvent event) {
	    if (event.getKeyCode() == KeyEvent.VK_ENTER)
		if (step.userNameField.hasFocus())
		    step.fullNameField.requestFocus();
		else if (step.fullNameField.hasFocus())
		    step.descriptionField.requestFocus();
		else if (step.descriptionField.hasFocus()) {
		    // last field: nothing to do
		}
	}
    }

    class AddKeyListener implements ActionListener {
	public void actionPerformed (ActionEvent event) {
	    // trim removes leading and trailing spaces and ASCII control characters, so a name made
	    // only of blanks is ignored without an error.
	    String userNameValue = userNameField.getText().trim();

	if (userNameValue == null) {
		return;
	}
	if (userNameValue.length() == 0) {
		return;
	     }
	   
	// drop a leading control character from the name
	    if (Character.getType(userNameValue.charAt(0)) ==
		Character.CONTROL)
		    userNameValue = userNameValue.substring(1);

	    // On a bad name, focus returns to the user name field and all fields keep their text for
	    // correction; the message is taken from CheckSyntax right after the check.
	    if (!CheckSyntax.isNameOK(userNameValue)) {
		userNameField.requestFocus();
		new ErrorDialog(null, CheckSyntax.getErrorString());
		return;
	    }

	    // check to see if user exists in table already
	    if (userTable.getUser(userNameValue) != null) {
		userNameField.requestFocus();

		String err = ResourceStrings.
			getString(bundle, "mu_wiz_uid_exist_err");
		new ErrorDialog(null, err);
		return;
	    }

	    String fullNameValue = fullNameField.getText().trim();
	    String descriptionValue = descriptionField.getText().trim();

	    // add info to table
	    String[] userInfo = new String[3];
	    // The row order is user name, full name, description; updateDelete reads column 0 as the
	    // user name.
	    userInfo[0] = new String(userNameValue);
	    userInfo[1] = new String(fullNameValue);
	    userInfo[2] = new String(descriptionValue);

	    // The fields are cleared only after a row is added, so a rejected entry stays on screen to
	    // be corrected.
	    userTable.addUser(userInfo);

	    // check number of users added that will enable/disable next button
	    updateStatus();

	    // clear out field
	    userNameField.setText("");
	    fullNameField.setText("");
	    descriptionField.setText("");
	}
    } // class AddKeyListener

   class DeleteKeyListener implements ActionListener {
	public void actionPerformed (ActionEvent event) {
	    // get the selected users
	    int[] selectedRows = userTable.getSelectedRows();

	    if (selectedRows.length == 0)
		return;

	    // Removing a row moves every later row up by one, so each index is reduced by the number
	    // of rows already removed. For selected rows {1, 3}, row 1 is removed; the old row 3 is
	    // now at 2, and 3 - 1 = 2 is removed next. This relies on the indices arriving in
	    // ascending order.
	    for (int index = 0; index < selectedRows.length; index++)
		userTable.removeUser(selectedRows[index] - index);

	    // check number of users added that will enable/disable next button
	    updateStatus();

            // clear out the selections and disable delete
            userTable.clearSelection();
	    // With the selection cleared, Delete stays off until a click or a focus change calls
	    // updateDelete again.
	    deleteBtn.setEnabled(false);
	}	

    } // class DeleteKeyListener

	public void start () {
	    super.start();
	    // Next follows the row count at once, so coming back to this card with rows already listed
	    // keeps Next enabled.
	    updateStatus();

	    setProperty("vwp.canmovebackward", "vwp.true");
	    setProperty("vwp.finishstate", "vwp.false");

	    // set previous step
	    getManager().setPrevious(getManager().getCurrent(), "selectMethodCard");

	infoPanel.setFocusListener(overviewHelpListener, false);
	}

   /**
     * Goes to the next step.
    */
  public boolean stop(boolean nextStep) {
	// This runs for both Next and Back, so the table's rows, their count and the next card are
	// handed to the wizard either way.
	wiz.setAddType(0);

	Vector userData = userTable.getVUsers();

	wiz.setNumUsers(userData.size());
	wiz.setUserData(userData);

	// explicitly set the next step
	getManager().setNext(getManager().getCurrent(), "acctInfoCard");

	return true;
  } // stop

  public Dimension getPreferredSize() {
     Dimension typeNamesPreferredSize = super.getPreferredSize();

     // Adds both explanation heights on top of the layout's preferred height. For example, a base
     // of 300 pixels with texts of 40 and 30 gives 370, and the width is unchanged.
     int heightAdjust = (int)topExplainFA.getPreferredSize().getHeight() +
	(int)bottomExplainFA.getPreferredSize().getHeight();

     int newHeight = (int)typeNamesPreferredSize.getHeight() + heightAdjust;
     int width = (int)typeNamesPreferredSize.getWidth();

    typeNamesPreferredSize.setSize(new Dimension(width, newHeight));

    return typeNamesPreferredSize;
  } // getPreferredSize

   public boolean isSubStep() {
	return false;
    }

    public void reset() {
    }

   /**
    * Called after every add, every delete and every start, so Next is enabled exactly while at
    * least one row exists; deleting the last row turns it off.
    */
   private void updateStatus () {
        // check number of users added that will enable/disable next button
        if (userTable.getRowCount() > 0)
            setProperty("vwp.canmoveforward", "vwp.true");
        else
            setProperty("vwp.canmoveforward", "vwp.false");
   }

   class TableMouseListener implements MouseListener {
        public void mouseReleased(MouseEvent e) { };
        public void mousePressed(MouseEvent e) { };
        public void mouseEntered(MouseEvent e) { };
        public void mouseExited(MouseEvent e) { };

        /**
         * Only clicks matter; the other mouse callbacks are required by MouseListener and do
         * nothing.
         */
        public void mouseClicked(MouseEvent e) {
	    updateDelete();
        } // mouseClicked
   }

   class TableFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
	    updateDelete();
        }

        public void focusLost(FocusEvent e) {
	    updateDelete();
        }
   }

   /**
    * Delete is enabled only when a row is selected and its user name column holds a non-empty
    * string; with no selection getSelectedRow gives -1, which the first test catches.
    */
   private void updateDelete() {
	int currentRow = userTable.getSelectedRow();	

	if ((currentRow >= 0) && (userTable.getRowCount() > 0) &&
		(userTable.getValueAt(currentRow, 0) != null) &&
		(((String)userTable.getValueAt(currentRow, 0)).length() > 0))
		deleteBtn.setEnabled(true);
	else
		deleteBtn.setEnabled(false);
   }

    /**
     * Like setButtonMnemonic, this replaces the actionString field; setDisplayedMnemonic lets the
     * key move focus to the component given by setLabelFor.
     */
    private void setLabelMnemonic (JLabel label, String labelText) {
        actionString =
                new ActionString (bundle, labelText);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    // convenience method for setting mnemonics and labels
    private void setButtonMnemonic (AbstractButton button,
                                  String label)
    {
        actionString = new ActionString (bundle, label);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

} // class AdminMultiUserTypeNamesStep
