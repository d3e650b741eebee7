package com.sun.database.util;

/**
 * Sorts arrays of Sortable elements in place.
 */
public class SortArray
{
	/**
	 * Shell sort into ascending order.
	 */
	public static void shellsort(Sortable[] a)
	{
		for (int gap = a.length / 2; gap > 0; gap /= 2)
			for (int i = gap; i < a.length; i++) {
				Sortable tmp = a[i];
				int j = i;
				for (; j >= gap && tmp.compareTo(a[j - gap]) < 0; j -= gap)
					a[j] = a[j - gap];
				a[j] = tmp;
			}
	}
}
