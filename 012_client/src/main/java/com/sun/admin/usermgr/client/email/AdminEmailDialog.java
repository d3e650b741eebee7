/*
 * Adds a mail alias, or shows and edits an existing one, through the same dialog; whether the
 * alias is new decides the title, the initial field values, the help pages and whether saving adds
 * or modifies. Pressing OK validates the fields on the event thread with getEmailAlias. It then
 * starts a worker thread that brackets updateEmailAlias with theApp.waitOn and waitOff.
 * updateEmailAlias calls the service wrapper and hands the list changes back to the event thread
 * through runOnEventThread. The applyInProgress flag, guarded by the dialog's monitor, keeps a
 * second press from starting another save.
 */
package com.sun.admin.usermgr.client.email;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The dialog that adds a mail alias, or shows and changes one: its name,
 * its description and the addresses it expands to. OK writes the alias
 * through the service wrapper (in a worker thread) and updates the list of
 * aliases; it is enabled only with the user manager's write authorization.
 */
public class AdminEmailDialog extends AdminDialog {

    private VUserMgr theApp;
    private ResourceBundle bundle;
    private EmailContent emailContent;
    private boolean isNew;

    /**
     * The alias as it was read; null for a new one.
     */
    private EmailAliasObj eaObj;

    private GenInfoPanel infoPanel;
    private ISOLatinField nameField;
    private ISOLatinField descField;
    private JListEditor expansionEditor;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * This flag is set while an OK press is validated and saved. It is touched only inside blocks
     * synchronized on the dialog, because the worker thread clears it.
     */
    private boolean applyInProgress = false;

    /**
     * Opens the dialog for a new alias.
     */
    public AdminEmailDialog(VUserMgr theApp, EmailContent emailContent) {
        this(theApp, emailContent, null);
    }

    /**
     * Opens the dialog for the given alias (null for a new one).
     */
    public AdminEmailDialog(VUserMgr theApp, EmailContent emailContent,
                            EmailAliasObj eaObj) {
        // The title passed here is replaced just below, according to isNew.
        super(theApp.getFrame(), " ", false);

        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.emailContent = emailContent;
        this.eaObj = eaObj;
        this.isNew = (eaObj == null);

        if (isNew) {
            setTitle(ResourceStrings.getString(bundle, "new_email_title"));
        } else {
            setTitle(ResourceStrings.getString(bundle, "email_props"));
        }

        infoPanel = getInfoPanel();
        createGui();

        // Only OK and Cancel remain. Each gets its own OKCancelButtonListener, and the listener
        // tells them apart by comparing the event source with okButton.
        getbuttonPanel().remove(getApplyBtn());
        okButton = getOKBtn();
        // Without write authorization OK stays disabled, so the dialog only shows the alias;
        // Cancel still closes it.
        okButton.setEnabled(theApp.getUserMgr().hasUserMgrWriteAuth());
        okButton.addActionListener(new OKCancelButtonListener());
        cancelButton = getCancelBtn();
        cancelButton.addActionListener(new OKCancelButtonListener());

        loadHelp();
        pack();
        setLocationRelativeTo(theApp.getFrame());
    }

