package com.sun.wbem.utility.directorytable;

/**
 * Selects rows of a directory table. A template may hand the directory a
 * row of column values to search for; every row read is then checked with
 * matchRow.
 */
public interface SearchTemplate {

    /**
     * The template as a row of the column values every matching row has,
     * for the directory to search by; null if there are none.
     *
     * @param defs the definitions of the table searched
     */
    public DirectoryRow getTemplateAsRow(TableDefinitions defs)
        throws DirectoryTableException;

    /**
     * Tells whether a row matches the template.
     *
     * @param row the rows
     * @param r the row number (from 1) in <code>row</code> to test
     * @param defs the definitions of the table
     */
    public boolean matchRow(DirectoryRow row, int r, TableDefinitions defs)
        throws DirectoryTableException;
}
