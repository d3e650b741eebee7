/*
 * Stand-in for javax.wbem.query.ParseException of the WBEM API (no registry serves it): a WQL
 * query that does not parse; the message tells what was found where.
 */
package javax.wbem.query;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
