/*
 * Builds the mail panel: a mail-server entry and a read-only mailbox path formed from
 * SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY and the user name. The scope is read first because
 * createGui, the help setup, validation and update all branch on isLocalScope. Outside local scope
 * the server is an editable field that isMailSyntaxOK checks and updateSolMailProps stores. In
 * local scope the server is a label and nothing is validated or written.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.UMgrPropsPanel;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.SolServicesAttr;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SolMailProps extends UMgrPropsPanel {

	/* GUI components and fields */

	private GenInfoPanel infoPanel;
	/**
	 * Created only outside local scope; null in local scope.
	 */
	private ISOLatinField nsTextField;
	private JLabel server;

	/**
	 * Read once at construction from the application context.
	 */
	private boolean isLocalScope;

	private VUserMgr theApp;
	private ResourceBundle bundle;

    public SolMailProps(VUserMgr theApp, UserObj users,
						GenInfoPanel infoPanel) {

		/* 1, hold InfoPanel */
		this.infoPanel = infoPanel;

		/* 2, get the resource bundle */
		this.theApp = theApp;
		// setUpScopeContext must run before createGui, which chooses between field and label from
		// isLocalScope.
		bundle = theApp.getResourceBundle();

		/* 3, get the current scope context */
		setUpScopeContext();

		/* 4, create GUI */
		createGui(users);

		/* 5, set up help context listener. */
		Vector pages = new Vector(2);
		focusListener = new UMgrContextHelpListener(theApp, pages,
					    this.infoPanel, "uprop_mail");
        // Loads help without blocking the constructor; failures are ignored, and focusListener is
        // already set when the thread starts.
        new Thread() {
            public void run() {
                try {
                    ContextHelpListener.loadHelp((UMgrContextHelpListener)
							getFocusListener());
                } catch(Exception e) {
		    /* ignore it */
                }
            }
        }.start();

		// The server help listener can attach only when the editable field exists.
		if (!isLocalScope) {
			nsTextField.addFocusListener(new UMgrContextHelpListener(theApp, pages,
						    this.infoPanel, "uprop_mail_server"));
		}
    }

	/**
	 * Set up the scope context.
	 */
	private void setUpScopeContext() {
	    isLocalScope = theApp.getApplicationContext().isLocalScope();
	}

	private void createGui(UserObj user) {

		// Defaults to empty when the services attribute or its mail server is null.
		String msName = "";
		if (user.getSolServicesAttr() != null) {
			SolServicesAttr service = user.getSolServicesAttr();
			if (service.getMailServer() != null) {
				msName = service.getMailServer();
			}
		}
		GridBagLayout gridbag;
		gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);

		JPanel mailPanel = new JPanel();
		mailPanel.setBorder(
		    BorderFactory.createTitledBorder(
		    ResourceStrings.getString(bundle, "sol_mail_props_info")));
		mailPanel.setLayout(gridbag);
		// The bottom inset of 220 leaves space below the mail box within this panel.
		Constraints.constrain(this, mailPanel, 0, 0,
					1, 1, GridBagConstraints.BOTH,
					GridBagConstraints.CENTER,
					1.0, .40,
					20, 16, 220, 16);
		JLabel mlabel = new JLabel();
		mlabel.setText(ResourceStrings.getString(bundle, "au_wiz_mail_lbl2"));
		Constraints.constrain(mailPanel, mlabel, 0, 0,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 1.0, 0,
					10, 24, 0, 0);

		if (!isLocalScope) {
			nsTextField = new ISOLatinField(-1, msName, 15);
			nsTextField.setMinimumSize(nsTextField.getPreferredSize());

			Constraints.constrain(mailPanel, nsTextField, 1, 0,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 9, 0,
					10, 16, 0, 0);
		} else {
			server = new JLabel(msName);
			Constraints.constrain(mailPanel, server, 1, 0,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 9, 0,
					10, 16, 0, 0);
		}
		JLabel mailboxLabel = new JLabel();
		mailboxLabel.setText(ResourceStrings.getString(bundle, "sol_mail_box"));
		Constraints.constrain(mailPanel, mailboxLabel, 0, 1,
					1, 1, GridBagConstraints.NONE,
					GridBagConstraints.NORTHWEST, 1.0, 1.0,
					10, 24, 0, 0);
		// The user name is appended to the directory constant as is; no separator is added here.
		String mailbox = new String(SolServicesAttr.DEFAULT_MAILBOX_DIRECTORY);
		mailbox = mailbox.concat(user.getUserName());
		Constraints.constrain(mailPanel, new JLabel(mailbox), 1, 1,
				    1, 1, GridBagConstraints.NONE,
				    GridBagConstraints.NORTHWEST, 9, 1,
				    10, 16, 0, 0);


	}

    public boolean isMailSyntaxOK() {
    	if (!isLocalScope) {
	    	// The mail server name is validated with the same check used for home-directory
	    	// servers.
	    	if (CheckSyntax.isHomeDirServerOK(nsTextField.getText())) {
	    		return true;
			} else {
	    		ErrorDialog errorInfo = new ErrorDialog(theApp.getFrame(),
		    		CheckSyntax.getErrorString());
    			return false;
    		}
    	} else {
    		return true;
    	}
	}

    /**
     * Returns the same UserObj. In local scope it is unchanged, and any SolServicesAttr created
     * here is discarded.
     */
    public UserObj updateSolMailProps(UserObj theUser) {

		SolServicesAttr service = theUser.getSolServicesAttr();

		if (service == null) {
			service = new SolServicesAttr();
		}
		if (!isLocalScope) {
			service.setMailServer(nsTextField.getText());
			// Setting the attribute back is needed when it was newly created above.
			theUser.setSolServicesAttr(service);
		}
        return theUser;
    }

 }
