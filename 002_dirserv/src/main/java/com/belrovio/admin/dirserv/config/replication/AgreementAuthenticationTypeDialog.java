/*
 * Offers two exclusive radio buttons for an agreement's bind method and reports the choice as 0 or
 * 1 after the modal dialog closes. Callers should check isCancelled first, because
 * getAuthentication reads the buttons however the dialog was closed.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses how the supplier of an SSL agreement binds to the remote replica: with a DN and
 * password (0) or with its certificate (1).
 */
class AgreementAuthenticationTypeDialog extends AbstractDialog {
    private JRadioButton _rbSimple;
    private JRadioButton _rbCertificate;
    /**
     * This starts true, so closing with Cancel or the window leaves it set; only okInvoked clears
     * it.
     */
    private boolean _isCancelled = true;

    private static final String SECTION = "agreementauthenticationtypedialog";
    private static final ResourceSet _resource = ReplicaWizard._resource;

    public AgreementAuthenticationTypeDialog(JFrame parent, ReplicationAgreement agreement) {
        super(parent, _resource.getString(SECTION, "title"), true, OK | CANCEL);
        // Any value other than 1 preselects the DN and password button, so unknown values show as
        // simple authentication.
        _rbSimple = UIFactory.makeJRadioButton(null, SECTION, "rbsimple", agreement.authentication != 1, _resource);
        _rbCertificate = UIFactory.makeJRadioButton(null, SECTION, "rbcertificate",
                                                    agreement.authentication == 1, _resource);
        ButtonGroup group = new ButtonGroup();
        group.add(_rbSimple);
        group.add(_rbCertificate);
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // REMAINDER ends the row after each button, so the two stack left-aligned in one column.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(_rbSimple, gbc);
        p.add(_rbCertificate, gbc);
        setComponent(p);
    }

    /** 0 for a DN and password, 1 for the certificate. */
    public int getAuthentication() {
        return _rbCertificate.isSelected() ? 1 : 0;
    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    protected void okInvoked() {
        _isCancelled = false;
        super.okInvoked();
    }
}
