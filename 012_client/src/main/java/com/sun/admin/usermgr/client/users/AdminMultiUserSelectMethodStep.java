/*
 * Shows the first card of the multiple-user wizard, where the administrator picks one of three
 * ways to supply user names: a text file, typing them in, or automatic generation. The constructor
 * builds the layout. The wizard must call loadHelp before start, because start passes the overview
 * help listener created in loadHelp to the info panel. On moving forward, stop reads which radio
 * button is selected and tells the wizard manager which card comes next, so the route through the
 * wizard is chosen here and not by card order.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AdminMultiUserSelectMethodStep
	extends VWizardCard
			implements ActionListener  {

    VUserMgr theApp;
    ResourceBundle bundle;
    private AdminMultiUserWiz wiz;
    private JRadioButton fileRBtn, typeRBtn, autoRBtn;
    private int radioSelection = 0;
    private ActionString actionString;

    // info panel and help
    private GenInfoPanel infoPanel;
    private UMgrContextHelpListener overviewHelpListener;
    private static final String FILE_CMD = "select_file";
    private static final String TYPE_CMD = "type_names";
    private static final String AUTO_CMD = "auto_names";
    public static final int HELP_CACHE_SIZE = 2;

    public AdminMultiUserSelectMethodStep (VUserMgr app,
	AdminMultiUserWiz wiz) {
	theApp = app;
	bundle = theApp.getResourceBundle(); 
	this.wiz = wiz;
	super.setTitle(ResourceStrings.getString(bundle,
		"mu_wiz_select_method_step"));
	constructStep();
    }

    public void constructStep() {

	GridBagLayout gb = new GridBagLayout();
	this.setLayout(gb);

	// text area to explain techniques
	FlowArea select = new FlowArea(
		ResourceStrings.getString(bundle, "mu_wiz_select_method"));

	// Row 0 holds the explanation text and row 1 holds the radio button panel; both stretch
	// sideways but take no extra height.
	Constraints.constrain(this, select, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);

	// panel to hold the text file selection, type names, and automatic
	// selection (will generate user names)
	JPanel panel = new JPanel();
	panel.setLayout(gb);

	Constraints.constrain(this, panel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

	// ascii file radio btn
	fileRBtn = new JRadioButton();
	setButtonMnemonic(fileRBtn, "mu_wiz_ascii_file");
	// The file option starts selected, and the ButtonGroup below never lets a selected button be
	// turned off by a click, so stop normally finds one of the three selected.
	fileRBtn.setSelected(true);
	fileRBtn.setActionCommand(FILE_CMD);

	Constraints.constrain(panel, fileRBtn, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 10);

	// type names radio button
	typeRBtn = new JRadioButton();
	setButtonMnemonic(typeRBtn, "mu_wiz_second_choice");
	typeRBtn.setActionCommand(TYPE_CMD);

	Constraints.constrain(panel, typeRBtn, 0, 1, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
	    10, 10, 0, 10);

	// automatic generation radio button
	autoRBtn = new JRadioButton();
	setButtonMnemonic(autoRBtn, "mu_wiz_third_choice");
	autoRBtn.setActionCommand(AUTO_CMD);

	// Only the last button has vertical weight, so spare height inside the panel collects below it
	// and the buttons are not spread apart.
	Constraints.constrain(panel, autoRBtn, 0, 2, 1, 1,
	    GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    0.0, 1.0, 10, 10, 0, 10);

	JPanel spacer = new JPanel();

	// The spacer in row 2 takes all leftover space in both directions, which keeps the text and
	// buttons packed at the top of the card.
	Constraints.constrain(this, spacer, 0, 2, 1, 1,
	    GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0,
	    0, 0, 0);

	// group the buttons together and add a listener to each
	ButtonGroup rGroup = new ButtonGroup();
	rGroup.add(fileRBtn);
	rGroup.add(typeRBtn);
	rGroup.add(autoRBtn);

	fileRBtn.addActionListener(this);
	typeRBtn.addActionListener(this);
	autoRBtn.addActionListener(this);

	// set minimum sizes
	select.setMinimumSize(select.getPreferredSize());
	panel.setMinimumSize(panel.getPreferredSize());
    }
 
    public void loadHelp() {
	// Both listeners get the same help list, which ContextHelpListener.loadHelp receives once they
	// exist; HELP_CACHE_SIZE only sets the list's starting capacity. All three buttons share one
	// focus listener, so they all show the same help topic.
	Vector helpGroup = new Vector(HELP_CACHE_SIZE);

	infoPanel = wiz.getInfoPanel();
	UMgrContextHelpListener focusListener = new 
	    UMgrContextHelpListener(theApp, helpGroup, infoPanel,
	    "uadd_multi_wiz_select_method");

	fileRBtn.addFocusListener(focusListener);
	typeRBtn.addFocusListener(focusListener);
	autoRBtn.addFocusListener(focusListener);

	overviewHelpListener = new 
	    UMgrContextHelpListener(theApp, helpGroup, infoPanel,
	    "uadd_multi_wiz_select_method_step");
	
	ContextHelpListener.loadHelp(helpGroup);
    }

    /**
     * Each call replaces the actionString field; ActionString supplies both the visible text and
     * the mnemonic for the bundle key.
     */
    private void setButtonMnemonic (AbstractButton button,
                                  String label)
    {
        actionString = new ActionString (bundle, label);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    public void start() {
	super.start();

	// Forward is allowed at once because a method is always preselected; Back and Finish stay off
	// on this card.
	setProperty("vwp.canmoveforward", "vwp.true");
	setProperty("vwp.canmovebackward", "vwp.false");
	setProperty("vwp.finishstate", "vwp.false");

	// overviewHelpListener is null until loadHelp has run, so this needs loadHelp to have been
	// called first.
	infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * Goes to the next step.
    */
    public boolean stop(boolean nextStep) {
	// Moving backward needs no routing, so the card lets the wizard leave without changing the
	// next card.
	if (!nextStep)
	    return true;    // nothing to do when not moving forward

	/* explicitly set next */
	String stepToGo = null;

	if (fileRBtn.isSelected()) {
	    /* file option */
	    stepToGo = "textFileCard";
	} else if (typeRBtn.isSelected()) {
	    /* type in option */
	    stepToGo = "typeNamesCard";
	} else if (autoRBtn.isSelected()) {
	    /* automatic option */
	    stepToGo = "autoNamesCard";
	} else {
            /*
	     * this code should never be reached!!!
	     */
	    return false;
	}

	// Overrides the manager's next card for the current one. For example, with the type option
	// chosen, Next leads to typeNamesCard, whose own start sets its previous card back to
	// selectMethodCard.
	getManager().setNext(getManager().getCurrent(), stepToGo);
	return true;
    }

    public boolean isSubStep() {
	return false;
    }

    public void reset() {
    }

    public void actionPerformed(ActionEvent a) {
	if (a.getActionCommand().equals(FILE_CMD)) {
	    radioSelection = 1;
	} else if (a.getActionCommand().equals(TYPE_CMD)) {
	    radioSelection = 2;
	} else if (a.getActionCommand().equals(AUTO_CMD)) {
	    radioSelection = 3;
	}
    }
    
} // class AdminMultiUserSelectMethodStep
