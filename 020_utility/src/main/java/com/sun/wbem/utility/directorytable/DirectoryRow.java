package com.sun.wbem.utility.directorytable;

import java.util.Vector;

/**
 * One or more rows of a directory table, each with the same number of
 * columns. Rows and columns are numbered from 1; a column that was never
 * set holds "". As a SearchTemplate, row 1 selects the rows that hold the
 * same value in each of its non-empty columns.
 */
public class DirectoryRow implements SearchTemplate {

    private int numColumns;
    private Vector rows = new Vector();

    /**
     * A single empty row.
     */
    public DirectoryRow(int numColumns) {
        this(numColumns, 1);
    }

    /**
     * Empty rows.
     */
    public DirectoryRow(int numColumns, int numRows) {
        this.numColumns = numColumns;
        addRows(numRows);
    }

    public int getNumberOfColumns() {
        return numColumns;
    }

    public int getNumberOfRows() {
        return rows.size();
    }

    /**
     * The value of a column of row 1.
     */
    public String getColumn(int column)
        throws DirectoryTableInvalidParameterException {
        return getColumn(column, 1);
    }

    public String getColumn(int column, int row)
        throws DirectoryTableInvalidParameterException {
        return getRow(row)[checkColumn(column)];
    }

    /**
     * Set a column of row 1; null stands for "".
     */
    public void putColumn(int column, String value)
        throws DirectoryTableInvalidParameterException {
        putColumn(column, 1, value);
    }

    public void putColumn(int column, int row, String value)
        throws DirectoryTableInvalidParameterException {
        getRow(row)[checkColumn(column)] = (value == null) ? "" : value;
    }

    /**
     * Append empty rows.
     */
    public void addRows(int count) {
        for (int i = 0; i < count; i++) {
            String[] row = new String[numColumns];
            for (int c = 0; c < numColumns; c++) {
                row[c] = "";
            }
            rows.addElement(row);
        }
    }

    /**
     * Remove a row; the rows after it move up by one.
     */
    public void deleteRow(int row) throws DirectoryTableInvalidParameterException {
        getRow(row);
        rows.removeElementAt(row - 1);
    }

    /**
     * A copy of the rows from <code>first</code> to <code>last</code>.
     */
    public DirectoryRow extractRows(int first, int last)
        throws DirectoryTableInvalidParameterException {
        DirectoryRow extract = new DirectoryRow(numColumns, 0);
        for (int r = first; r <= last; r++) {
            extract.rows.addElement(getRow(r).clone());
        }
        return extract;
    }

    /**
     * True when no column of any row holds a value.
     */
    public boolean isEmpty() {
        for (int r = 0; r < rows.size(); r++) {
            String[] row = (String[]) rows.elementAt(r);
            for (int c = 0; c < numColumns; c++) {
                if (row[c].length() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The number of the first row that matches a template, 0 if none.
     */
    public int getFirstRow(SearchTemplate template, TableDefinitions defs)
        throws DirectoryTableException {
        for (int r = 1; r <= rows.size(); r++) {
            if (template.matchRow(this, r, defs)) {
                return r;
            }
        }
        return 0;
    }

    /**
     * Sort the rows by a column, in ascending order: dotted numbers (such
     * as addresses) by their numeric parts, other values as text.
     */
    public void sortByColumn(int column, TableDefinitions defs)
        throws DirectoryTableInvalidParameterException {
        final int c = checkColumn(column);
        java.util.Collections.sort(rows, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return order(((String[]) a)[c], ((String[]) b)[c]);
            }
        });
    }

    /**
     * Orders two values: dotted numbers part by part as numbers, anything
     * else as text.
     */
    static int order(String a, String b) {
        String[] pa = a.split("\\.", -1);
        String[] pb = b.split("\\.", -1);
        try {
            for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
                long diff = Long.parseLong(pa[i]) - Long.parseLong(pb[i]);
                if (diff != 0) {
                    return diff < 0 ? -1 : 1;
                }
            }
            return pa.length - pb.length;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * This row, unless it is empty.
     */
    public DirectoryRow getTemplateAsRow(TableDefinitions defs) {
        return isEmpty() ? null : this;
    }

    /**
     * True when the row holds the value of each non-empty column of row 1
     * of this template.
     */
    public boolean matchRow(DirectoryRow row, int r, TableDefinitions defs)
        throws DirectoryTableException {
        if (rows.size() == 0) {
            return true;
        }
        String[] template = (String[]) rows.elementAt(0);
        for (int c = 0; c < numColumns; c++) {
            if (template[c].length() != 0
                && !template[c].equals(row.getColumn(c + 1, r))) {
                return false;
            }
        }
        return true;
    }

    private String[] getRow(int row) throws DirectoryTableInvalidParameterException {
        if (row < 1 || row > rows.size()) {
            throw new DirectoryTableInvalidParameterException("EXM_BADROW",
                String.valueOf(row));
        }
        return (String[]) rows.elementAt(row - 1);
    }

    private int checkColumn(int column)
        throws DirectoryTableInvalidParameterException {
        if (column < 1 || column > numColumns) {
            throw new DirectoryTableInvalidParameterException("EXM_BADCOLUMN",
                String.valueOf(column));
        }
        return column - 1;
    }
}
