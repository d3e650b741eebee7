/*
 * Checks Sort on String arrays, Vectors and Object arrays ordered by a Compare. Strings sort by
 * character code, so Other comes before adm and duplicates stay. A Vector keeps its size with its
 * null moved last, and a Compare-driven sort must be stable.
 */
package com.sun.admin.cis.common.sort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The orders the tools' lists are shown in.
 */
public class SortTest {

    @Test
    public void stringsSortInPlace() {
	String[] a = {"staff", "adm", "sys", "Other", "bin", "adm"};
	Sort.sort(a);
	assertArrayEquals(new String[] {"Other", "adm", "adm", "bin", "staff", "sys"}, a);
	String[] one = {"x"};
	Sort.sort(one);
	Sort.sort(new String[0]);
	// Empty, one-element and null arrays are taken without error.
	Sort.sort((String[])null);
	assertEquals("x", one[0]);
    }

    @Test
    public void vectorsSortInPlaceWithNullsLast() {
	Vector v = new Vector();
	v.addElement("root");
	v.addElement(null);
	v.addElement("daemon");
	v.addElement("adm");
	Sort.sort(v);
	assertEquals("adm", v.elementAt(0));
	assertEquals("daemon", v.elementAt(1));
	assertEquals("root", v.elementAt(2));
	assertEquals(null, v.elementAt(3));
	assertEquals(4, v.size());
    }

    @Test
    public void aComparisonOrdersObjectsAndKeepsEqualOnesInOrder() {
	// by length only: equal lengths must keep their order
	Compare byLength = new Compare() {
	    public int doCompare(Object a, Object b) {
		return ((String)a).length() - ((String)b).length();
	    }
	};
	Object[] a = {"ccc", "bb", "a1", "dddd", "a", "b2", "x"};
	Sort.sort(a, byLength);
	// Stability shows here: x stays after a, and a1, b2 stay after bb, as in the input.
	assertArrayEquals(new Object[] {"a", "x", "bb", "a1", "b2", "ccc", "dddd"}, a);

	Object[] big = new Object[200];
	for (int i = 0; i < big.length; i++) {
	    // 37 and 200 share no factor, so i*37 mod 200 hits each of 0 to 199 exactly once, and the
	    // sorted array must equal its indexes.
	    big[i] = Integer.valueOf((i * 37) % 200);
	}
	Sort.sort(big, new Compare() {
	    public int doCompare(Object a, Object b) {
		return ((Integer)a).compareTo((Integer)b);
	    }
	});
	for (int i = 0; i < big.length; i++) {
	    assertEquals(Integer.valueOf(i), big[i]);
	}
    }
}
