/*
 * Modal dialog that builds an LDAP URL from host, port and DN fields. Each edit in a field calls
 * makeUrl again, and OK is enabled only while the fields make a URL. okInvoked keeps the URL for
 * getLDAPUrl, and cancelInvoked clears it to null.
 */
package com.belrovio.admin.dirserv.panel;

import com.belrovio.admin.dirserv.DSUtil;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.GridBagLayout;
import java.net.MalformedURLException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import netscape.ldap.LDAPUrl;
import netscape.ldap.util.DN;

/**
 * Asks for an LDAP URL (a referral) by its host, port and base DN.
 */
public class LDAPUrlDialog extends AbstractDialog implements DocumentListener {
    private JTextField _tfHost;
    private JTextField _tfPort;
    private JTextField _tfDn;
    private LDAPUrl _url;

    private static final String SECTION = "ldapurldialog";
    private static final ResourceSet _resource = DSUtil._resource;

    public LDAPUrlDialog(JFrame parent) {
        super(parent, _resource.getString(SECTION, "title"), true, OK | CANCEL);
        JPanel p = new JPanel(new GridBagLayout());
        // addRow passes this dialog as the listener, so typing in each field reaches insertUpdate.
        _tfHost = addRow(p, "lhost", 20);
        _tfPort = addRow(p, "lport", 6);
        _tfDn = addRow(p, "ldn", 30);
        setComponent(p);
        setFocusComponent(_tfHost);
        // OK stays disabled until the first edit produces a valid URL, because the fields start
        // empty.
        setOKButtonEnabled(false);
    }

    private JTextField addRow(JPanel p, String key, int columns) {
        JTextField tf = UIFactory.makeJTextField(this, SECTION, key, null, columns, _resource);
        UIFactory.addRow(p, UIFactory.makeJLabel(SECTION, key, _resource), tf);
        return tf;
    }

    /**
     * The URL entered; null if the dialog was cancelled.
     */
    public LDAPUrl getLDAPUrl() {
        return _url;
    }

    /**
     * The URL the fields make, or null while they make none: a host, a port number and a DN
     * (which may be empty).
     */
    private LDAPUrl makeUrl() {
        String host = _tfHost.getText().trim();
        String dn = _tfDn.getText().trim();
        // A port of 0 is taken as no usable port and rejects the URL.
        int port = DSUtil.getPort(_tfPort.getText());
        if ((host.length() == 0) || (port == 0) || ((dn.length() > 0) && !DN.isDN(dn))) {
            return null;
        }
        try {
            // "%" is escaped first so the "%20" and "%3F" escapes added after it are not escaped
            // again. For example, "ou=My Group" becomes "ou=My%20Group".
            return new LDAPUrl("ldap://" + host + ":" + port + "/" +
                               dn.replace("%", "%25").replace(" ", "%20").replace("?", "%3F"));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void insertUpdate(DocumentEvent e) {
        setOKButtonEnabled(makeUrl() != null);
    }

    public void changedUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        insertUpdate(e);
    }

    protected void okInvoked() {
        // The URL is rebuilt from the fields at OK instead of being kept from the last edit.
        _url = makeUrl();
        super.okInvoked();
    }

    protected void cancelInvoked() {
        // Cleared so that getLDAPUrl returns null after a cancel, even if OK had stored a URL
        // earlier.
        _url = null;
        super.cancelInvoked();
    }
}
