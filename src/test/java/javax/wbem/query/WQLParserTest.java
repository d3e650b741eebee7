/*
 * Parses WQL strings with WQLParser and applies the resulting SelectExp to hand-built user
 * instances. The where clause works as a QueryExp that accepts or rejects an instance, and the
 * select list as a projection onto a new instance. The last test checks that incomplete queries
 * throw ParseException.
 */
package javax.wbem.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMValue;

import org.junit.Test;

/** Queries of the shapes that the list filters and providers build, parsed and applied. */
public class WQLParserTest {

    /**
     * Feeds the query text to the parser as a byte stream; querySpecification reads one whole
     * SELECT statement.
     */
    private static SelectExp parse(String q) throws ParseException {
        return new WQLParser(new ByteArrayInputStream(q.getBytes())).querySpecification();
    }

    /**
     * userUID is stored as a string, so the numeric comparisons in the tests show a string value
     * meeting a number literal. secondaryGroups holds a two-element array.
     */
    private static CIMInstance user(String name, String uid, String descr) {
        CIMInstance ci = new CIMInstance();
        ci.setClassName("Solaris_UserAccount");
        ci.setProperty("Name", new CIMValue(name));
        ci.setProperty("userUID", new CIMValue(uid));
        ci.setProperty("userDescr", new CIMValue(descr));
        Vector groups = new Vector();
        groups.addElement("staff");
        groups.addElement("adm");
        ci.setProperty("secondaryGroups", new CIMValue(groups));
        return ci;
    }

    @Test
    public void whereCombinesAndOrNot() throws Exception {
        // Traced: ann with UID 100 matches the OR and fails >= 1000, so the result is true. UID
        // 1000 makes the NOT false, and cid fails the OR. Keywords are accepted in either case.
        SelectExp q = parse("SELECT * FROM Solaris_UserAccount WHERE (Name = 'ann' OR Name = 'bob') "
                            + "and not userUID >= 1000");
        assertEquals("Solaris_UserAccount", q.getFromClause().getClassName());
        QueryExp w = q.getWhereClause();
        assertTrue(w.apply(user("ann", "100", "x")));
        assertFalse(w.apply(user("ann", "1000", "x")));
        assertFalse(w.apply(user("cid", "100", "x")));
        // numbers compare by value, not as text
        assertTrue(parse("select * from Solaris_UserAccount where userUID > 99").getWhereClause()
                   .apply(user("ann", "100", "x")));
    }

    @Test
    public void likeMatchesWholeValueWithWildcards() throws Exception {
        // 'a%' needs the value to start with a, and '%temp_' needs it to end in temp plus exactly
        // one character. So "a temp1" matches and is rejected by NOT LIKE, while "a temp12" has
        // two characters after temp and passes. "bann" fails the first pattern.
        QueryExp w = parse("select * from Solaris_UserAccount where Name like 'a%' "
                           + "and userDescr not like '%temp_'").getWhereClause();
        assertTrue(w.apply(user("ann", "1", "staff member")));
        assertFalse(w.apply(user("bann", "1", "staff member")));
        assertFalse(w.apply(user("ann", "1", "a temp1")));
        assertTrue(w.apply(user("ann", "1", "a temp12")));
        // a property holding an array matches when one element does; a missing one never
        assertTrue(parse("select * from Solaris_UserAccount where secondaryGroups = 'adm'")
                   .getWhereClause().apply(user("ann", "1", "")));
        assertFalse(parse("select * from Solaris_UserAccount where homeDir like '%'")
                    .getWhereClause().apply(user("ann", "1", "")));
    }

    @Test
    public void selectListKeepsOnlyNamedProperties() throws Exception {
        SelectExp q = parse("SELECT Name, userUID FROM Solaris_UserAccount");
        assertNull(q.getWhereClause());
        // Only Name and userUID survive. The result is looked up as "useruid", so property names
        // match without case.
        CIMInstance p = q.getSelectList().apply(user("ann", "100", "x"));
        assertEquals(2, p.getProperties().size());
        assertEquals("100", p.getProperty("useruid").getValue().getValue());
        assertNull(p.getProperty("userDescr"));
        // With * all four properties of the user are kept.
        assertEquals(4, parse("select * from Solaris_UserAccount").getSelectList()
                     .apply(user("ann", "100", "x")).getProperties().size());
    }

    @Test
    public void malformedQueriesFail() {
        // Each query breaks off too early or is malformed: missing select list, missing FROM,
        // empty WHERE, missing right operand, unclosed parenthesis and unclosed string.
        String[] bad = {"select from X", "select * X", "select * from X where", "select * from X where a = ",
                        "select * from X where (a = 1", "select * from X where a = 'open"};
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i]);
                // Reached only if the parser accepted the query; the message names which one.
                fail(bad[i]);
            } catch (ParseException e) {
                // expected
            }
        }
    }
}
