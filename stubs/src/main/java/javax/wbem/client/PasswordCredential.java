/*
 * Stand-in for javax.wbem.client.PasswordCredential of the WBEM API (no registry serves it): the
 * password a CIMClient logs in with.
 */
package javax.wbem.client;

public class PasswordCredential {

    private String userPassword;

    public PasswordCredential(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
