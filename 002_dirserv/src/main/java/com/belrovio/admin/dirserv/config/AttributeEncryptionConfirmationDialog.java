package com.belrovio.admin.dirserv.config;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.MultilineLabel;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import netscape.ldap.util.DN;

/**
 * Asks the user to confirm a change of the encrypted attributes of a suffix: the entries
 * already stored keep their old form until the suffix is exported and imported again, through
 * the LDIF file named here.
 */
class AttributeEncryptionConfirmationDialog extends AbstractDialog {
    private JTextField _tfFileName;
    private boolean _isConfirmed;

    private static final String SECTION = "attributeencryptionconfirmationdialog";
    private static final ResourceSet _resource = DSConfigPage._resource;

    public AttributeEncryptionConfirmationDialog(DSFramework framework, Suffix suffix) {
        super(framework, _resource.getString(SECTION, "title"), true, OK | CANCEL);
        Hashtable info = framework.getServerObject().getServerInfo();
        String defaultFile = info.get("InstallPath") + "/" + info.get("ServerInstance") + "/ldif/" +
            new DN(suffix.getName()).explodeDN(true)[0] + ".ldif";
        MultilineLabel text = new MultilineLabel(
            _resource.getString(SECTION, "text", new String[] { suffix.getName() }), 4, 50);
        JLabel lFileName = UIFactory.makeJLabel(SECTION, "lfilename", _resource);
        _tfFileName = UIFactory.makeJTextField(null, SECTION, "lfilename", defaultFile, 40, _resource);
        lFileName.setLabelFor(_tfFileName);
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        p.add(text, gbc);
        gbc.insets = new Insets(UIFactory.getComponentSpace(), 0, 0, 0);
        p.add(lFileName, gbc);
        p.add(_tfFileName, gbc);
        setComponent(p);
    }

    /** The LDIF file to export the suffix to. */
    public String getFileName() {
        return _tfFileName.getText().trim();
    }

    /** True if the user confirmed the change. */
    public boolean userConfirmation() {
        return _isConfirmed;
    }

    protected void okInvoked() {
        _isConfirmed = true;
        super.okInvoked();
    }
}
