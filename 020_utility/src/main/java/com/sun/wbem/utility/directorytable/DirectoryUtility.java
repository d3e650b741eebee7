package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Properties;

/**
 * Settings and helpers shared by the directory tables.
 * <p>
 * The file scope's tables, the settings file and the stored credentials
 * live under a root directory: the system property
 * <code>directorytable.root</code>, by default "/". Runs and tests point it
 * at a copy.
 */
public class DirectoryUtility {

    /** System property naming the root directory. */
    public static final String ROOT_PROPERTY = "directorytable.root";

    /** Settings file under the root. */
    static final String SETTINGS_FILE = "etc/smc/directorytable.properties";

    /**
     * The root directory of the file scope.
     */
    public static File getRootDirectory() {
        return new File(System.getProperty(ROOT_PROPERTY, "/"));
    }

    /**
     * A setting of the directory tables: the system property of that name
     * if it is set, else the entry of the settings file under the root.
     *
     * @param name the setting, such as directorytable.ldap.port
     * @return its value, or null if it is not set
     * @exception UException if the settings file exists but cannot be read
     */
    public static String getDirectoryTableProperty(String name)
        throws UException {
        String value = System.getProperty(name);
        if (value != null) {
            return value;
        }
        File settings = new File(getRootDirectory(), SETTINGS_FILE);
        if (!settings.exists()) {
            return null;
        }
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(settings);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new UException("Cannot read " + settings, e);
        }
        return props.getProperty(name);
    }

    /**
     * A property of a scope's context. The context is the part of a scope
     * after "scheme:/": "server/domain", optionally followed by
     * "/name=value" parts (for example authName=...).
     *
     * @param context the context
     * @param name serverName, domainName or the name of a name=value part
     * @return the value, "" if the context does not give it
     */
    public static String getContextProperty(String context, String name) {
        if (context == null) {
            return "";
        }
        String[] parts = context.split("/");
        int p = 0;
        while (p < parts.length && parts[p].length() == 0) {
            p++;
        }
        if (name.equals("serverName")) {
            return p < parts.length ? parts[p] : "";
        }
        if (name.equals("domainName")) {
            return p + 1 < parts.length && parts[p + 1].indexOf('=') == -1
                ? parts[p + 1] : "";
        }
        for (int i = p + 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0 && parts[i].substring(0, eq).equals(name)) {
                return parts[i].substring(eq + 1);
            }
        }
        return "";
    }

    /**
     * Tells whether a host name or address names this machine.
     */
    public static boolean isLocalServer(String serverName) {
        if (serverName == null || serverName.length() == 0) {
            return false;
        }
        try {
            InetAddress local = InetAddress.getLocalHost();
            if (serverName.equalsIgnoreCase(local.getHostName())
                || serverName.equalsIgnoreCase(
                    local.getCanonicalHostName())) {
                return true;
            }
            InetAddress[] addrs = InetAddress.getAllByName(serverName);
            for (int i = 0; i < addrs.length; i++) {
                if (addrs[i].isLoopbackAddress()
                    || NetworkInterface.getByInetAddress(addrs[i]) != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * The LDAP suffix of a domain: example.com gives dc=example,dc=com.
     */
    public static String domainToDN(String domain) {
        StringBuffer dn = new StringBuffer();
        String[] parts = (domain == null ? "" : domain).split("\\.");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() == 0) {
                continue;
            }
            if (dn.length() > 0) {
                dn.append(',');
            }
            dn.append("dc=").append(parts[i]);
        }
        return dn.toString();
    }
}
