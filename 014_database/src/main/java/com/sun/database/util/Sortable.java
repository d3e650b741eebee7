package com.sun.database.util;

/**
 * An element that SortArray can order.
 */
public abstract class Sortable
{
	/**
	 * Negative, zero or positive as this element sorts before, with or
	 * after the other.
	 */
	public abstract int compareTo(Sortable that);
}
