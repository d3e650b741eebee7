/*
 * Starts one object manager for the whole class and drives it through CIMClient sessions over RMI.
 * Its temporary home maps Test_Item to the nested ItemProvider and Test_Missing to a provider
 * class that does not exist, and holds a MOF schema of four classes. Calls on Test_Item reach
 * ItemProvider, whose map of instances answers create, delete, enumerate, get, query and the total
 * method. Test_Note and Test_Link have no provider entry. All tests share that one object manager,
 * so the item tests delete what they create before closing; later expectations, such as the total
 * of 3 in the batch test, hold only when no items remain.
 */
package javax.wbem.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.wbem.cimom.ViperInit;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CIMClient reaches the object manager stand-in over RMI, which routes each call to the
 * provider registered for the class (a small one defined here) and keeps the instances of a
 * class without provider in its repository.
 */
public class CIMClientTest {

    /** A provider of Test_Item instances, kept in a map by name. */
    public static class ItemProvider implements InstanceProvider, MethodProvider {
        /**
         * Maps each item name to its stored CIMInstance. A LinkedHashMap keeps creation order,
         * which is why enumerateInstanceNames in callsReachTheProviderOfTheClass returns "a"
         * before "b".
         */
        private Map items = new LinkedHashMap();
        /**
         * Set by initialize. createInstance calls getCurrentUser on it, so initialize has to run
         * before any instance is created.
         */
        private ProviderCIMOMHandle handle;

        public void initialize(CIMOMHandle cimom) {
            handle = (ProviderCIMOMHandle)cimom;
        }

        public void cleanup() {
        }

        /**
         * Scans the path's keys for Name without regard to case, so a key added as "name" also
         * matches. A path with no such key gives CIM_ERR_INVALID_PARAMETER.
         */
        private static String name(CIMObjectPath op) throws CIMException {
            for (int i = 0; i < op.getKeys().size(); i++) {
                CIMProperty k = (CIMProperty)op.getKeys().elementAt(i);
                if (k.getName().equalsIgnoreCase("Name")) {
                    return (String)k.getValue().getValue();
                }
            }
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "Name");
        }

