package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.RDN;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.RootDSE;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The calls the directory tables make on the directory services.
 * <ul>
 * <li>File: copying the status (mode, owner, group) of a file.</li>
 * <li>LDAP: tables are containers of entries, reached with the UnboundID
 * LDAP SDK. An open table is a session: a connection, the container and the
 * attributes of its columns; read entries are handed over as one string per
 * column (the values of a multi-valued attribute joined by ','). Calls
 * return 0 or an LDAP result code; open and add table return a session
 * number, or a negated result code.</li>
 * <li>NIS+: tables are handled with the NIS+ commands nistbladm, niscat,
 * nismatch and nisdefaults, found in the directory of the setting
 * directorytable.nisplus.bin (default /usr/bin). Calls return 0 or a NIS+
 * status; open and add table return a session number, or a negated
 * status.</li>
 * </ul>
 * Administrator credentials stored by storeCred are used for LDAP when a
 * scope gives none.
 */
public class DirectoryTableLibrary {

    /** Credentials file under the root. */
    static final String CRED_FILE = "etc/smc/ldap_cred";

    /** Attributes whose values are kept as one ','-separated column. */
    private static final Set MULTI_VALUED = new HashSet(java.util.Arrays.asList(
        new String[] {"memberUid", "mgrpRFC822MailMember"}));

    /** Structural classes for the auxiliary classes of the tables. */
    private static final HashMap STRUCTURAL = new HashMap();
    static {
        STRUCTURAL.put("posixAccount", "account");
        STRUCTURAL.put("shadowAccount", "account");
        STRUCTURAL.put("ipHost", "device");
        STRUCTURAL.put("ieee802Device", "device");
    }

    /** NIS+ statuses. */
    static final int NIS_SUCCESS = 0;
    static final int NIS_NOTFOUND = 2;
    static final int NIS_TRYAGAIN = 7;
    static final int NIS_SYSTEMERROR = 8;
    static final int NIS_PERMISSION = 10;
    static final int NIS_NAMEEXISTS = 14;
    static final int NIS_NOSUCHNAME = 20;

    private static HashMap sessions = new HashMap();
    private static int nextSession = 1;

    // ======================= files =======================

