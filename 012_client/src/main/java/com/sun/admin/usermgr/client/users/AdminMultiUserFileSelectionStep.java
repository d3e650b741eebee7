/*
 * Builds the file-selection card of the add-multiple-users wizard, where the user names a text
 * file of user data by typing it or by using a file chooser. A document listener and start keep
 * the forward button enabled only while the name field is non-empty. The browse listener writes
 * the chosen path into that field, which fires the same listener. With validation, stop parses the
 * file with FileParser and shows any failure in an ErrorDialog while keeping the card; otherwise
 * it stores the user count and records in the wizard and routes it to the account-info card.
 * loadHelp must run before start, which uses the help fields that loadHelp sets.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.FileParser;
import com.sun.admin.usermgr.common.UserException;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Add Multiple Users - Selection Step
 * @see VWizardCard
 */
@SuppressWarnings("serial")
public class AdminMultiUserFileSelectionStep extends VWizardCard {

    VUserMgr theApp;
    ResourceBundle bundle;

    // local references

    private AdminMultiUserWiz           wiz;

    /* GUI components */

    private JTextField                  fileNameField;
    private JButton                     fileBrowseBtn;

    // to extract localized strings

    private ActionString                actionString;

    // for HelpPanel

    private GenInfoPanel                infoPanel;
    /**
     * Set in loadHelp and used by start, so it is null until loadHelp has run.
     */
    private UMgrContextHelpListener     overviewHelpListener;

    /**
     * Action command given to the browse button; the button's listener ignores any event carrying
     * another command.
     */
    private static final String BROWSE = "browse";

    /**
     * Only the initial capacity of the help-ID vector; a Vector grows past it when more entries
     * are added.
     */
    public static final int HELP_CACHE_SIZE = 2;

    /**
     * constructor
     */
    public AdminMultiUserFileSelectionStep(VUserMgr parent, AdminMultiUserWiz wizardRef) {
        theApp = parent;
        bundle = theApp.getResourceBundle();
        wiz = wizardRef;
        super.setTitle(ResourceStrings.getString(bundle, "mu_wiz_filename_step"));
        // Builds the controls before loadHelp, start or stop can read fileNameField.
        constructStep();
    }

    /**
     * build the GUI
     */ 
    public void constructStep() {
        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);

        // the explanatory text
        FlowArea   explLabel
                    = new FlowArea(
                        ResourceStrings.getString(
                                bundle,
                                "mu_wiz_ascii_file_explain"));
        Constraints.constrain(this,
                    explLabel,
                    0, // cell col
                    0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                    1.0, 0.0, 5, 5, 5, 5
                );

        // card for filename
        JPanel   fileNamePanel = new JPanel();
        fileNamePanel.setLayout(gb);
        Constraints.constrain(this,
                fileNamePanel,
                0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                1.0, 0.0,
                0, 0, 0, 0
        );
        actionString = new ActionString(bundle,
                "mu_wiz_filename");
        JLabel   fileNameLabel = new JLabel(actionString.getString());
        fileNameLabel.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(fileNamePanel,
                fileNameLabel,
                0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, // weights
                20, 10, 0, 10
        );
        // The field is twenty columns wide, and its minimum size is pinned to its preferred size
        // so that a tight layout does not shrink it.
        fileNameField = new JTextField("", 20);
        fileNameField.setMinimumSize(fileNameField.getPreferredSize());
        fileNameLabel.setLabelFor(fileNameField);
        Constraints.constrain(fileNamePanel,
                fileNameField,
                1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST,
                0.0, 0.0,
                20, 10, 0, 10
        );
        // Every insertion, removal or attribute change in the field re-evaluates whether forward
        // is allowed.
        fileNameField.getDocument().addDocumentListener(
				new FileNameFieldListener());
        actionString = new ActionString(bundle,
                "mu_wiz_usernames_btn1");
        fileBrowseBtn = new JButton(actionString.getString());
        fileBrowseBtn.setMnemonic(actionString.getMnemonic());
        fileBrowseBtn.addActionListener(new BrowseBtnListener());
        fileBrowseBtn.setActionCommand(BROWSE);
        // Weight y 1.0 gives this second row the spare height inside the file panel.
        Constraints.constrain(fileNamePanel,
                fileBrowseBtn,
                1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 1.0,
                10, 10, 0, 10
        );

