package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * A Vector with unsynchronized, unchecked element access for the server's
 * list building: the caller sizes it (setSize) and fills it by index.
 */
public class QuickVector extends Vector {

    public QuickVector() {
	super();
    }

    public QuickVector(int initialCapacity) {
	super(initialCapacity);
    }

    /**
     * @return the element at index
     */
    public final Object quickElementAt(int index) {
	return elementData[index];
    }

    /**
     * Stores obj at index.
     */
    public final void quickSetElementAt(Object obj, int index) {
	elementData[index] = obj;
    }

    /**
     * Exchanges the elements at i and j.
     */
    public final void quickSwapElementsAt(int i, int j) {
	Object tmp = elementData[i];
	elementData[i] = elementData[j];
	elementData[j] = tmp;
    }
}
