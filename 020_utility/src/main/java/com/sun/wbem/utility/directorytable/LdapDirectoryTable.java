package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

import java.net.InetAddress;
import java.util.Vector;

/**
* <pre>
* public class LdapDirectoryTable implements DirectoryTable, TableSetup
* </pre>
*
* The <tt>LdapDirectoryTable</tt> represents an LDAP directory as a collection
* of flat files.  Directory tables are used to read and write information
* about the directory.  The directory table interface contains the all the
* methods necessary to carry out table operations.
*
* <p>Directory table operations will use directory table definitions.  These
* definitions can be read from a LDAPtable type.  This class finds the proper
* definitions and maps a directory table request to the proper LDAP operation.
* Definitions can also be passed into the class.
*
* <p>For this class to work, the directory server must support LDAP.
*/
public class LdapDirectoryTable implements DirectoryTable, TableSetup {

    String serverName, domainName;
    String authName = "";
    String authPassword = "";
    int port;
    boolean needsFlush;
    int sessionDescriptor = -1;
    TableDefinitions tableDefinitions;
    DirectoryMask allSetMask;

    /**
    * Determines the users access rights to a directory table.  The bits
    * will be set as defined in the <tt>TableDefinitions</tt> class.
    * <p>
    * Example:
    * <pre>
    *   access = dt.access(passwd);
    *   if (access & TableDefinitions.READ == TableDefinitions.READ)
    *       // then the user can read
    *   if (access & TableDefinitions.WRITE == TableDefinitions.WRITE)
    *       // then the user can write
    * </pre>
    *
    * @param tableName the name of the table
    * @return the rights of the user to the table
    * @exception DirectoryTableException if the mechanism cannot determine
    */
    public int access(String tableName) throws DirectoryTableException {

        int access = 0;

        TableDefinitions defs = new LdapTableDefinitions(serverName,
            domainName);
        defs.loadTableDefinitions(tableName);
        String mappedTableName = defs.getMappedTableName();

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            16, authName, authPassword, port)
            != 0)
            // no access of any kind
            return access;

        // at least some access

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            4, authName, authPassword, port)
            == 0)
            access = access | 1;

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            8, authName, authPassword, port)
            == 0)
            access = access | 2;

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            2, authName, authPassword, port)
            == 0)
            access = access | 8;

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            1, authName, authPassword, port)
            == 0)
            access = access | 4;

        return access;
    }

    /**
    * Determines the users access rights to a directory table.
    * see <code>access(String tableName)</code>
    *
    * @param defs the table definitions to use for the table
    * @return the rights of the user to the table
    * @exception DirectoryTableException if the mechanism cannot determine
    */
    public int access(TableDefinitions defs) throws DirectoryTableException {
        int access = 0;

        String mappedTableName = defs.getMappedTableName();

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            16, authName, authPassword, port)
            != 0)
            // no access of any kind
            return access;

        // at least some access
        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            4, authName, authPassword, port)
            == 0)
            access = access | 1;

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            8, authName, authPassword, port)
            == 0)
            access = access | 2;

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            2, authName, authPassword, port)
            == 0)
            access = access | 8;

        if (DirectoryTableLibrary.ldapAccess(serverName, mappedTableName,
            1, authName, authPassword, port)
            == 0)
            access = access | 4;

        return access;
    }

    /**
    * Opens a directory table using the table definition specified by
    * tableName.
    *
    * @param tableName the name of the table to open
    * @exception DirectoryTableException if the mechanism cannot open
    */
    public void open(String tableName)
        throws DirectoryTableException {

        TableDefinitions defs = new LdapTableDefinitions(serverName,
            domainName);
        defs.loadTableDefinitions(tableName);

        int numColumns = defs.getNumberOfColumns();
        String[] columnNames = new String[numColumns];
        for (int i = 0; i < numColumns; i++)
            columnNames[i] = defs.getMappedColumnName(i + 1);

        sessionDescriptor = DirectoryTableLibrary.ldapOpenTable(serverName,
            defs.getMappedTableName(), columnNames, authName, authPassword,
            port);

        if (sessionDescriptor < 1) {
            int error = 0 - sessionDescriptor;
            if (error == 32)
                throw new DirectoryTableDoesNotExistException(
                    defs.getMappedTableName(),
                    "DN",
                    defs.getMappedTableName());
            DirectoryTableLibrary.ldapErrorToException(error, defs);
        }

        tableDefinitions = defs;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;

    }

    /**
    * Opens a directory table using the table definition specified by
    * defs.
    *
    * @param defs the table definition to use for the table
    * @exception DirectoryTableException if the mechanism cannot open
    */
    public void open(TableDefinitions defs)
        throws DirectoryTableException {

        int numColumns = defs.getNumberOfColumns();
        String[] columnNames = new String[numColumns];
        for (int i = 0; i < numColumns; i++)
            columnNames[i] = defs.getMappedColumnName(i + 1);

        sessionDescriptor = DirectoryTableLibrary.ldapOpenTable(serverName,
            defs.getMappedTableName(), columnNames, authName, authPassword,
            port);

        if (sessionDescriptor < 1) {
            int error = 0 - sessionDescriptor;
            if (error == 32)
                throw new DirectoryTableDoesNotExistException(
                    defs.getMappedTableName(),
                    "DN",
                    defs.getMappedTableName());
            DirectoryTableLibrary.ldapErrorToException(error, defs);
        }

        tableDefinitions = defs;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;

    }

    /**
    * Creates a directory table using the table definition specified by
    * defs.
    *
    * @param defs the table definition to use for the table
    * @exception DirectoryTableException if the mechanism cannot open
    */
    public void create(TableDefinitions defs)
        throws DirectoryTableException {

        char sep = defs.getColumnSeparators().charAt(0);
        int access = DirectoryTableLibrary.convertAccessToRights(
            defs.getAccess());

        int numColumns = defs.getNumberOfColumns();
        String[] columnNames = new String[numColumns];
        for (int i = 0; i < numColumns; i++)
            columnNames[i] = defs.getMappedColumnName(i + 1);

        sessionDescriptor = DirectoryTableLibrary.ldapAddTable(serverName,
            defs.getMappedTableName(), access, columnNames, authName,
            authPassword, port);

        if (sessionDescriptor < 1)
            DirectoryTableLibrary.ldapErrorToException((0 -
                sessionDescriptor), defs);

        tableDefinitions = defs;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;
    }

    /**
    * Creates a new directory table using the table definition specified by
    * tableName.
    *
    * @param tableName the name of the table to create
    * @exception DirectoryTableException if the mechanism cannot open
    */
    public void create(String tableName)
        throws DirectoryTableException {


        TableDefinitions defs = new LdapTableDefinitions(serverName,
            domainName);
        defs.loadTableDefinitions(tableName);


        char sep = defs.getColumnSeparators().charAt(0);
        int access = DirectoryTableLibrary.convertAccessToRights(
            defs.getAccess());

        int numColumns = defs.getNumberOfColumns();
        String[] columnNames = new String[numColumns];
        for (int i = 0; i < numColumns; i++)
            columnNames[i] = defs.getMappedColumnName(i + 1);

        sessionDescriptor = DirectoryTableLibrary.ldapAddTable(serverName,
            defs.getMappedTableName(), access, columnNames, authName,
            authPassword, port);

        if (sessionDescriptor < 1)
            DirectoryTableLibrary.ldapErrorToException((0 -
                sessionDescriptor), defs);

        tableDefinitions = defs;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;
    }

    /**
    * This method deletes a directory table from the directory.
    *
    * @param defs the definition of the table to delete
    * @exception DirectoryTableException if the table cannot be deleted
    */
    public void delete(TableDefinitions defs)
        throws DirectoryTableException {

        int modBy = 0;

DirectoryTableLibrary.ldapErrorToException
            (DirectoryTableLibrary.ldapDeleteTable(serverName,
            defs.getMappedTableName(),
            authName, authPassword, port), defs);
    }

    /**
    * This method deletes a directory table from the directory.
    *
    * @param tableName the name of the table to delete
    * @exception DirectoryTableException if the table cannot be deleted
    */
    public void delete(String tableName)
        throws DirectoryTableException {

        int modBy = 0;

        TableDefinitions defs = new LdapTableDefinitions(serverName,
            domainName);
        defs.loadTableDefinitions(tableName);

DirectoryTableLibrary.ldapErrorToException
            (DirectoryTableLibrary.ldapDeleteTable(serverName,
            defs.getMappedTableName(),
            authName, authPassword, port), defs);
    }

    /**
    * Closes the directory table and flushes any data to the directory.  Will
    * make a table unusable afterwords.
    *
    */
    public void close() {
        try {
            flush();
        } catch (DirectoryTableException ex) {
            // we are closing - pitch this error message
            needsFlush = false; // set so things close OK
        }
        DirectoryTableLibrary.ldapCloseTable(sessionDescriptor);
        tableDefinitions = null;
        sessionDescriptor = -1;
        allSetMask = null;
    }

    /**
    * Writes any changed data back to the directory.
    *
    * @exception DirectoryTableException if the mechanism cannot flush
    */
    public void flush()
        throws DirectoryTableException {
        if (needsFlush) {
            needsFlush = false;
        }
    }

    /**
    * Adds the rows in the DirectoryRow object to the directory table.
    *
    * @param row the DirectoryRow of data to add
    * @exception DirectoryTableAccessException if the table is read only
    * @exception DirectoryTableException on other errors
    */
    public void addRow(DirectoryRow row)
        throws DirectoryTableException {

        String[] data = null;
        int attrs = tableDefinitions.getTableAttributes();

        if (((attrs & 1) == 1))
            throw new DirectoryTableAccessException("EXM_READONLY");

        for (int i = 1; i <= row.getNumberOfRows(); i++) {

            String dn;
            if ((dn = rowToDN(row, i)) == null)
                throw new DirectoryTableAccessException("EXM_NOTUNIQUE");

            DirectoryTableLibrary.ldapErrorToException((
                DirectoryTableLibrary.ldapAddEntry(sessionDescriptor,
                    dn, rowToArray(row, i))),
                tableDefinitions);

        }

        needsFlush = true;
    }

    /**
    * Deletes the rows in the DirectoryRow object passed in from the
    * directory table.
    *
    * @param row the DirectoryRow of data to delete
    * @exception DirectoryTableAccessException if the table is read only
    * @exception DirectoryTableException on other errors
    */
    public void deleteRow(DirectoryRow row)
        throws DirectoryTableException {

        String dn;
        String[] data = null;
        int attrs = tableDefinitions.getTableAttributes();
        String[] columnNames = null;
        int i, c = 1, col;
        int numColumns;

        if (((attrs & 1) == 1))
            throw new DirectoryTableAccessException("EXM_READONLY");

        numColumns = row.getNumberOfColumns();

        // get the mapped column names from the row that we need to use
        for (col = 1; col <= numColumns; col++)
            if ((tableDefinitions.getColumnAttributes(col) &
                0x20) != 0x20)
                c++;
        columnNames = new String[c];
        columnNames[0] = tableDefinitions.getTableType();
        c--;
        for (col = 1; col <= numColumns; col++)
            if ((tableDefinitions.getColumnAttributes(col) &
                0x20) != 0x20)
                columnNames[c--] = tableDefinitions.getMappedColumnName(col);

        for (i = 1; i <= row.getNumberOfRows(); i++) {

            if ((dn = rowToDN(row, i)) == null)
                throw new DirectoryTableAccessException("EXM_NOTUNIQUE");

            DirectoryTableLibrary.ldapErrorToException((
                DirectoryTableLibrary.ldapDeleteEntry(sessionDescriptor,
                    dn, columnNames)),
                tableDefinitions);

        }

        needsFlush = true;
    }

    /**
    * Modifys the first row in the DirectoryRow object passed in in the
    * directory table.
    *
    * @param oldRow the old DirectoryRow of data to modify
    * @param newRow the new DirectoryRow of data to modify
    * @exception DirectoryTableAccessException if the table is read only
    * @exception DirectoryTableException on other errors
    */
    public void modifyRow(DirectoryRow oldRow, DirectoryRow newRow)
        throws DirectoryTableException {

        int attrs = tableDefinitions.getTableAttributes();
        if (((attrs & 1) == 1))
            throw new DirectoryTableAccessException("EXM_READONLY");

        DirectoryTableLibrary.ldapErrorToException((
            DirectoryTableLibrary.ldapModifyEntry(sessionDescriptor,
                rowToDN(oldRow, 1), rowToDN(newRow, 1), rowToArray(newRow, 1))),
            tableDefinitions);

        needsFlush = true;
    }

    /**
    * Returns the first rows from the directory table.
    *
    *
    * @return a DirectoryRow containing the first rows (null if no rows exist)
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getFirstRow()
        throws DirectoryTableException {

        DirectoryRow row = new DirectoryRow(
            tableDefinitions.getNumberOfColumns());
        return getFirstRow(row);
    }

    /**
    * Returns the next rows from the directory table. This method works with
    * getFirstRow().
    *
    * @return a DirectoryRow containing the next rows (null if no rows remain)
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getNextRow()
        throws DirectoryTableException {

        DirectoryRow row = new DirectoryRow(
            tableDefinitions.getNumberOfColumns());
        return getNextRow(row);
    }

    /**
    * Returns the first rows from the table that match in the passed in
    * SearchTemplate.
    * <p>
    * Example:
    * <p>
    * <pre>
    *     SearchTemplate st = new TableSearchTemplate();
    *     st.setColumn(userColumn, "jfo");
    *     row = dt.getFirstRow(st);
    * </pre>
    *
    *
    * @param template the SearchTemplate to use for searching
    * @return a DirectoryRow containing the first rows (null if no rows exist)
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getFirstRow(SearchTemplate template)
        throws DirectoryTableException {

        DirectoryRow row;
        DirectoryRow trow = template.getTemplateAsRow(tableDefinitions);
        String searchName;
        String[] data;

        if (trow == null)
            searchName = "";
        else {
            searchName = rowToSearchName(trow, 1);
        }

        if ((data = DirectoryTableLibrary.ldapGetFirstEntry(
            sessionDescriptor, searchName)) == null)
            return null;

        row = arrayToRow(data);

        if ((!row.isEmpty()) && template.matchRow(row, 1, tableDefinitions))
            return row;

        while ((data =
            DirectoryTableLibrary.ldapGetNextEntry(sessionDescriptor)) != null) {

            row = arrayToRow(data);

            if ((!row.isEmpty()) &&
                template.matchRow(row, 1, tableDefinitions))
                return row;
        }

        return null;
    }

    /**
    * Returns the next rows from the table that match in the passed in
    * SearchTemplate.
    * <p>
    * Example:
    * <pre>
    *     SearchTemplate st = new TableSearchTemplate();
    *     st.setColumn(userColumn, "jfo");
    *     row = dt.getNextRow(st);
    * </pre>
    *
    * @param template the SearchTemplate to use for searching
    * @return a DirectoryRow containing the next rows (null if no rows remain)
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getNextRow(SearchTemplate template)
        throws DirectoryTableException {

        DirectoryRow row;
        String[] data;

        while ((data = DirectoryTableLibrary.ldapGetNextEntry(
            sessionDescriptor)) != null) {

            row = arrayToRow(data);

            if ((!row.isEmpty()) &&
                template.matchRow(row, 1, tableDefinitions))
                return row;
        }

        return null;
    }

    /**
    * Returns a DirectoryRow containing all the data in the directory table in
    * the columns and rows specified by the table definitions.
    *
    *
    * @return a DirectoryRow containing all the rows or null if there is no data
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getAll()
        throws DirectoryTableException {

        return getAll(allSetMask);
    }

    /**
    * Returns a DirectoryRow containing all the data in the directory table in
    * the columns and rows specified by the table definitions. The columns
    * returned will be limited, if a mask is passed in.
    *
    * @param mask DirectoryMask that limits the columns returned
    * @return a DirectoryRow containing all the rows or null if there is no data
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getAll(DirectoryMask mask)
        throws DirectoryTableException {

        DirectoryRow row = null;
        String searchName;
        String[] data = null;
        int i = 1, rows;
        int col = 0, rowptr = 0;

        searchName = rowToSearchName(new DirectoryRow(
            tableDefinitions.getNumberOfColumns(), 1), 1);

        data = DirectoryTableLibrary.ldapGetAllEntries(
            sessionDescriptor, searchName);

        if (data == null)
            return row;

        int numColumns = tableDefinitions.getNumberOfColumns();

        rows = data.length / numColumns;

        row = new DirectoryRow(numColumns, rows);

        arrayIntoRow(data, 0, row, 1, rows, mask);

        return row;
    }

     /**
    * Returns a DirectoryRow containing all the data in the directory table in
    * the columns and rows specified by the table definitions. Only the rows
    * returned will be limited, if a SearchTemplate is passed in.
    * <p>
    * Example:
    *   SearchTemplate st = new TableSearchTemplate();
    *   st.setColumn(userColumn, "jfo");
    *   row = dt.getAll(st);
    *
    * @param template SearchTemplate that limits the rows returned
    * @return a DirectoryRow containing all the matching rows or null if none
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getAll(SearchTemplate template)
        throws DirectoryTableException {

        return getAll(template, allSetMask);
    }

     /**
    * Returns a DirectoryRow containing all the data in the directory table in
    * the columns and rows specified by the table definitions. The columns
    * returned will be limited, if a mask is passed in.  Only the rows
    * returned will be limited, if a SearchTemplate is passed in.
    * <p>
    * Example:
    *   SearchTemplate st = new TableSearchTemplate();
    *   st.setColumn(userColumn, "jfo");
    *   row = dt.getAll(st);
    *
    * @param template SearchTemplate that limits the rows returned
    * @param mask DirectoryMask that limits the columns returned
    * @return a DirectoryRow containing all the matching rows or null if none
    * @exception DirectoryTableException on file system and other errors.
    */
    public DirectoryRow getAll(SearchTemplate template, DirectoryMask mask)
        throws DirectoryTableException {

        int i, rows, col, rowptr, matchrowptr;

        DirectoryRow row;

        row = new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
        matchrowptr = 1;
        rowptr = 0;
        col = 0;

        DirectoryRow trow = template.getTemplateAsRow(tableDefinitions);
        String searchName;
        if (trow == null)
            searchName = "(objectClass=*)";
        else
            searchName = rowToSearchName(trow, 1);

        String data[] = DirectoryTableLibrary.ldapGetAllEntries(
            sessionDescriptor, searchName);

        if (data == null)
            return null;

        int numColumns = tableDefinitions.getNumberOfColumns();
        rows = data.length / numColumns;

        for (i = 0; i < rows; i++) {

            arrayIntoRow(data, i * numColumns, row, matchrowptr, 1, mask);

            // keep the row only if it matches, otherwise it gets overwritten
            if ((!row.isEmpty()) && template.matchRow(row, matchrowptr,
                tableDefinitions)) {
                row.addRows(1);
                matchrowptr++;
            }
        }

        // drop the trailing unused row
        row.deleteRow(matchrowptr);

        if (matchrowptr == 1)
            return null;
        else
            return row;
    }

    /**
     * Get a DirectoryRow instance that conforms to the table definition.
     *
     * @return an empty <code>DirectoryRow</code>
     */
    public DirectoryRow getRowInstance() {
        return new DirectoryRow(
            tableDefinitions.getNumberOfColumns(), 1);
    }

    /**
     * Get a DirectoryRow instance that conforms to the table definition.
     * <p>
     * @param nRows number of rows to create in the DirectoryRow
     * <p>
     * @return an empty <code>DirectoryRow</code> with the requested
     * number of rows
     */
    public DirectoryRow getRowInstance(int nRows) {
        return new DirectoryRow(
            tableDefinitions.getNumberOfColumns(), nRows);
    }

    /**
     * Get a TableDefinitions instance appropriate to the underlying directory.
     * This object will be unitialized, as it is only defining the type of the
     * definitions class to be used.
     * <p>
     * @return an empty <code>TableDefinitions</code> object
     */
    public TableDefinitions getTableDefinitionsInstance() {
        TableDefinitions defs = (TableDefinitions) new
            LdapTableDefinitions(serverName, domainName);
        return defs;
    }

    /**
     * Get a DirectoryMask instance appropriate to the underlying directory.
     * This object will be empty, so you'll have to add your columns.
     * <p>
     * @return an empty <code>DirectoryMask</code>
     */
    public DirectoryMask getDirectoryMaskInstance() {
        return new DirectoryMask(tableDefinitions);
    }

    /**
     * returns the table definitions specified in an open call this table.
     *
     * @return the TableDefinitions object used to create the table.
     */

    public TableDefinitions getCurrentTableDefinitions() {
        return tableDefinitions;
    }

    /**
     * Initialize the connection for the given context properties.  This
     * sets the LDAP port, the server and domain names and the
     * authentication information.  Only the local server is supported.
     * <p>
     * @param context name of the context to setup
     * @exception DirectoryTableOperationNotSupportedException if the server
     * is not local
     */
    public void setContext(String context) throws DirectoryTableException {

        String portValue;
        try {
            portValue = DirectoryUtility.getDirectoryTableProperty(
                "directorytable.ldap.port");
            if (portValue == null || portValue.equals(""))
                portValue = "389";
        } catch (UException ex) {
            portValue = "389";
        }
        port = Integer.parseInt(portValue);

        serverName = DirectoryUtility.getContextProperty(context,
            "serverName");
        domainName = DirectoryUtility.getContextProperty(context,
            "domainName");
        authName = DirectoryUtility.getContextProperty(context,
            "authName");
        authPassword = DirectoryUtility.getContextProperty(context,
            "authPassword");

        if (DirectoryUtility.isLocalServer(serverName) != true)
            throw new DirectoryTableOperationNotSupportedException("Remote LDAP");

    }

    /**
    * Convert row into a String array, suitable to be passed into the ctable.
    *
    * @param row the row to convert
    * @param r the row in the <code>DirectoryRow</code> to convert
    * @return the String array
    */
    private String[] rowToArray(DirectoryRow row, int r)
        throws DirectoryTableException {
        String data[];
        int i, numColumns;

        numColumns = row.getNumberOfColumns();
        data = new String[numColumns + 1];
        data[0] = tableDefinitions.getTableType();

        for (i = 1; i < numColumns + 1; i++)
            data[i] = row.getColumn(i, r);

        // check user, make sure there is a userPassword
        // if not, make it the same as the user
        if ((numColumns == 8) && (data[2].trim().length() == 0))
            data[2] = data[1];

        return data;
    }

    private String rowToDN(DirectoryRow row, int r)
        throws DirectoryTableException {

        String dn = "";
        boolean first = true;

        // just RDNs, we know we are at the correct suffix
        int numColumns = row.getNumberOfColumns();
        for (int i = 0; i < numColumns; i++) {
            if ((tableDefinitions.getColumnAttributes(i + 1) &
                0x20) ==
                0x20) {
                // this generates the RDN

                if (!first)
                    dn = dn + "+";
                else
                    first = false;

                if (row.getColumn(i + 1, r).equals("")) {
                    // we need the value of an auxilliary
                    // field to be used when the user is not specified
                    String aux = tableDefinitions.getAuxilliaryColumnData(i + 1);

                    dn = dn + tableDefinitions.getMappedColumnName(i + 1) + "=";

                    dn = dn + escapeDNValue(row.getColumn(tableDefinitions.
                    getColumnNumber(aux), r));
                } else {
                    dn = dn + tableDefinitions.getMappedColumnName(i + 1) + "=";

                    dn = dn + escapeDNValue(row.getColumn(i + 1, r));
                }
            }
        }

        return dn;
    }

    /**
    * Convert data returned from the ctable into a row.
    *
    * @param data String array to convert into a row
    * @return the converted row
    */
    private DirectoryRow arrayToRow(String [] data)
        throws DirectoryTableException {

        int i, numColumns;
        DirectoryRow row = null;

        numColumns = tableDefinitions.getNumberOfColumns();
        row = new DirectoryRow(numColumns);

        for (i = 0; i < numColumns; i++)
            row.putColumn(i + 1, data[i]);

        return row;
    }

    /**
    * Convert data returned from the ctable into a row that exists.  No new
    * rows or columns will be added to the DirectoryRow.
    *
    * @param data String array to convert into a row
    * @param dataStart start at this index in the data array
    * @param row the DirectoryRow to put the data into
    * @param startRow start at this row in the supplied DirectoryRow
    * @param rows number of rows to convert, 0 for all remaining data
    * @param mask DirectoryMask that limits the columns filled in
    */
    private void arrayIntoRow(String[] data, int dataStart,
        DirectoryRow row, int startRow, int rows, DirectoryMask mask)
        throws DirectoryTableException {

        int i, j;

        int numColumns = tableDefinitions.getNumberOfColumns();
        if (rows == 0)
            rows = (data.length - dataStart) / numColumns;

        for (i = startRow; i < startRow + rows; i++) {
            for (j = 0; j < numColumns; j++) {

                if (mask.getColumn(j + 1)) {
                    row.putColumn(j + 1, i,
                        data[(i - startRow) * numColumns + dataStart + j]);
                }
            }
        }
    }

    /**
     * Convert a row to a search name.  This will generate an LDAP filter
     * from this row, returning only records that match.
     * <p>
     * The filter has the form
     *  (&(column1=value1)(column2=value2)(objectClass=tableType))
     * using the non-empty key columns of the row.  An empty row gives
     *  (&(objectClass=tableType))
     * <p>
     * @param row <code>DirectoryRow</code> to convert
     * @param r row in the <code>DirectoryRow</code> to convert
     * <p>
     * @return searchName encoded as an LDAP filter
     */
    private String rowToSearchName(DirectoryRow row, int r) throws
        DirectoryTableException {

        int numColumns = row.getNumberOfColumns();
        boolean first = true;

        String searchName = new String("");

        if (row.isEmpty())
            return searchName + "(&" + "(objectClass=" +
                tableDefinitions.getTableType() + ")" + ")";

        for (int i = 1; i <= numColumns; i++) {
            if ((tableDefinitions.getColumnAttributes(i) &
                1) == 1) {

                if (first) {
                    searchName += "(&";
                    first = false;
                }
                if (!row.getColumn(i, r).equals(""))
                    searchName += "(" +
                        tableDefinitions.getMappedColumnName(i) +
                        "=" + escapeFilterValue(row.getColumn(i, r)) + ")";
            }
        }

        if (!first)
            // there will be a terminator
            // this form returns the objectclass for this container
            searchName += "(" + "objectClass=" +
                tableDefinitions.getTableType() + ")" + ")";

        return searchName;
    }

    /**
     * Encode an assertion value for use in an LDAP filter (RFC 4515).
     *
     * @param value the value to encode
     * @return the encoded value
     */
    private static String escapeFilterValue(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
            case '\\': sb.append("\\5c"); break;
            case '*': sb.append("\\2a"); break;
            case '(': sb.append("\\28"); break;
            case ')': sb.append("\\29"); break;
            case '\u0000': sb.append("\\00"); break;
            default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Encode an attribute value for use in a distinguished name (RFC 4514).
     *
     * @param value the value to encode
     * @return the encoded value
     */
    private static String escapeDNValue(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
            case ',': case '+': case '"': case '\\':
            case '<': case '>': case ';': case '=':
                sb.append('\\').append(ch); break;
            case '\u0000': sb.append("\\00"); break;
            default:
                if ((ch == ' ' && (i == 0 || i == value.length() - 1)) ||
                    (ch == '#' && i == 0))
                    sb.append('\\');
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Return a list of the scopes available for this user.  A scope is
     * returned for each domain of the local server in which the passwd
     * table can be opened.
     *
     * @param userState unused
     * @return the available scopes, or null if the local host name is unknown
     */
    public Vector getScopes(int userState) {

        String defaultServer;

        try {
            defaultServer = (InetAddress.getLocalHost()).getHostName();
        } catch (Exception ue) {
            return null;
        }

        String portValue;
        try {
            portValue = DirectoryUtility.getDirectoryTableProperty(
                "directorytable.ldap.port");
            if (portValue == null || portValue.equals(""))
                portValue = "389";
        } catch (UException ex) {
            portValue = "389";
        }
        int ldapPort = Integer.parseInt(portValue);

        TableDefinitions td = null;

        // we need to enumerate the domains for the local server
        String[] domains = DirectoryTableLibrary.ldapGetAllDomains(defaultServer, ldapPort);

        TableDefinitions nametd;
        Vector scopes = new Vector();

        if (domains == null)
            return scopes;

        // need to validate that passwd is available in this domain
        for (int i = 0; i < domains.length; i++) {

            nametd = new LdapTableDefinitions(defaultServer, domains[i]);

            try {
                nametd.loadTableDefinitions("passwd");
            } catch (Exception fe) {
                return scopes;
            }

            String mappedTableName = nametd.getMappedTableName();
            int numColumns = nametd.getNumberOfColumns();
            String columnNames[];
            try {
                columnNames = new String[numColumns];
                for (int j = 0; j < numColumns; j++)
                    columnNames[j] = nametd.getMappedColumnName(j + 1);
            } catch (Exception fe) {
                return scopes;
            }
            int sd = DirectoryTableLibrary.ldapOpenTable(defaultServer,
                mappedTableName, columnNames, authName, authPassword, ldapPort);

            if (sd < 0)
                // table is not available for this user
                continue;

            String aScope = "ldap" + ":/" + defaultServer +
                "/" + domains[i];

            scopes.addElement(aScope);
            DirectoryTableLibrary.ldapCloseTable(sd);
        }
        return scopes;
    }

    /**
     * Do nothing.
     * <p>
     */
    public void setup() {
        return;
    }
    /**
     * Do nothing.
     * <p>
     */
    public void refreshSetup() {
        return;
    }
}
