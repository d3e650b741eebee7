package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * A table of the tools' demo modes: named columns and rows of strings,
 * kept in memory.
 */
public class DemoTable {

    private String name;
    private String[] columns;
    private Vector rows = new Vector();

    /**
     * @param name the table name
     * @param columns the column names
     */
    public DemoTable(String name, String[] columns) {
	this.name = name;
	this.columns = columns.clone();
    }

    public int getColumnCount() {
	return columns.length;
    }

    /**
     * @return the index of the named column, or -1
     */
    public int getColumnIndex(String column) {
	for (int i = 0; i < columns.length; i++) {
	    if (columns[i].equals(column)) {
		return i;
	    }
	}
	return -1;
    }

    public int getRowCount() {
	return rows.size();
    }

    /**
     * @return the row at index (its cells, one per column)
     */
    public String[] getRow(int index) {
	return (String[])rows.elementAt(index);
    }

    /**
     * Appends a row; missing cells are empty, extra cells are dropped.
     */
    public void addRow(String[] row) {
	String[] r = new String[columns.length];
	for (int i = 0; i < r.length; i++) {
	    r[i] = (row != null && i < row.length && row[i] != null) ? row[i] : "";
	}
	rows.addElement(r);
    }

    public void deleteRow(int index) {
	rows.removeElementAt(index);
    }

    /**
     * @return the index of the first row whose cells all equal those of
     *         row, or -1
     */
    public int findRow(String[] row) {
	for (int r = 0; r < rows.size(); r++) {
	    String[] cells = (String[])rows.elementAt(r);
	    boolean same = row != null;
	    for (int i = 0; same && i < cells.length; i++) {
		String cell = i < row.length && row[i] != null ? row[i] : "";
		same = cells[i].equals(cell);
	    }
	    if (same) {
		return r;
	    }
	}
	return -1;
    }
}
