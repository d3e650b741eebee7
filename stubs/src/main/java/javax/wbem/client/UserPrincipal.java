/*
 * Stand-in for javax.wbem.client.UserPrincipal of the WBEM API (no registry serves it): the user
 * a CIMClient logs in as.
 */
package javax.wbem.client;

import java.io.Serializable;
import java.security.Principal;

public class UserPrincipal implements Principal, Serializable {

    private String userName;

    public UserPrincipal(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return userName;
    }

    public boolean equals(Object o) {
        return (o instanceof UserPrincipal) && String.valueOf(userName).equals(String.valueOf(((UserPrincipal)o).userName));
    }

    public int hashCode() {
        return userName == null ? 0 : userName.hashCode();
    }

    public String toString() {
        return userName;
    }
}
