/*
 * Turns each BasicServer row into text of its host and port, adding a label from the resources for
 * an SSL port, and leaves the default renderer to draw it. Any other value is drawn unchanged.
 */
package com.belrovio.admin.dirserv.config.replication;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a server as host:port, marked when it is the SSL port.
 */
class AvailableServersCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        if (value instanceof BasicServer) {
            BasicServer bs = (BasicServer) value;
            // For example, a secure entry for port 636 shows as its host, a colon, 636 and then
            // the secure label.
            value = bs.name + ":" + bs.port;
            if (bs.isSecurePort) {
                value = value + " " +
                    ReplicaWizard._resource.getString("duplicateagreementdialog", "secure-label");
            }
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
