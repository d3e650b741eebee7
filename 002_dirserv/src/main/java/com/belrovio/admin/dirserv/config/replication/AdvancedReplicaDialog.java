/*
 * Lets the user edit a replica's supplier bind DNs and its changelog purge delay, then writes only
 * what changed back to the replica entry over the console's LDAP connection. The constructor fills
 * a text area and a field from the Replica object. Edits run the document listener methods, which
 * enable OK only when every non-blank line is a DN and the delay has the allowed form. okInvoked
 * builds the modification set, and isModified tells the caller, once the modal dialog closes,
 * whether the server entry changed.
 */
package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;
import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.admin.dirserv.panel.UIFactory;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPModificationSet;
import netscape.ldap.util.DN;

/**
 * Edits the replica's other settings: the DNs its suppliers bind with (one a line) and how
 * long its changelog keeps changes.
 */
class AdvancedReplicaDialog extends AbstractDialog implements DocumentListener {
    private DSFramework _framework;
    private Replica _replica;
    private JTextArea _taBindDns;
    private JTextField _tfPurgeDelay;
    private boolean _isModified;

    private static final String SECTION = "advancedreplicadialog";
    private static final ResourceSet _resource = ReplicaWizard._resource;

    public AdvancedReplicaDialog(DSFramework framework, Replica replica) {
        super(framework, _resource.getString(SECTION, "title"), true, OK | CANCEL);
        _framework = framework;
        _replica = replica;
        // The DNs go one per line, so joining them with newlines round-trips through getBindDns.
        _taBindDns = new JTextArea(String.join("\n", replica.bindDns), 4, 30);
        _taBindDns.getDocument().addDocumentListener(this);
        _tfPurgeDelay = UIFactory.makeJTextField(this, SECTION, "lpurgedelay", replica.purgeDelay, 8, _resource);

        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        JLabel lBindDns = UIFactory.makeJLabel(SECTION, "lbinddns", _resource);
        lBindDns.setLabelFor(_taBindDns);
        p.add(lBindDns, gbc);
        // Only the scrolling text area gets vertical weight, so it alone grows when the dialog is
        // resized; weighty goes back to zero for the rows after it.
        gbc.weighty = 1.0;
        p.add(new JScrollPane(_taBindDns), gbc);
        gbc.weighty = 0.0;
        gbc.insets = new Insets(UIFactory.getComponentSpace(), 0, 0, 0);
        JLabel lPurgeDelay = UIFactory.makeJLabel(SECTION, "lpurgedelay", _resource);
        lPurgeDelay.setLabelFor(_tfPurgeDelay);
        p.add(lPurgeDelay, gbc);
        // The purge delay field keeps its preferred width instead of stretching across the dialog
        // like the rows above it.
        gbc.fill = GridBagConstraints.NONE;
        p.add(_tfPurgeDelay, gbc);
        setComponent(p);
    }

    /** True once OK has written a change. */
    public boolean isModified() {
        return _isModified;
    }

    /**
     * Splits on newlines, trims each line and drops blank ones, so " cn=a \n\n cn=b" gives [cn=a,
     * cn=b]; an empty text area gives an empty array.
     */
    private String[] getBindDns() {
        List dns = new ArrayList();
        String[] lines = _taBindDns.getText().split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                dns.add(lines[i].trim());
            }
        }
        return (String[]) dns.toArray(new String[dns.size()]);
    }

    /**
     * OK needs every line to be a DN and the delay to be a number, optionally followed by a
     * unit (s, m, h, d, w), or empty.
     */
    public void insertUpdate(DocumentEvent e) {
        // The pattern accepts an empty string or digits with at most one unit letter: 600 and 30d
        // pass, while d and 1.5h fail.
        boolean valid = _tfPurgeDelay.getText().trim().matches("(\\d+[smhdw]?)?");
        String[] dns = getBindDns();
        // The loop stops at the first line that is not a DN, leaving valid false.
        for (int i = 0; i < dns.length && valid; i++) {
            valid = DN.isDN(dns[i]);
        }
        setOKButtonEnabled(valid);
    }

    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    protected void okInvoked() {
        LDAPModificationSet mods = new LDAPModificationSet();
        String[] dns = getBindDns();
        // Arrays.equals is order-sensitive, so the same DNs in a new order also count as a change
        // and rewrite the attribute.
        if (!Arrays.equals(dns, _replica.bindDns)) {
            // Clearing every line deletes the attribute instead of replacing it with no values.
            mods.add((dns.length == 0) ? LDAPModification.DELETE : LDAPModification.REPLACE,
                     new LDAPAttribute("nsDS5ReplicaBindDN", dns));
        }
        String delay = _tfPurgeDelay.getText().trim();
        // The trimmed text is compared, so adding only spaces produces no modification.
        if (!delay.equals(_replica.purgeDelay)) {
            mods.add(delay.equals("") ? LDAPModification.DELETE : LDAPModification.REPLACE,
                     delay.equals("") ? new LDAPAttribute("nsDS5ReplicaPurgeDelay")
                                      : new LDAPAttribute("nsDS5ReplicaPurgeDelay", delay));
        }
        // With nothing changed, the server is not contacted and the dialog simply closes.
        if (mods.size() > 0) {
            try {
                _framework.getServerObject().getServerInfo().getLDAPConnection().modify(_replica.dn, mods);
                _isModified = true;
            } catch (LDAPException e) {
                DSUtil.showErrorDialog(this, "error-modifying",
                                       new String[] { DSUtil.getLDAPErrorMessage(e) }, SECTION, _resource);
                // Returning before super.okInvoked keeps the dialog open with the user's edits,
                // and _isModified is left as it was.
                return;
            }
        }
        super.okInvoked();
    }
}
