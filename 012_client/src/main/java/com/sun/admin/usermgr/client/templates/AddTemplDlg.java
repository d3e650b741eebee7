/*
 * Provides the dialog that adds, clones or edits a user template, with name and description fields
 * above an AddTemplTabs panel. The constructor picks the mode: no template means new, the clone
 * flag blanks the given one's name and description, and otherwise the old name is kept to detect a
 * rename. OK starts a worker thread that validates through isUpdateOK, then calls doAdd, doUpdate,
 * or a modify-copy-delete rename followed by doRefresh. applyLock and applyInProgress stop a
 * second OK or a Cancel while that thread runs, and console updates are run on the event dispatch
 * thread.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.Content;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UserActionsListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.TemplateObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Template add panel
 */

public class AddTemplDlg extends AdminDialog {

    private AddTemplTabs addTemplTabs;

    private ISOLatinField templNameTextField;
    private ISOLatinField descrTextField;
    private TemplateObj templObj;
    private GenInfoPanel infoPanel;

    private JPanel blankPanel;

    private JButton propOKBtn;
    private JButton propCancelBtn;

    VUserMgr theApp;
    private ResourceBundle bundle;
    private ActionString actionString;

    private TemplContent templContent;
    boolean isNew;
    boolean isClone;

    boolean isRename;
    String oldTemplateName;
    String newTemplateName;

    /**
     * True while an OK worker thread is running; read and written only inside applyLock.
     */
    Boolean applyInProgress = new Boolean(false);
    private final Object applyLock = new Object();

    ServiceWrapper userMgr; // interface to java API

    /**
     * Constructs an AddTemplDlg object.
     * @param t application reference
     * @param dto templateObj DTO to be used for add; null for a new template
     * @param panel GUI panel handle
     * @param cloneFlag true if we should clone this template
     */
    public AddTemplDlg(VUserMgr t, TemplateObj dto, TemplContent panel, boolean cloneFlag) {
        super(t.getFrame(), "", false);
        this.theApp = t;
        this.bundle = t.getResourceBundle();
        this.templContent = panel;
	this.isClone = cloneFlag;
	userMgr = t.getUserMgr();

        this.templObj = dto;

	// Only a null template means new; with a template, cloneFlag decides between clone and modify.
	if ( templObj == null )
	    isNew  = true;

	if ( isNew ) {
            // setup default data
	    this.templObj = new TemplateObj();
	    }
	else {
	    this.templObj = dto;

	    // Taken before clone mode clears the name; in modify mode isUpdateOK compares the edited
	    // name against it to detect a rename.
	    oldTemplateName = this.templObj.getTName();

	    if (cloneFlag) {
		// This changes the passed-in object itself, since templObj refers to it.
		this.templObj.setTName("");
		this.templObj.setTDescription("");
	    }
	}

	setTemplObj(templObj);

	// if this is a spawned gui for add/clone, then set title
	// to indicate this
	if (isNew) {
	    setTitle(ResourceStrings.getString(bundle, "add_templ_title"));
	}
	else {
	    if (cloneFlag) {
		setTitle(new String(ResourceStrings.getString(bundle, "clone_templ_title") + " " +
				    getTemplObj().getTName()));
	    }
	    else {
		setTitle(new String(ResourceStrings.getString(bundle, "mod_templ_title") + " " +
				    getTemplObj().getTName()));
	    }
        }

        infoPanel = getInfoPanel();

        // register button listener ---------------
        propOKBtn = getOKBtn();
        propOKBtn.addActionListener(new OKCancelButtonListener());
        // OK starts disabled and is enabled only for users with user-manager write authorization.
        propOKBtn.setEnabled(false);
	if (userMgr.hasUserMgrWriteAuth()) {
	    propOKBtn.setEnabled(true);
	}
        propCancelBtn = getCancelBtn();
        // The same listener class serves both buttons and tells them apart by event source.
        propCancelBtn.addActionListener(new OKCancelButtonListener());

        // set up main panel display -----------------------
        blankPanel = getRightPanel();

        // make main panel
	blankPanel.add(createMainPanel());

        // Packing first gives the dialog its real size, which the centering below depends on.
        pack();

        // set up context help stuff ----------------------
        Vector topicStrings = new Vector(40);

        // set default focus
        setDefaultFocusListener(new UMgrContextHelpListener(t, topicStrings, infoPanel, "utemp_add"), true);

        // specific focus listeners
        templNameTextField.addFocusListener(new UMgrContextHelpListener(t, topicStrings, infoPanel, "utemp_add_name"));
	descrTextField.addFocusListener(new UMgrContextHelpListener(t, topicStrings, infoPanel, "utemp_add_desc"));

        // The dialog-wide help topic is then chosen by mode: add, clone or properties.
        if (isNew) {
            setDefaultFocusListener(new UMgrContextHelpListener(t, topicStrings, infoPanel, "utemp_add"), true);
	}
	else if (isClone) {
	    setDefaultFocusListener(new UMgrContextHelpListener(t, topicStrings, infoPanel, "utemp_clone"), true);
	}
	else {
            setDefaultFocusListener(new UMgrContextHelpListener(t, topicStrings, infoPanel, "utemp_prop"), true);
	}

	// position dialog
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Example: on a 1280x1024 screen a 400x300 dialog is placed at 440, 362.
        setLocation(screenSize.width/2 - this.getSize().width/2,
               screenSize.height/2 - this.getSize().height/2);

    }

