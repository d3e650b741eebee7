/*
 * Checks how ListFormatSQL turns the filters of a ListProperties into a query string for one
 * class, and what ListProperties accepts and keeps. A small subclass maps two filter keys to
 * property names, and query wraps FilterItems in a ListProperties and returns the formatted
 * string, so each test only compares text. Filters whose key maps to null or whose operator is
 * unknown drop out, and a list with no usable filter gives a null query.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/**
 * List filters: what a ListProperties takes, and the WQL query that
 * ListFormatSQL makes of its filters.
 */
public class ListFilterTest {

    /** Maps two filter keys as the users tool does. */
    static class Users extends ListFormatSQL {
	Users() {
	    super("Solaris_UserAccount");
	}

	/**
	 * Returning null for any other key marks that filter as unknown, and such filters are expected
	 * to be left out of the query.
	 */
	public String mapAttributeName(String attribute) {
	    if ("filter_user_name".equals(attribute)) {
		return "Name";
	    }
	    if ("filter_user_id".equals(attribute)) {
		return "userUID";
	    }
	    return null;
	}
    }

    /**
     * setFilters takes a raw Vector, so the items are copied into one; with no items the Vector is
     * empty and the query is expected to be null.
     */
    private static String query(FilterItem... items) throws AdminException {
	Vector v = new Vector();
	for (int i = 0; i < items.length; i++) {
	    v.addElement(items[i]);
	}
	ListProperties lp = new ListProperties();
	lp.setFilters(v);
	return new Users().formatQuery(lp).getQuery();
    }

    private static FilterItem name(int op, String value) {
	return new FilterItem("filter_user_name", op, value, FilterItem.AND);
    }

    @Test
    public void eachComparisonBecomesItsCondition() throws Exception {
	String pre = "SELECT * FROM Solaris_UserAccount WHERE ";
	assertEquals(pre + "Name LIKE '%ad%'", query(name(FilterItem.CONTAINS, "ad")));
	assertEquals(pre + "NOT Name LIKE '%ad%'", query(name(FilterItem.EXCLUDES, "ad")));
	assertEquals(pre + "Name LIKE 'ad%'", query(name(FilterItem.STARTS_WITH, "ad")));
	assertEquals(pre + "Name LIKE '%ad'", query(name(FilterItem.ENDS_WITH, "ad")));
	assertEquals(pre + "Name = 'adm'", query(name(FilterItem.IS, "adm")));
	// Uid values come out unquoted while name values are quoted, so both forms are pinned here.
	assertEquals(pre + "userUID > 100", query(new FilterItem("filter_user_id",
	    FilterItem.GREATER_THAN, "100", FilterItem.AND)));
	assertEquals(pre + "userUID < 100", query(new FilterItem("filter_user_id",
	    FilterItem.LESS_THAN, "100", FilterItem.AND)));
    }

    @Test
    public void conditionsAreJoinedAndUnknownOnesLeftOut() throws Exception {
	// Only the first and third items survive: the description key maps to nothing and 99 is no
	// known operator. The third item carries OR and the expected string joins with OR, so an
	// item's own conjunction links it to the condition before it.
	String q = query(name(FilterItem.STARTS_WITH, "a"),
			 new FilterItem("filter_user_desc", FilterItem.CONTAINS, "x",
					FilterItem.AND),
			 new FilterItem("filter_user_id", FilterItem.IS, "200",
					FilterItem.OR),
			 name(99, "z"));
	assertEquals("SELECT * FROM Solaris_UserAccount WHERE Name LIKE 'a%'"
		     + " OR userUID = 200", q);
	assertNull(query());
	assertNull(query(new FilterItem("filter_user_desc", FilterItem.IS, "x",
					FilterItem.AND)));
    }

    @Test
    public void quotesInValuesCannotEndTheString() throws Exception {
	// The value holds five single quotes and each becomes a pair, with the enclosing quotes added
	// only at the two ends, so the whole input stays one string literal.
	assertEquals("SELECT * FROM Solaris_UserAccount WHERE Name = 'o''neil'' OR ''1''=''1'",
		     query(name(FilterItem.IS, "o'neil' OR '1'='1")));
    }

    @Test
    public void theFormattedPropertiesKeepTheListSettings() throws Exception {
	ListProperties lp = new ListProperties();
	lp.setSortColumn("name");
	lp.setSortOrderDescending();
	lp.setChunkSize(25);
	lp.setCustomBooleanArg1(true);
	// formatQuery hands back a ListProperties, which must carry over the sort column, the
	// descending order, the chunk size and the custom flag with its set mark.
	ListProperties f = new Users().formatQuery(lp);
	assertEquals("name", f.getSortColumn());
	assertFalse(f.isSortOrderAscending());
	assertEquals(25, f.getChunkSize());
	assertTrue(f.hasCustomBooleanArg1BeenSet());
	assertTrue(f.getCustomBooleanArg1());
	assertFalse(new ListProperties().hasCustomBooleanArg1BeenSet());
	assertTrue(new ListProperties().isSortOrderAscending());
    }

    @Test
    public void filtersHoldOnlyFilterItems() throws Exception {
	ListProperties lp = new ListProperties();
	Vector v = new Vector();
	v.addElement(name(FilterItem.IS, "a"));
	v.addElement("filter_user_name");
	// A Vector holding anything but FilterItems must be refused with an AdminException whose
	// message is not the bare key; afterwards getFilters is empty, and null is accepted and read
	// back as null.
	try {
	    lp.setFilters(v);
	    fail("a string taken as a filter");
	} catch (AdminException e) {
	    assertFalse("EXM_LP_BAD_FILTER".equals(e.getMessage()));
	}
	assertTrue(lp.getFilters().isEmpty());
	lp.setFilters(null);
	assertNull(lp.getFilters());
    }
}
