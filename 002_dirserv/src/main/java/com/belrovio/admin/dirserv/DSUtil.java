package com.belrovio.admin.dirserv;

import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPConstraints;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPObjectClassSchema;
import netscape.ldap.LDAPSchema;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.DN;

/**
 * Helpers shared by the directory server panels: messages, LDAP values, the cached schema.
 */
public class DSUtil {
    /** The strings of the dirserv package. */
    public static ResourceSet _resource = new ResourceSet("com.belrovio.admin.dirserv.dirserv");

    private static final String SCHEMA_KEY = "DSUtil.schema";
    private static final String IMAGE_DIR = "images/";

    /**
     * The image of that name from the package's images folder; null if there is none.
     */
    public static ImageIcon getPackageImage(String name) {
        URL url = DSUtil.class.getResource(IMAGE_DIR + name);
        return (url == null) ? null : new ImageIcon(url);
    }

    /**
     * The text of an LDAP failure: the result, then what the server said about it.
     */
    public static String getLDAPErrorMessage(LDAPException e) {
        String msg = e.getMessage();
        if (msg == null) {
            msg = String.valueOf(e.getLDAPResultCode());
        }
        String serverMsg = e.getLDAPErrorMessage();
        if ((serverMsg != null) && (serverMsg.length() > 0)) {
            msg += ": " + serverMsg;
        }
        return msg;
    }

