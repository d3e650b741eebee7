/*
 * Checks how a DemoTable stores rows and finds them by comparing every cell, and that
 * DemoDirectoryFactory hands out one shared table store per scope name.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Hashtable;

import org.junit.Test;

/**
 * The tables of the tools' demo modes.
 */
public class DemoTableTest {

    @Test
    public void rowsAreFoundByAllTheirCells() {
	DemoTable t = new DemoTable("hosts", new String[] {"name", "addr", "comment"});
	// The third row has only two cells; getRow shows its missing cell as an empty string.
	t.addRow(new String[] {"alder", "203.0.113.14", "lab"});
	t.addRow(new String[] {"rout1", "203.0.113.1", "router"});
	t.addRow(new String[] {"rout1", "203.0.113.41"});
	assertEquals(3, t.getColumnCount());
	assertEquals(1, t.getColumnIndex("addr"));
	assertEquals(-1, t.getColumnIndex("ether"));
	// Rows with the same first cell are told apart by the other cells; a mismatch in any one cell,
	// as in the third lookup, gives -1.
	assertEquals(2, t.findRow(new String[] {"rout1", "203.0.113.41", ""}));
	assertEquals(1, t.findRow(new String[] {"rout1", "203.0.113.1", "router"}));
	assertEquals(-1, t.findRow(new String[] {"rout1", "203.0.113.1", ""}));
	assertArrayEquals(new String[] {"rout1", "203.0.113.41", ""}, t.getRow(2));
	// Deleting row 1 moves the later row from index 2 to index 1.
	t.deleteRow(1);
	assertEquals(2, t.getRowCount());
	// A null cell in the key matches the row's empty cell.
	assertEquals(1, t.findRow(new String[] {"rout1", "203.0.113.41", null}));
    }

    @Test
    public void aScopeKeepsItsDirectoryAcrossFactories() {
	// A new factory returns the same Hashtable for the files scope, so a table put into it is seen
	// by any later caller of that scope, while nis gets a different one.
	Hashtable a = new DemoDirectoryFactory().getDirectoryInstance("files", "", "");
	DemoTable t = new DemoTable("networks", new String[] {"name"});
	a.put("networks", t);
	Hashtable b = new DemoDirectoryFactory().getDirectoryInstance("files", "", "");
	assertSame(a, b);
	assertSame(t, b.get("networks"));
	assertNotSame(a, new DemoDirectoryFactory().getDirectoryInstance("nis", "", ""));
    }
}
