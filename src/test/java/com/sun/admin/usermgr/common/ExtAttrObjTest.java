/*
 * Checks the parsing and writing of key=value attribute strings through UserAttrObj and the
 * copying of a profile by clone. A later string replaces only the keys it names, and a cleared key
 * drops out of the written string.
 */
package com.sun.admin.usermgr.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The key=value attributes of the user_attr, prof_attr and exec_attr
 * entries, in the string form those tables hold.
 */
public class ExtAttrObjTest {

    @Test
    public void attributeStringIsReadAndWrittenKeyByKey() {
        UserAttrObj attrs = new UserAttrObj("jdoe");
        // Keys are split on semicolons and a key's values on commas, giving two authorization
        // names here.
        attrs.putAttributeString("auths=solaris.admin.*,solaris.role.write;profiles=All");
        assertArrayEquals(new String[] {"solaris.admin.*", "solaris.role.write"},
                          attrs.getAuthNames());
        // The wildcard solaris.admin.* covers this name, while no held name covers the device one.
        assertTrue(attrs.checkAuthName("solaris.admin.usermgr.read"));
        assertFalse(attrs.checkAuthName("solaris.device.mount"));

        // a later string sets the keys it names and leaves the others
        attrs.putAttributeString("profiles=Basic Solaris User");
        assertArrayEquals(new String[] {"Basic Solaris User"}, attrs.getProfNames());
        assertEquals(2, attrs.getAuthNames().length);

        UserAttrObj copy = new UserAttrObj("x");
        copy.putAttributeString(attrs.getAttributeString());
        // The copy has another user name yet compares equal; the cast picks the ExtAttrObj
        // overload of equals.
        assertTrue(copy.equals((ExtAttrObj)attrs));

        attrs.clearAttribute(UserAttrObj.SOLARIS_AUTHS);
        assertNull(attrs.getAuthNames());
        assertEquals("profiles=Basic Solaris User", attrs.getAttributeString());
        // A new object with no attributes writes an empty string.
        assertEquals("", new UserAttrObj().getAttributeString());
    }

    @Test
    public void aClonedProfileKeepsItsOwnDescription() {
        ProfAttrObj prof = new ProfAttrObj("Net");
        prof.setLongDesc("network");
        ProfAttrObj copy = (ProfAttrObj)prof.clone();
        copy.setLongDesc("changed");
        assertEquals("network", prof.getLongDesc());
        assertEquals("changed", copy.getLongDesc());
    }
}