    public static void showErrorDialog(Component parent, String titleKey, String msgKey,
                                       String[] args, String section, ResourceSet resource) {
        JOptionPane.showMessageDialog(parent,
                                      resource.getString(section, msgKey, args),
                                      resource.getString(section, titleKey),
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the error whose title and text are under key-title and key-msg.
     */
    public static void showErrorDialog(Component parent, String key, String[] args,
                                       String section, ResourceSet resource) {
        showErrorDialog(parent, key + "-title", key + "-msg", args, section, resource);
    }

    public static void showInformationDialog(Component parent, String key, String[] args,
                                             String section, ResourceSet resource) {
        JOptionPane.showMessageDialog(parent,
                                      resource.getString(section, key + "-msg", args),
                                      resource.getString(section, key + "-title"),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks a yes/no question whose title and text are under key-title and key-msg.
     *
     * @return JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION
     */
    public static int showConfirmationDialog(Component parent, String key, String[] args,
                                             String section, ResourceSet resource) {
        return JOptionPane.showConfirmDialog(parent,
                                             resource.getString(section, key + "-msg", args),
                                             resource.getString(section, key + "-title"),
                                             JOptionPane.YES_NO_OPTION,
                                             JOptionPane.QUESTION_MESSAGE);
    }

    public static int showConfirmationDialog(Component parent, String key, String arg,
                                             String section, ResourceSet resource) {
        return showConfirmationDialog(parent, key, new String[] { arg }, section, resource);
    }

    /**
     * Opens the help page of the token from the administration server, if there is one.
     */
    public static void help(String token, String adminURL) {
        if ((adminURL == null) || !Desktop.isDesktopSupported()) {
            Debug.println("DSUtil.help: no help server for " + token);
            return;
        }
        try {
            Desktop.getDesktop().browse(new URI(adminURL + "/help/" + token + ".html"));
        } catch (Exception e) {
            Debug.println("DSUtil.help: " + e);
        }
    }

    /**
     * The first value of the attribute; "" when the entry lacks it.
     */
    public static String getAttrValue(LDAPEntry entry, String attrName) {
        LDAPAttribute attr = entry.getAttribute(attrName);
        if (attr != null) {
            Enumeration e = attr.getStringValues();
            if (e.hasMoreElements()) {
                return (String) e.nextElement();
            }
        }
        return "";
    }

    /**
     * A DN written as the value of an RDN, its special characters escaped: dc=a,dc=b gives
     * dc\=a\,dc\=b, so cn=dc\=a\,dc\=b names an entry whose cn is dc=a,dc=b.
     */
    public static String getRdnValue(String dn) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < dn.length(); i++) {
            char c = dn.charAt(i);
            if ((",+\"\\<>;=".indexOf(c) >= 0) ||
                ((i == 0) && ((c == '#') || (c == ' '))) ||
                ((i == dn.length() - 1) && (c == ' '))) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The string cut to at most length characters, ending in "..." when cut.
     */
    public static String abreviateString(String s, int length) {
        if ((s == null) || (s.length() <= length)) {
            return s;
        }
        return s.substring(0, Math.max(0, length - 3)) + "...";
    }

    /**
     * A new, unconnected connection; null for SSL, which these panels cannot open.
     */
    public static LDAPConnection makeLDAPConnection(boolean ssl) {
        return ssl ? null : new LDAPConnection();
    }

    /**
     * The port number a text gives (1 to 65535), or 0 if it gives none.
     */
    public static int getPort(String text) {
        try {
            int port = Integer.parseInt(text.trim());
            return ((port > 0) && (port <= 65535)) ? port : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean equalDNs(String dn1, String dn2) {
        return new DN(dn1).equals(new DN(dn2));
    }

    /**
     * True if host names this machine.
     */
    public static boolean isLocal(String host) {
        if (host == null) {
            return false;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress() ||
                (NetworkInterface.getByInetAddress(address) != null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True if the server runs on Windows NT; only known for a server on this machine.
     */
    public static boolean isNT(ConsoleInfo info) {
        return isLocal(info.getHost()) &&
            System.getProperty("os.name", "").startsWith("Windows");
    }

    /**
     * The date of an LDAP generalized time such as 20240131120000Z; null if it is none.
     */
    public static Date getDateTime(String generalizedTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(generalizedTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Deletes the entry and everything below it, children first.
     *
     * @return false if some entry could not be deleted
     */
    public static boolean deleteTree(String dn, LDAPConnection ldc) {
        boolean ok = true;
        try {
            LDAPSearchResults res = ldc.search(dn, LDAPConnection.SCOPE_ONE,
                                               "(|(objectclass=*)(objectclass=ldapsubentry))",
                                               new String[] { "dn" }, false);
            while (res.hasMoreElements()) {
                ok = deleteTree(res.next().getDN(), ldc) && ok;
            }
            ldc.delete(dn);
        } catch (LDAPException e) {
            Debug.println("DSUtil.deleteTree(" + dn + "): " + e);
            ok = false;
        }
        return ok;
    }

    /**
     * The schema of the server, read once and then kept in its ConsoleInfo; null if it cannot
     * be read.
     */
    public static LDAPSchema getSchema(ConsoleInfo info) {
        synchronized (info) {
            LDAPSchema schema = (LDAPSchema) info.get(SCHEMA_KEY);
            if (schema == null) {
                schema = new LDAPSchema();
                try {
                    schema.fetchSchema(info.getLDAPConnection());
                } catch (LDAPException e) {
                    Debug.println("DSUtil.getSchema: " + e);
                    return null;
                }
                info.put(SCHEMA_KEY, schema);
            }
            return schema;
        }
    }

    /**
     * Keeps schema as the server's schema; null makes the next getSchema read it again.
     */
    public static void setSchema(ConsoleInfo info, LDAPSchema schema) {
        synchronized (info) {
            if (schema == null) {
                info.remove(SCHEMA_KEY);
            } else {
                info.put(SCHEMA_KEY, schema);
            }
        }
    }

    /**
     * Inserts the string s before the first element that follows it alphabetically, case
     * ignored.
     */
    public static void insertAlphabetically(List list, Object s) {
        ListIterator li = list.listIterator();
        while (li.hasNext()) {
            if (((String) s).compareToIgnoreCase((String) li.next()) < 0) {
                li.previous();
                break;
            }
        }
        li.add(s);
    }

    /**
     * The entry, or null if there is none.
     */
    public static LDAPEntry readEntry(LDAPConnection ldc, String dn, String[] attrs,
                                      LDAPConstraints constraints) throws LDAPException {
        LDAPConstraints saved = null;
        if (constraints != null) {
            saved = ldc.getConstraints();
            ldc.setConstraints(constraints);
        }
        try {
            return ldc.read(dn, attrs);
        } catch (LDAPException e) {
            if (e.getLDAPResultCode() == LDAPException.NO_SUCH_OBJECT) {
                return null;
            }
            throw e;
        } finally {
            if (saved != null) {
                ldc.setConstraints(saved);
            }
        }
    }

    /**
     * False for an object class that a user defined (X-ORIGIN 'user defined').
     */
    public static boolean isStandardSchema(LDAPObjectClassSchema oc) {
        String origin = oc.getQualifier("X-ORIGIN");
        return (origin == null) || !origin.equalsIgnoreCase(USER_DEFINED_ORIGIN);
    }

    /** The X-ORIGIN of the object classes users define. */
    public static final String USER_DEFINED_ORIGIN = "user defined";

    /**
     * True unless the user turned the confirmation named by preference off.
     */
    public static boolean requiresConfirmation(String preference) {
        return Preferences.userNodeForPackage(DSUtil.class).getBoolean(preference, true);
    }

    /**
     * Asks for a DN and password and binds ldc with them again, until it succeeds or the user
     * cancels. The listeners are told only when the returned object's notifyListeners is
     * called.
     *
     * @return null if the user cancelled
     */
    public static DeferAuthListeners reauthenticateDefer(LDAPConnection ldc, JFrame frame,
                                                         Vector listeners, String dn,
                                                         String pwd) {
        JTextField tfDn = new JTextField(dn, 30);
        JPasswordField pfPwd = new JPasswordField(pwd, 30);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(_resource.getString("authenticate", "dn-label")));
        panel.add(tfDn);
        panel.add(new JLabel(_resource.getString("authenticate", "pwd-label")));
        panel.add(pfPwd);
        while (true) {
            int ret = JOptionPane.showConfirmDialog(frame, panel,
                                                    _resource.getString("authenticate", "title"),
                                                    JOptionPane.OK_CANCEL_OPTION,
                                                    JOptionPane.PLAIN_MESSAGE);
            if (ret != JOptionPane.OK_OPTION) {
                return null;
            }
            String newDn = tfDn.getText();
            String newPwd = String.valueOf(pfPwd.getPassword());
            try {
                ldc.authenticate(3, newDn, newPwd);
                return new DeferAuthListeners(listeners, ldc.getHost(),
                                              String.valueOf(ldc.getPort()), newDn, newPwd);
            } catch (LDAPException e) {
                showErrorDialog(frame, "error-authenticating",
                                new String[] { getLDAPErrorMessage(e) }, "authenticate", _resource);
            }
        }
    }

    /**
     * The authentication listeners with the new identity, told when the caller is ready.
     */
    public static class DeferAuthListeners {
        private Vector _listeners;
        private String _host;
        private String _port;
        private String _dn;
        private String _pwd;

        DeferAuthListeners(Vector listeners, String host, String port, String dn, String pwd) {
            _listeners = listeners;
            _host = host;
            _port = port;
            _dn = dn;
            _pwd = pwd;
        }

        public void notifyListeners() {
            if (_listeners == null) {
                return;
            }
            Enumeration e = _listeners.elements();
            while (e.hasMoreElements()) {
                ((IAuthenticationChangeListener) e.nextElement()).authenticationChanged(
                    _host, _port, _dn, _pwd);
            }
        }
    }
}
