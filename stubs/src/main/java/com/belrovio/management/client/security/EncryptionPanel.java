/*
 * Stand-in for the directory-server console's EncryptionPanel: the SSL switch and, for each cipher
 * family the server's cn=encryption,cn=config holds, its switch, security device, certificate and
 * cipher settings. These machines have no certificate database, so the device and certificate
 * lists offer the software token and what the options already name; the certificate can be typed.
 */
package com.belrovio.management.client.security;

import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

public class EncryptionPanel extends JPanel {
    static final String SOFTWARE_TOKEN = "internal (software)";

    private final EncryptionOptions _options;
    private final List<JCheckBox> _familyBoxes = new ArrayList<JCheckBox>();
    private final List<JComboBox> _combos = new ArrayList<JComboBox>();
    private final List<JButton> _buttons = new ArrayList<JButton>();

    /**
     * @param info the console's view of the server, whose LDAP connection lists the families
     * @param sie the server instance entry whose certificates the real console lists
     * @param options the page that keeps the settings
     */
    public EncryptionPanel(ConsoleInfo info, String sie, EncryptionOptions options) {
        super(new BorderLayout());
        _options = options;
        _options.setSecurityIsDomestic(true);

        final JCheckBox enable = new JCheckBox("Enable SSL for this server", _options.isSecurityEnabled());
        enable.addActionListener(e -> {
            _options.securityEnabledChanged(enable.isSelected());
            updateEnabled(enable.isSelected());
        });
        add(enable, BorderLayout.NORTH);

        JPanel families = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        families.add(new JLabel("Cipher family"), gbc);
        families.add(new JLabel("Token (security device)"), gbc);
        families.add(new JLabel("Certificate"), gbc);
        for (String family : readFamilies(info.getLDAPConnection())) {
            gbc.gridy++;
            addFamily(families, gbc, family);
        }
        add(families, BorderLayout.CENTER);
        updateEnabled(_options.isSecurityEnabled());
    }

    private void addFamily(JPanel p, GridBagConstraints gbc, final String family) {
        final JCheckBox use = new JCheckBox(family, _options.isCipherFamilyEnabled(family));
        use.addActionListener(e -> _options.cipherFamilyEnabledChanged(family, use.isSelected()));
        p.add(use, gbc);

        final JComboBox device = new JComboBox();
        device.addItem(SOFTWARE_TOKEN);
        String selected = _options.getSelectedDevice(family);
        if (selected != null && selected.length() > 0 && !selected.equals(SOFTWARE_TOKEN)) {
            device.addItem(selected);
        }
        device.setSelectedItem((selected == null || selected.length() == 0) ? SOFTWARE_TOKEN : selected);
        device.addActionListener(e -> _options.selectedDeviceChanged(family, (String) device.getSelectedItem()));
        p.add(device, gbc);

        final JComboBox certificate = new JComboBox();
        certificate.setEditable(true);
        String cert = _options.getSelectedCertificate(family);
        if (cert != null && cert.length() > 0) {
            certificate.addItem(cert);
        }
        certificate.addActionListener(e -> {
            Object c = certificate.getSelectedItem();
            _options.selectedCertificateChanged(family, c == null ? "" : c.toString());
        });
        p.add(certificate, gbc);

        JButton settings = new JButton("Cipher settings...");
        settings.addActionListener(e -> _options.showCipherPreferenceDialog(family));
        p.add(settings, gbc);

        _familyBoxes.add(use);
        _combos.add(device);
        _combos.add(certificate);
        _buttons.add(settings);
    }

    private void updateEnabled(boolean enabled) {
        for (JCheckBox b : _familyBoxes) {
            b.setEnabled(enabled);
        }
        for (JComboBox c : _combos) {
            c.setEnabled(enabled);
        }
        for (JButton b : _buttons) {
            b.setEnabled(enabled);
        }
    }

    /** The cn of each encryption module under cn=encryption,cn=config. */
    private static List<String> readFamilies(LDAPConnection ldc) {
        List<String> families = new ArrayList<String>();
        try {
            LDAPSearchResults res = ldc.search("cn=encryption,cn=config", LDAPConnection.SCOPE_ONE,
                                               "(objectclass=nsEncryptionModule)",
                                               new String[] { "cn" }, false);
            while (res.hasMoreElements()) {
                LDAPAttribute cn = res.next().getAttribute("cn");
                if (cn != null && cn.size() > 0) {
                    families.add(cn.getStringValueArray()[0]);
                }
            }
        } catch (LDAPException e) {
            // no encryption modules configured: the panel offers no family
        }
        return families;
    }
}
