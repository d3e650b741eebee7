package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows an agreement by its description, or by the host and port it updates; a disabled one
 * greyed. Other rows (the placeholder) show a message.
 */
class AgreementCellRenderer extends DefaultListCellRenderer {
    private static final Icon AGREEMENT_ICON = DSUtil.getPackageImage("agreement.gif");

    /** The text that stands for agreement in lists and messages. */
    public static String getDisplayText(ReplicationAgreement agreement) {
        return agreement.description.equals("") ?
            agreement.host + ":" + agreement.port : agreement.description;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        if (value instanceof ReplicationAgreement) {
            ReplicationAgreement agreement = (ReplicationAgreement) value;
            super.getListCellRendererComponent(list, getDisplayText(agreement), index,
                                               isSelected, cellHasFocus);
            setIcon(AGREEMENT_ICON);
            setEnabled(agreement.isEnabled);
        } else {
            super.getListCellRendererComponent(list,
                ReplicaWizard._resource.getString("replicationpanel", "noagreement-label"),
                index, isSelected, cellHasFocus);
        }
        return this;
    }
}
