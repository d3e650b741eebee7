package com.sun.admin.cis.common.sort;

import java.util.Vector;

/**
 * Sorts arrays and vectors in place, in ascending order. The sort is
 * stable: equal elements keep their order. Strings are compared by
 * String.compareTo; null elements come last.
 */
public class Sort {

    private static final Compare STRING_COMPARE = new Compare() {
	public int doCompare(Object a, Object b) {
	    if (a == null) {
		return b == null ? 0 : 1;
	    }
	    if (b == null) {
		return -1;
	    }
	    return a.toString().compareTo(b.toString());
	}
    };

    /**
     * Sorts an array of strings.
     */
    public static void sort(String[] array) {
	sort((Object[])array, STRING_COMPARE);
    }

    /**
     * Sorts a vector of strings (other elements by their toString).
     */
    public static void sort(Vector v) {
	if (v == null) {
	    return;
	}
	synchronized (v) {
	    Object[] array = v.toArray();
	    sort(array, STRING_COMPARE);
	    for (int i = 0; i < array.length; i++) {
		v.setElementAt(array[i], i);
	    }
	}
    }

    /**
     * Sorts an array with the given comparison.
     */
    public static void sort(Object[] array, Compare cmp) {
	if (array == null || array.length < 2) {
	    return;
	}
	Object[] work = array.clone();
	mergeSort(work, array, 0, array.length, cmp);
    }

    // Sorts dst[lo, hi) using src as scratch (both hold the same elements).
    private static void mergeSort(Object[] src, Object[] dst, int lo, int hi,
				  Compare cmp) {
	if (hi - lo < 2) {
	    return;
	}
	int mid = (lo + hi) >>> 1;
	mergeSort(dst, src, lo, mid, cmp);
	mergeSort(dst, src, mid, hi, cmp);
	int i = lo, j = mid;
	for (int k = lo; k < hi; k++) {
	    if (j >= hi || (i < mid && cmp.doCompare(src[i], src[j]) <= 0)) {
		dst[k] = src[i++];
	    } else {
		dst[k] = src[j++];
	    }
	}
    }
}
