/*
 * Stand-in for javax.wbem.query.SelectExp of the WBEM API (no registry serves it): a parsed WQL
 * query, SELECT list FROM class [WHERE condition].
 */
package javax.wbem.query;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;

public class SelectExp extends QueryExp {

    private SelectList selectList;
    private NonJoinExp fromClause;
    private QueryExp whereClause;

    SelectExp(SelectList selectList, NonJoinExp fromClause, QueryExp whereClause) {
        this.selectList = selectList;
        this.fromClause = fromClause;
        this.whereClause = whereClause;
    }

    public SelectList getSelectList() {
        return selectList;
    }

    public NonJoinExp getFromClause() {
        return fromClause;
    }

    /** The condition, or null when the query has no WHERE clause. */
    public QueryExp getWhereClause() {
        return whereClause;
    }

    /** True when the instance is of the FROM class and satisfies the condition. */
    public boolean apply(CIMInstance ci) throws CIMException {
        if (ci.getClassName() != null
            && !ci.getClassName().equalsIgnoreCase(fromClause.getClassName())) {
            return false;
        }
        return whereClause == null || whereClause.apply(ci);
    }

    public String toString() {
        return "SELECT " + selectList + " FROM " + fromClause
            + (whereClause == null ? "" : " WHERE " + whereClause);
    }
}
