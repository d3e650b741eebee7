package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JProgressBar;

/**
 * Action that deletes selected network(s). Action needs the following
 * information: 
 * - Content in which the networks are selected
 * - selected networks
 * - progress bar that displays delete progress
 * - progress panel
 */
class NetworkContentDeleteNetworksListener implements ActionListener {
    final Vector vSelected; // selected objects to be deleted
    final String percentComplete;
    final String batchMsg;
    final String deleteMsg;
    final ResourceBundle bundle;
    final JProgressBar progressBar;
    final NetworkContent content;
    final ProgressPanel progressPanel;

    NetworkContentDeleteNetworksListener(NetworkContent content, String deleteMsg, JProgressBar progressBar, 
           ProgressPanel progressPanel, Vector objects, String percentComplete, String batchMsg,
           ResourceBundle bundle) {

        this.content = content;
        this.deleteMsg = deleteMsg;
        this.progressBar = progressBar;
        this.progressPanel = progressPanel;
        this.vSelected = objects;
        this.percentComplete = percentComplete;
        this.batchMsg = batchMsg;
        this.bundle = bundle;
    }

    public void actionPerformed(final ActionEvent e) {
        new Thread() {
            public void run() {
                NetworkData networkToBeDeleted;
                String dynamicNetworks = new String();
                String unrealNetworks = "EXM_HST_GUI_CANT_DELETE_UNREAL_NETWORK";
                content.theApp.waitOn();
                content.theApp.setStatusBar(deleteMsg);
                content.theApp.fireConsoleAction(
                        new VConsoleEvent(content.theApp,
                        "vconsole.updateprogress",
                        progressBar));
                if (progressPanel != null) {
                    progressPanel.setVisible(true);
                }
                // Try to delete all the objects selected
                for (int i = 0; i < vSelected.size(); i++) {
                    try {
                        networkToBeDeleted = ((TreeNodeData)((VScopeNode)vSelected.elementAt(i)).
                                getPayload()).getNetworkData();
                        if (networkToBeDeleted.getNetworkAddress().length() == 0) {
                            // tried to delete a dummy network, give error msg
                            throw new HostException(unrealNetworks, 
                                    networkToBeDeleted.getNetworkName());
                        } 
                        if (!networkToBeDeleted.isStaticNetwork()) {
                            // tried to delete a dynamic network, collect it so 
                            // one error message is shown for all dynamic networks
                            dynamicNetworks += networkToBeDeleted.getNetworkAddress()+"    ";
                        } else {
                            content.theApp.getHostMgr().deleteNetwork(networkToBeDeleted);
                            // update content, tell other instances on the same 
                            // data cache that the object is deleted
                            Content.broadcastUpdate(content.theApp.getContentInstances(), 
                                    networkToBeDeleted, null, true);
                        }
                    } catch (Exception ex) {
                        content.theApp.reportErrorException(ex);
                    }
                    // update the delete progress bar
                    if (progressBar != null) {
                        progressBar.setValue(i+1);
                        progressBar.setString(MessageFormat.format(percentComplete,
                                new Object[] {new Integer(progressBar.getValue()* 100/progressBar.getMaximum())}));
                    }
                    if (progressPanel != null) {
                        progressPanel.setValue(i+1);
                        progressPanel.setText(
                                MessageFormat.format(batchMsg, 
                                new Object[] {new Integer(i+1), new Integer(vSelected.size())}));
                    }
                }
                // done deleting, now clean up
                content.clearSelection();   
                content.theApp.setStatusBar(
                        ResourceStrings.getString(bundle, "DeleteNetworksDone"));
                if (progressPanel != null) {
                    progressPanel.setValue(progressPanel.getValue()+1);
                }
                // leave the final progress visible briefly
                try{
                    Thread.sleep(500);
                } catch (Exception ex) {}
                content.theApp.fireConsoleAction(new VConsoleEvent(content.theApp, 
                        "vconsole.updateprogress", null));
                if (progressPanel != null) {
                    progressPanel.setVisible(false);
                    progressPanel.dispose();
                }
                content.theApp.waitOff();
                // if dynamic networks are tried to be deleted, error has to 
                // be shown outside of the loop so that it doesn't mess up the 
                // delete progress bar
                if (dynamicNetworks.length()>0) {
                    HostException ex = new HostException (
                            "EXM_HST_GUI_CANT_DELETE_DYNAMIC_NETWORKS", 
                            dynamicNetworks);
                    content.theApp.reportErrorException(ex);
                }
            } // run()
        }.start();
    }
}
