package com.sun.wbem.solarisprovider.common;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * A WQL query on a provider's class, parsed: apply tells whether an
 * instance satisfies its WHERE clause, project cuts an instance down to its
 * SELECT list.
 * <p>
 * A WHERE clause that is a plain list of conditions, each
 * <code>[NOT] property operator literal</code> with =, &lt;&gt;, &lt;, &gt;
 * or LIKE, all joined by AND or all by OR (as the tools' list formatters
 * write them), is also kept as that list, so that a ProviderDirectoryFilter
 * can have the directory table do the filtering.
 */
public class ProviderFilter {

    /** One condition of the WHERE clause. */
    static class Condition {
	String property;
	boolean not;
	String operator;
	String value;
	/** "AND" or "OR" before this condition; null for the first. */
	String join;
    }

    private SelectList selectList;
    private QueryExp where;
    private Vector conditions;

    /**
     * @param cc the class queried
     * @param query the WQL query
     * @exception Exception if the query cannot be parsed
     */
    public ProviderFilter(CIMClass cc, String query) throws Exception {
	SelectExp exp = new WQLParser(
	    new ByteArrayInputStream(query.getBytes())).querySpecification();
	selectList = exp.getSelectList();
	where = exp.getWhereClause();
	conditions = (where == null) ? new Vector() : parseConditions(query);
    }

    /**
     * Tells whether an instance satisfies the WHERE clause.
     */
    public boolean apply(CIMInstance ci) throws CIMException {
	return where == null || where.apply(ci);
    }

    /**
     * The instance with only the properties of the SELECT list.
     */
    public CIMInstance project(CIMInstance ci) {
	return selectList.apply(ci);
    }

    /**
     * The conditions of the WHERE clause, in order; null if it is not a
     * plain list of conditions.
     */
    Vector getConditions() {
	return conditions;
    }

    // ------------------------------------------------------------------

    /*
     * The conditions after WHERE, or null when the clause holds anything
     * else (parentheses, AND mixed with OR, other operators).
     */
    private static Vector parseConditions(String query) {
	Vector tokens = tokenize(query);
	if (tokens == null) {
	    return null;
	}
	int i = 0;
	while (i < tokens.size() && !isWord(tokens.elementAt(i), "WHERE")) {
	    i++;
	}
	i++;
	Vector result = new Vector();
	String join = null;
	while (i < tokens.size()) {
	    Condition c = new Condition();
	    c.join = join;
	    if (isWord(tokens.elementAt(i), "NOT")) {
		c.not = true;
		i++;
	    }
	    if (i + 2 >= tokens.size()) {
		return null;
	    }
	    String prop = (String) tokens.elementAt(i);
	    if (prop.startsWith("'")) {
		return null;
	    }
	    c.property = prop;
	    c.operator = ((String) tokens.elementAt(i + 1)).toUpperCase();
	    if (!c.operator.equals("=") && !c.operator.equals("<>")
		&& !c.operator.equals("<") && !c.operator.equals(">")
		&& !c.operator.equals("LIKE")) {
		return null;
	    }
	    String v = (String) tokens.elementAt(i + 2);
	    if (v.startsWith("'")) {
		c.value = v.substring(1);
	    } else if (v.matches("[-+]?[0-9.]+")) {
		c.value = v;
	    } else {
		return null;
	    }
	    result.addElement(c);
	    i += 3;
	    if (i < tokens.size()) {
		String next = ((String) tokens.elementAt(i)).toUpperCase();
		if (!next.equals("AND") && !next.equals("OR")
		    || (join != null && !join.equals(next))) {
		    return null;
		}
		join = next;
		i++;
		if (i == tokens.size()) {
		    return null;
		}
	    }
	}
	return result;
    }

    private static boolean isWord(Object token, String word) {
	return ((String) token).equalsIgnoreCase(word);
    }

    /*
     * Words, operators and literals; a string literal is kept with its
     * opening quote and without its closing one. Null for a parenthesis.
     */
    private static Vector tokenize(String s) {
	Vector tokens = new Vector();
	int i = 0;
	while (i < s.length()) {
	    char ch = s.charAt(i);
	    if (Character.isWhitespace(ch) || ch == ',') {
		i++;
	    } else if (ch == '(' || ch == ')') {
		return null;
	    } else if (ch == '\'') {
		StringBuffer lit = new StringBuffer("'");
		i++;
		while (i < s.length()) {
		    if (s.charAt(i) == '\'') {
			if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
			    lit.append('\'');
			    i += 2;
			    continue;
			}
			break;
		    }
		    lit.append(s.charAt(i++));
		}
		i++;
		tokens.addElement(lit.toString());
	    } else if (ch == '<' || ch == '>' || ch == '=' || ch == '!') {
		int start = i++;
		while (i < s.length() && "<>=".indexOf(s.charAt(i)) != -1) {
		    i++;
		}
		tokens.addElement(s.substring(start, i));
	    } else {
		int start = i;
		while (i < s.length() && !Character.isWhitespace(s.charAt(i))
		    && "()'<>=!,".indexOf(s.charAt(i)) == -1) {
		    i++;
		}
		tokens.addElement(s.substring(start, i));
	    }
	}
	return tokens;
    }
}
