/*
 * Tests how a scope string of the form type:/server[:port]/domain is split into its parts and
 * turned into a directory table URL, and that malformed strings are rejected.
 */
package com.sun.management.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * How the consoles read the management scope of a tool ("-D type:/server/domain").
 */
public class AdminMgmtScopeTest {

    @Test
    public void aScopeStringNamesTypeServerAndDomain() throws Exception {
        AdminMgmtScope s = new AdminMgmtScope(null, "LDAP:/dir:389/example.com");
        // The type comes back lowercased. The port appears only in the with-port server name, and
        // the table URL drops it.
        assertEquals("ldap", s.getMgmtScopeType());
        assertEquals("dir", s.getMgmtServerName());
        assertEquals("dir:389", s.getMgmtServerNameWithPort());
        assertEquals("example.com", s.getMgmtDomainName());
        assertEquals("ldap:/dir/example.com", s.toDirectoryTableURL());
    }

    @Test
    public void aFileScopesDomainIsItsServer() throws Exception {
        // A file scope may leave out the domain; the server name without its port then fills it,
        // whether the scope comes from a string or from the four-argument constructor.
        assertEquals("file:/admin/admin",
            new AdminMgmtScope(null, "file:/admin:898/").toDirectoryTableURL());
        assertEquals("file:/admin/admin",
            new AdminMgmtScope("file", null, "admin:898", null).toDirectoryTableURL());
    }

    @Test
    public void wrongScopesAreRejected() {
        // Each string is expected to fail with the key "InvalidScope": some lack the separator,
        // the server or the domain, one has an empty type, and one uses the type x500.
        String[] bad = {"admin", "file:/", "nis:/server", "nis:/server/", "x500:/s/d", ":/s/d"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new AdminMgmtScope(null, bad[i]);
                fail(bad[i]);
            } catch (VException e) {
                assertEquals("InvalidScope", e.getMessage());
            }
        }
    }
}
