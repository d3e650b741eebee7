/*
 * Tests PersistentVector, a list whose elements are kept in two files named from a base path with
 * the suffixes ".idx" and ".dta". A new vector built on an existing path sees what earlier vectors
 * wrote there, and delete removes both files. The tests cover edits through the Vector-style
 * calls, file descriptors left open, records above 32767 bytes, and reuse of space freed in the
 * data file.
 */
package com.sun.database.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistentVectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** P1: elements kept in files survive a new vector on the same files. */
    @Test
    public void keepsElementsInFiles() throws Exception {
        String path = new File(tmp.getRoot(), "vec").getPath();
        PersistentVector v = new PersistentVector(path);
        v.addElement("one");
        v.addElement("two");
        v.addElement("three");
        // After these edits the list holds ONE, TWO, three, four. Reading it through a second
        // vector shows that each edit reached the files.
        v.removeElementAt(1);
        v.insertElementAt("TWO", 1);
        v.setElementAt("ONE", 0);
        v.addElement("four");

        PersistentVector again = new PersistentVector(path);
        StringBuffer all = new StringBuffer();
        for (Enumeration e = again.elements(); e.hasMoreElements();) {
            all.append(e.nextElement()).append(' ');
        }
        assertEquals("ONE TWO three four ", all.toString());
        assertEquals(4, again.size());

        // A fresh vector on the path is enough to delete the files; v and again are not used after
        // this.
        new PersistentVector(path).delete();
        assertFalse(new File(path + ".idx").exists());
        assertFalse(new File(path + ".dta").exists());
    }

    /** An element inserted at the end leaves no file open. */
    @Test
    public void insertAtTheEndClosesItsFiles() throws Exception {
        String path = new File(tmp.getRoot(), "end").getPath();
        PersistentVector v = new PersistentVector(path);
        // Inserting at index 1 of a one-element vector is an append, the case this test checks.
        v.insertElementAt("first", 0);
        v.insertElementAt("last", 1);
        assertEquals("last", v.elementAt(1));
        // Each entry in the process's descriptor directory links to an open file, and none may
        // point into the vector's files.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(Files.readSymbolicLink(fd.toPath()).toString().startsWith(path));
            } catch (IOException e) {
                // a descriptor closed meanwhile
            }
        }
    }

    /** A record over 32767 bytes reads back, added or inserted. */
    @Test
    public void keepsLargeElements() throws Exception {
        PersistentVector v = new PersistentVector(new File(tmp.getRoot(), "big").getPath());
        StringBuffer big = new StringBuffer();
        // 40000 characters cycling from a to z, well above 32767, the largest signed 16-bit value.
        // The extra "!" on the inserted copy tells the two large records apart.
        for (int i = 0; i < 40000; i++) {
            big.append((char) ('a' + i % 26));
        }
        v.addElement("small");
        v.addElement(big.toString());
        // Inserting at 0 shifts the others, so the expected order is the "!" copy, then "small",
        // then the first large record.
        v.insertElementAt(big.toString() + "!", 0);
        assertEquals(big.toString() + "!", v.elementAt(0));
        assertEquals("small", v.elementAt(1));
        assertEquals(big.toString(), v.elementAt(2));
    }

    /** The space of a removed element is found again after a smaller one took part of a freed chunk. */
    @Test
    public void reusesFreedSpace() throws Exception {
        String path = new File(tmp.getRoot(), "reuse").getPath();
        PersistentVector v = new PersistentVector(path);
        // Removing this long element frees a large chunk, and "third" takes only part of it.
        v.addElement("a rather long first element, longer than the ones after it");
        v.addElement("second");
        v.removeElementAt(0);
        v.addElement("third");
        // The length is recorded after "third" has taken part of the freed chunk. "fourth" must
        // fit into space already freed, so the data file may not grow.
        long length = new File(path + ".dta").length();
        // Removes "second", which is now at index 0.
        v.removeElementAt(0);
        v.addElement("fourth");
        assertEquals(length, new File(path + ".dta").length());
        assertEquals("third", v.elementAt(0));
        assertEquals("fourth", v.elementAt(1));
    }
}
