/*
 * Builds object paths for Solaris_UserAccount with two keys and checks equals and hashCode.
 */
package javax.wbem.cim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The path rules that instances are found by: class, namespace and keys. */
public class CIMObjectPathTest {

    private static CIMObjectPath user(String ns, String name, String system) {
        CIMObjectPath p = new CIMObjectPath("Solaris_UserAccount", ns);
        p.addKey("Name", new CIMValue(name));
        p.addKey("SystemName", new CIMValue(system));
        return p;
    }

    @Test
    public void keysMatchInAnyOrderAndCase() {
        CIMObjectPath a = user("/root/cimv2", "ann", "host1");
        CIMObjectPath b = new CIMObjectPath("solaris_useraccount", "root\\cimv2");
        b.addKey("systemname", new CIMValue("host1"));
        b.addKey("NAME", new CIMValue("ann"));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    @Test
    public void keyValuesNamespaceAndKeyCountTell() {
        CIMObjectPath a = user("root/cimv2", "ann", "host1");
        assertFalse(a.equals(user("root/cimv2", "Ann", "host1")));
        assertFalse(a.equals(user("root/other", "ann", "host1")));
        CIMObjectPath fewer = new CIMObjectPath("Solaris_UserAccount", "root/cimv2");
        fewer.addKey("Name", new CIMValue("ann"));
        assertFalse(a.equals(fewer));
        assertFalse(fewer.equals(a));
    }
}