        /**
         * The name comes from the Name property of the instance, not from op. A name already in
         * the map gives a CIMProviderException, which the client receives with that subtype and
         * id. Otherwise Owner is set to the user of the calling session and the instance is
         * stored, so getInstance later hands it back with Owner filled in.
         */
        public synchronized CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci)
            throws CIMException {
            String name = (String)ci.getProperty("Name").getValue().getValue();
            if (items.containsKey(name)) {
                throw new CIMProviderException(CIMException.CIM_ERR_ALREADY_EXISTS, name);
            }
            ci.setProperty("Owner", new CIMValue(handle.getCurrentUser()));
            items.put(name, ci);
            return null;
        }

        public synchronized void deleteInstance(CIMObjectPath op) throws CIMException {
            // remove returns null when the name was absent, and that becomes CIM_ERR_NOT_FOUND
            // with the name as parameter 0.
            if (items.remove(name(op)) == null) {
                throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name(op));
            }
        }

        /**
         * Builds one path per stored name, taking the class name and namespace from op. The
         * namespace the client sees is therefore whatever the object manager put into op: the test
         * finds root\\cimv2 there, although its own path named none.
         */
        public synchronized CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc) {
            Vector v = new Vector();
            for (java.util.Iterator i = items.keySet().iterator(); i.hasNext(); ) {
                CIMObjectPath p = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
                p.addKey("Name", new CIMValue(i.next()));
                v.addElement(p);
            }
            return (CIMObjectPath[])v.toArray(new CIMObjectPath[0]);
        }

        /**
         * Copies only Name, Size and Owner of each stored item into a fresh instance of cc, so no
         * other property of an item is returned. filterProperties then applies props, iq and ico;
         * localOnly is not used.
         */
        public synchronized CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly,
            boolean iq, boolean ico, String[] props, CIMClass cc) {
            Vector v = new Vector();
            for (java.util.Iterator i = items.values().iterator(); i.hasNext(); ) {
                CIMInstance ci = cc.newInstance();
                CIMInstance item = (CIMInstance)i.next();
                ci.setProperty("Name", item.getProperty("Name").getValue());
                ci.setProperty("Size", item.getProperty("Size").getValue());
                ci.setProperty("Owner", item.getProperty("Owner").getValue());
                v.addElement(ci.filterProperties(props, iq, ico));
            }
            return (CIMInstance[])v.toArray(new CIMInstance[0]);
        }

        /**
         * Returns the stored instance whatever localOnly, props, iq or ico ask for. An unknown
         * name gives CIM_ERR_NOT_FOUND with the name as parameter, as the test checks after
         * deleting "a".
         */
        public synchronized CIMInstance getInstance(CIMObjectPath op, boolean localOnly,
            boolean iq, boolean ico, String[] props, CIMClass cc) throws CIMException {
            CIMInstance ci = (CIMInstance)items.get(name(op));
            if (ci == null) {
                throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, name(op));
            }
            return ci;
        }

        /**
         * Items cannot be changed in place: every call is rejected with CIM_ERR_NOT_SUPPORTED.
         */
        public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
            throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }

        /**
         * Parses query as WQL whatever lang says, then runs the where clause and the select list
         * over all items. A parse failure is reported as CIM_ERR_INVALID_QUERY carrying the
         * parser's message.
         */
        public CIMInstance[] execQuery(CIMObjectPath op, String query, String lang, CIMClass cc)
            throws CIMException {
            javax.wbem.query.SelectExp q;
            try {
                q = new javax.wbem.query.WQLParser(
                    new java.io.ByteArrayInputStream(query.getBytes())).querySpecification();
            } catch (javax.wbem.query.ParseException e) {
                throw new CIMException(CIMException.CIM_ERR_INVALID_QUERY, e.getMessage());
            }
            // Fetched with null props. The where clause in the test still sees Size here, and the
            // select list then keeps only the named properties.
            CIMInstance[] all = enumerateInstances(op, false, true, true, null, cc);
            Vector v = new Vector();
            for (int i = 0; i < all.length; i++) {
                // A query without WHERE keeps every item. Example: with a (Size 2) and b (Size 5),
                // "where Size > 3" keeps only b, and "select Name" leaves it without Size, as the
                // test asserts.
                if (q.getWhereClause() == null || q.getWhereClause().apply(all[i])) {
                    v.addElement(q.getSelectList().apply(all[i]));
                }
            }
            return (CIMInstance[])v.toArray(new CIMInstance[0]);
        }

        public CIMValue invokeMethod(CIMObjectPath op, String method, Vector in, Vector out)
            throws CIMException {
            // Any other method name fails with the id NO_SUCH_METHOD, which the batch test expects
            // back from getResult.
            if (!method.equals("total")) {
                throw new CIMException("NO_SUCH_METHOD", method);
            }
            int total = 0;
            // Sums Size over every stored item. Each Size must hold an Integer, as item() sets it.
            for (java.util.Iterator i = items.values().iterator(); i.hasNext(); ) {
                total += ((Integer)((CIMInstance)i.next()).getProperty("Size").getValue().getValue()).intValue();
            }
            // The sum plus the first input argument goes into out, and the return value is always
            // 0. Example: items of size 2 and 5 with input 10 give 17 in out.
            out.addElement(new CIMValue(Integer.valueOf(total + ((Integer)((CIMValue)in.elementAt(0)).getValue()).intValue())));
            return new CIMValue(Integer.valueOf(0));
        }
    }

    /**
     * Free port found at startup and published as cimom.rmi.port.
     */
    private static int port;

    @BeforeClass
    public static void startCIMOM() throws Exception {
        // The home directory holds the two files written below: providers.properties maps class
        // names to provider classes, and schema.mof defines the classes the tests use.
        File home = Files.createTempDirectory("cimom").toFile();
        FileWriter w = new FileWriter(new File(home, "providers.properties"));
        // Test_Missing names a class that cannot be loaded, which
        // providerErrorsComeBackWithTheirIdAndClass expects to surface as CIM_ERR_FAILED.
        w.write("Test_Item=" + ItemProvider.class.getName() + "\n"
                + "Test_Missing=no.such.Provider\n");
        w.close();
        w = new FileWriter(new File(home, "schema.mof"));
        // Test_Item carries the Version qualifier that callsReachTheProviderOfTheClass reads, a
        // default Size of 1 and the total method. Test_Link is an association whose two keys are
        // references to a Test_Item and a Test_Note.
        w.write("[Version(\"1.4\")]\nclass Test_Item {\n  [Key] string Name;\n  sint32 Size = 1;\n"
                + "  string Owner;\n  uint32 total(sint32 extra);\n};\n"
                + "class Test_Note {\n  [Key] string Name;\n  string Text;\n};\n"
                + "class Test_Missing {\n  [Key] string Name;\n};\n"
                + "[Association]\nclass Test_Link {\n  [Key] Test_Item REF Owner;\n"
                + "  [Key] Test_Note REF Note;\n};\n");
        w.close();
        // Binding port 0 lets the system pick an unused port. The socket is closed again at once
        // so the object manager can bind that port.
        ServerSocket s = new ServerSocket(0);
        port = s.getLocalPort();
        s.close();
        // All three properties are set before startCIMOM runs.
        System.setProperty("cimom.home", home.getPath());
        System.setProperty("cimom.rmi.port", String.valueOf(port));
        System.setProperty("passauthen.file", "server-home/users");
        ViperInit.startCIMOM(new String[0]);
    }

    /**
     * Each call opens a new session to localhost in namespace root\\cimv2 over the cim-rmi
     * protocol. The constructor already contacts the object manager, since
     * unreachableObjectManagerIsNoCimom expects it to throw.
     */
    private static CIMClient client() throws CIMException {
        return new CIMClient(new CIMNameSpace("localhost", "root\\cimv2"),
                             new UserPrincipal("jdoe"), new PasswordCredential("jdoe1234"), "cim-rmi");
    }

    /**
     * Starts from an instance of the class fetched from the server and sets Name and Size. Owner
     * stays unset for the provider to fill.
     */
    private static CIMInstance item(CIMClient cc, String name, int size) throws CIMException {
        CIMInstance ci = cc.getClass(new CIMObjectPath("Test_Item"), false).newInstance();
        ci.setProperty("Name", new CIMValue(name));
        ci.setProperty("Size", new CIMValue(Integer.valueOf(size)));
        return ci;
    }

    @Test
    public void callsReachTheProviderOfTheClass() throws Exception {
        CIMClient cc = client();
        CIMObjectPath cls = new CIMObjectPath("Test_Item");
        assertEquals("1.4", cc.getClass(cls, true).getQualifier("Version").getValue().getValue());
        cc.createInstance(cls, item(cc, "a", 2));
        cc.createInstance(cls, item(cc, "b", 5));

        Enumeration e = cc.enumerateInstanceNames(cls);
        // The insertion order of the provider map puts "a" first.
        CIMObjectPath first = (CIMObjectPath)e.nextElement();
        assertEquals("a", ((CIMProperty)first.getKeys().elementAt(0)).getValue().getValue());
        assertEquals("root\\cimv2", first.getNameSpace());
        // the provider saw the user of the client's session
        assertEquals("jdoe", cc.getInstance(first).getProperty("Owner").getValue().getValue());

        e = cc.execQuery(cls, "select Name from Test_Item where Size > 3", "WQL");
        CIMInstance big = (CIMInstance)e.nextElement();
        assertEquals("b", big.getProperty("Name").getValue().getValue());
        assertNull(big.getProperty("Size"));
        assertTrue(!e.hasMoreElements());

        Vector in = new Vector();
        in.addElement(new CIMValue(Integer.valueOf(10)));
        Vector out = new Vector();
        // 17 is the sum of sizes 2 + 5 plus the input 10.
        assertEquals(Integer.valueOf(0), cc.invokeMethod(cls, "total", in, out).getValue());
        assertEquals(Integer.valueOf(17), ((CIMValue)out.elementAt(0)).getValue());

        // After this delete only "b" is left, and the last lines of the test remove it so other
        // tests find no items.
        cc.deleteInstance(first);
        try {
            cc.getInstance(first);
            fail();
        } catch (CIMException ex) {
            assertEquals("CIM_ERR_NOT_FOUND", ex.getID());
            assertEquals("a", ex.getParams()[0]);
        }
        cc.deleteInstance((CIMObjectPath)cc.enumerateInstanceNames(cls).nextElement());
        cc.close();
    }

    @Test
    public void providerErrorsComeBackWithTheirIdAndClass() throws Exception {
        CIMClient cc = client();
        CIMObjectPath cls = new CIMObjectPath("Test_Item");
        cc.createInstance(cls, item(cc, "dup", 1));
        try {
            // A second create with the same name reaches the provider, which refuses it with a
            // CIMProviderException.
            cc.createInstance(cls, item(cc, "dup", 1));
            fail();
        } catch (CIMProviderException ex) {
            assertEquals("CIM_ERR_ALREADY_EXISTS", ex.getID());
        }
        // Removes "dup", the only item, so the provider is empty again.
        cc.deleteInstance((CIMObjectPath)cc.enumerateInstanceNames(cls).nextElement());
        // a class whose provider did not load, and one nobody knows
        try {
            // Test_Missing is in the schema but its provider class does not exist, giving
            // CIM_ERR_FAILED. A class absent from the schema gives CIM_ERR_INVALID_CLASS from
            // enumerateInstances and CIM_ERR_NOT_FOUND from getClass.
            cc.enumerateInstances(new CIMObjectPath("Test_Missing"), true, false);
            fail();
        } catch (CIMException ex) {
            assertEquals("CIM_ERR_FAILED", ex.getID());
        }
        try {
            cc.enumerateInstances(new CIMObjectPath("No_Such_Class"), true, false);
            fail();
        } catch (CIMException ex) {
            assertEquals("CIM_ERR_INVALID_CLASS", ex.getID());
        }
        try {
            cc.getClass(new CIMObjectPath("No_Such_Class"), false);
            fail();
        } catch (CIMException ex) {
            assertEquals("CIM_ERR_NOT_FOUND", ex.getID());
        }
        cc.close();
    }

    @Test
    public void batchGivesEachResultOrItsError() throws Exception {
        CIMClient cc = client();
        CIMObjectPath cls = new CIMObjectPath("Test_Item");
        // Each call on the batch returns an index that later selects its own result from the
        // BatchResult.
        BatchCIMClient batch = new BatchCIMClient();
        Vector in = new Vector();
        in.addElement(new CIMValue(Integer.valueOf(3)));
        Vector out = new Vector();
        int good = batch.invokeMethod(cls, "total", in, out);
        int bad = batch.invokeMethod(cls, "nothing", in, new Vector());
        // One failing operation does not stop the batch. The good call still has its result, and
        // the failure is thrown only when its own index is read.
        BatchResult r = cc.performBatchOperations(batch);
        assertEquals(Integer.valueOf(0), ((CIMValue)r.getResult(good)).getValue());
        // 3 is the input alone, meaning the provider held no items; this depends on the other
        // tests having removed theirs.
        assertEquals(Integer.valueOf(3), ((CIMValue)out.elementAt(0)).getValue());
        try {
            r.getResult(bad);
            fail();
        } catch (CIMException ex) {
            assertEquals("NO_SUCH_METHOD", ex.getID());
        }
        cc.close();
    }

    @Test
    public void classWithoutProviderIsKeptInTheRepository() throws Exception {
        CIMClient cc = client();
        // Test_Note has no provider entry, so create, setProperty, getInstance and delete here all
        // go to the repository.
        CIMObjectPath cls = new CIMObjectPath("Test_Note");
        CIMInstance ci = cc.getClass(cls, false).newInstance();
        ci.setProperty("Name", new CIMValue("n1"));
        ci.setProperty("Text", new CIMValue("hello"));
        cc.createInstance(cls, ci);
        CIMObjectPath n1 = new CIMObjectPath("Test_Note");
        // The key is added as "name" in lower case and still finds the instance created with Name.
        n1.addKey("name", new CIMValue("n1"));
        cc.setProperty(n1, "Text", new CIMValue("changed"));
        assertEquals("changed", cc.getInstance(n1).getProperty("Text").getValue().getValue());
        try {
            cc.createInstance(cls, ci);
            fail();
        } catch (CIMException ex) {
            assertEquals("CIM_ERR_ALREADY_EXISTS", ex.getID());
        }
        cc.deleteInstance(n1);
        // The set is empty after the delete, so no Test_Note remains when other tests run.
        assertTrue(!cc.enumerateInstances(cls, true, false).hasMoreElements());
        cc.close();
    }

    /**
     * Builds a path of class cls with a single Name key and no namespace, the form the links store
     * and the associator results are compared with.
     */
    private static CIMObjectPath path(String cls, String name) {
        CIMObjectPath p = new CIMObjectPath(cls);
        p.addKey("Name", new CIMValue(name));
        return p;
    }

    @Test
    public void associatorsAreTheOtherEndsOfTheLinks() throws Exception {
        CIMClient cc = client();
        CIMObjectPath link = new CIMObjectPath("Test_Link");
        // Item x links to notes n1 and n2, and item y to n3. The Test_Item and Test_Note instances
        // themselves are never created, only the references to them.
        String[][] links = {{"x", "n1"}, {"x", "n2"}, {"y", "n3"}};
        for (int i = 0; i < links.length; i++) {
            CIMInstance ci = cc.getClass(link, false).newInstance();
            ci.setProperty("Owner", new CIMValue(path("Test_Item", links[i][0])));
            ci.setProperty("Note", new CIMValue(path("Test_Note", links[i][1])));
            cc.createInstance(link, ci);
        }
        // Following Test_Link from x yields the paths at the other end, n1 then n2, and nothing
        // from y's link.
        Enumeration e = cc.associatorNames(path("Test_Item", "x"), "Test_Link", null, null, null);
        assertEquals(path("Test_Note", "n1"), e.nextElement());
        assertEquals(path("Test_Note", "n2"), e.nextElement());
        assertTrue(!e.hasMoreElements());
        // x is never in the Note role
        assertTrue(!cc.associatorNames(path("Test_Item", "x"), "Test_Link", null, "Note", null)
                   .hasMoreElements());
        cc.close();
    }

    @Test
    public void unreachableObjectManagerIsNoCimom() throws Exception {
        String saved = System.getProperty("cimom.rmi.port");
        // A port found free and closed again, so no object manager listens on it.
        ServerSocket s = new ServerSocket(0);
        int free = s.getLocalPort();
        s.close();
        System.setProperty("cimom.rmi.port", String.valueOf(free));
        try {
            client();
            fail();
        } catch (CIMException ex) {
            // the tools' connection code looks for this message
            assertEquals("NO_CIMOM", ex.getMessage());
        } finally {
            // Restored even when an assertion fails, because every later client() reads this
            // property.
            System.setProperty("cimom.rmi.port", saved);
        }
    }
}
