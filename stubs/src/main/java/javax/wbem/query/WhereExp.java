/*
 * Part of the stand-in for the WQL classes of the WBEM API (javax.wbem.query): one node of a
 * parsed WHERE condition - AND, OR, NOT, a comparison of two operands (=, <>, <, <=, >, >=,
 * LIKE, NOT LIKE) or a null test (IS NULL, IS NOT NULL). An operand is a property of the
 * instance or a literal (string, number, TRUE, FALSE, NULL).
 * A comparison with a property that has no value is false. Numbers compare by value (a string
 * property compares as a number when it reads as one), date-times by instant, other values as
 * strings, with letter case. LIKE matches the whole string, % standing for any run of
 * characters and _ for one. A property holding an array satisfies a comparison when one of its
 * elements does.
 */
package javax.wbem.query;

import java.math.BigDecimal;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMProperty;

class WhereExp extends QueryExp {

    static final int AND = 0, OR = 1, NOT = 2, EQ = 3, NE = 4, LT = 5, LE = 6, GT = 7, GE = 8,
        LIKE = 9, NOT_LIKE = 10, IS_NULL = 11, IS_NOT_NULL = 12;

    private static final String[] OPS = {
        "AND", "OR", "NOT", "=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IS NULL",
        "IS NOT NULL"
    };

    private int op;
    /** Sub-conditions of AND, OR and NOT. */
    private WhereExp left, right;
    /** Operands of a comparison or null test. */
    private Operand a, b;

    static WhereExp logical(int op, WhereExp left, WhereExp right) {
        WhereExp e = new WhereExp();
        e.op = op;
        e.left = left;
        e.right = right;
        return e;
    }

    static WhereExp relation(int op, Operand a, Operand b) {
        WhereExp e = new WhereExp();
        e.op = op;
        e.a = a;
        e.b = b;
        return e;
    }

    public boolean apply(CIMInstance ci) throws CIMException {
        switch (op) {
        case AND:
            return left.apply(ci) && right.apply(ci);
        case OR:
            return left.apply(ci) || right.apply(ci);
        case NOT:
            return !left.apply(ci);
        case IS_NULL:
            return a.valueIn(ci) == null;
        case IS_NOT_NULL:
            return a.valueIn(ci) != null;
        default:
            return test(a.valueIn(ci), b.valueIn(ci));
        }
    }

    private boolean test(Object x, Object y) {
        if (x instanceof Vector) {
            Vector v = (Vector)x;
            for (int i = 0; i < v.size(); i++) {
                if (test(v.elementAt(i), y)) {
                    return true;
                }
            }
            return false;
        }
        if (y instanceof Vector) {
            Vector v = (Vector)y;
            for (int i = 0; i < v.size(); i++) {
                if (test(x, v.elementAt(i))) {
                    return true;
                }
            }
            return false;
        }
        if (x == null || y == null) {
            return false;
        }
        if (op == LIKE || op == NOT_LIKE) {
            boolean m = likePattern(y.toString()).matcher(x.toString()).matches();
            return op == LIKE ? m : !m;
        }
        int c = compare(x, y);
        switch (op) {
        case EQ: return c == 0;
        case NE: return c != 0;
        case LT: return c < 0;
        case LE: return c <= 0;
        case GT: return c > 0;
        default: return c >= 0;
        }
    }

    private static int compare(Object x, Object y) {
        if (x instanceof Number || y instanceof Number) {
            BigDecimal dx = number(x), dy = number(y);
            if (dx != null && dy != null) {
                return dx.compareTo(dy);
            }
        }
        if (x instanceof Boolean || y instanceof Boolean) {
            return x.toString().equalsIgnoreCase(y.toString()) ? 0 : x.toString().compareTo(y.toString());
        }
        if (x instanceof CIMDateTime || y instanceof CIMDateTime) {
            try {
                CIMDateTime tx = x instanceof CIMDateTime ? (CIMDateTime)x : new CIMDateTime(x.toString());
                CIMDateTime ty = y instanceof CIMDateTime ? (CIMDateTime)y : new CIMDateTime(y.toString());
                return Long.compare(tx.getCalendar().getTimeInMillis(),
                                    ty.getCalendar().getTimeInMillis());
            } catch (IllegalArgumentException e) {
                // not a date-time: compare the text
            }
        }
        return x.toString().compareTo(y.toString());
    }

    private static BigDecimal number(Object o) {
        try {
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Pattern likePattern(String like) {
        StringBuffer re = new StringBuffer();
        for (int i = 0; i < like.length(); i++) {
            char c = like.charAt(i);
            if (c == '%') {
                re.append(".*");
            } else if (c == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    public String toString() {
        switch (op) {
        case AND:
        case OR:
            return "(" + left + " " + OPS[op] + " " + right + ")";
        case NOT:
            return "NOT " + left;
        case IS_NULL:
        case IS_NOT_NULL:
            return a + " " + OPS[op];
        default:
            return a + " " + OPS[op] + " " + b;
        }
    }

    /** An operand: a property name, or a literal value (null for NULL). */
    static class Operand implements java.io.Serializable {
        private String property;
        private Object literal;

        static Operand property(String name) {
            Operand o = new Operand();
            o.property = name;
            return o;
        }

        static Operand literal(Object value) {
            Operand o = new Operand();
            o.literal = value;
            return o;
        }

        /** The value in the instance: the property's value, null when it has none. */
        Object valueIn(CIMInstance ci) {
            if (property == null) {
                return literal;
            }
            CIMProperty p = ci.getProperty(property);
            if (p == null || p.getValue() == null) {
                return null;
            }
            return p.getValue().getValue();
        }

        public String toString() {
            if (property != null) {
                return property;
            }
            if (literal instanceof String) {
                return "'" + ((String)literal).replace("'", "''") + "'";
            }
            return literal == null ? "NULL" : literal.toString().toUpperCase();
        }
    }
}
