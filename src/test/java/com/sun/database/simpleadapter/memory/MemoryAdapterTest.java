/*
 * Exercises the in-memory adapter through its public calls. Each test builds a MemoryAdapter over
 * Pkg with a list of key names. A plain name is a public field, and a name ending in "()" is a
 * method whose result is indexed. addObject returns an int handle, which getObject and
 * deleteObject take; findObject and findList look objects up by key value, and elements enumerates
 * what is stored. Until allowDuplicates is called for a key, two objects with the same value for
 * it are expected to throw DuplicateEntryException. The helpers sort what they collect, so the
 * assertions do not depend on the adapter's order.
 */
package com.sun.database.simpleadapter.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;

public class MemoryAdapterTest {

    /**
     * Stored record: name and size serve as field keys, and getBase() as a method key.
     */
    public static class Pkg {
        public String name;
        public int size;

        public Pkg() {
        }

        Pkg(String name, int size) {
            this.name = name;
            this.size = size;
        }

        /**
         * Gives the first three characters of name, so "SUNWcore" and "SUNWlibc" share "SUN" while
         * "SPROcc" gives "SPR". A name shorter than three characters would throw
         * StringIndexOutOfBoundsException.
         */
        public String getBase() {
            return name.substring(0, 3);
        }
    }

    /**
     * Takes the name of each Pkg in the enumeration and sorts the names, so a result compares as a
     * fixed string such as "[SPROcc, SUNWlibc]".
     */
    private static List names(Enumeration e) {
        List l = new ArrayList();
        while (e.hasMoreElements()) {
            l.add(((Pkg) e.nextElement()).name);
        }
        Collections.sort(l);
        return l;
    }

    /**
     * findList yields Integer handles rather than objects, so each handle is resolved through
     * getObject before its name is taken. The sorted names are returned in their toString form.
     */
    private static String listed(MemoryAdapter db, String base) throws Exception {
        List l = new ArrayList();
        for (Enumeration e = db.findList("getBase()", base); e.hasMoreElements();) {
            l.add(((Pkg) db.getObject(((Integer) e.nextElement()).intValue())).name);
        }
        Collections.sort(l);
        return l.toString();
    }

    /** P1: store, find, list, delete; a duplicate key is refused. */
    @Test
    public void storesFindsListsAndDeletes() throws Exception {
        // Two field keys stay unique, while the one method key is opened to duplicates on the next
        // line.
        MemoryAdapter db = new MemoryAdapter(Pkg.class,
            new String[] {"name", "size", "getBase()"});
        // Without this call the second "SUN" object would be refused, as transferRules shows for a
        // target left at the default.
        db.allowDuplicates("getBase()", true);
        int core = db.addObject(new Pkg("SUNWcore", 10));
        db.addObject(new Pkg("SUNWlibc", 20));
        db.addObject(new Pkg("SPROcc", 30));

        assertEquals(20, ((Pkg) db.findObject("name", "SUNWlibc")).size);
        // size is an int field, but the lookup value is passed as an Integer.
        assertEquals("SPROcc", ((Pkg) db.findObject("size", Integer.valueOf(30))).name);
        List sun = new ArrayList();
        // Only the two objects with base "SUN" come back; SPROcc is indexed under "SPR".
        for (Enumeration e = db.findList("getBase()", "SUN"); e.hasMoreElements();) {
            sun.add(((Pkg) db.getObject(((Integer) e.nextElement()).intValue())).name);
        }
        Collections.sort(sun);
        assertEquals("[SUNWcore, SUNWlibc]", sun.toString());

        try {
            // The base "SUN" is allowed to repeat and size 99 is new, so the refusal can come only
            // from the name "SUNWlibc", which is still unique.
            db.addObject(new Pkg("SUNWlibc", 99));
            fail("duplicate name stored");
        } catch (DuplicateEntryException expected) {
        }

        // core is the handle returned at insertion. After the delete, neither elements nor the
        // name index may still show that object.
        db.deleteObject(core);
        assertEquals("[SPROcc, SUNWlibc]", names(db.elements()).toString());
        try {
            db.findObject("name", "SUNWcore");
            fail("deleted object found");
        } catch (NoSuchObjectException expected) {
        }
    }

