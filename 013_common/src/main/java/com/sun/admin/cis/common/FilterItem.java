package com.sun.admin.cis.common;

import java.io.Serializable;

/**
 * One condition of a list filter: an attribute (the filter key the tool
 * names, e.g. "filter_user_name"), a comparison operator, the value to
 * compare with, and the boolean operator that joins this condition to the
 * ones before it. It travels with ListProperties to the server.
 */
public class FilterItem implements Serializable {

    /** The attribute contains the value. */
    public static final int CONTAINS = 1;
    /** The attribute does not contain the value. */
    public static final int EXCLUDES = 2;
    /** The attribute starts with the value. */
    public static final int STARTS_WITH = 3;
    /** The attribute ends with the value. */
    public static final int ENDS_WITH = 4;
    /** The attribute equals the value. */
    public static final int IS = 5;
    /** The attribute is less than the value. */
    public static final int LESS_THAN = 7;
    /** The attribute is greater than the value. */
    public static final int GREATER_THAN = 8;

    /** Joins the condition with AND. */
    public static final int AND = 1;
    /** Joins the condition with OR. */
    public static final int OR = 2;

    private String attribute;
    private int operator;
    private String value;
    private int booleanOperator;

    /**
     * @param attribute the filter key of the attribute
     * @param operator the comparison (CONTAINS ... GREATER_THAN)
     * @param value the value to compare with
     * @param booleanOperator AND or OR
     */
    public FilterItem(String attribute, int operator, String value,
		      int booleanOperator) {
	this.attribute = attribute;
	this.operator = operator;
	this.value = value == null ? "" : value;
	this.booleanOperator = booleanOperator;
    }

    public String getAttribute() {
	return attribute;
    }

    public int getOperator() {
	return operator;
    }

    public String getValue() {
	return value;
    }

    public int getBooleanOperator() {
	return booleanOperator;
    }
}
