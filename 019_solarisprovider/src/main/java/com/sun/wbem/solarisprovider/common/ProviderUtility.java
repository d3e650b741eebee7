package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryUtility;
import com.sun.wbem.utility.directorytable.FileDirectoryTable;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.ProviderCIMOMHandle;

/**
 * What every provider needs besides its own work: the rights check of the
 * caller, the log, and the management scope that a request names.
 * <p>
 * A right is held by the user of the request (the CIM object manager's
 * current user) when this machine's user_attr gives it to the user, in its
 * auths or in one of its profiles (prof_attr, profiles within profiles too);
 * an authorization ending in "*" holds every right it begins, so solaris.*
 * holds them all. The log messages are the
 * keys of the bundle com.sun.wbem.solarisprovider.common.resources.LogMessages,
 * written to the log of the provider (java.util.logging, named after the
 * provider): level 0 is information, 1 a warning, 2 an error.
 * <p>
 * A scope is "type:/server/domain" as the directory tables take it
 * (DirectoryTableFactory): file:/host/host for the files of this machine,
 * nis, nisplus, ldap or dns:/server/domain for a name service domain served
 * by this machine. The client names it in the SystemCreationClassName and
 * SystemName keys of its object paths.
 */
public class ProviderUtility {

    private static final String LOG_BUNDLE =
	"com.sun.wbem.solarisprovider.common.resources.LogMessages";

    // Scope key properties of the object paths.
    private static final String DOMAIN_TYPE = "SystemCreationClassName";
    private static final String DOMAIN_NAME = "SystemName";

    // Scope types and the CIM classes of the systems they name.
    private static final String[][] SCOPE_CLASSES = {
	{ "file", "Solaris_ComputerSystem" },
	{ "nis", "Solaris_NisDomain" },
	{ "nisplus", "Solaris_NisplusDomain" },
	{ "ldap", "Solaris_LdapDomain" },
	{ "dns", "Solaris_DnsDomain" } };

    private ProviderCIMOMHandle cimomhandle;
    private String providerName;
    private Logger logger;

