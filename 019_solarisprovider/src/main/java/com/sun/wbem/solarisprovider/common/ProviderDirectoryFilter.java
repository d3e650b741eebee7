package com.sun.wbem.solarisprovider.common;

import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

/**
 * The WHERE clause of a ProviderFilter as a filter of a directory table, so
 * that the table hands back only the matching rows. A subclass maps the
 * properties of its CIM class to the columns of its table. Only a query
 * whose WHERE clause is a plain list of conditions on mapped properties can
 * be turned into a table filter; the constructor refuses any other, and
 * the provider then applies the query to each instance itself.
 */
public abstract class ProviderDirectoryFilter {

    private Vector conditions;

    /**
     * @param filter the query
     * @exception Exception if its WHERE clause cannot be a table filter
     */
    public ProviderDirectoryFilter(ProviderFilter filter) throws Exception {
	conditions = filter.getConditions();
	if (conditions == null) {
	    throw new Exception("The query's condition is not a list");
	}
	for (int i = 0; i < conditions.size(); i++) {
	    ProviderFilter.Condition c =
		(ProviderFilter.Condition) conditions.elementAt(i);
	    if (getColumnName(c.property) == null) {
		throw new Exception("No column for " + c.property);
	    }
	    if (operator(c) == 0) {
		throw new Exception("No table operator for " + c.operator);
	    }
	}
    }

    /**
     * The column of the table that holds a property of the class.
     *
     * @return the column name, or null if the table has none for it
     */
    protected abstract String getColumnName(String propertyName);

    /**
     * The filter of the table: each condition on its column.
     *
     * @param defs the definitions of the table filtered
     * @exception DirectoryTableException if a column is not in the table
     */
    public DirectoryFilter getDirectoryFilter(TableDefinitions defs)
	throws DirectoryTableException {
	DirectoryFilter f = new DirectoryFilter(conditions.size());
	for (int i = 0; i < conditions.size(); i++) {
	    ProviderFilter.Condition c =
		(ProviderFilter.Condition) conditions.elementAt(i);
	    int join = "OR".equals(c.join) ? DirectoryFilter.OR
		: DirectoryFilter.AND;
	    f.add(defs.getColumnNumber(getColumnName(c.property)), join,
		operator(c), likeValue(c));
	}
	return f;
    }

    /*
     * The table operator of a condition, 0 if it has none. LIKE patterns
     * are '%v%', 'v%', '%v' and 'v' (no other wildcard).
     */
    private static int operator(ProviderFilter.Condition c) {
	if (c.operator.equals("LIKE")) {
	    String v = c.value;
	    boolean lead = v.startsWith("%");
	    boolean trail = v.length() > 1 && v.endsWith("%");
	    String inner = v.substring(lead ? 1 : 0,
		v.length() - (trail ? 1 : 0));
	    if (inner.indexOf('%') != -1 || inner.indexOf('_') != -1) {
		return 0;
	    }
	    if (c.not) {
		return (lead && trail) ? DirectoryFilter.NOT_CONTAINS : 0;
	    }
	    return (lead && trail) ? DirectoryFilter.CONTAINS
		: lead ? DirectoryFilter.ENDS_WITH
		: trail ? DirectoryFilter.BEGINS_WITH : DirectoryFilter.EQUALS;
	}
	if (c.not) {
	    return 0;
	}
	if (c.operator.equals("=")) {
	    return DirectoryFilter.EQUALS;
	} else if (c.operator.equals("<>")) {
	    return DirectoryFilter.NOT_EQUALS;
	} else if (c.operator.equals("<")) {
	    return DirectoryFilter.LESS_THAN;
	} else if (c.operator.equals(">")) {
	    return DirectoryFilter.GREATER_THAN;
	}
	return 0;
    }

    /*
     * The value compared, without the wildcards of a LIKE pattern.
     */
    private static String likeValue(ProviderFilter.Condition c) {
	String v = c.value;
	if (!c.operator.equals("LIKE")) {
	    return v;
	}
	if (v.startsWith("%")) {
	    v = v.substring(1);
	}
	if (v.length() > 0 && v.endsWith("%")) {
	    v = v.substring(0, v.length() - 1);
	}
	return v;
    }
}
