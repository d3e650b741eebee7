/*
 * Deletes the selected hosts one by one through the host manager on its own thread, reporting
 * progress as it goes. run turns the wait state on and shows the status message and progress.
 * Then, for each node, it deletes the node's HostData payload, broadcasts the removal to every
 * content instance and advances both progress displays; a failing host is reported and the loop
 * moves on. Afterwards it clears the selection, posts the done message, pauses, removes the
 * progress display and only then turns the wait state off.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.text.MessageFormat;

// This thread deletes the selected hosts and reports the progress.

class DeleteHostsThread extends Thread {

    private final DeleteHostsListener listener;

    DeleteHostsThread(DeleteHostsListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Show progress and indicate busy status
        listener.content.theApp.waitOn();
        listener.content.theApp.setStatusBar(listener.deleteMsg);
        // The vconsole.updateprogress event hands the bar to the console; the same event is sent
        // with null at the end.
        listener.content.theApp.fireConsoleAction(new VConsoleEvent
            (listener.content.theApp, "vconsole.updateprogress", listener.progressBar));
        if (listener.progressPanel != null) {
            listener.progressPanel.setVisible(true);
        }

        VScopeNode snode;
        HostData hostObj;
        for (int i = 0; i < listener.vSelected.size(); i++) {
            snode = (VScopeNode)listener.vSelected.elementAt(i);

            try {
                // A payload that is not a HostData throws ClassCastException, which the catch
                // reports like a failed delete.
                hostObj = (HostData) snode.getPayload();

                // Update progress if specified
                if (listener.progressPanel != null) {
                    listener.progressPanel.setObjectLabel(hostObj.getHostName());
                }

                // Delete the host. If the delete fails, throw exception
                // and do not update results list.  Continue with next
                // object.
                listener.content.theApp.getHostMgr().deleteHost(hostObj);

                // Let all other content windows know of the deletion
                Content.broadcastUpdate(listener.content.theApp.getContentInstances(),
                    hostObj, null, true);
            } catch (Exception e) {
                listener.content.theApp.reportErrorException(e);
            }

            // Update the progress bar if specified by caller
            if (listener.progressBar != null) {
                // Progress advances after every node, including failed ones, so the bar ends at
                // the selection size.
                listener.progressBar.setValue(i + 1);
                // The percentage is the value times 100 divided by the bar's maximum, using
                // integer division: with a maximum of 3, after the first host (1*100)/3 = 33.
                Object[] msgArgs = { new Integer
                    ((listener.progressBar.getValue() * 100) /
                        listener.progressBar.getMaximum()) };
                listener.progressBar.setString(MessageFormat.format
                        (listener.percentComplete, msgArgs));
            }

            // Update progress panel if present
            if (listener.progressPanel != null) {
                listener.progressPanel.setValue(i + 1);
                // batchMsg receives the completed count and the total, for example 2 and 5 after
                // the second of five hosts.
                Object[] msgArgs =
                    {new Integer(i + 1), new Integer(listener.vSelected.size())};
                listener.progressPanel.setText(MessageFormat.format
                        (listener.batchMsg, msgArgs));
            }

        }

        // Clear the selection
        listener.content.clearSelection();

        listener.content.theApp.setStatusBar(
            ResourceStrings.getString(listener.bundle, "DeleteHostsDone"));

        if (listener.progressPanel != null) {
            // Moves the panel one step beyond the per-host count, for example to 6 after five
            // hosts.
            listener.progressPanel.setValue(listener.progressPanel.getValue() + 1);
        }

        // Pause briefly before hiding the progress
        try {
            // The half-second sleep keeps the finished progress visible; an interrupt just ends
            // the pause early.
            Thread.sleep(500);
        } catch (Exception e) {
        }

        listener.content.theApp.fireConsoleAction(new VConsoleEvent
                    (listener.content.theApp, "vconsole.updateprogress", null));

        if (listener.progressPanel != null) {
            listener.progressPanel.setVisible(false);
            listener.progressPanel.dispose();
        }
        // The wait state is turned off last, so user commands stay ignored until the progress
        // display is gone.
        listener.content.theApp.waitOff();
    }
}