    /**
     * Give a file the permissions, owner and group of another.
     *
     * @param fromFile the file whose status is copied
     * @param toFile the file that takes it
     */
    public static void fileCopyStat(String fromFile, String toFile)
        throws IOException {
        Path from = new File(fromFile).toPath();
        Path to = new File(toFile).toPath();
        PosixFileAttributes attrs = Files.readAttributes(from,
            PosixFileAttributes.class);
        Files.setPosixFilePermissions(to, attrs.permissions());
        PosixFileAttributeView view = Files.getFileAttributeView(to,
            PosixFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
        try {
            view.setOwner(attrs.owner());
            view.setGroup(attrs.group());
        } catch (IOException e) {
            // only the super-user may give a file away
        }
    }

    // ======================= rights =======================

    /**
     * NIS+ access rights of a string such as ----rmcdr---r--- (nobody,
     * owner, group, world): 4 bits each (read 1, modify 2, create 4,
     * destroy 8), nobody in bits 24-27, owner 16-19, group 8-11, world 0-3.
     */
    public static int convertAccessToRights(String access) {
        int rights = 0;
        if (access == null) {
            return rights;
        }
        String letters = "rmcd";
        for (int i = 0; i < access.length() && i < 16; i++) {
            int bit = letters.indexOf(access.charAt(i));
            if (bit != -1) {
                rights |= (1 << bit) << (8 * (3 - i / 4));
            }
        }
        return rights;
    }

    private static String convertRightsToAccess(int rights) {
        StringBuffer access = new StringBuffer();
        String letters = "rmcd";
        for (int i = 0; i < 16; i++) {
            int bit = i % 4;
            access.append((rights & ((1 << bit) << (8 * (3 - i / 4)))) != 0
                ? letters.charAt(bit) : '-');
        }
        return access.toString();
    }

    /**
     * An open table: the entries of its last search, one string a column,
     * and the position of the next one.
     */
    private static class Session {
        Vector entries = new Vector();
        int next;

        String[] nextEntry() {
            return next < entries.size() ? (String[]) entries.elementAt(next++)
                : null;
        }

        /** The columns of all entries one after the other, or null. */
        String[] allEntries() {
            Vector all = new Vector();
            for (int e = 0; e < entries.size(); e++) {
                String[] data = (String[]) entries.elementAt(e);
                for (int i = 0; i < data.length; i++) {
                    all.addElement(data[i]);
                }
            }
            if (all.size() == 0) {
                return null;
            }
            String[] result = new String[all.size()];
            all.copyInto(result);
            return result;
        }
    }

    // ======================= LDAP =======================

    private static class LdapSession extends Session {
        LDAPConnection connection;
        String base;
        String[] columns;
    }

    private static LDAPConnection ldapConnect(String serverName, int port,
        String authName, String authPassword) throws LDAPException {
        if (authName == null || authName.length() == 0) {
            String[] cred = readCred();
            authName = cred[0];
            authPassword = cred[1];
        }
        LDAPConnection conn = new LDAPConnection(serverName, port);
        try {
            if (authName != null && authName.length() > 0) {
                conn.bind(authName, authPassword);
            }
        } catch (LDAPException e) {
            conn.close();
            throw e;
        }
        return conn;
    }

    private static synchronized int addSession(Object session) {
        int sd = nextSession++;
        sessions.put(Integer.valueOf(sd), session);
        return sd;
    }

    private static synchronized Object getSession(int sd) {
        return sessions.get(Integer.valueOf(sd));
    }

    /**
     * 0 if the user has a right on the table container: 16 reach it at
     * all, 1 read, 2 modify, 4 add, 8 delete. The directory enforces its
     * own access control at each change; here every right follows from
     * reaching the container with the user's credentials.
     */
    public static int ldapAccess(String serverName, String mappedTableName,
        int right, String authName, String authPassword, int port) {
        LDAPConnection conn = null;
        try {
            conn = ldapConnect(serverName, port, authName, authPassword);
            if (conn.getEntry(mappedTableName, "1.1") == null) {
                return ResultCode.NO_SUCH_OBJECT_INT_VALUE;
            }
            return 0;
        } catch (LDAPException e) {
            return e.getResultCode().intValue();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Open the table container.
     *
     * @return a session, or the negated result code (-32 if the
     * container does not exist)
     */
    public static int ldapOpenTable(String serverName, String mappedTableName,
        String[] columnNames, String authName, String authPassword, int port) {
        LdapSession s = new LdapSession();
        try {
            s.connection = ldapConnect(serverName, port, authName, authPassword);
            if (s.connection.getEntry(mappedTableName, "1.1") == null) {
                s.connection.close();
                return -ResultCode.NO_SUCH_OBJECT_INT_VALUE;
            }
        } catch (LDAPException e) {
            if (s.connection != null) {
                s.connection.close();
            }
            return -e.getResultCode().intValue();
        }
        s.base = mappedTableName;
        s.columns = columnNames;
        return addSession(s);
    }

    /**
     * Create the table container (an organizationalUnit) and open it.
     */
    public static int ldapAddTable(String serverName, String mappedTableName,
        int access, String[] columnNames, String authName,
        String authPassword, int port) {
        LDAPConnection conn = null;
        try {
            conn = ldapConnect(serverName, port, authName, authPassword);
            RDN rdn = new DN(mappedTableName).getRDN();
            Entry container = new Entry(mappedTableName);
            container.addAttribute("objectClass", "top", "organizationalUnit");
            container.addAttribute(rdn.getAttributeNames()[0],
                rdn.getAttributeValues()[0]);
            conn.add(container);
        } catch (LDAPException e) {
            return -e.getResultCode().intValue();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
        return ldapOpenTable(serverName, mappedTableName, columnNames,
            authName, authPassword, port);
    }

    /**
     * Delete the table container with all its entries.
     */
    public static int ldapDeleteTable(String serverName, String mappedTableName,
        String authName, String authPassword, int port) {
        LDAPConnection conn = null;
        try {
            conn = ldapConnect(serverName, port, authName, authPassword);
            SearchResult result = conn.search(mappedTableName, SearchScope.SUB,
                "(objectClass=*)", "1.1");
            List dns = new ArrayList();
            for (SearchResultEntry e : result.getSearchEntries()) {
                dns.add(e.getParsedDN());
            }
            // deepest entries first
            dns.sort((a, b) -> ((DN) b).getRDNs().length
                - ((DN) a).getRDNs().length);
            for (int i = 0; i < dns.size(); i++) {
                conn.delete(dns.get(i).toString());
            }
            return 0;
        } catch (LDAPException e) {
            return e.getResultCode().intValue();
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    public static void ldapCloseTable(int sd) {
        Object s;
        synchronized (DirectoryTableLibrary.class) {
            s = sessions.remove(Integer.valueOf(sd));
        }
        if (s instanceof LdapSession) {
            ((LdapSession) s).connection.close();
        }
    }

    /**
     * Turn an LDAP result code into the matching exception; 0 passes.
     */
    public static void ldapErrorToException(int error, TableDefinitions defs)
        throws DirectoryTableException {
        String table = defs == null ? "" : defs.getMappedTableName();
        switch (error) {
        case ResultCode.SUCCESS_INT_VALUE:
            return;
        case ResultCode.NO_SUCH_OBJECT_INT_VALUE:
            throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND");
        case ResultCode.ENTRY_ALREADY_EXISTS_INT_VALUE:
            throw new DirectoryTableRowNotUniqueException("EXM_NOTUNIQUE");
        case ResultCode.INAPPROPRIATE_AUTHENTICATION_INT_VALUE:
        case ResultCode.INVALID_CREDENTIALS_INT_VALUE:
        case ResultCode.INSUFFICIENT_ACCESS_RIGHTS_INT_VALUE:
        case ResultCode.UNWILLING_TO_PERFORM_INT_VALUE:
            throw new DirectoryTableAccessException("EXM_NOACCESS", table);
        case ResultCode.BUSY_INT_VALUE:
        case ResultCode.UNAVAILABLE_INT_VALUE:
        case ResultCode.SERVER_DOWN_INT_VALUE:
        case ResultCode.TIMEOUT_INT_VALUE:
        case ResultCode.CONNECT_ERROR_INT_VALUE:
            throw new DirectoryTableConnectionException("EXM_CONNECT", table);
        default:
            throw new DirectoryTableException("EXM_DIRERROR",
                String.valueOf(error), table);
        }
    }

    private static String fullDN(LdapSession s, String dn) {
        return dn + "," + s.base;
    }

    /**
     * Add an entry.
     *
     * @param dn the entry's RDN under the container
     * @param data the object class, then one value per column ("" for none)
     */
    public static int ldapAddEntry(int sd, String dn, String[] data) {
        LdapSession s = (LdapSession) getSession(sd);
        if (s == null) {
            return ResultCode.OPERATIONS_ERROR_INT_VALUE;
        }
        try {
            String full = fullDN(s, dn);
            SearchResultEntry existing = s.connection.getEntry(full);
            if (existing != null) {
                // another table's entry of the same name takes this table's class
                if (existing.hasObjectClass(data[0])) {
                    return ResultCode.ENTRY_ALREADY_EXISTS_INT_VALUE;
                }
                List mods = new ArrayList();
                mods.add(new Modification(ModificationType.ADD, "objectClass",
                    data[0]));
                for (int i = 1; i < data.length; i++) {
                    String[] values = split(s.columns[i - 1], data[i]);
                    if (values.length > 0) {
                        mods.add(new Modification(ModificationType.REPLACE,
                            s.columns[i - 1], values));
                    }
                }
                s.connection.modify(full, mods);
                return 0;
            }
            Entry entry = new Entry(full);
            entry.addAttribute("objectClass", "top");
            if (STRUCTURAL.containsKey(data[0])) {
                entry.addAttribute("objectClass", (String) STRUCTURAL.get(data[0]));
            }
            entry.addAttribute("objectClass", data[0]);
            for (int i = 1; i < data.length; i++) {
                String[] values = split(s.columns[i - 1], data[i]);
                if (values.length > 0) {
                    entry.addAttribute(s.columns[i - 1], values);
                }
            }
            s.connection.add(entry);
            return 0;
        } catch (LDAPException e) {
            return e.getResultCode().intValue();
        }
    }

    /**
     * Delete an entry's part of a table: the object class columnNames[0]
     * and the attributes that follow. An entry that belongs to no other
     * table is deleted.
     */
    public static int ldapDeleteEntry(int sd, String dn, String[] columnNames) {
        LdapSession s = (LdapSession) getSession(sd);
        if (s == null) {
            return ResultCode.OPERATIONS_ERROR_INT_VALUE;
        }
        try {
            String full = fullDN(s, dn);
            SearchResultEntry entry = s.connection.getEntry(full);
            if (entry == null || !entry.hasObjectClass(columnNames[0])) {
                return ResultCode.NO_SUCH_OBJECT_INT_VALUE;
            }
            boolean shared = false;
            String[] classes = entry.getObjectClassValues();
            for (int i = 0; i < classes.length; i++) {
                if (!classes[i].equalsIgnoreCase("top")
                    && !classes[i].equalsIgnoreCase(columnNames[0])
                    && !classes[i].equalsIgnoreCase(
                        (String) STRUCTURAL.get(columnNames[0]))) {
                    shared = true;
                }
            }
            if (!shared) {
                s.connection.delete(full);
                return 0;
            }
            List mods = new ArrayList();
            mods.add(new Modification(ModificationType.DELETE, "objectClass",
                columnNames[0]));
            for (int i = 1; i < columnNames.length; i++) {
                if (entry.hasAttribute(columnNames[i])) {
                    mods.add(new Modification(ModificationType.DELETE,
                        columnNames[i]));
                }
            }
            s.connection.modify(full, mods);
            return 0;
        } catch (LDAPException e) {
            return e.getResultCode().intValue();
        }
    }

    /**
     * Rename an entry if its RDN changes, and set its columns.
     */
    public static int ldapModifyEntry(int sd, String oldDN, String newDN,
        String[] data) {
        LdapSession s = (LdapSession) getSession(sd);
        if (s == null) {
            return ResultCode.OPERATIONS_ERROR_INT_VALUE;
        }
        try {
            String full = fullDN(s, oldDN);
            SearchResultEntry entry = s.connection.getEntry(full);
            if (entry == null) {
                return ResultCode.NO_SUCH_OBJECT_INT_VALUE;
            }
            if (!oldDN.equals(newDN)) {
                s.connection.modifyDN(full, newDN, true);
                full = fullDN(s, newDN);
                entry = s.connection.getEntry(full);
            }
            Set rdnAttrs = new HashSet();
            String[] names = new DN(full).getRDN().getAttributeNames();
            for (int i = 0; i < names.length; i++) {
                rdnAttrs.add(names[i].toLowerCase());
            }
            List mods = new ArrayList();
            if (!entry.hasObjectClass(data[0])) {
                mods.add(new Modification(ModificationType.ADD, "objectClass",
                    data[0]));
            }
            for (int i = 1; i < data.length; i++) {
                String attr = s.columns[i - 1];
                if (rdnAttrs.contains(attr.toLowerCase())) {
                    continue;
                }
                String[] values = split(attr, data[i]);
                if (values.length > 0) {
                    mods.add(new Modification(ModificationType.REPLACE, attr,
                        values));
                } else if (entry.hasAttribute(attr)) {
                    mods.add(new Modification(ModificationType.DELETE, attr));
                }
            }
            if (!mods.isEmpty()) {
                s.connection.modify(full, mods);
            }
            return 0;
        } catch (LDAPException e) {
            return e.getResultCode().intValue();
        }
    }

    private static String[] ldapSearch(LdapSession s, String filter)
        throws LDAPException {
        s.entries.clear();
        s.next = 0;
        if (filter == null || filter.length() == 0) {
            filter = "(objectClass=*)";
        }
        SearchResult result = s.connection.search(s.base, SearchScope.ONE,
            filter, s.columns);
        for (SearchResultEntry entry : result.getSearchEntries()) {
            s.entries.addElement(entryToArray(s, entry));
        }
        return s.nextEntry();
    }

    private static String[] entryToArray(LdapSession s, Entry entry) {
        String[] data = new String[s.columns.length];
        for (int i = 0; i < s.columns.length; i++) {
            String[] values = entry.getAttributeValues(s.columns[i]);
            StringBuffer value = new StringBuffer();
            for (int v = 0; values != null && v < values.length; v++) {
                if (v > 0) {
                    value.append(',');
                }
                value.append(values[v]);
            }
            data[i] = value.toString();
        }
        return data;
    }

    private static String[] split(String attr, String value) {
        if (value == null || value.trim().length() == 0) {
            return new String[0];
        }
        if (!MULTI_VALUED.contains(attr)) {
            return new String[] {value};
        }
        Vector values = new Vector();
        StringTokenizer st = new StringTokenizer(value, ",");
        while (st.hasMoreTokens()) {
            String v = st.nextToken().trim();
            if (v.length() > 0) {
                values.addElement(v);
            }
        }
        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }

    /**
     * Search the table; the first matching entry, or null.
     */
    public static String[] ldapGetFirstEntry(int sd, String filter) {
        LdapSession s = (LdapSession) getSession(sd);
        try {
            return s == null ? null : ldapSearch(s, filter);
        } catch (LDAPException e) {
            return null;
        }
    }

    /**
     * The next entry of the last search, or null.
     */
    public static String[] ldapGetNextEntry(int sd) {
        LdapSession s = (LdapSession) getSession(sd);
        return s == null ? null : s.nextEntry();
    }

    /**
     * All matching entries, one after the other, or null if none.
     */
    public static String[] ldapGetAllEntries(int sd, String filter) {
        LdapSession s = (LdapSession) getSession(sd);
        if (s == null) {
            return null;
        }
        try {
            ldapSearch(s, filter);
        } catch (LDAPException e) {
            return null;
        }
        return s.allEntries();
    }

    /**
     * The domains whose suffixes (dc=...) the server holds.
     */
    public static String[] ldapGetAllDomains(String serverName, int port) {
        LDAPConnection conn = null;
        try {
            conn = ldapConnect(serverName, port, "", "");
            RootDSE dse = conn.getRootDSE();
            String[] contexts = dse == null ? null : dse.getNamingContextDNs();
            if (contexts == null) {
                return null;
            }
            Vector domains = new Vector();
            for (int i = 0; i < contexts.length; i++) {
                RDN[] rdns = new DN(contexts[i]).getRDNs();
                StringBuffer domain = new StringBuffer();
                for (int r = 0; r < rdns.length; r++) {
                    if (!rdns[r].getAttributeNames()[0].equalsIgnoreCase("dc")) {
                        domain.setLength(0);
                        break;
                    }
                    if (r > 0) {
                        domain.append('.');
                    }
                    domain.append(rdns[r].getAttributeValues()[0]);
                }
                if (domain.length() > 0) {
                    domains.addElement(domain.toString());
                }
            }
            String[] result = new String[domains.size()];
            domains.copyInto(result);
            return result;
        } catch (LDAPException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.close();
            }
        }
    }

    // ======================= credentials =======================

    /**
     * Store the administrator's DN and password, readable by the owner
     * only, for the LDAP scopes that give no credentials.
     */
    public static void storeCred(String authName, String authPassword)
        throws DirectoryTableException {
        File cred = new File(DirectoryUtility.getRootDirectory(), CRED_FILE);
        Properties props = new Properties();
        props.setProperty("authName", authName);
        props.setProperty("authPassword", authPassword);
        try {
            cred.getParentFile().mkdirs();
            cred.delete();
            cred.createNewFile();
            Set owner = new HashSet();
            owner.add(PosixFilePermission.OWNER_READ);
            owner.add(PosixFilePermission.OWNER_WRITE);
            Files.setPosixFilePermissions(cred.toPath(), owner);
            FileOutputStream out = new FileOutputStream(cred);
            try {
                props.store(out, "directory administrator");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DirectoryTableAccessException("EXM_WRITEERROR",
                cred.getPath());
        }
    }

    private static String[] readCred() {
        File cred = new File(DirectoryUtility.getRootDirectory(), CRED_FILE);
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(cred);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new String[] {"", ""};
        }
        return new String[] {props.getProperty("authName", ""),
            props.getProperty("authPassword", "")};
    }

    // ======================= NIS+ =======================

    private static class NisplusSession extends Session {
        String table;
        String[] columns;
        char separator;
    }

    /** Exit status, output lines and error text of a NIS+ command. */
    private static class Result {
        int status;
        Vector lines = new Vector();
        String error = "";
    }

    private static Result nisCommand(String[] args) {
        Result r = new Result();
        String bin;
        try {
            bin = DirectoryUtility.getDirectoryTableProperty(
                "directorytable.nisplus.bin");
        } catch (UException e) {
            bin = null;
        }
        String[] cmd = args.clone();
        cmd[0] = new File(bin == null || bin.length() == 0 ? "/usr/bin" : bin,
            args[0]).getPath();
        try {
            Process p = new ProcessBuilder(cmd).start();
            p.getOutputStream().close();
            BufferedReader out = new BufferedReader(
                new InputStreamReader(p.getInputStream()));
            final BufferedReader err = new BufferedReader(
                new InputStreamReader(p.getErrorStream()));
            final StringBuffer text = new StringBuffer();
            Thread errReader = new Thread(() -> {
                try {
                    String errLine;
                    while ((errLine = err.readLine()) != null) {
                        text.append(errLine).append('\n');
                    }
                } catch (IOException e) {
                    // the error text read so far is kept
                }
            });
            errReader.start();
            String line;
            while ((line = out.readLine()) != null) {
                r.lines.addElement(line);
            }
            errReader.join();
            r.error = text.toString();
            r.status = p.waitFor() == 0 ? NIS_SUCCESS : statusOf(r.error);
        } catch (Exception e) {
            r.status = NIS_NOSUCHNAME;
            r.error = e.getMessage();
        }
        return r;
    }

    /**
     * The NIS+ status a command's error message tells.
     */
    private static int statusOf(String message) {
        String m = message.toLowerCase();
        if (m.indexOf("no such") != -1 || m.indexOf("does not exist") != -1) {
            return NIS_NOSUCHNAME;
        }
        if (m.indexOf("not found") != -1) {
            return NIS_NOTFOUND;
        }
        if (m.indexOf("exists") != -1) {
            return NIS_NAMEEXISTS;
        }
        if (m.indexOf("permission") != -1) {
            return NIS_PERMISSION;
        }
        if (m.indexOf("try again") != -1) {
            return NIS_TRYAGAIN;
        }
        return NIS_SYSTEMERROR;
    }

    /**
     * The table object as niscat -o shows it: field name to value, and
     * "columns" to the column names separated by blanks.
     */
    private static HashMap nisplusObject(String table, Result r) {
        HashMap object = new HashMap();
        StringBuffer columns = new StringBuffer();
        for (int i = 0; i < r.lines.size(); i++) {
            String line = (String) r.lines.elementAt(i);
            int colon = line.indexOf(':');
            if (colon == -1) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.startsWith("[")) {
                // "[0]  Name : name"
                columns.append(value.substring(value.indexOf(':') + 1).trim())
                    .append(' ');
            } else if (!object.containsKey(name)) {
                object.put(name, line.substring(colon + 1).trim().length() == 0
                    ? line.substring(colon + 1) : value);
            }
        }
        object.put("columns", columns.toString().trim());
        return object;
    }

    /**
     * Open a table.
     *
     * @return a session, or the negated status
     */
    public static int nisplusOpenTable(String mappedTableName, String tableType) {
        Result r = nisCommand(new String[] {"niscat", "-o", mappedTableName});
        if (r.status != NIS_SUCCESS) {
            return -r.status;
        }
        HashMap object = nisplusObject(mappedTableName, r);
        NisplusSession s = new NisplusSession();
        s.table = mappedTableName;
        s.columns = ((String) object.get("columns")).split(" ");
        String sep = (String) object.get("Character Separator");
        s.separator = (sep == null || sep.length() == 0) ? ' ' : sep.charAt(0);
        return addSession(s);
    }

    /**
     * Create a table and open it.
     *
     * @param columnNames the columns, each prefixed by S (searchable) or N
     */
    public static int nisplusAddTable(String mappedTableName, String tableType,
        int access, String[] columnNames, char separator) {
        String[] cmd = new String[columnNames.length + 7];
        cmd[0] = "nistbladm";
        cmd[1] = "-D";
        cmd[2] = "access=" + convertRightsToAccess(access);
        cmd[3] = "-c";
        cmd[4] = "-s";
        cmd[5] = String.valueOf(separator);
        cmd[6] = tableType;
        for (int i = 0; i < columnNames.length; i++) {
            cmd[7 + i] = columnNames[i].substring(1) + "="
                + (columnNames[i].charAt(0) == 'S' ? "S" : "");
        }
        String[] full = new String[cmd.length + 1];
        System.arraycopy(cmd, 0, full, 0, cmd.length);
        full[cmd.length] = mappedTableName;
        Result r = nisCommand(full);
        if (r.status != NIS_SUCCESS) {
            return -r.status;
        }
        return nisplusOpenTable(mappedTableName, tableType);
    }

    public static int nisplusDeleteTable(String mappedTableName) {
        return nisCommand(new String[] {"nistbladm", "-d", mappedTableName})
            .status;
    }

    public static void nisplusCloseTable(int sd) {
        synchronized (DirectoryTableLibrary.class) {
            sessions.remove(Integer.valueOf(sd));
        }
    }

    /**
     * Turn a NIS+ status into the matching exception; success passes.
     */
    public static void nisplusErrorToException(int status, TableDefinitions defs)
        throws DirectoryTableException {
        String table = defs == null ? "" : defs.getMappedTableName();
        switch (status) {
        case NIS_SUCCESS:
        case 1:
            return;
        case NIS_NOTFOUND:
        case 3:
            throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND");
        case NIS_NOSUCHNAME:
        case 23:
            throw new DirectoryTableDoesNotExistException("EXM_NOTABLE",
                defs == null ? "" : defs.getTableName(), "nisplus", table);
        case NIS_NAMEEXISTS:
        case 21:
            throw new DirectoryTableRowNotUniqueException("EXM_NOTUNIQUE");
        case NIS_PERMISSION:
        case 11:
            throw new DirectoryTableAccessException("EXM_NOACCESS", table);
        case 5:
        case NIS_TRYAGAIN:
            throw new DirectoryTableConnectionException("EXM_CONNECT", table);
        default:
            throw new DirectoryTableException("EXM_DIRERROR",
                String.valueOf(status), table);
        }
    }

    private static String[] assignments(NisplusSession s, String[] data,
        int only) {
        Vector args = new Vector();
        for (int i = 0; i < data.length && i < s.columns.length; i++) {
            if (only == -1 || only == i + 1) {
                args.addElement(s.columns[i] + "=" + (data[i] == null ? "" : data[i]));
            }
        }
        String[] result = new String[args.size()];
        args.copyInto(result);
        return result;
    }

    private static int tableCommand(String[] head, String[] middle, String last) {
        String[] cmd = new String[head.length + middle.length + 1];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(middle, 0, cmd, head.length, middle.length);
        cmd[cmd.length - 1] = last;
        return nisCommand(cmd).status;
    }

    /**
     * Add an entry.
     *
     * @param data one value per column
     * @param entryName the entry's own name (not needed by nistbladm)
     */
    public static int nisplusAddEntry(int sd, String[] data, String entryName) {
        NisplusSession s = (NisplusSession) getSession(sd);
        if (s == null) {
            return NIS_SYSTEMERROR;
        }
        return tableCommand(new String[] {"nistbladm", "-a"},
            assignments(s, data, -1), s.table);
    }

    /**
     * Set columns of the entries an indexed name selects.
     *
     * @param criteria the indexed name's part before the table,
     * [col="value",...],
     * @param column the column (from 1) to set, or -1 for all
     * @param data one value per column
     */
    public static int nisplusModifyEntry(int sd, String criteria, int column,
        String[] data) {
        NisplusSession s = (NisplusSession) getSession(sd);
        if (s == null) {
            return NIS_SYSTEMERROR;
        }
        return tableCommand(new String[] {"nistbladm", "-m"},
            assignments(s, data, column), criteria + s.table);
    }

    /**
     * Remove the entries an indexed name selects.
     */
    public static int nisplusDeleteEntry(int sd, String criteria) {
        NisplusSession s = (NisplusSession) getSession(sd);
        if (s == null) {
            return NIS_SYSTEMERROR;
        }
        return tableCommand(new String[] {"nistbladm", "-R"}, new String[0],
            criteria + s.table);
    }

    private static String[] nisplusSearch(NisplusSession s, String criteria) {
        s.entries.clear();
        s.next = 0;
        Result r = (criteria == null || criteria.length() == 0)
            ? nisCommand(new String[] {"niscat", s.table})
            : nisCommand(new String[] {"nismatch", criteria + s.table});
        if (r.status == NIS_SUCCESS) {
            for (int i = 0; i < r.lines.size(); i++) {
                s.entries.addElement(splitEntry(s,
                    (String) r.lines.elementAt(i)));
            }
        }
        return s.nextEntry();
    }

    /**
     * An entry line split at the table's separator; the last column takes
     * the rest of the line.
     */
    private static String[] splitEntry(NisplusSession s, String line) {
        String[] data = new String[s.columns.length];
        int start = 0;
        for (int i = 0; i < data.length; i++) {
            int end = line.indexOf(s.separator, start);
            if (end == -1 || i == data.length - 1) {
                data[i] = start <= line.length() ? line.substring(start) : "";
                start = line.length() + 1;
            } else {
                data[i] = line.substring(start, end);
                start = end + 1;
            }
        }
        return data;
    }

    public static String[] nisplusGetFirstEntry(int sd, String criteria) {
        NisplusSession s = (NisplusSession) getSession(sd);
        return s == null ? null : nisplusSearch(s, criteria);
    }

    public static String[] nisplusGetNextEntry(int sd) {
        NisplusSession s = (NisplusSession) getSession(sd);
        return s == null ? null : s.nextEntry();
    }

    /**
     * All selected entries, one after the other, or null if none.
     */
    public static String[] nisplusGetAllEntries(int sd, String criteria) {
        NisplusSession s = (NisplusSession) getSession(sd);
        if (s == null) {
            return null;
        }
        nisplusSearch(s, criteria);
        return s.allEntries();
    }

    /**
     * 0 if the user has a right on a table: 16 reach it at all, 1 read,
     * 2 modify, 4 create, 8 destroy; else NIS_PERMISSION or the status of
     * the lookup. The rights of world and nobody apply to everyone, those of
     * the owner to the owner's principal (its first label is the user name)
     * and to the super-user.
     */
    public static int nisplusAccess(String mappedTableName, int right) {
        Result r = nisCommand(new String[] {"niscat", "-o", mappedTableName});
        if (r.status != NIS_SUCCESS) {
            return r.status;
        }
        if (right == 16) {
            return 0;
        }
        HashMap object = nisplusObject(mappedTableName, r);
        int rights = convertAccessToRights((String) object.get("Access Rights"));
        String user = System.getProperty("user.name");
        String owner = (String) object.get("Owner");
        int granted = (rights >> 24) | rights;
        if ("root".equals(user) || (owner != null && owner.startsWith(user + "."))) {
            granted |= rights >> 16;
        }
        return (granted & right) == right ? 0 : NIS_PERMISSION;
    }

    /**
     * The NIS+ domain of this machine ("" if none).
     */
    public static String getDomain() {
        Result r = nisCommand(new String[] {"nisdefaults", "-d"});
        if (r.status != NIS_SUCCESS || r.lines.size() == 0) {
            return "";
        }
        return ((String) r.lines.elementAt(0)).trim();
    }
}
