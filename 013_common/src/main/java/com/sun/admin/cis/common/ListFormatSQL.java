package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * Turns the filters of a ListProperties into a WQL query on one CIM class.
 * A subclass names the class and maps each filter key of its tool to a CIM
 * property (mapAttributeName); a filter whose key has no property is left
 * out. For example the filter (filter_user_name, STARTS_WITH, "ad") of the
 * users tool gives
 * <pre>SELECT * FROM Solaris_UserAccount WHERE Name LIKE 'ad%'</pre>
 */
public abstract class ListFormatSQL {

    private String className;

    /**
     * @param className the CIM class the query selects from
     */
    public ListFormatSQL(String className) {
	this.className = className;
    }

    /**
     * Maps a filter key to the CIM property it stands for.
     *
     * @param attribute the filter key
     * @return the CIM property name, or null if there is none
     */
    public abstract String mapAttributeName(String attribute);

    /**
     * Builds the WQL query for the filters of props.
     *
     * @param props the list properties with the filters
     * @return a copy of props that holds the query (getQuery), which is
     *         null when no filter applies
     */
    public ListProperties formatQuery(ListProperties props)
	throws AdminException {
	ListProperties result = new ListProperties();
	result.setSortColumn(props.getSortColumn());
	if (props.isSortOrderAscending()) {
	    result.setSortOrderAscending();
	} else {
	    result.setSortOrderDescending();
	}
	result.setChunkSize(props.getChunkSize());
	if (props.hasCustomBooleanArg1BeenSet()) {
	    result.setCustomBooleanArg1(props.getCustomBooleanArg1());
	}
	result.setFilters(props.getFilters());

	StringBuffer where = new StringBuffer();
	Vector filters = props.getFilters();
	for (int i = 0; filters != null && i < filters.size(); i++) {
	    FilterItem item = (FilterItem)filters.elementAt(i);
	    String property = mapAttributeName(item.getAttribute());
	    String condition = property == null ? null
		: formatCondition(property, item.getOperator(), item.getValue());
	    if (condition == null) {
		continue;
	    }
	    if (where.length() > 0) {
		where.append(item.getBooleanOperator() == FilterItem.OR
			     ? " OR " : " AND ");
	    }
	    where.append(condition);
	}
	if (where.length() > 0) {
	    result.setQuery("SELECT * FROM " + className + " WHERE " + where);
	}
	return result;
    }

    // One WQL condition, or null for an unknown operator.
    private static String formatCondition(String property, int operator,
					  String value) {
	String v = value.replace("'", "''");
	switch (operator) {
	case FilterItem.CONTAINS:
	    return property + " LIKE '%" + v + "%'";
	case FilterItem.EXCLUDES:
	    return "NOT " + property + " LIKE '%" + v + "%'";
	case FilterItem.STARTS_WITH:
	    return property + " LIKE '" + v + "%'";
	case FilterItem.ENDS_WITH:
	    return property + " LIKE '%" + v + "'";
	case FilterItem.IS:
	    return property + " = " + literal(v);
	case FilterItem.LESS_THAN:
	    return property + " < " + literal(v);
	case FilterItem.GREATER_THAN:
	    return property + " > " + literal(v);
	default:
	    return null;
	}
    }

    // Digits stay a number, anything else becomes a quoted string.
    private static String literal(String v) {
	if (v.length() > 0 && v.length() < 10) {
	    boolean digits = true;
	    for (int i = 0; i < v.length(); i++) {
		digits &= Character.isDigit(v.charAt(i));
	    }
	    if (digits) {
		return v;
	    }
	}
	return "'" + v + "'";
    }
}
