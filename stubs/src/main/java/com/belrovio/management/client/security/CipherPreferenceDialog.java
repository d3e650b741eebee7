/*
 * Stand-in for the directory-server console's CipherPreferenceDialog: a check box for each cipher of
 * the SSL 3 ("V3") and TLS ("TLS") families, read from and written as preference lists such as
 * "+rsa_3des_sha,-rsa_null_md5".
 */
package com.belrovio.management.client.security;

import com.belrovio.management.client.util.AbstractDialog;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CipherPreferenceDialog extends AbstractDialog {
    /** Per family, its ciphers in list order. */
    private final Map<String, Map<String, JCheckBox>> _families = new LinkedHashMap<String, Map<String, JCheckBox>>();
    private boolean _isCancel = true;

    /**
     * @param title the dialog's title; null for the default one
     * @param ssl3Ciphers the SSL 3 ciphers as a preference list (their signs are ignored)
     * @param tlsCiphers the TLS ciphers likewise
     */
    public CipherPreferenceDialog(Frame parent, String title, String ssl3Ciphers, String tlsCiphers) {
        super(parent, title == null ? "Cipher Preferences" : title, true, OK | CANCEL);
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        p.add(familyPanel("V3", "SSL 3.0 ciphers", ssl3Ciphers));
        p.add(familyPanel("TLS", "TLS ciphers", tlsCiphers));
        setComponent(p);
    }

    private JPanel familyPanel(String family, String label, String ciphers) {
        Map<String, JCheckBox> boxes = new LinkedHashMap<String, JCheckBox>();
        JPanel p = new JPanel(new GridLayout(0, 1));
        p.setBorder(BorderFactory.createTitledBorder(label));
        for (String c : ciphers.split(",")) {
            String name = c.trim().replaceFirst("^[+-]", "");
            if (name.length() > 0) {
                JCheckBox b = new JCheckBox(name);
                boxes.put(name, b);
                p.add(b);
            }
        }
        _families.put(family, boxes);
        return p;
    }

    /** Checks the family's ciphers that prefs lists with "+", clears those it lists with "-". */
    public void setCipherEnabled(String family, String prefs) {
        Map<String, JCheckBox> boxes = _families.get(family);
        for (String c : prefs.split(",")) {
            c = c.trim();
            if (c.length() > 1 && boxes.containsKey(c.substring(1))) {
                boxes.get(c.substring(1)).setSelected(c.charAt(0) == '+');
            }
        }
    }

    /** The family's ciphers as a preference list, "+" for checked ones. */
    public String getCipherPreference(String family) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JCheckBox> e : _families.get(family).entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getValue().isSelected() ? '+' : '-').append(e.getKey());
        }
        return sb.toString();
    }

    public void showModal() {
        _isCancel = true;
        packAndShow();
    }

    public boolean isCancel() {
        return _isCancel;
    }

    protected void okInvoked() {
        _isCancel = false;
        super.okInvoked();
    }
}
