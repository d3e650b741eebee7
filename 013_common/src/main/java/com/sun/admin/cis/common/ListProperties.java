package com.sun.admin.cis.common;

import java.io.Serializable;
import java.util.Vector;

/**
 * How a list is to be fetched from the server: the sort column and order,
 * the number of rows per chunk, the filters (a Vector of FilterItem), and
 * one boolean argument of the tool's own meaning. It crosses RMI, so it
 * is Serializable.
 */
public class ListProperties implements Serializable {

    private String sortColumn = null;
    private boolean sortAscending = true;
    private int chunkSize = 0;
    private Vector filters = new Vector();
    private boolean customBooleanArg1 = false;
    private boolean customBooleanArg1Set = false;
    private String query = null;

    public ListProperties() {
    }

    public void setSortColumn(String column) {
	sortColumn = column;
    }

    public String getSortColumn() {
	return sortColumn;
    }

    public void setSortOrderAscending() {
	sortAscending = true;
    }

    public void setSortOrderDescending() {
	sortAscending = false;
    }

    public boolean isSortOrderAscending() {
	return sortAscending;
    }

    public void setChunkSize(int size) {
	chunkSize = size;
    }

    public int getChunkSize() {
	return chunkSize;
    }

    /**
     * Sets the filters.
     *
     * @param filters a Vector of FilterItem, or null for none
     * @exception AdminException if an element is not a FilterItem
     */
    public void setFilters(Vector filters) throws AdminException {
	if (filters != null) {
	    for (int i = 0; i < filters.size(); i++) {
		if (!(filters.elementAt(i) instanceof FilterItem)) {
		    throw new AdminException("EXM_LP_BAD_FILTER");
		}
	    }
	}
	this.filters = filters;
    }

    /**
     * @return the Vector of FilterItem (may be null)
     */
    public Vector getFilters() {
	return filters;
    }

    public void setCustomBooleanArg1(boolean value) {
	customBooleanArg1 = value;
	customBooleanArg1Set = true;
    }

    public boolean getCustomBooleanArg1() {
	return customBooleanArg1;
    }

    /**
     * @return true once setCustomBooleanArg1 has been called
     */
    public boolean hasCustomBooleanArg1BeenSet() {
	return customBooleanArg1Set;
    }

    /**
     * The WQL query that ListFormatSQL built from the filters, or null.
     *
     * @return the query
     */
    public String getQuery() {
	return query;
    }

    void setQuery(String query) {
	this.query = query;
    }
}
