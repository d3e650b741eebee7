package com.sun.wbem.solarisprovider.usermgr.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shadow password is the MD5-based crypt(3) form that logins check.
 */
public class AdminSecurityUtilTest {

    @Test
    public void shadowPasswordIsTheCryptFormOfThePassword() {
        // the form that crypt(3) (and openssl passwd -1) gives
        assertEquals("$1$saltsalt$qjXMvbEw8oaL.CzflDtaK/",
                     AdminSecurityUtil.crypt("password", "saltsalt"));
        String p = AdminSecurityUtil.createUnixPassword("secret");
        assertTrue(p, p.matches("\\$1\\$[./0-9A-Za-z]{8}\\$[./0-9A-Za-z]{22}"));
        assertEquals(p, AdminSecurityUtil.crypt("secret", p.substring(3, 11)));
    }
}
