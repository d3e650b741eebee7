package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.RightObj;
import com.sun.admin.usermgr.common.ServiceWrapper;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

//--------------------------------------------------------------------------------
//
//	class:	RightPropsDlg
//
//--------------------------------------------------------------------------------
public class RightPropsDlg extends AdminDialog {

	AdminDialog rightPropsDlg;
	RightTabs rightTabs;
        RightObj rightObj = null;
        GenInfoPanel infoPanel;
	protected JScrollPane helpScrollPane;
	JPanel blankPanel;
	JButton propOKBtn, propCancelBtn;
	VUserMgr theApp;
	private ResourceBundle bundle;
        RightContent rightContent;
	boolean isNew;
	Boolean applyInProgress = new Boolean(false);
	private final Object applyLock = new Object();
        ServiceWrapper userMgr;

//--------------------------------------------------------------------------------
//
// Name:	RightPropsDlg
// Function:	constructor
//
//--------------------------------------------------------------------------------
	public RightPropsDlg(VUserMgr theApp, Frame parent) {

		super(parent, " ", false);
		rightPropsDlg = this;
		this.theApp = theApp;
		bundle = theApp.getResourceBundle();

		/*
		Get a reference to the infoPanel so we can show online help
		in it
		*/

		infoPanel = getInfoPanel();

		/*
		Get the scroll pane that holds the help pane
		*/

		helpScrollPane = (JScrollPane) ((JViewport) infoPanel.getVOptionPane().getHelpPane().getParent()).getParent();

		/*
		 get a reference to the default OK button
		*/

		propOKBtn = getOKBtn();
		propOKBtn.addActionListener(new OKCancelButtonListener());
		propCancelBtn = getCancelBtn();
		propCancelBtn.addActionListener(new OKCancelButtonListener());

                rightTabs = new RightTabs(theApp, infoPanel, this);
		blankPanel = getRightPanel();
		blankPanel.add(rightTabs);
		pack();

		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation(scrnSize.width/2 - this.getSize().width/2,
			scrnSize.height/2 - this.getSize().height/2);
	}

//--------------------------------------------------------------------------------
//
// Name:	loadRight
// Function:	load the right in the form
//
//--------------------------------------------------------------------------------
	public void loadRight(RightObj loadedRight, boolean isNew) {

		Vector helpCache = new Vector(40);

		this.isNew = isNew;
		propOKBtn.setEnabled(false);

		if (!this.isNew && theApp.getUserMgr().hasProfMgrWriteAuth()) {

			propOKBtn.setEnabled(true);
		}

		if (loadedRight == null) {

			loadedRight = new RightObj();
		}

		setRightObj(loadedRight);

		if (this.isNew) 
		{
			this.rightPropsDlg.setTitle(
					ResourceStrings.getString(bundle, "right_add_title"));
		} 
		else 
		{
			this.rightPropsDlg.setTitle( new StringBuffer().
					append(ResourceStrings.getString(bundle, "right_props_title")).
					append(" ").append(loadedRight.getRightName()).toString() );
		}

		rightTabs.loadRight(loadedRight, this.isNew);

		if (this.isNew) {

			setDefaultFocusListener(
				new UMgrContextHelpListener(theApp, helpCache, infoPanel, "rtadd"),
				true);
		} else {

			setDefaultFocusListener(
				new UMgrContextHelpListener(theApp, helpCache, infoPanel, "rtprop"),
				true);
		}
	}

//--------------------------------------------------------------------------------
//
// Name:	setRightObj
// Function:	specifies which rightObj this properties application is dealing with
//
//--------------------------------------------------------------------------------
	public void setRightObj(RightObj rightObj) {

		this.rightObj = rightObj;
	}


//--------------------------------------------------------------------------------
//
// Name:	getRightObject
// Function:	returns which rightObj this properties application is dealing with
//
//--------------------------------------------------------------------------------
	public RightObj getRightObject() {

		return rightObj;
	}


	public void enablePropOKBtn() {

		propOKBtn.setEnabled(true);
	}

        public void disablePropOKBtn() {

		propOKBtn.setEnabled(false);
	}


class OKCancelButtonListener implements ActionListener {

	public void actionPerformed(final java.awt.event.ActionEvent e) {

		if (e.getSource() == propOKBtn) {

			/*
			 * Synchronize on applyLock. If another
			 * apply is in progress, just return. If
			 * not, set the flag so that this is the
			 * only apply that is done.
			 */

			synchronized (applyLock) {

				if (applyInProgress.booleanValue()) {

					return;
				}

				applyInProgress = Boolean.TRUE;
			}

			new Thread() {

				public void run() {

					theApp.waitOn();
					rightObj = getRightObject();

					if (rightTabs.isUpdatePropsOK(rightObj)) {

						rightPropsDlg.dispose();
					}

					synchronized (applyLock) {

						applyInProgress = Boolean.FALSE;
					}

					theApp.waitOff();
				}
			}.start();

		} else {

			/*
			 * Do not allow if another apply is in progress:
			 */
			synchronized (applyLock) {

				if (applyInProgress.booleanValue()) return;
			}
			rightPropsDlg.dispose();
		}
	}
}
}