        // dummy panel to push stuff into position
        JPanel dummy = new JPanel();
        Constraints.constrain(this,
                dummy,
                0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0,
                0,0,0,0
        );
    }

    /**
     * load context help
     */
    public void loadHelp() {    
        Vector helpIDs = new Vector(HELP_CACHE_SIZE);

        infoPanel = wiz.getInfoPanel();

        // filename
        UMgrContextHelpListener   helpListener
           = new UMgrContextHelpListener(theApp,
                   helpIDs,
                   infoPanel,
                   "uadd_multi_wiz_ascii_file_name");
        // Only the name field gets a focus help topic; the browse button gets none.
        fileNameField.addFocusListener(helpListener);

        // overview
        overviewHelpListener = new UMgrContextHelpListener(
                        theApp,
                        helpIDs,
                        infoPanel,
                        "uadd_multi_wiz_ascii_file_step");

        // Runs after both listeners have been created with the shared vector.
        ContextHelpListener.loadHelp(helpIDs);
    }

    /**
     * override from VWizardCard
     * called when this card is about to be shown
     */
    public void start() {
        super.start();
        // Re-applies the forward rule on entry, because the field keeps any text from an earlier
        // visit to this card.
        String      fileName = fileNameField.getText();

        if (fileName != null && fileName.length() > 0) {
            setProperty("vwp.canmoveforward",
                    "vwp.true");
        } else {
            setProperty("vwp.canmoveforward",
                    "vwp.false");
        }
        setProperty("vwp.canmovebackward",
                "vwp.true");
        setProperty("vwp.finishstate", // finished yet?
                "vwp.false");
        // Fixes the back button's target to the method-selection card by name.
        getManager().setPrevious(getManager().getCurrent(), "selectMethodCard");
        // This would fail with a NullPointerException if loadHelp had not already set infoPanel
        // and overviewHelpListener.
        infoPanel.setFocusListener(overviewHelpListener, false);
    }

    /**
     * override from VWizardCard
     * called when this card is about to be left
     * this method won't do anything unless validateFlag is true
     */
    public boolean stop(boolean validateFlag) {
        // Without validation the card is left with nothing parsed or stored.
        if (validateFlag) { 
            // do the work of the card
            String   fileName = fileNameField.getText();
            InputStream  fileStream = null;

	    // Rejecting an empty name here also guarantees that charAt(0) below has a character to
	    // read.
	    if (fileName == null || fileName.length() == 0) {
                new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_filename"));
                return false; // don't proceed
	    }

	    // chop off a leading control character from the file name

	    if ((Character.getType(fileName.charAt(0)) == Character.CONTROL) &&
	        (Character.getType(fileName.charAt(0)) != Character.SPACE_SEPARATOR)){
	      fileName = fileName.substring(1);
	    }

            // The name is used as given, so java.io.File resolves a relative name against the
            // process's working directory.
            File f = new File (fileName);

            // Parse the file for the input data
            FileParser fileParser = new FileParser();
            Vector userDataList = null;
            try {
                // FileParser gets the application context and the file; a UserException is shown
                // through its localized message and keeps the card shown.
                userDataList = fileParser.parse(theApp.getApplicationContext(), f);
                
            } catch (UserException e) {
                new ErrorDialog(null, e.getLocalizedMessage());
                return false; // don't proceed
            }

            // A parse that yields null or zero records is reported as a bad file rather than
            // passed on.
            if (userDataList == null || userDataList.size() == 0) {
                new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_bad_file"));
                return false; // don't proceed
            }
            
            // update wizard with local values
            wiz.setNumUsers(userDataList.size());
            // The count and the record vector both come from the same parsed list, so they agree
            // when stored in the wizard.
            wiz.setUserData(userDataList);

            wiz.setAddType(0);

            // manually set the next card
            getManager().setNext(getManager().getCurrent(), "acctInfoCard");
        }
           
        // must return false to keep this card showing
        return true;
    }

    /**
     *   A class should return true from this method
     *   if it is part of a substep
     *    of the previous step's class which returns false from isSubStep()
     */
    public boolean isSubStep() {
        // Returns false, so this card counts as a full step of its own.
        return false;
    }

    /**
     * override from VWizardCard
     * when you get here, the user has requested a reset of the entire wizard
     */
    public void reset() {}

    /**
     * listen for changes to filename so the forward button can be enabled
     * when the fileNameField isn't empty
     */
    class FileNameFieldListener implements DocumentListener {
         /**
          * Forward is enabled exactly when the field holds at least one character; for an empty
          * field it is disabled.
          */
         public void insertUpdate(DocumentEvent event) {
             String      fileName = fileNameField.getText();

             if (fileName != null && fileName.length() > 0) {
                 setProperty("vwp.canmoveforward",
                         "vwp.true");
             } else {
                 setProperty("vwp.canmoveforward",
                         "vwp.false");
             }
         }

         /**
          * Attribute changes rerun the same check.
          */
         public void changedUpdate(DocumentEvent event) {
             insertUpdate(event);
         }

         /**
          * Removals rerun the check too, so deleting the last character disables forward again.
          */
         public void removeUpdate(DocumentEvent event) {
             insertUpdate(event);
         }
    }

    /**
     * support for file browser button
     */
    class BrowseBtnListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            if (event.getActionCommand().equals(BROWSE)) {
                JFileChooser fileChooser = new JFileChooser();
	        fileChooser.setFileSystemView(fileChooser.getFileSystemView());
                // The dialog has no parent and a localized approve label; the field changes only
                // when the user approves.
                int returnVal = fileChooser.showDialog( null,
                    ResourceStrings.getString(bundle, "mu_wiz_select_lbl"));
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                   // Only the selected file's name is kept, to be joined with the chooser's
                   // current directory below.
                   File file = new File(fileChooser.getSelectedFile().getName());
                   File currentDirectory = fileChooser.getCurrentDirectory();

                   String name = file.toString();
		   String currentDirectoryPath = currentDirectory.toString();
		   String userFileSelection = "";

		   // The separator follows the directory path: a '/' is used if the path contains one,
		   // otherwise a backslash; for /tmp and users.txt the result is /tmp/users.txt.
		   if (currentDirectoryPath.indexOf("/") > -1) {
			// Unix
			userFileSelection = currentDirectoryPath + "/" + name;
		   } else {
			// win32
			userFileSelection = currentDirectoryPath + "\\" + name;
		   }

                   // Setting the text fires FileNameFieldListener, which enables forward with no
                   // further step.
                   fileNameField.setText(userFileSelection);
                }
            }
        }
    }
}
