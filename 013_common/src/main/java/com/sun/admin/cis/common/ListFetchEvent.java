package com.sun.admin.cis.common;

import java.util.EventObject;
import java.util.Vector;

/**
 * A batch of rows delivered by a ListFetch, with the number of rows
 * delivered so far (this batch included) and the number expected in all.
 */
public class ListFetchEvent extends EventObject {

    private Vector batch;
    private int numReceived;
    private int size;

    /**
     * @param source the ListFetch
     * @param batch the rows, or null at the end of the fetch
     * @param numReceived rows delivered so far
     * @param size rows expected in all (0 if unknown)
     */
    public ListFetchEvent(Object source, Vector batch, int numReceived,
			  int size) {
	super(source);
	this.batch = batch;
	this.numReceived = numReceived;
	this.size = size;
    }

    public Vector getBatch() {
	return batch;
    }

    public int getNumReceived() {
	return numReceived;
    }

    public int getSize() {
	return size;
    }
}
