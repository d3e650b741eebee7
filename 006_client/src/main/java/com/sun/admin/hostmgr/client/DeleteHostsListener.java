/*
 * Carries the inputs of one host-deletion run and starts a DeleteHostsThread when its action
 * fires. Those inputs are the target content, the selected tree nodes, the progress widgets, the
 * message patterns and the resource bundle. The fields are final and package-visible, so the
 * thread reads them directly.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ProgressPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JProgressBar;

class DeleteHostsListener implements ActionListener {

    final Vector vSelected;
    final ProgressPanel progressPanel;
    final String deleteMsg;
    final JProgressBar progressBar;
    final HostContent content;
    final ResourceBundle bundle;
    final String percentComplete;
    final String batchMsg;

    DeleteHostsListener(
        HostContent content,
        String deleteMsg,
        JProgressBar progressBar,
        ProgressPanel progressPanel,
        Vector vSelected,
        String percentComplete,
        String batchMsg,
        ResourceBundle bundle) {

        this.content = content;
        this.deleteMsg = deleteMsg;
        this.progressBar = progressBar;
        this.progressPanel = progressPanel;
        this.vSelected = vSelected;
        this.percentComplete = percentComplete;
        this.batchMsg = batchMsg;
        this.bundle = bundle;
    }

    /**
     * Every event starts another thread over the same vSelected.
     */
    public void actionPerformed(ActionEvent e) {

        // Delete the hosts on a separate thread.
        new DeleteHostsThread(this).start();
    }
}
