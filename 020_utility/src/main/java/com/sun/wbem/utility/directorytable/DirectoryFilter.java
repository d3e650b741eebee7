package com.sun.wbem.utility.directorytable;

import java.util.Vector;

/**
 * A search template made of conditions on columns, joined left to right:
 * a condition added with AND (1) must hold together with what comes before
 * it, one added with OR (2) may hold instead (the codes of the tools'
 * FilterItem). The first condition's boolean operator is not used.
 */
public class DirectoryFilter implements SearchTemplate {

    /** Boolean operators. */
    public static final int AND = 1;
    public static final int OR = 2;

    /** Comparisons of a column with a value. */
    public static final int CONTAINS = 1;
    public static final int NOT_CONTAINS = 2;
    public static final int BEGINS_WITH = 3;
    public static final int ENDS_WITH = 4;
    public static final int EQUALS = 5;
    public static final int NOT_EQUALS = 6;
    public static final int LESS_THAN = 7;
    public static final int GREATER_THAN = 8;

    private Vector conditions;

    private static class Condition {
        int column;
        int booleanOperator;
        int operator;
        String value;
    }

    /**
     * @param size the number of conditions expected
     */
    public DirectoryFilter(int size) {
        conditions = new Vector(Math.max(size, 1));
    }

    /**
     * Add a condition.
     *
     * @param column the column (from 1)
     * @param booleanOperator AND or OR
     * @param operator the comparison
     * @param value the value compared with
     */
    public void add(int column, int booleanOperator, int operator,
        String value) {
        Condition cond = new Condition();
        cond.column = column;
        cond.booleanOperator = booleanOperator;
        cond.operator = operator;
        cond.value = (value == null) ? "" : value;
        conditions.addElement(cond);
    }

    /**
     * A filter offers no row to search by: every row is read and tested.
     */
    public DirectoryRow getTemplateAsRow(TableDefinitions defs) {
        return null;
    }

    public boolean matchRow(DirectoryRow row, int r, TableDefinitions defs)
        throws DirectoryTableException {
        boolean result = true;
        for (int i = 0; i < conditions.size(); i++) {
            Condition cond = (Condition) conditions.elementAt(i);
            boolean holds = compare(row.getColumn(cond.column, r),
                cond.operator, cond.value);
            if (i == 0) {
                result = holds;
            } else if (cond.booleanOperator == OR) {
                result = result || holds;
            } else {
                result = result && holds;
            }
        }
        return result;
    }

    private static boolean compare(String data, int operator, String value)
        throws DirectoryTableInvalidParameterException {
        switch (operator) {
        case CONTAINS:
            return data.indexOf(value) != -1;
        case NOT_CONTAINS:
            return data.indexOf(value) == -1;
        case BEGINS_WITH:
            return data.startsWith(value);
        case ENDS_WITH:
            return data.endsWith(value);
        case EQUALS:
            return data.equals(value);
        case NOT_EQUALS:
            return !data.equals(value);
        case LESS_THAN:
            return DirectoryRow.order(data, value) < 0;
        case GREATER_THAN:
            return DirectoryRow.order(data, value) > 0;
        default:
            throw new DirectoryTableInvalidParameterException("EXM_BADOPERATOR",
                String.valueOf(operator));
        }
    }
}
