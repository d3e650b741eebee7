package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for modifying network properties or adding new network. 
 */
public class NetworkPropsDialog extends AdminDialog {
    NetworkData originalNetworkObj;
    ResourceBundle bundle;
    Vector groupPanels;
    VHostMgr theApp;
    Boolean applyInProgress = new Boolean(false); // guarded by applyLock
    private final Object applyLock = new Object(); // lock used in the mutex sections

    /**
     * Constructor creates the NeworkPropsDialog. 
     * There are 2 panels: NetworkGenPropsPanel and NetworkAdvPropsPanel
     * Parameters passed to the constructor determine which panel to get data from 
     * and what the data is to be loaded into the panel from. Parameters passed in
     * also determine the title of the dialog
     * Check to see if the Dialog have 'write' access and set the enable status 
     * of OK button and the Apply button accordingly.
     * The function which gets input from the panel and the function which
     * applies changes created in the panel are both handles in this dialog. 
     * To check if a network is for add or for modify, check to see if netaddr
     * is defined in the dialog. If netaddr is empty, the dialog is for add 
     * otherwise for modify
     */
    public NetworkPropsDialog(VHostMgr theApp,
            JFrame parent,
            boolean isNetwork, 
            NetworkData initObj) {
        super(parent, "", true);
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        String opName = "Network";
        if (!isNetwork) {
            opName = "Subnetwork";
        }
        if (initObj.getNetworkAddress().length() != 0) {
            String str = ResourceStrings.getString(bundle, "Mod"+opName);
            str += " " + initObj.getNetworkAddress();
            if (initObj.getNetworkName().length() != 0) {
                str += " ("+initObj.getNetworkName()+")";
            }
            this.setTitle(str);
        } else {
            this.setTitle(ResourceStrings.getString(bundle,
                    "New"+opName));
        }
        GenInfoPanel infoPanel = getInfoPanel();
        Vector helpCache = new Vector(7);
        groupPanels = new Vector();
        groupPanels.addElement(new NetworkGenPropsPanel(theApp, 
                        helpCache,
                        isNetwork,
                        infoPanel,
                        initObj));

        groupPanels.addElement(new NetworkAdvPropsPanel(theApp, 
                        helpCache,
                        isNetwork,
                        infoPanel,
                        initObj));

        JPanel rightPanel = getRightPanel();
        rightPanel.setLayout(new GridBagLayout());
        for (int i = 0; i < groupPanels.size(); i++) {
            Constraints.constrain(rightPanel, (JPanel)groupPanels.elementAt(i),
                    0, GridBagConstraints.RELATIVE, 
                    1, 1, 
                    GridBagConstraints.HORIZONTAL,
                    GridBagConstraints.NORTHWEST, 
                    1.0, 0.0, 
                    10, 5, 20, 5);
        }
        // add a filler to take up a little extra space so the panels don't 
        // spread apart vertically
        Constraints.constrain(rightPanel, new Box.Filler(new Dimension(10, 10),
                new Dimension(10, 10),
                new Dimension(10, 10)),
                0, GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 
                GridBagConstraints.VERTICAL,
                GridBagConstraints.NORTHWEST, 0.0, 1.0, 
                0, 0, 0, 0);
        // OK applies the changes and closes the dialog
        JButton theButton = getOKBtn();
        theButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Don't fire if there's an action in progress
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue()) {
                        return;
                    } else {
                        applyInProgress = Boolean.TRUE;
                    }
                }
                (new Thread() {
                    public void run() {
                        try {
                            onApply();
                            dispose();
                        } catch (HostException ex) {
                            // exception has already been handled
                        }
                        synchronized (applyLock) {
                            applyInProgress = Boolean.FALSE;
                        }
                    }
                }).start();
            }
        });
        JPanel btnPanel = getbuttonPanel();
        // apply the dialog only if the dialog is in ADD mode
        theButton = getApplyBtn();
        if (initObj.getNetworkAddress().length() == 0) {
            theButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Don't fire if there's an action in progress
                    synchronized (applyLock) {
                        if (applyInProgress.booleanValue()) {
                            return;
                        } else {
                            applyInProgress = Boolean.TRUE;
                        }
                    }
                    (new Thread() {
                        public void run() {
                            try {
                                onApply();
                            } catch (HostException ex) {
                                // exception has already been handled
                            }
                            synchronized (applyLock) {
                                applyInProgress = Boolean.FALSE;
                            }
                        }
                    }).start();
                }
            });
        } else {
            // apply should not take place if the dialog is for modify, so take
            // off the apply button
            btnPanel.remove(theButton);
        }

        if (!theApp.getHostMgr().hasWriteAuthorization()) {
            // ok and apply buttons should be disabled if the host mgr doesn't
            // have write access 
            getOKBtn().setEnabled(false);
            theButton.setEnabled(false);
        }

        theButton = getCancelBtn();
        theButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Don't fire if there's an action in progress
                synchronized (applyLock) {
                    if (applyInProgress.booleanValue()) {
                        return;
                    }
                }
                dispose();
                return;
            }
        });
        pack();
        if (initObj.getNetworkAddress().length() != 0) {
            String helpTopic = null;
            if (isNetwork) {
                helpTopic = "dlg_netprop_overview";
            } else {
                helpTopic = "dlg_subnetprop_overview";
            }
            setDefaultFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, helpTopic), true);
        } else {
            String helpTopic = null;
            if (isNetwork) {
                helpTopic = "dlg_newnet_overview";
            } else {
                helpTopic = "dlg_newsubnet_overview";
            }
            setDefaultFocusListener(new HostMgrContextHelpListener(theApp,
                    helpCache, infoPanel, helpTopic), true);
        }
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(d.width / 2 - this.getSize().width / 2,
                d.height / 2 - this.getSize().height / 2);
        originalNetworkObj = initObj;
    }

    /**
     * Called from the OK and Apply buttons. Reads the user input from each
     * panel, adds a new network or modifies the existing one, and updates the
     * views. A progress panel shows the progress of adding or modifying the
     * network. On success the panels are reset with fresh data.
     */
    public void onApply() throws HostException {
        NetworkData targetNetworkObj = new NetworkData();
        theApp.getTree().getCurrentContent().getDataCache();
        Content currentCont = theApp.getTree().getCurrentContent();
        Content refreshView = null;
        ProgressPanel progressPanel = new ProgressPanel(theApp.getFrame(), 3, 30, false);
        boolean userDeclined = false;

        try {
            // Data read state : get user input from groupPanels
            for (int i = 0; i < groupPanels.size(); i++) {
                ((AbstractPropsPanel)groupPanels.elementAt(i)).dialogDataExchange(targetNetworkObj);
            }
            // Data write state process : in application terminology, move the 
            // data entered by the user on UI to the data cache 
            // UI process state : display a progress bar while adding or modifying a network  
            boolean switchview = false;
            if (originalNetworkObj.getNetworkAddress().length() == 0) {
                if (currentCont.offerNew(targetNetworkObj, true)) {
                    switchview = true;
                    // no fitting problem
                } else {
                    String msg = "\n" + ResourceStrings.getString(bundle,
                            "OptionAddNetworkFitMessage");
                    String question = msg + "\n\n";
                    int response = JOptionPane.showConfirmDialog(null,
                            question,
                            ResourceStrings.getString(bundle, "OptionFitMessageTitle"), 
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    if (response != JOptionPane.YES_OPTION) {
                        // the user declined, abort the operation
                        userDeclined = true;
                        throw new HostException("");
                    }
                }
                progressPanel.setTitle(ResourceStrings.getString(
                        bundle,
                        "AddNetworkTitle"));
                progressPanel.setVisible(true);
                progressPanel.setText(
                        MessageFormat.format(ResourceStrings.getString(bundle,
                        "AddingNetwork"),
                        new Object[] {targetNetworkObj.getNetworkAddress()}));

                try {
                    theApp.getHostMgr().addNetwork(targetNetworkObj);
                } catch (HostWarningException ex) {
                    theApp.reportErrorException(ex);
                    // get the real data from backend
                    targetNetworkObj = theApp.getHostMgr().getNetwork(targetNetworkObj);
                } catch (Exception ex) {
                    throw ex;
                }
                progressPanel.appendText(ResourceStrings.getString(bundle,
                        "UpdatingOtherViews"));
                // add into the data cache, call localonly:false
                Content.broadcastUpdate(currentCont.getInstances(), null, targetNetworkObj, false);
            } else {
                if (currentCont.offerNew(targetNetworkObj, true)) {
                    // no fitting problem - nothing to do
                } else {
                    String msg = "\n" + ResourceStrings.getString(bundle,
                            "OptionModNetworkFitMessage");
                    String question = msg + "\n\n";
                    int response = JOptionPane.showConfirmDialog(null,
                            question,
                            ResourceStrings.getString(bundle, "OptionFitMessageTitle"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                   
                    if (response != JOptionPane.YES_OPTION) {
                        // the user declined, abort the operation
                        userDeclined = true;
                        throw new HostException("");
                    }
                }
                progressPanel.setTitle(ResourceStrings.getString(
                        bundle,
                        "ModifyNetworkTitle"));
                progressPanel.setVisible(true);
                progressPanel.setText(
                        MessageFormat.format(ResourceStrings.getString(bundle,
                        "ModifyingNetwork"),
                        new Object[] {targetNetworkObj.getNetworkAddress()}));


                try {
                    theApp.getHostMgr().setNetwork(originalNetworkObj, targetNetworkObj);
                } catch (HostWarningException ex) {
                    theApp.reportErrorException(ex);
                    // get the real data from backend
                    targetNetworkObj = theApp.getHostMgr().getNetwork(targetNetworkObj);
                } catch (Exception ex) {
                    throw ex;
                }
                progressPanel.appendText(ResourceStrings.getString(bundle,
                        "UpdatingOtherViews"));

                Content.broadcastUpdate(currentCont.getInstances(), 
                        originalNetworkObj, 
                        targetNetworkObj, 
                        false);
            }

            // Action state process - redisplay current view
            progressPanel.appendText(ResourceStrings.getString(bundle,
                    "RepaintingCurrentView"));
            currentCont.clearSelection(); 
            currentCont.updateInfoBar();
            if (switchview) {
                // select the newly added network in the current view
                currentCont.find(targetNetworkObj);      
            }
            progressPanel.setVisible(false);
            progressPanel.dispose();
        } catch (Exception ex) {
            progressPanel.setVisible(false);
            progressPanel.dispose();
            if (!userDeclined) {
                theApp.reportErrorException(ex);
            }
            throw new HostException(ex.getMessage());
        }

        // re-read ui state - display current data in the data cache in 
        // the ui, only do this if there's no error
        for (int i = 0; i < groupPanels.size(); i++) {
            originalNetworkObj = new NetworkData();
            ((AbstractPropsPanel)groupPanels.elementAt(i)).dialogDataInitialize(originalNetworkObj);
        }
    }
}
