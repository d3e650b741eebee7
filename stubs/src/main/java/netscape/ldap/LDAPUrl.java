/* Stand-in for netscape.ldap.LDAPUrl (LDAP client API of the directory server's maker): an LDAP URL, checked by UnboundID's LDAPURL. */
package netscape.ldap;

import com.unboundid.ldap.sdk.LDAPURL;

import java.net.MalformedURLException;

public class LDAPUrl {
    private final LDAPURL _url;

    public LDAPUrl(String url) throws MalformedURLException {
        try {
            _url = new LDAPURL(url);
        } catch (com.unboundid.ldap.sdk.LDAPException e) {
            throw new MalformedURLException(e.getMessage());
        }
    }

    /** The URL in its normal form. */
    public String getUrl() {
        return _url.toString();
    }

    public String toString() {
        return getUrl();
    }
}
