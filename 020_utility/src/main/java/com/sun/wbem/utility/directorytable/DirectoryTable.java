package com.sun.wbem.utility.directorytable;

/**
 * A table of a directory service (passwd, hosts, ...) seen as rows of
 * columns. The table is chosen with open or create, by name or by
 * definitions, and released with close. Rows and columns are numbered
 * from 1.
 */
public interface DirectoryTable {

    /**
     * The user's rights to a table: bits 1 add, 2 delete, 4 read, 8 modify.
     */
    public int access(String tableName) throws DirectoryTableException;

    public int access(TableDefinitions defs) throws DirectoryTableException;

    /**
     * Open an existing table.
     *
     * @exception DirectoryTableDoesNotExistException if it does not exist
     */
    public void open(String tableName) throws DirectoryTableException;

    public void open(TableDefinitions defs) throws DirectoryTableException;

    /**
     * Create a table and open it.
     */
    public void create(String tableName) throws DirectoryTableException;

    public void create(TableDefinitions defs) throws DirectoryTableException;

    /**
     * Delete a table.
     */
    public void delete(String tableName) throws DirectoryTableException;

    public void delete(TableDefinitions defs) throws DirectoryTableException;

    /**
     * Write pending changes and release the table.
     */
    public void close();

    public void flush() throws DirectoryTableException;

    /**
     * Add the rows.
     *
     * @exception DirectoryTableRowNotUniqueException if a row is there
     * already
     */
    public void addRow(DirectoryRow row) throws DirectoryTableException;

    /**
     * Delete the rows.
     *
     * @exception DirectoryTableRowNotFoundException if a row is not there
     */
    public void deleteRow(DirectoryRow row) throws DirectoryTableException;

    /**
     * Replace the first row of oldRow by the first row of newRow.
     */
    public void modifyRow(DirectoryRow oldRow, DirectoryRow newRow)
        throws DirectoryTableException;

    /**
     * The first row (null if none); getNextRow goes on from there.
     */
    public DirectoryRow getFirstRow() throws DirectoryTableException;

    public DirectoryRow getNextRow() throws DirectoryTableException;

    public DirectoryRow getFirstRow(SearchTemplate template)
        throws DirectoryTableException;

    public DirectoryRow getNextRow(SearchTemplate template)
        throws DirectoryTableException;

    /**
     * All rows (null if none).
     */
    public DirectoryRow getAll() throws DirectoryTableException;

    public DirectoryRow getAll(DirectoryMask mask) throws DirectoryTableException;

    public DirectoryRow getAll(SearchTemplate template)
        throws DirectoryTableException;

    public DirectoryRow getAll(SearchTemplate template, DirectoryMask mask)
        throws DirectoryTableException;

    public DirectoryRow getRowInstance();

    public DirectoryRow getRowInstance(int nRows);

    public TableDefinitions getTableDefinitionsInstance();

    public DirectoryMask getDirectoryMaskInstance();

    public TableDefinitions getCurrentTableDefinitions();

    /**
     * Set the table to a scope's context ("server/domain").
     */
    public void setContext(String context) throws DirectoryTableException;
}
