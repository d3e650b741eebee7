package com.sun.wbem.utility.directorytable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The definitions of a directory table: its name, the name and type it has
 * in the directory, its attributes, and its columns with the names they are
 * mapped to. Each directory has its own subclass; the definitions of its
 * tables are read from the properties file named after the subclass beside
 * it (for example LdapTableDefinitions.properties), which holds for a table
 * T:
 * <pre>
 *   T.mapped      the table's name in the directory
 *   T.type        the table's type in the directory
 *   T.attributes  table attribute bits (1 = read only; file line modes)
 *   T.separators  the column separators
 *   T.access      the access rights of a new table
 *   T.columns     name/mapped/attributes[/auxiliary column], ...
 * </pre>
 * Column attribute bits: 1 = key (searched by), 0x20 = part of the entry's
 * name (LDAP); the file scope's own bits are described in
 * FileTableDefinitions.
 */
public abstract class TableDefinitions {

    private String tableName;
    private String mappedTableName;
    private String tableType;
    private int tableAttributes;
    private String separators;
    private String access;
    private String[] columnNames;
    private String[] mappedColumnNames;
    private int[] columnAttributes;
    private String[] auxiliaryColumns;

    /**
     * Load the definitions of a table.
     *
     * @param name the table name, such as passwd or hosts
     * @exception DirectoryTableInvalidParameterException if the table is not
     * defined for this directory
     */
    public void loadTableDefinitions(String name)
        throws DirectoryTableException {
        Properties defs = new Properties();
        String resource = getClass().getSimpleName() + ".properties";
        try {
            InputStream in = getClass().getResourceAsStream(resource);
            if (in == null) {
                throw new DirectoryTableAccessException("EXM_READERROR", resource);
            }
            defs.load(in);
            in.close();
        } catch (IOException e) {
            throw new DirectoryTableAccessException("EXM_READERROR", resource);
        }
        String columns = defs.getProperty(name + ".columns");
        if (columns == null) {
            throw new DirectoryTableInvalidParameterException("EXM_NOTABLEDEF",
                name);
        }
        tableName = name;
        mappedTableName = defs.getProperty(name + ".mapped", name);
        tableType = defs.getProperty(name + ".type", "");
        tableAttributes = Integer.decode(
            defs.getProperty(name + ".attributes", "0").trim()).intValue();
        separators = defs.getProperty(name + ".separators", " ");
        access = defs.getProperty(name + ".access", "");

        StringTokenizer st = new StringTokenizer(columns, ",");
        int n = st.countTokens();
        columnNames = new String[n];
        mappedColumnNames = new String[n];
        columnAttributes = new int[n];
        auxiliaryColumns = new String[n];
        for (int i = 0; i < n; i++) {
            String[] parts = st.nextToken().trim().split("/");
            columnNames[i] = parts[0];
            mappedColumnNames[i] = parts.length > 1 ? parts[1] : parts[0];
            columnAttributes[i] = parts.length > 2
                ? Integer.decode(parts[2]).intValue() : 0;
            auxiliaryColumns[i] = parts.length > 3 ? parts[3] : "";
        }
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The table's name in the directory; subclasses qualify it with the
     * directory's domain or root.
     */
    public String getMappedTableName() {
        return mappedTableName;
    }

    public String getTableType() {
        return tableType;
    }

    public int getTableAttributes() {
        return tableAttributes;
    }

    public String getColumnSeparators() {
        return separators;
    }

    public String getAccess() {
        return access;
    }

    public int getNumberOfColumns() {
        return columnNames == null ? 0 : columnNames.length;
    }

    public String getColumnName(int column)
        throws DirectoryTableInvalidParameterException {
        return columnNames[check(column)];
    }

    /**
     * The number (from 1) of a column.
     *
     * @exception DirectoryTableInvalidParameterException if the table has no
     * such column
     */
    public int getColumnNumber(String name)
        throws DirectoryTableInvalidParameterException {
        for (int i = 0; i < getNumberOfColumns(); i++) {
            if (columnNames[i].equals(name)) {
                return i + 1;
            }
        }
        throw new DirectoryTableInvalidParameterException("EXM_NOCOLUMN", name,
            String.valueOf(tableName));
    }

    public String getMappedColumnName(int column)
        throws DirectoryTableInvalidParameterException {
        return mappedColumnNames[check(column)];
    }

    public int getColumnAttributes(int column)
        throws DirectoryTableInvalidParameterException {
        return columnAttributes[check(column)];
    }

    /**
     * The name of the column whose value stands in for this column when
     * this column is empty ("" if none).
     */
    public String getAuxilliaryColumnData(int column)
        throws DirectoryTableInvalidParameterException {
        return auxiliaryColumns[check(column)];
    }

    /**
     * The table's name in the directory as the definitions give it.
     */
    protected String getDefinedMappedTableName() {
        return mappedTableName;
    }

    private int check(int column) throws DirectoryTableInvalidParameterException {
        if (column < 1 || column > getNumberOfColumns()) {
            throw new DirectoryTableInvalidParameterException("EXM_BADCOLUMN",
                String.valueOf(column));
        }
        return column - 1;
    }
}
