/* Stand-in for netscape.ldap.LDAPException (LDAP client API of the directory server's maker): an LDAP result code and message. */
package netscape.ldap;

public class LDAPException extends Exception {
    public static final int TIME_LIMIT_EXCEEDED = 3;
    public static final int NO_SUCH_OBJECT = 32;
    public static final int ENTRY_ALREADY_EXISTS = 68;
    /** The code a failure that carries none of its own gets (LDAP "other"). */
    static final int OTHER = 80;

    private final int _resultCode;
    private final String _serverMessage;

    public LDAPException(String message) {
        this(message, OTHER, null);
    }

    public LDAPException(String message, int resultCode, String serverMessage) {
        super(message);
        _resultCode = resultCode;
        _serverMessage = serverMessage;
    }

    /** The failure of an UnboundID operation, with its result code and the server's message. */
    static LDAPException from(com.unboundid.ldap.sdk.LDAPException e) {
        LDAPException le = new LDAPException(e.getResultCode().getName(),
                                             e.getResultCode().intValue(),
                                             e.getDiagnosticMessage());
        le.initCause(e);
        return le;
    }

    public int getLDAPResultCode() {
        return _resultCode;
    }

    /** The message the server sent with the result, or null. */
    public String getLDAPErrorMessage() {
        return _serverMessage;
    }

    public String toString() {
        return "netscape.ldap.LDAPException: " + getMessage() + " (" + _resultCode + ")"
               + ((_serverMessage == null || _serverMessage.length() == 0) ? "" : "; " + _serverMessage);
    }
}
