/*
 * Builds the general-properties panel of a user template, which offers a login shell chooser and
 * an account-expiration choice between never expiring and a specific date. The constructor first
 * builds the widgets from the given template. It then attaches context-help focus listeners that
 * all share one vector, and starts a TemplGenHelpLoader thread to load their help. isUpdateGenOK
 * validates the shell and date, and updateGen copies both into a TemplateObj. The radio-button
 * listener keeps the date widget enabled only while the date option is chosen.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.DateWidget;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.ShellComboPanel;
import com.sun.admin.usermgr.client.ShellPanel;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.TemplateObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

public class TemplGenProps extends UMgrPropsPanel {

    private JRadioButton neverexpbutton;
    private JRadioButton expbutton;
    private DateWidget dateField;
    ShellPanel shellCombo;
    
    private JPanel AccountExpPanel;
    private GenInfoPanel infoPanel;
    private boolean isAcctLocked;
    /**
     * True for a new template; then the shell stored in the template is never used to set the
     * combo.
     */
    private boolean isAdd;

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private TemplateObj templObj;
    /**
     * Scratch holder overwritten by every setUpLabel and setUpToggle call, so it only keeps the
     * most recent label text and mnemonic.
     */
    private ActionString actionString;

    /**
     * Constructor
     * @param infoPanel infopanel that is always shown
     * @param isAdd is this a new template?
     */
    public TemplGenProps(VUserMgr theApp, TemplateObj templObj, GenInfoPanel infoPanel, boolean isAdd) {
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        this.templObj = templObj;
        this.isAdd = isAdd;
	this.infoPanel = infoPanel;

	// createGui must run before the help listeners below, because they attach to shellCombo, the
	// radio buttons and dateField, which createGui creates.
	createGui();

        // The same vector is handed to every help listener on this panel, so they all share it; 40
        // is only its initial capacity.
        Vector myVector = new Vector(40);
        theApp.addHelpListener(shellCombo, 
            new UMgrContextHelpListener(theApp, myVector, this.infoPanel, 
            "utemp_add_gen_shell"));
        theApp.addHelpListener(shellCombo.getShellTextField(), 
            new UMgrContextHelpListener(theApp, myVector, this.infoPanel, 
            "utemp_add_gen_shell_name"));
        // One listener serves both radio buttons and the date widget, so all three show the same
        // availability help.
        UMgrContextHelpListener helpListener =
            new UMgrContextHelpListener(theApp, myVector, this.infoPanel, 
            "utemp_add_gen_available");
        neverexpbutton.addFocusListener(helpListener);
        expbutton.addFocusListener(helpListener);
        theApp.addHelpListener(dateField, helpListener);
        // TemplGenHelpLoader reads this field through getFocusListener, so it must be assigned
        // before the loader thread is started below.
        focusListener = 
            new UMgrContextHelpListener(theApp, myVector, this.infoPanel, 
            "utemp_add_gen");
	
	// load help context for focus listeners
	(new TemplGenHelpLoader(this)).start();
    }

    /**
     * Select the template's shell in the shell combo
     */
    private void getSelectedShell(TemplateObj templObj) {

        // A null template is replaced by a fresh one, so the shell read below is whatever a new
        // TemplateObj holds.
        if(templObj == null) templObj = new TemplateObj();

	String shell = templObj.getInitialShell();
	
	// Only an edited template with a stored shell moves the combo to that path; a new template, or
	// one without a shell, selects the first combo entry.
	if (shell != null && ! isAdd) {
	    shellCombo.setShellPath(shell);
	    
	} else {
	    // add, index 0
	    shellCombo.getShellCombo().setSelectedIndex(0);
	}
    }
    
    /**
     * Writes the combo's current shell path into the template, creating one when null, and returns
     * that same object so updateGen can chain it.
     */
    private TemplateObj setSelectedShell(TemplateObj templObj) {

        if(templObj == null) templObj = new TemplateObj();
	// check for an empty entry happens elsewhere
	templObj.setInitialShell(shellCombo.getShellPath());
            
        return(templObj);
    }

    /**
     * Return account expiration date
     * 
     * @return the date String
     */
    private String getExpireDate(TemplateObj templObj) {

        // A null template and a null date both yield the empty string, which createGui treats as
        // never expires.
        if(templObj == null)  return ("");

	String date = templObj.getAccountExpireDate();
	
	if (date == null) {
	    return(new String(""));
	}
	return date;
    }
    
    /**
     * Every update clears the locked flag. Never-expires stores an empty date, the date option
     * stores the widget's date string, and if neither is selected the stored date is left
     * unchanged.
     */
    private TemplateObj setExpireDate(TemplateObj templObj) {

        if(templObj == null) templObj = new TemplateObj();
	templObj.setIsAccountLocked(false);
	
	if (neverexpbutton.isSelected()) {		// never expires
	     templObj.setAccountExpireDate("");	
	} else if (expbutton.isSelected()){		// has expiration date
	    templObj.setAccountExpireDate(dateField.getDateString());	
	} 
	return(templObj);
    }
    
    /**
     * Build the GUI.
     */
    private void createGui() {
        // GridBagConstraints and panels must be reset for
        // each gui object or else wierd 
        // bad things will happen.
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
 
        setLayout(gbl);
        // Set up the containment tree.  
        setLayout(gbl);

        // / Shell Panel ///
        JPanel shellPanel = new JPanel();
        shellPanel.setLayout(gbl);
        TitledBorder etchedBorder = BorderFactory.createTitledBorder(
                ResourceStrings.getString(bundle,"sol_gen_props_loginShell"));
        shellPanel.setBorder(etchedBorder);
          
        JLabel shellLabel = new JLabel();
	setUpLabel(shellLabel, "sol_gen_props_shell");
        // For an edited template getSelectedShell then selects the stored shell; for a new
        // template the combo keeps the state ShellComboPanel gives it.
        shellCombo = new ShellComboPanel(bundle, "", null);
        if(!isAdd)
            getSelectedShell(templObj);
        shellLabel.setLabelFor(shellCombo.getShellCombo());
         
        Constraints.constrain(shellPanel, shellLabel, 0,0,1,1, c.NONE,c.WEST, 
            0.0, 1.0, 0, 24, 0, 0);
        Constraints.constrain(shellPanel, shellCombo, 1,0,1,1, c.NONE,c.WEST, 
            1.0, 1.0, 0, 52, 0, 5);

        // / Account expiration panel ///
        AccountExpPanel = new JPanel();
        AccountExpPanel.setLayout(gbl);

	etchedBorder = BorderFactory.createTitledBorder(
		      ResourceStrings.getString(bundle,"sol_gen_props_AccTitle"));

        AccountExpPanel.setBorder(etchedBorder);
        
	// Both buttons are created selected; the ButtonGroup and the explicit setSelected calls below
	// decide which one stays selected.
	neverexpbutton = new JRadioButton(ResourceStrings.getString(bundle,
					    "sol_gen_props_accAvail"), true);
	setUpToggle(neverexpbutton, "sol_gen_props_accAvail");

	expbutton = new JRadioButton(ResourceStrings.getString(bundle,
				    "sol_gen_props_accLock"), true);
	setUpToggle(expbutton, "sol_gen_props_accLock");

        RadioBListener ratl  = new RadioBListener();

        neverexpbutton.addActionListener(ratl);
	expbutton.addActionListener(ratl);

	// Grouping makes the two choices exclusive, so selecting one clears the other.
	ButtonGroup pushButtons = new ButtonGroup();
	pushButtons.add(neverexpbutton);
	pushButtons.add(expbutton);

	// An existing template seeds the date widget with its expiration date, which is empty if it
	// has none; without a template the widget starts from its own default.
	if (templObj != null) {
	    dateField = new DateWidget(theApp.getFrame(), 
		getExpireDate(templObj));
	} else {
	    dateField = new DateWidget(theApp.getFrame());
	}

        // set values for toggles and date field
        if(dateField.getDateString().equals("")) {
            // Never expires
            dateField.setEnabled(false);
	    // An empty date string means the account never expires, so the date widget is disabled and
	    // never-expires is selected; any other date enables the widget and selects the date
	    // option.
	    neverexpbutton.setSelected(true);
	    expbutton.setSelected(false);
        } else {
            // Let user specify a date	
	    dateField.setEnabled(true);
	    neverexpbutton.setSelected(false);
	    expbutton.setSelected(true);
        }
	
	Constraints.constrain(AccountExpPanel,neverexpbutton, 0,0,1,1, c.NONE,c.WEST,
          1.0,1.0, 0, 24, 0, 0);
	Constraints.constrain(AccountExpPanel,expbutton, 0,1,1,1, c.NONE,c.WEST,
          1.0,1.0, 0, 24, 0, 0);
	Constraints.constrain(AccountExpPanel,dateField, 0,2,1,1, c.BOTH,c.WEST, 
	  1.0,1.0, 0, 45, 0, 0);

        setLayout(gbl);    
       
        Constraints.constrain(this,shellPanel, 0,0,1,1, c.BOTH,c.CENTER, 1.0,1.5, 10, 16, 5, 16);
    
        Constraints.constrain(this, AccountExpPanel, 0,2,1,1, c.BOTH,c.CENTER, 0.0, 1.0, 5, 16, 12, 16);
    }

    /**
     * Takes the label text and its mnemonic from the resource key through ActionString.
     */
    private void setUpLabel(JLabel pointer, String key) {

        actionString = new ActionString(bundle,key);
        pointer.setText(actionString.getString());
        pointer.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Same as setUpLabel but for toggle buttons, which use setMnemonic instead of a displayed
     * mnemonic.
     */
    private void setUpToggle(JToggleButton button, String key) {
        actionString = new ActionString(bundle,key);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Is Expire date text field syntax ok?
     *
     * @return true syntax is ok
     */
    private boolean isExpireDateSyntaxOK() {
        // The date is checked only when the date option is selected, so never-expires always
        // passes; otherwise both the year-not-past and valid-date checks must hold. No dialog is
        // shown here on failure.
        boolean ok = true;

        if(expbutton.isSelected()) {
            if(dateField.isYearNotPast() && dateField.isValidDate()){
                ok = true;
            } else {
                ok = false;
            }
        }
        return(ok);
    }

    /**
     * Is the name in the Pathname text field syntax ok?
     *
     * @return true syntax is ok
     */
    private boolean isShellSyntaxOK() {
        boolean ok = true;
        String err;

	// check for empty shell
	if (shellCombo.getShellPath().equals("")) {
	    // An empty shell path is reported in an error dialog before returning false.
	    err = ResourceStrings.getString(bundle, "er_invalid_shell");
	    new ErrorDialog(theApp.getFrame(), err);
	    ok = false;
	}
        return(ok);
    }

    /**
     * Is databaseGeneralFields ok for update?
     *
     * @return true general fields ok for update
     */
    public boolean isUpdateGenOK() {
        // check shell first
        if(!isShellSyntaxOK()) return(false);
        // check expiration date
        if(!isExpireDateSyntaxOK()) return(false);
        // Reached only when the shell is non-empty and, if a date is chosen, the date is valid; a
        // failing shell check shows its dialog and skips the date check.
        return(true);
    }

    /**
     * Update the general fields
     *
     * @return object with fields set to string values
     */
    public TemplateObj updateGen(TemplateObj obj) {
	// The shell is written first and the expiration date second; a null obj becomes a new
	// TemplateObj inside setSelectedShell, and that same object is returned.
	return(setExpireDate(setSelectedShell(obj)));
    }

    /**
     * Enables the date widget when the date option fires and disables it when never-expires fires,
     * then repaints the expiration panel.
     */
    class RadioBListener implements ActionListener {
	public void actionPerformed(ActionEvent ae){
	    if(ae.getSource() == neverexpbutton){
		// disable dateField
		dateField.setEnabled(false);
	    } else if (ae.getSource() == expbutton){
		// enable dateField
		dateField.setEnabled(true);
	    }

            AccountExpPanel.repaint();
	}
    }  
}
