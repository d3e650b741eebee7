package com.belrovio.admin.dirserv.config.replication;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * The rows of the agreement list: ReplicationAgreement objects, or a placeholder string when
 * there are none.
 */
class AgreementListModel extends DefaultListModel {
    /** The number of rows that are agreements. */
    public int getAgreementNumber() {
        return agreementArray().length;
    }

    public ReplicationAgreement[] agreementArray() {
        List agreements = new ArrayList();
        for (int i = 0; i < getSize(); i++) {
            if (getElementAt(i) instanceof ReplicationAgreement) {
                agreements.add(getElementAt(i));
            }
        }
        return (ReplicationAgreement[]) agreements.toArray(new ReplicationAgreement[agreements.size()]);
    }
}
