/*
 * Checks DN and LDAPDN equality, ancestry, parent and explode behavior on small example names.
 */
package netscape.ldap.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import netscape.ldap.LDAPDN;

import org.junit.Test;

/** The DN rules that the configuration tree finds its suffix nodes by. */
public class DNTest {
    @Test
    public void namesCompareWithoutCaseOrSpacing() {
        // Case in attribute names and values, and the space after a comma, are all ignored when
        // comparing.
        assertEquals(new DN("ou=people,dc=example,dc=com"), new DN("OU=People, DC=Example,dc=com"));
        assertFalse(new DN("ou=people,dc=example,dc=com").equals(new DN("ou=groups,dc=example,dc=com")));
        assertTrue(LDAPDN.equals("cn=mapping tree, cn=config", "CN=Mapping Tree,cn=config"));
    }

    @Test
    public void descendantsLieBelowNotBeside() {
        DN suffix = new DN("dc=example,dc=com");
        assertTrue(new DN("ou=people,dc=example,dc=com").isDescendantOf(suffix));
        assertTrue(new DN("uid=a,ou=people,dc=example,dc=com").isDescendantOf(suffix));
        // A DN is not its own descendant.
        assertFalse(suffix.isDescendantOf(suffix));
        assertFalse(new DN("dc=example,dc=org").isDescendantOf(suffix));
        assertEquals(suffix, new DN("ou=people, dc=example,dc=com").getParent());
        // The parent of a one-component DN is the empty DN, printed as an empty string.
        assertEquals("", new DN("dc=com").getParent().toString());
    }

    @Test
    public void explodeGivesComponentsLeftmostFirst() {
        // true strips the attribute types and keeps only the values; false keeps each type=value
        // pair.
        assertArrayEquals(new String[] { "RSA", "encryption", "config" },
                          LDAPDN.explodeDN("cn=RSA, cn=encryption,cn=config", true));
        assertArrayEquals(new String[] { "cn=RSA", "cn=encryption" },
                          new DN("cn=RSA,cn=encryption").explodeDN(false));
        // Text with no attribute=value form gives null from explodeDN and false from isDN.
        assertNull(LDAPDN.explodeDN("no dn", true));
        assertFalse(DN.isDN("no dn"));
        assertTrue(DN.isDN("o=new suffix"));
    }
}
