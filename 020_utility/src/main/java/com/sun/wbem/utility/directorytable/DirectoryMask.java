package com.sun.wbem.utility.directorytable;

/**
 * Selects the columns of a table that a read fills in. A new mask selects
 * none.
 */
public class DirectoryMask {

    private boolean[] columns;

    public DirectoryMask(TableDefinitions defs) {
        columns = new boolean[defs.getNumberOfColumns()];
    }

    /**
     * Select every column.
     */
    public void setAllColumns() {
        for (int i = 0; i < columns.length; i++) {
            columns[i] = true;
        }
    }

    /**
     * Tells whether a column (from 1) is selected.
     */
    public boolean getColumn(int column) {
        return column >= 1 && column <= columns.length && columns[column - 1];
    }
}
