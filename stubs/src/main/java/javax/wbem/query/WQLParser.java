/*
 * Stand-in for javax.wbem.query.WQLParser of the WBEM API (no registry serves it): parses a WQL
 * query read from a stream,
 *     SELECT * | prop {, prop} FROM class [WHERE condition]
 * where a condition combines, with AND, OR, NOT and parentheses, comparisons of properties and
 * literals (=, <>, !=, <, <=, >, >=, [NOT] LIKE) and null tests (IS [NOT] NULL). Literals are
 * strings in single or double quotes (a quote doubled or after \ stands for itself), numbers,
 * TRUE, FALSE and NULL. Keywords are read in any letter case.
 */
package javax.wbem.query;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Vector;

public class WQLParser {

    private static final int END = 0, WORD = 1, STRING = 2, NUMBER = 3, SYMBOL = 4;

    private String text;
    private int pos;
    /** The current token: its kind, its text and where it starts. */
    private int kind;
    private String token;
    private int start;

    public WQLParser(InputStream in) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            // The whole stream is read here, before any parsing, and a read error only ends the
            // text; the WBEM parser reads its stream only as parsing asks for characters.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        } catch (IOException e) {
            // what was read is parsed; a cut-off query fails to parse
        }
        text = new String(buf.toByteArray());
    }

    /** Parses the whole query. */
    public SelectExp querySpecification() throws ParseException {
        pos = 0;
        next();
        expectWord("SELECT");
        SelectList list;
        if (isSymbol("*")) {
            next();
            list = new SelectList(null);
        } else {
            Vector names = new Vector();
            names.addElement(identifier());
            while (isSymbol(",")) {
                next();
                names.addElement(identifier());
            }
            list = new SelectList((String[])names.toArray(new String[names.size()]));
        }
        expectWord("FROM");
        NonJoinExp from = new NonJoinExp(identifier());
        WhereExp where = null;
        if (isWord("WHERE")) {
            next();
            where = orExp();
        }
        if (kind != END) {
            throw error("end of query");
        }
        return new SelectExp(list, from, where);
    }

    private WhereExp orExp() throws ParseException {
        WhereExp e = andExp();
        while (isWord("OR")) {
            next();
            e = WhereExp.logical(WhereExp.OR, e, andExp());
        }
        return e;
    }

    private WhereExp andExp() throws ParseException {
        WhereExp e = notExp();
        while (isWord("AND")) {
            next();
            e = WhereExp.logical(WhereExp.AND, e, notExp());
        }
        return e;
    }

    private WhereExp notExp() throws ParseException {
        if (isWord("NOT")) {
            next();
            return WhereExp.logical(WhereExp.NOT, notExp(), null);
        }
        if (isSymbol("(")) {
            next();
            WhereExp e = orExp();
            if (!isSymbol(")")) {
                throw error("\")\"");
            }
            next();
            return e;
        }
        return relation();
    }

    private WhereExp relation() throws ParseException {
        WhereExp.Operand a = operand();
        if (isWord("IS")) {
            next();
            boolean not = isWord("NOT");
            if (not) {
                next();
            }
            expectWord("NULL");
            return WhereExp.relation(not ? WhereExp.IS_NOT_NULL : WhereExp.IS_NULL, a, null);
        }
        int op;
        if (isWord("NOT")) {
            next();
            expectWord("LIKE");
            op = WhereExp.NOT_LIKE;
        } else if (isWord("LIKE")) {
            next();
            op = WhereExp.LIKE;
        } else if (kind == SYMBOL) {
            if (token.equals("=")) {
                op = WhereExp.EQ;
            } else if (token.equals("<>") || token.equals("!=")) {
                op = WhereExp.NE;
            } else if (token.equals("<")) {
                op = WhereExp.LT;
            } else if (token.equals("<=")) {
                op = WhereExp.LE;
            } else if (token.equals(">")) {
                op = WhereExp.GT;
            } else if (token.equals(">=")) {
                op = WhereExp.GE;
            } else {
                throw error("a comparison");
            }
            next();
        } else {
            throw error("a comparison");
        }
        return WhereExp.relation(op, a, operand());
    }

    private WhereExp.Operand operand() throws ParseException {
        WhereExp.Operand o;
        if (kind == STRING) {
            o = WhereExp.Operand.literal(token);
        } else if (kind == NUMBER) {
            o = WhereExp.Operand.literal(new BigDecimal(token));
        } else if (isWord("TRUE") || isWord("FALSE")) {
            o = WhereExp.Operand.literal(Boolean.valueOf(token.equalsIgnoreCase("TRUE")));
        } else if (isWord("NULL")) {
            o = WhereExp.Operand.literal(null);
        } else if (kind == WORD && !isKeyword()) {
            o = WhereExp.Operand.property(token);
        } else {
            throw error("a property or a value");
        }
        next();
        return o;
    }

    private String identifier() throws ParseException {
        if (kind != WORD || isKeyword()) {
            throw error("a name");
        }
        String name = token;
        next();
        return name;
    }

    private boolean isKeyword() {
        String[] kw = {"SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "LIKE", "IS", "NULL",
                       "TRUE", "FALSE"};
        for (int i = 0; i < kw.length; i++) {
            if (token.equalsIgnoreCase(kw[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isWord(String w) {
        return kind == WORD && token.equalsIgnoreCase(w);
    }

    private boolean isSymbol(String s) {
        return kind == SYMBOL && token.equals(s);
    }

    private void expectWord(String w) throws ParseException {
        if (!isWord(w)) {
            throw error(w);
        }
        next();
    }

    private ParseException error(String expected) {
        String found = kind == END ? "end of query" : "\"" + token + "\"";
        return new ParseException("Encountered " + found + " at column " + (start + 1)
            + ". Was expecting " + expected + ".");
    }

    /** Reads the next token. */
    private void next() throws ParseException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        start = pos;
        if (pos >= text.length()) {
            kind = END;
            token = "";
            return;
        }
        char c = text.charAt(pos);
        if (Character.isLetter(c) || c == '_') {
            while (pos < text.length()
                   && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            kind = WORD;
            token = text.substring(start, pos);
        } else if (Character.isDigit(c) || ((c == '-' || c == '+' || c == '.')
                   && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            pos++;
            while (pos < text.length()
                   && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            kind = NUMBER;
            token = text.substring(start, pos);
            try {
                new BigDecimal(token);
            } catch (NumberFormatException e) {
                throw error("a number");
            }
        } else if (c == '\'' || c == '"') {
            StringBuffer sb = new StringBuffer();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    kind = END;
                    throw new ParseException("Unterminated string at column " + (start + 1) + ".");
                }
                char d = text.charAt(pos++);
                if (d == '\\' && pos < text.length()) {
                    sb.append(text.charAt(pos++));
                } else if (d == c) {
                    if (pos < text.length() && text.charAt(pos) == c) {
                        sb.append(c);
                        pos++;
                    } else {
                        break;
                    }
                } else {
                    sb.append(d);
                }
            }
            kind = STRING;
            token = sb.toString();
        } else {
            String two = pos + 1 < text.length() ? text.substring(pos, pos + 2) : "";
            if (two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("!=")) {
                pos += 2;
                token = two;
            } else if ("=<>(),*".indexOf(c) >= 0) {
                pos++;
                token = String.valueOf(c);
            } else {
                token = String.valueOf(c);
                kind = SYMBOL;
                throw error("a name, a value or an operator");
            }
            kind = SYMBOL;
        }
    }
}
