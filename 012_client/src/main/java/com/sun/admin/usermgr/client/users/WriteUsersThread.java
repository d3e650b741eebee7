/*
 * Background thread that takes the batch settings held by an AddMultiUsersWithTemplDlg and packs
 * them into a MultiUserXferObj. It writes that object to a transfer file through the dialog, then
 * launches the user manager CLI on that file via the tool infrastructure and waits for it. If both
 * steps succeed, it disposes the dialog, shows the completion message and clears the application's
 * user cache.
 * Either way it resets the dialog's applyInProgress flag before calling waitOff. The thread reads
 * the dialog's fields directly, so they must be set before start() is called.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.AdminSecurityUtil;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.common.MultiUserXferObj;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;

import java.util.Properties;
import java.util.Vector;

// Thread that writes the user data through the CLI and then shows
// the "batch add completed" message dialog
class WriteUsersThread extends Thread {
    private final AddMultiUsersWithTemplDlg dlg;

    WriteUsersThread(AddMultiUsersWithTemplDlg dlg) {
        this.dlg = dlg;
    }

    public void run() {

        // waitOn here is paired with the waitOff at each end of the run.
        dlg.theApp.waitOn();

        boolean cli_exception = false;
        ToolInfrastructure infra = dlg.theApp.getToolInfrastructure();

        // Assemble the data we need into MultiUserXferObj parameter object
        MultiUserXferObj muxo = new MultiUserXferObj();
        muxo.setNumberOfUsers(dlg.nUsers);
        muxo.setDefaultTemplateName((String) dlg.templateCombo.getSelectedItem());
        muxo.setInitialUserId(dlg.userID);

        // Only the hash produced by AdminSecurityUtil is put in the transfer object, never
        // dlg.userPassword itself.
        muxo.setHashPswd(AdminSecurityUtil.hashPassword(dlg.userPassword));

        muxo.setAddSolarisUser(true);
        muxo.setAddType(dlg.addType);

        // If the Account Locked option has been selected, then lock
        // all the new accounts.
        if (dlg.lckRBtn.isSelected())
            muxo.setisAccountLocked(true);
        // In addType 1, names come from the prefix, the starting suffix and the increment. The
        // single description is copied once per user, so nUsers = 3 gives a vector of three
        // identical descriptions.
        if (dlg.addType == 1) {
            // names are built from a prefix and an incremented suffix
            muxo.setNamePrefix(dlg.prefix);
            muxo.setNameInitialSuffix(dlg.suffix);
            muxo.setNameIncrementSuffix(dlg.increment);

            Vector vDescriptions = new Vector(dlg.nUsers);
            for (int index = 0; index < dlg.nUsers; index++) {
                vDescriptions.addElement(dlg.descr);
            }
            muxo.setUserDescription(vDescriptions);
        } else if (dlg.addType == 0) {
            // names were typed in one by one
            muxo.setUserNames(dlg.vUserNames);
            muxo.setFullName(dlg.vFullNames);
            muxo.setUserDescription(dlg.vDescriptions);
        }

        // Now write the transfer file, which will be read by the CLI when
        // it is run. If write fails, an error dialog will come up to tell
        // the user what has happened.
        String transferfile;
        try {
            // The transfer file's name returned here becomes the -i argument of the CLI command
            // line.
            transferfile = dlg.writeTransferFile(muxo);
        } catch (AdminException ex) {
            new ErrorDialog(dlg.theApp.getFrame(),
                    ex.getLocalizedMessage());
            finish();
            return;
        }

        // Now use infrastructure to run the CLI with the transfer file
        Process process = null;

        // extract host and scope from usermgr application context
        String theHost = null;
        AdminMgmtScope theScope = null;
        // Without an application context, host and scope stay null and are passed to execConsole
        // as they are.
        if (dlg.theApp.getApplicationContext() != null) {
            theHost = dlg.theApp.getApplicationContext().getMgmtServer();
            theScope = dlg.theApp.getApplicationContext().getMgmtScope();
        }
        Properties props = new Properties();
        props.setProperty("usermgr.serviceType", "Wbem");
        props.setProperty("usermgr.Debugging", "ON");
        String cliArguments = "-i " + transferfile + " -K R --MUXO";
        try {
            // The CLI is launched and its output and error streams are closed at once. The
            // success message waits for the process to end with status 0.
            process = infra.execConsole(0, theHost,
                    null, "com.sun.admin.usermgr.cli.user.UserMgrCli",
                    theScope, props, cliArguments);
            process.getInputStream().close();
            process.getErrorStream().close();
            if (process.waitFor() != 0)
                throw new Exception(ResourceStrings.getString(dlg.bundle, "mu_wiz_bat_failure"));

        } catch (Exception e) {
            new ErrorDialog(dlg.theApp.getFrame(), e.getLocalizedMessage());
            cli_exception = true;
        }

        // If running the CLI failed, the error has been shown; stop here
        if (cli_exception) {
            finish();
            return;
        }

        // Close the dialog
        dlg.dispose();

        // Pop up the information dialog to tell the result to the user
        new ErrorDialog(dlg.theApp.getFrame(),
                ResourceStrings.getString(dlg.bundle, "er_information"),
                ResourceStrings.getString(dlg.bundle, "mu_wiz_bat_success"),
                true);

        // Reset the users cache:
        dlg.theApp.setAllUsersCache(null);

        // The flag is reset after the dialog is disposed and the user cache is cleared.
        finish();
    }

    /**
     * Resets the dialog's applyInProgress flag inside a block synchronized on the dialog's lock,
     * then calls waitOff.
     */
    private void finish() {
        synchronized (dlg.applyLock) {
            dlg.applyInProgress = Boolean.FALSE;
        }
        dlg.theApp.waitOff();
    }
}
