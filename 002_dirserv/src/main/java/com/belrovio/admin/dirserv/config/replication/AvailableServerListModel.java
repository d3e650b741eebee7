package com.belrovio.admin.dirserv.config.replication;

import javax.swing.DefaultListModel;

/**
 * The servers (BasicServer objects) an agreement can be duplicated to.
 */
class AvailableServerListModel extends DefaultListModel {
    public int getServerNumber() {
        return getSize();
    }
}