    private void createGui() {
        JPanel panel = getRightPanel();
        panel.setLayout(new GridBagLayout());

        JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.setBorder(BorderFactory.createTitledBorder(
            ResourceStrings.getString(bundle, "email_alias")));

        JLabel nameLabel = new JLabel();
        setUpLabel(nameLabel, "email_name");
        nameField = new ISOLatinField(-1, isNew ? "" : eaObj.getAliasName(), 20);
        nameField.setMinimumSize(nameField.getPreferredSize());
        nameLabel.setLabelFor(nameField);

        JLabel descLabel = new JLabel();
        setUpLabel(descLabel, "email_desc");
        // A missing comment is shown as an empty field.
        String comment = isNew ? null : eaObj.getAliasComment();
        descField = new ISOLatinField(-1, comment == null ? "" : comment, 20);
        descField.setMinimumSize(descField.getPreferredSize());
        descLabel.setLabelFor(descField);

        Constraints.constrain(namePanel, nameLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, 10, 4, 0);
        Constraints.constrain(namePanel, nameField, 1, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, 10, 4, 10);
        Constraints.constrain(namePanel, descLabel, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST,
            0.0, 0.0, 0, 10, 4, 0);
        Constraints.constrain(namePanel, descField, 1, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1.0, 0.0, 0, 10, 4, 10);

        JPanel expansionPanel = new JPanel(new GridBagLayout());
        expansionPanel.setBorder(BorderFactory.createTitledBorder(
            ResourceStrings.getString(bundle, "email_expansion")));

        Vector members = new Vector();
        // A null or blank expansion gives an empty list. Otherwise empty entries of the expansion
        // array are skipped; for example, the array {"a", "", "b"} gives the members a and b.
        if (!isNew && eaObj.getAliasExpansion() != null
            && eaObj.getAliasExpansion().trim().length() > 0) {
            String[] addresses = eaObj.getAliasExpansionArray();
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].length() > 0) {
                    members.addElement(addresses[i]);
                }
            }
        }
        expansionEditor = new JListEditor(members, false);
        expansionEditor.setColumns(20);
        expansionEditor.setVisibleRows(6);
        expansionEditor.setUpAddShortcut();

        // The expansion panel is the only one with vertical weight, so extra height goes to the
        // address list while the name panel keeps its height.
        Constraints.constrain(expansionPanel, expansionEditor, 0, 0, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST,
            1.0, 1.0, 5, 10, 5, 10);

        Constraints.constrain(panel, namePanel, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH,
            1.0, 0.0, 10, 10, 0, 10);
        Constraints.constrain(panel, expansionPanel, 0, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.NORTH,
            1.0, 1.0, 10, 10, 10, 10);
    }

    private void setUpLabel(JLabel label, String key) {
        ActionString actionString = new ActionString(bundle, key);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void loadHelp() {
        Vector helpCache = new Vector(10);
        // The default help page depends on isNew. The name, description and expansion controls
        // switch the info panel to their own page when they get focus.
        setDefaultFocusListener(new UMgrContextHelpListener(theApp, helpCache,
            infoPanel, isNew ? "email_add" : "email_prop"), true);
        nameField.addFocusListener(new UMgrContextHelpListener(theApp,
            helpCache, infoPanel, "email_add_name"));
        descField.addFocusListener(new UMgrContextHelpListener(theApp,
            helpCache, infoPanel, "email_add_desc"));
        UMgrContextHelpListener expansionListener = new UMgrContextHelpListener(
            theApp, helpCache, infoPanel, "email_add_expansion");
        expansionEditor.setFocusListeners(expansionListener, expansionListener,
            expansionListener, expansionListener, null, null);
        ContextHelpListener.loadHelp(helpCache);
    }

    /**
     * Builds the alias from the fields; reports what is missing and returns
     * null when the name or the addresses are empty.
     */
    EmailAliasObj getEmailAlias() {
        // Only the name is trimmed; the description is stored as typed.
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            new ErrorDialog(theApp.getFrame(),
                ResourceStrings.getString(bundle, "er_email_name"));
            return null;
        }
        // An alias must expand to at least one address. Both checks show an error dialog and
        // return null, which the OK listener treats as a save that did not start.
        Vector members = expansionEditor.getOutItems();
        if (members.isEmpty()) {
            new ErrorDialog(theApp.getFrame(),
                ResourceStrings.getString(bundle, "er_email_expansion"));
            return null;
        }

        // An existing alias is edited through a clone rather than eaObj itself. updateEmailAlias
        // still passes eaObj to modifyEmailAlias as the old alias.
        EmailAliasObj newObj = isNew ? new EmailAliasObj() : (EmailAliasObj) eaObj.clone();
        newObj.setAliasName(name);
        newObj.setAliasComment(descField.getText());
        String[] addresses = new String[members.size()];
        members.copyInto(addresses);
        newObj.setAliasMembers(addresses);
        return newObj;
    }

    /**
     * Writes the alias and shows it in the list.
     */
    void updateEmailAlias(EmailAliasObj newObj) throws Exception {
        // This runs on the OK worker thread: the server call happens here, and only the list
        // changes go to the event thread. An exception from the service reaches the worker, which
        // reports it and keeps the dialog open.
        if (isNew) {
            theApp.getUserMgr().addEmailAlias(newObj);
            final Vector results = new Vector(1);
            results.addElement(newObj);
            runOnEventThread(new Runnable() {
                public void run() {
                    emailContent.appendToResultsPane(results);
                    emailContent.updateStatusBar();
                }
            });
        } else {
            // The alias returned by the service, not newObj, is what the list node shows.
            final EmailAliasObj modObj =
                theApp.getUserMgr().modifyEmailAlias(newObj, eaObj);
            Vector selected = emailContent.getSelected();
            // With nothing selected, the alias is still written but no list node changes.
            // Otherwise the first selected node is taken to be the edited alias.
            if (selected.isEmpty()) {
                return;
            }
            final VScopeNode node = (VScopeNode) selected.elementAt(0);
            runOnEventThread(new Runnable() {
                public void run() {
                    node.setText(modObj.getAliasName());
                    node.setPayload(modObj);
                    // Asks the console to redraw the mail alias node so that the new name appears.
                    theApp.fireConsoleAction(new VConsoleEvent(theApp,
                        "vconsole.updatescope", emailContent.getTreeNode()));
                }
            });
        }
    }

    /**
     * Runs r at once on the event thread; otherwise it blocks the caller until the event thread
     * has run r. An exception from invokeAndWait is dropped, so updateEmailAlias returns normally
     * even if the list update failed.
     */
    private static void runOnEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
            }
        }
    }

    class OKCancelButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // While a save is in progress, OK and Cancel are both ignored. A second OK can't start
            // another save, and Cancel can't close the dialog under it.
            synchronized (AdminEmailDialog.this) {
                if (applyInProgress) {
                    return;
                }
                if (ae.getSource() != okButton) {
                    dispose();
                    return;
                }
                applyInProgress = true;
            }

            // Validation runs on the event thread so its error dialogs appear at once. On failure
            // the flag is cleared, and the user can correct the fields and press OK again.
            final EmailAliasObj newObj = getEmailAlias();
            if (newObj == null) {
                synchronized (AdminEmailDialog.this) {
                    applyInProgress = false;
                }
                return;
            }

            // The service call runs in its own thread to keep the event thread free. waitOn raises
            // the tool's busy count, so UserActionsListener drops user commands until waitOff.
            new Thread() {
                public void run() {
                    theApp.waitOn();
                    boolean done = false;
                    try {
                        updateEmailAlias(newObj);
                        done = true;
                    } catch (Exception e) {
                        theApp.reportErrorException(e);
                    }
                    // The flag is cleared before waitOff and dispose, so a failed save leaves the
                    // dialog ready for another OK.
                    synchronized (AdminEmailDialog.this) {
                        applyInProgress = false;
                    }
                    theApp.waitOff();
                    // The dialog closes only after a successful save; after a failure it stays
                    // open with the user's input.
                    if (done) {
                        dispose();
                    }
                }
            }.start();
        }
    }
}