    /**
     * Creates the inner JPanel that appears inside the InfoPanel on the
     * right side of the dialog
     *
     * @return a JPanel
     */
    private JPanel createMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        JLabel tmpLabel = new JLabel();
        setUpLabel(tmpLabel, "templ_name");

        templNameTextField = new ISOLatinField(-1, "", 15);
        tmpLabel.setLabelFor(templNameTextField);
        templNameTextField.setMinimumSize(templNameTextField.getPreferredSize());
        // Fields are prefilled only when editing or cloning; a cloned template already has an
        // empty name and description here.
        if ((!isNew) || (isClone))
            templNameTextField.setText(getTemplObj().getTName());

        JLabel tmpLabel2 = new JLabel();
        setUpLabel(tmpLabel2, "templ_descr");

        descrTextField = new ISOLatinField(-1, "", 15);
        descrTextField.setMinimumSize(descrTextField.getPreferredSize());
        tmpLabel2.setLabelFor(descrTextField);
        if ((!isNew) || (isClone))
            descrTextField.setText(getTemplObj().getTDescription());

	// The tabs panel gets the same templObj reference and a flag saying whether the template is
	// new.
	if (isNew)
	    addTemplTabs = new AddTemplTabs(theApp, templObj, infoPanel, this, true);
	else
	    addTemplTabs = new AddTemplTabs(theApp, templObj, infoPanel, this, false);

        // Labels go in the first column and fields in the second; the tabs panel below spans both
        // columns and fills the remaining space.
        Constraints.constrain (panel, tmpLabel, 0, 0, 1, 1,
                                GridBagConstraints.NONE,
                                GridBagConstraints.WEST,
                                0.0, 0.0, 20, 24, 0, 0);

	Constraints.constrain (panel, templNameTextField, 1, 0, 1, 1,
                                GridBagConstraints.NONE,
                                GridBagConstraints.WEST,
                                1.0, 0.0, 20, 8, 0, 0);

        Constraints.constrain (panel, tmpLabel2, 0, 1, 1, 1,
                                GridBagConstraints.NONE,
                                GridBagConstraints.WEST,
                                0.0, 0.0, 3, 24, 3, 0);

	Constraints.constrain (panel, descrTextField, 1, 1, 1, 1,
                                GridBagConstraints.NONE,
                                GridBagConstraints.WEST,
                                1.0, 1.0, 3, 8, 3, 0);

        Constraints.constrain (panel, addTemplTabs, 0, 2, 2, 1,
                                GridBagConstraints.BOTH,
                                GridBagConstraints.CENTER,
                                1.0, 1.0, 3, 16, 3, 16);