    /**
     * @param handle the provider's handle to the CIM object manager
     * @param providerName the provider, named in its log
     * @exception CIMException if the handle is not a provider's handle
     */
    public ProviderUtility(CIMOMHandle handle, String providerName)
	throws CIMException {
	if (handle != null && !(handle instanceof ProviderCIMOMHandle)) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, providerName);
	}
	this.cimomhandle = (ProviderCIMOMHandle) handle;
	this.providerName = providerName;
	this.logger = Logger.getLogger("com.sun.wbem.solarisprovider."
	    + providerName);
    }

    public ProviderCIMOMHandle getCimomHandle() {
	return cimomhandle;
    }

    // ------------------------------------------------------------------
    // Rights

    /**
     * Tells whether the user of the current request holds a right.
     *
     * @param right the authorization, such as solaris.admin.usermgr.read
     * @param op the object path of the request (not needed for the check)
     */
    public boolean testRights(String right, CIMObjectPath op) {
	String user = getCurrentUser();
	try {
	    Vector auths = new Vector();
	    Vector profiles = new Vector();
	    collect("user_attr", user, auths, profiles);
	    // profiles may name further profiles: each is read once
	    for (int i = 0; i < profiles.size(); i++) {
		collect("prof_attr", (String) profiles.elementAt(i), auths,
		    profiles);
	    }
	    for (int i = 0; i < auths.size(); i++) {
		String auth = (String) auths.elementAt(i);
		if (auth.equals(right) || (auth.endsWith("*")
		    && right.startsWith(auth.substring(0, auth.length() - 1)))) {
		    return true;
		}
	    }
	} catch (DirectoryTableException e) {
	    writeLog(2, e);
	}
	return false;
    }

    /*
     * Adds the auths and profiles of a name's entry in a table of this
     * machine (key=value;... in its attr column).
     */
    private static void collect(String table, String name, Vector auths,
	Vector profiles) throws DirectoryTableException {
	FileDirectoryTable t = new FileDirectoryTable();
	try {
	    t.open(table);
	    TableDefinitions defs = t.getCurrentTableDefinitions();
	    DirectoryRow template = t.getRowInstance();
	    template.putColumn(defs.getColumnNumber("name"), name);
	    DirectoryRow row = t.getFirstRow(template);
	    if (row == null) {
		return;
	    }
	    StringTokenizer keys = new StringTokenizer(
		row.getColumn(defs.getColumnNumber("attr")), ";");
	    while (keys.hasMoreTokens()) {
		String key = keys.nextToken().trim();
		Vector to = key.startsWith("auths=") ? auths
		    : key.startsWith("profiles=") ? profiles : null;
		if (to == null) {
		    continue;
		}
		StringTokenizer values = new StringTokenizer(
		    key.substring(key.indexOf('=') + 1), ",");
		while (values.hasMoreTokens()) {
		    String value = values.nextToken().trim();
		    if (!to.contains(value)) {
			to.addElement(value);
		    }
		}
	    }
	} finally {
	    t.close();
	}
    }

    /**
     * Checks that the user of the current request holds a right.
     *
     * @exception CIMSecurityException CIM_ERR_ACCESS_DENIED if not
     */
    public void checkRights(String right, CIMObjectPath op)
	throws CIMException {
	if (!testRights(right, op)) {
	    String user = getCurrentUser();
	    writeLog(2, "LM_0001", "LM_0002", user, right, null, null);
	    throw new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED,
		user, right);
	}
    }

    private String getCurrentUser() {
	return (cimomhandle == null) ? System.getProperty("user.name")
	    : cimomhandle.getCurrentUser();
    }

    // ------------------------------------------------------------------
    // Log

    /**
     * Logs an exception.
     *
     * @return its message
     */
    public String writeLog(int level, Exception e) {
	String msg = e.getLocalizedMessage();
	if (msg == null) {
	    msg = e.toString();
	}
	logger.log(toLevel(level), providerName + ": " + msg);
	return msg;
    }

    /**
     * Logs a message: its summary and its detail with up to four arguments.
     *
     * @return the detail message
     */
    public String writeLog(int level, String summaryKey, String detailKey,
	String arg1, String arg2, String arg3, String arg4) {
	return writeLog(level, summaryKey, detailKey,
	    new String[] { arg1, arg2, arg3, arg4 });
    }

    /**
     * Logs a message: its summary and its detail with up to five arguments.
     *
     * @return the detail message
     */
    public String writeLog(int level, String summaryKey, String detailKey,
	String arg1, String arg2, String arg3, String arg4, String arg5) {
	return writeLog(level, summaryKey, detailKey,
	    new String[] { arg1, arg2, arg3, arg4, arg5 });
    }

    private String writeLog(int level, String summaryKey, String detailKey,
	String[] args) {
	String summary = message(summaryKey, args);
	String detail = message(detailKey, args);
	logger.log(toLevel(level), providerName + ": " + summary + ": "
	    + detail);
	return detail;
    }

    private static String message(String key, String[] args) {
	String pattern;
	try {
	    pattern = ResourceBundle.getBundle(LOG_BUNDLE).getString(key);
	} catch (MissingResourceException e) {
	    return key;
	}
	Object[] values = new Object[args.length];
	for (int i = 0; i < args.length; i++) {
	    values[i] = (args[i] == null) ? "" : args[i];
	}
	return MessageFormat.format(pattern, values);
    }

    private static Level toLevel(int level) {
	return (level <= 0) ? Level.INFO
	    : (level == 1) ? Level.WARNING : Level.SEVERE;
    }

    // ------------------------------------------------------------------
    // Scopes

    /**
     * The scope that the SystemCreationClassName and SystemName keys of an
     * object path name; the files of this machine when it names none.
     */
    public String getMgmtScope(CIMObjectPath op) {
	String classType = null;
	String domain = null;
	if (op != null && op.getKeys() != null) {
	    for (Enumeration e = op.getKeys().elements();
		 e.hasMoreElements(); ) {
		CIMProperty key = (CIMProperty) e.nextElement();
		CIMValue value = key.getValue();
		if (value == null || !(value.getValue() instanceof String)) {
		    continue;
		}
		if (key.getName().equalsIgnoreCase(DOMAIN_TYPE)) {
		    classType = (String) value.getValue();
		} else if (key.getName().equalsIgnoreCase(DOMAIN_NAME)) {
		    domain = (String) value.getValue();
		}
	    }
	}
	String host = getLocalHostName();
	String type = "file";
	for (int i = 0; classType != null && i < SCOPE_CLASSES.length; i++) {
	    if (SCOPE_CLASSES[i][1].equalsIgnoreCase(classType)) {
		type = SCOPE_CLASSES[i][0];
	    }
	}
	if (type.equals("file") || domain == null
	    || domain.trim().length() == 0) {
	    if (domain == null || domain.trim().length() == 0) {
		domain = host;
	    }
	    return type + ":/" + domain + "/" + domain;
	}
	return type + ":/" + host + "/" + domain;
    }

    /**
     * The type of a scope: file, nis, nisplus, ldap or dns.
     */
    public String getScopeType(String scope) {
	int idx = (scope == null) ? -1 : scope.indexOf(":/");
	return (idx < 0) ? "" : scope.substring(0, idx);
    }

    /**
     * The CIM class of the system a scope names, such as
     * Solaris_ComputerSystem for the file scope.
     */
    public String getScopeClassType(String scope) {
	String type = getScopeType(scope);
	for (int i = 0; i < SCOPE_CLASSES.length; i++) {
	    if (SCOPE_CLASSES[i][0].equals(type)) {
		return SCOPE_CLASSES[i][1];
	    }
	}
	return "";
    }

    /**
     * The domain of a scope (the host for the file scope).
     */
    public String getScopeDomainName(String scope) {
	int idx = (scope == null) ? -1 : scope.indexOf(":/");
	if (idx < 0) {
	    return "";
	}
	return DirectoryUtility.getContextProperty(scope.substring(idx + 2),
	    "domainName");
    }

    private static String getLocalHostName() {
	try {
	    return InetAddress.getLocalHost().getHostName();
	} catch (Exception e) {
	    return "localhost";
	}
    }

    // ------------------------------------------------------------------
    // Passwords

    /**
     * The clear text of a password that a client sent. The object manager
     * hands the providers a request's data as the client sent it, so there
     * is nothing to decrypt.
     */
    public String decryptPassword(String password) {
	return password;
    }
}
