/* Stand-in for netscape.ldap.LDAPConstraints (LDAP client API of the directory server's maker): the per-operation time limit. */
package netscape.ldap;

public class LDAPConstraints implements Cloneable {
    private int _timeLimit;

    /** Milliseconds an operation may wait for its result; 0 waits without limit. */
    public int getTimeLimit() {
        return _timeLimit;
    }

    public void setTimeLimit(int msec) {
        _timeLimit = msec;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