        return panel;
    }


    /**
     * Set label info
     *
     * @param lbl handle to JLabel
     * @param resourceName resource bundle key for label
     */
    private void setUpLabel (JLabel lbl, String resourceName) {
        // The label text and its mnemonic both come from the one resource key.
        actionString = new ActionString(bundle, resourceName);
        lbl.setText(actionString.getString());
        lbl.setDisplayedMnemonic(actionString.getMnemonic());
    }

    /**
     * Check if updates are OK.
     *
     */
    public boolean isUpdateOK() {

	TemplateObj templObj = getTemplObj();

	String templName = templNameTextField.getText();
	String templDesc = descrTextField.getText();

	// A rename is possible only in modify mode, when the edited name differs from the name the
	// dialog opened with.
	if (isNew || isClone) {
	    isRename = false;
	}
	else if (oldTemplateName.equals(templName)) {
	    isRename = false;
	}
	else {
	    newTemplateName = templName;
	    isRename = true;
	}

	// page 1 templ name and desc checks

        if(templName.equals("")){

	    // An empty name stops the update with an error dialog before anything is written to the
	    // template.
	    String errorString = ResourceStrings.getString(bundle, "er_templ_must_have_name");
	    new ErrorDialog(theApp.getFrame(), errorString);
	    return false;

	}

	// Names longer than 32 characters are rejected, so a 33-character name fails while one of 32
	// passes.
	if (templName.length() > 32) {
	    String errorString = ResourceStrings.getString(bundle, "er_templ_name_len");
	    new ErrorDialog(theApp.getFrame(), errorString);
	    return false;
	}
        // The name is stored in the template before the description is checked, so a failed
        // description check still leaves the new name in templObj.
        templObj.setTName(templName);

	// CheckSyntax both judges the description length and supplies the error text shown.
	if (!CheckSyntax.isDescLenOK(templDesc)) {
	    String errorString = CheckSyntax.getErrorString();
	    new ErrorDialog(theApp.getFrame(), errorString);
	    return false;
	}
	// Only after name and description pass do the tabs validate their own settings, and their
	// result becomes the final answer.
	templObj.setTDescription(templDesc);

	// page 2 misc limits checks

        return addTemplTabs.isUpdateOK();

    }


    /**
     * Sets templateObj
     *
     * @param templObj templObj to be set
     */
    public void setTemplObj(TemplateObj templObj) {
        this.templObj = templObj;
    }

    /**
     * Returns the templateObj
     *
     * @return templateObj
     */
    public TemplateObj getTemplObj() {
        return templObj;
    }

    /**
     * Write the modified template to the naming service.
     * Also update the data structures that store info about the template.
     */
    final void doUpdate() throws AdminException {

	TemplateObj templObj = getTemplObj();
        // An AdminException from this write propagates before the tree node is touched.
        userMgr.modifyTemplate(templObj);

        // get tree, currently selected content, and node
        final Content currentContent = theApp.getTree().getCurrentContent();
        final VScopeNode treeNode = currentContent.getTreeNode();
        // The first selected row of the current content is taken as the node to update, so at
        // least one row must be selected.
        final VScopeNode selNode =  (VScopeNode)currentContent.getSelected().elementAt(0);

	// The modification time is cleared, and the node's description, column values and payload are
	// then refreshed from the template.
	templObj.setModDateTime(null);
        selNode.setDescription(templObj.getTDescription());
	selNode.setColumnValues(TemplContent.getColumnValues(bundle, templObj));
	selNode.setPayload(templObj);

        // From the worker thread the scope-update event is run on the event dispatch thread with
        // invokeAndWait, and any exception from that wait is ignored.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(
		    new Runnable() {
			public void run() {
                            VConsoleEvent evt =
				new VConsoleEvent(
				    theApp,
				    "vconsole.updatescope",
				    treeNode);
                            theApp.fireConsoleAction(evt);
			}
		});
            }
            catch (Exception e) {
	    }
        }
        else {
            VConsoleEvent evt =
		new VConsoleEvent(
		    theApp,
		    "vconsole.updatescope",
		    treeNode);
            theApp.fireConsoleAction(evt);
        }

    }


    /**
     * If this is add mode, the add the new templateObj to the naming service
     * and append it to the contentPane right hand display.
     */
    final void doAdd() {

	// since we are adding a new one, any cache kept will not have this
	// new entry. force a re-compute next time.
	theApp.setAllTemplsCache(null);

        TemplateObj templObj = getTemplObj();
	try {
            // If the add fails, the error is reported, no row is appended and the dialog stays
            // open.
            userMgr.addTemplate(templObj);

	    Vector items = new Vector();
	    items.addElement(getTemplObj());

	    // The results pane is changed only on the event dispatch thread, waiting for it when
	    // called from the worker.
	    if (!SwingUtilities.isEventDispatchThread()) {
		try {
		    SwingUtilities.invokeAndWait(
			new Runnable() {
			    public void run() {
				templContent.appendToResultsPane(items);
			    }
			}
			);
		}
		catch (Exception e) {}
	    }
	    else {
		templContent.appendToResultsPane(items);
	    }

	    // The dialog closes only after a successful add.
	    dispose();

	} catch (AdminException e) {

            // report error to user
            theApp.reportErrorException(e);

        }
    }

    /**
     * Refresh console
     */
    final void doRefresh() {
        // Refresh is done by sending a synthetic Refresh action to a new UserActionsListener on
        // the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(
		    new Runnable() {
                        public void run() {
                            java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(theApp,
                            java.awt.event.ActionEvent.ACTION_PERFORMED,
                            "Refresh");
                            (new UserActionsListener(theApp, false)).actionPerformed(event);
                            }
                });
	    }
            catch (Exception e) {
	    }
        }
        else {
            java.awt.event.ActionEvent event = new java.awt.event.ActionEvent(theApp,
                 java.awt.event.ActionEvent.ACTION_PERFORMED,
                 "Refresh");
            (new UserActionsListener(theApp, false)).actionPerformed(event);
        }
    }

    /**
     * Listen for user APPLY/OK and close the window
     */
    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed (ActionEvent e) {

            if (e.getSource() == propOKBtn) {
                String authenticatedUser = theApp.getAuthenticatedUser();
                // The authenticated user is recorded on the template before validation runs, for
                // add and modify alike.
                getTemplObj().setTUserName(authenticatedUser);

                // Check and set happen under one lock, so a second OK press while work is running
                // returns without starting another thread.
                synchronized (applyLock) {
                    if (applyInProgress) {
                        return;
                    }
                    applyInProgress = Boolean.TRUE;
                }

                (new Thread() {
                    public void run() {
                        // waitOn and waitOff bracket the whole worker run, whether validation
                        // passes or not.
                        theApp.waitOn();
                        if (isUpdateOK()) {

                            if (isNew || isClone) {
		                doAdd();
                            }
		            else {
                                try {
                                    // isRename was set by isUpdateOK just above, so it reflects
                                    // the name entered this time.
                                    if (isRename) {
                                        String authUser = theApp.getAuthenticatedUser();

                                        // store the changes under the old name first
                                        getTemplObj().setTName(oldTemplateName);
                                        // isUpdateOK put the new name in the template; it was
                                        // reset above so the edits are saved under the old name
                                        // before copying.
                                        userMgr.modifyTemplate(getTemplObj());

                                        // now rename
		                        userMgr.copyTemplate(oldTemplateName, newTemplateName, authUser);
		                        // The old entry is deleted only after the copy returns; if any
		                        // step throws, the error is reported and the dialog stays open.
		                        userMgr.deleteTemplate(oldTemplateName);

		                        // in order to keep content view in synch, do a refresh
                                        // after rename
		                        doRefresh();
                                    }
                                    else {
                                        doUpdate();
                                    }
		                    // Reached only when the rename steps or doUpdate finished without an
		                    // exception.
		                    dispose();
                                }
                                catch (AdminException ex) {
                                    theApp.reportErrorException(ex);
                                }
                            }
                        }
                        // The flag is cleared whatever the outcome, letting OK or Cancel act
                        // again.
                        synchronized (applyLock) {
                            applyInProgress = Boolean.FALSE;
                        }
                        theApp.waitOff();
                    }
                }).start();
            }
            else {
                // Cancel - finish up by exiting dialog
                synchronized (applyLock) {
                    // Cancel is ignored while an OK worker is still running, so the dialog is not
                    // disposed mid-update.
                    if (applyInProgress) {
                        return;
                    }
                }
                dispose();
            }
        }
    }
}