    /** The tree stays a search tree through any order of adds and deletes. */
    @Test(timeout = 30000)
    public void indexSurvivesAddsAndDeletes() throws Exception {
        // The fixed seed makes the 2000 steps the same on every run, so a failing step named in a
        // message can be replayed.
        Random random = new Random(7);
        MemoryAdapter db = new MemoryAdapter(Pkg.class, new String[] {"size"});
        // Reference model that maps each size currently stored to its handle; it gives the
        // expected answer for every probe.
        TreeMap live = new TreeMap();
        for (int step = 0; step < 2000; step++) {
            // With only 60 possible keys, keys repeat often, so adds and deletes interleave. A key
            // already present is deleted instead of added again, which keeps the unique size key
            // valid.
            Integer key = Integer.valueOf(random.nextInt(60));
            if (live.containsKey(key)) {
                db.deleteObject(((Integer) live.remove(key)).intValue());
            } else {
                live.put(key, Integer.valueOf(db.addObject(new Pkg("p" + key, key.intValue()))));
            }
            // Probes every seventh key (0, 7, ..., 56), nine keys per step, and compares each
            // one's presence in the index with the model.
            for (int k = 0; k < 60; k += 7) {
                boolean found;
                try {
                    db.findObject("size", Integer.valueOf(k));
                    found = true;
                } catch (NoSuchObjectException e) {
                    found = false;
                }
                assertEquals("key " + k + " at step " + step,
                    live.containsKey(Integer.valueOf(k)), found);
            }
        }
    }

    /** A refused duplicate leaves the database usable, also for later adds. */
    @Test
    public void refusedDuplicateDoesNotBreakLaterAdds() throws Exception {
        // Both keys are unique, so each refused add below collides on a different key: the first
        // on size, the second on name.
        MemoryAdapter db = new MemoryAdapter(Pkg.class, new String[] {"size", "name"});
        db.addObject(new Pkg("a", 1));
        try {
            db.addObject(new Pkg("b", 1));
            fail("duplicate size stored");
        } catch (DuplicateEntryException expected) {
        }
        try {
            // Here the name "a" clashes while size 2 is new. The elements list checked at the end
            // expects only a, c and d, so nothing from either refused add may remain.
            db.addObject(new Pkg("a", 2));
            fail("duplicate name stored");
        } catch (DuplicateEntryException expected) {
        }
        db.addObject(new Pkg("c", 3));
        db.addObject(new Pkg("d", 4));
        assertEquals("d", ((Pkg) db.findObject("size", Integer.valueOf(4))).name);
        assertEquals(3, ((Pkg) db.findObject("name", "c")).size);
        assertEquals("[a, c, d]", names(db.elements()).toString());
    }

    /** Removing one of several objects with the same key, or refusing one, keeps the others listed. */
    @Test
    public void removesOnlyTheGivenDuplicate() throws Exception {
        // All four names share the base "SUN", so getBase() holds several objects under one key
        // while name stays unique.
        MemoryAdapter db = new MemoryAdapter(Pkg.class, new String[] {"getBase()", "name"});
        db.allowDuplicates("getBase()", true);
        int a = db.addObject(new Pkg("SUNWa", 1));
        db.addObject(new Pkg("SUNWb", 2));
        int c = db.addObject(new Pkg("SUNWc", 3));
        db.addObject(new Pkg("SUNWd", 4));
        try {
            // Refused on the name. The shared base key must still list exactly the four earlier
            // objects, with no fifth entry and none lost.
            db.addObject(new Pkg("SUNWb", 5));
            fail("duplicate name stored");
        } catch (DuplicateEntryException expected) {
        }
        assertEquals("[SUNWa, SUNWb, SUNWc, SUNWd]", listed(db, "SUN"));
        // c is deleted from the middle and then a, the first added; each delete must remove only
        // its own handle from the shared key.
        db.deleteObject(c);
        assertEquals("[SUNWa, SUNWb, SUNWd]", listed(db, "SUN"));
        db.deleteObject(a);
        assertEquals("[SUNWb, SUNWd]", listed(db, "SUN"));
        assertEquals("[SUNWb, SUNWd]", names(db.elements()).toString());
    }

    /** Transfer copies every object, and refuses a target that forbids duplicates. */
    @Test
    public void transferRules() throws Exception {
        // The source allows repeated bases and holds two objects that both have the base "SUN".
        MemoryAdapter source = new MemoryAdapter(Pkg.class, new String[] {"getBase()"});
        source.allowDuplicates("getBase()", true);
        source.addObject(new Pkg("SUNWa", 1));
        source.addObject(new Pkg("SUNWb", 2));

        // Typed as the SimpleDatabase interface, which transferContentsTo accepts. This target
        // keeps getBase() unique, so the second "SUN" object is expected to be refused.
        SimpleDatabase strict = new MemoryAdapter(Pkg.class, new String[] {"getBase()"});
        try {
            source.transferContentsTo(strict);
            fail("transfer into a database without duplicates");
        } catch (DuplicateEntryException expected) {
        }
        // A target with the same duplicate setting receives both objects.
        MemoryAdapter target = new MemoryAdapter(Pkg.class, new String[] {"getBase()"});
        target.allowDuplicates("getBase()", true);
        source.transferContentsTo(target);
        assertEquals("[SUNWa, SUNWb]", names(target.elements()).toString());

        try {
            // A key name that matches no member of Pkg is expected to fail at construction with
            // NoSuchFieldException.
            new MemoryAdapter(Pkg.class, new String[] {"nosuchfield"});
            fail("unknown key field accepted");
        } catch (NoSuchFieldException expected) {
        }
    }
}
