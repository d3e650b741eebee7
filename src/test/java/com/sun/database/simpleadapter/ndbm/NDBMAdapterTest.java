/*
 * Tests the NDBM adapter, which keeps objects in files at a URL built inside a temporary folder,
 * so each test starts at a location where nothing exists yet. The three-argument constructor
 * creates a database for a class and its key names. The URL-only constructor reopens one that
 * already exists, and closeDatabase ends each session. The three record classes cover a String and
 * an int, a boolean beside a static constant, and String fields left null.
 */
package com.sun.database.simpleadapter.ndbm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.database.simpledatabase.DatabaseExistsException;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchDatabaseException;
import com.sun.database.simpledatabase.NoSuchObjectException;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NDBMAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Record with a String key field and an int field stored as data.
     */
    public static class Patch {
        public String id;
        public int revision;

        public Patch() {
        }

        Patch(String id, int revision) {
            this.id = id;
            this.revision = revision;
        }
    }

    /**
     * KIND is static and final; the test checks that a class carrying such a constant is still
     * stored and read back.
     */
    public static class Flagged {
        public static final String KIND = "patch";
        public String id;
        public boolean obsolete;

        public Flagged() {
        }
    }

    public static class Noted {
        public String id;
        public String note;

        public Noted() {
        }
    }

    /**
     * Renders each Patch as id-revision, such as "105181-5", and sorts the results, so the
     * revision read back is checked as well as the id.
     */
    private static List ids(Enumeration e) {
        List l = new ArrayList();
        while (e.hasMoreElements()) {
            Patch p = (Patch) e.nextElement();
            l.add(p.id + "-" + p.revision);
        }
        Collections.sort(l);
        return l;
    }

    /**
     * P1: the NDBM adapter stores, finds, lists and deletes objects on disk,
     * refuses a duplicate key, and keeps them for a later open (which starts
     * with the default delimiter, as in a new process).
     */
    @Test
    public void storesAndReopens() throws Exception {
        // TemporaryFolder deletes its contents after each test, so this location is always new
        // when the test begins.
        URL url = new File(tmp.getRoot(), "patches").toURI().toURL();
        NDBMAdapter db = new NDBMAdapter(url, Patch.class, new String[] {"id"});
        // first is the handle later passed to getObject.
        int first = db.addObject(new Patch("105181", 5));
        db.addObject(new Patch("106125", 2));
        try {
            db.addObject(new Patch("105181", 9));
            fail("duplicate id stored");
        } catch (DuplicateEntryException expected) {
        }
        assertEquals("105181", ((Patch) db.getObject(first)).id);
        db.closeDatabase();

        // fieldDelimiter is a static field of Ndbm, shared by every adapter in the JVM. The test
        // expects records written before this change to read back correctly after the reopen
        // below.
        Ndbm.fieldDelimiter = "|";
        // Only the URL is given here; the lookup by "id" that follows relies on the database
        // keeping its class and key names.
        db = new NDBMAdapter(url);
        db.addObject(new Patch("107000", 1));
        assertEquals(2, ((Patch) db.findObject("id", "106125")).revision);
        assertEquals("[105181-5, 106125-2, 107000-1]", ids(db.elements()).toString());
        // findObjectHandle gives the handle for a key value, which is what deleteObject takes.
        db.deleteObject(db.findObjectHandle("id", "105181"));
        try {
            db.findObject("id", "105181");
            fail("deleted object found");
        } catch (NoSuchObjectException expected) {
        }
        assertEquals("[106125-2, 107000-1]", ids(db.elements()).toString());
        db.closeDatabase();
    }

    /** A stored object with a boolean field (and a class constant) is read back. */
    @Test
    public void readsBackABooleanField() throws Exception {
        URL url = new File(tmp.getRoot(), "flags").toURI().toURL();
        NDBMAdapter db = new NDBMAdapter(url, Flagged.class, new String[] {"id"});
        Flagged f = new Flagged();
        f.id = "105181";
        f.obsolete = true;
        db.addObject(f);
        // The boolean true has to survive the write and the read back from disk.
        assertTrue(((Flagged) db.findObject("id", "105181")).obsolete);
        db.closeDatabase();
    }

    /** An object with null String fields is stored, refused as a duplicate without leftovers, and deleted. */
    @Test
    public void storesNullStringFields() throws Exception {
        URL url = new File(tmp.getRoot(), "notes").toURI().toURL();
        // note is also a key, so two objects whose notes are both null clash on it.
        NDBMAdapter db = new NDBMAdapter(url, Noted.class, new String[] {"id", "note"});
        Noted n = new Noted();
        n.id = "105181";
        int handle = db.addObject(n);
        // A null String field is expected to read back as the empty string, not as null.
        assertEquals("", ((Noted) db.findObject("id", "105181")).note);
        Noted other = new Noted();
        // other differs from n on id (null against "105181"), but both notes are null, so the add
        // is refused on the note key.
        try {
            db.addObject(other);
            fail("duplicate note stored");
        } catch (DuplicateEntryException expected) {
        }
        other.note = "obsolete";
        // The same object is accepted once note differs. Its null id would clash with any id entry
        // left behind by the refused add, so this success shows none was left.
        db.addObject(other);
        db.deleteObject(handle);
        db.closeDatabase();
    }

    /** A database is created once, and only an existing one is reopened. */
    @Test
    public void createAndOpenRules() throws Exception {
        URL url = new File(tmp.getRoot(), "db").toURI().toURL();
        try {
            // Opening by URL alone is expected to fail with NoSuchDatabaseException while nothing
            // exists at the location.
            new NDBMAdapter(url);
            fail("missing database opened");
        } catch (NoSuchDatabaseException expected) {
        }
        NDBMAdapter db = new NDBMAdapter(url, Patch.class, new String[] {"id"});
        db.closeDatabase();
        try {
            // Creating again at the same URL after close is expected to fail with
            // DatabaseExistsException instead of overwriting.
            new NDBMAdapter(url, Patch.class, new String[] {"id"});
            fail("database created twice");
        } catch (DatabaseExistsException expected) {
        }
    }
}
