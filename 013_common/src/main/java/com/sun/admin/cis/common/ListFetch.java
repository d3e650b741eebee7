package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * Fetches a list from the server on its own thread and hands it to its
 * listeners in batches.
 * <p>
 * With a server chunk size above 0 the list is read in chunks: listPrime
 * starts the listing and tells how many rows there are, listNext is called
 * until it returns no rows (or the fetch is interrupted), then listEnd.
 * Otherwise listAll reads the whole list at once. The rows of
 * listCustomStart come first. Each chunk is handed on in batches of the
 * display chunk size (the whole chunk when that size is 0 or less). The
 * last event carries a null batch. An exception is passed to
 * errorException before that last event.
 */
public abstract class ListFetch extends Thread {

    private int serverChunkSize;
    private int displayChunkSize;
    private Vector listeners = new Vector();
    private int numReceived = 0;
    private int size = 0;

    /**
     * @param serverChunkSize rows per call to the server (0 = all at once)
     * @param displayChunkSize rows per batch to the listeners (0 = a whole
     *        chunk)
     */
    public ListFetch(int serverChunkSize, int displayChunkSize) {
	this.serverChunkSize = serverChunkSize;
	this.displayChunkSize = displayChunkSize;
    }

    public void addListFetchListener(ListFetchListener l) {
	listeners.addElement(l);
    }

    public void removeListFetchListener(ListFetchListener l) {
	listeners.removeElement(l);
    }

    /**
     * @return rows to show before the fetched ones, or null
     */
    public abstract Vector listCustomStart() throws AdminException;

    /**
     * Starts a chunked listing.
     *
     * @return the number of rows the listing will return
     */
    public abstract int listPrime() throws AdminException;

    /**
     * @return the next chunk of rows; empty or null when done
     */
    public abstract Vector listNext() throws AdminException;

    /**
     * Ends a chunked listing.
     */
    public abstract void listEnd() throws AdminException;

    /**
     * @return all rows at once
     */
    public abstract Vector listAll() throws AdminException;

    /**
     * Writes a trace line.
     */
    public abstract void listTrace(String event);

    /**
     * @return the prefix of the trace lines
     */
    public abstract String getTracePrefix();

    public void run() {
	numReceived = 0;
	size = 0;
	trace("fetch started");
	try {
	    Vector custom = listCustomStart();
	    if (custom != null && !custom.isEmpty()) {
		fireBatch(custom);
	    }
	    if (serverChunkSize > 0) {
		size = listPrime();
		try {
		    while (!isInterrupted()) {
			Vector chunk = listNext();
			if (chunk == null || chunk.isEmpty()) {
			    break;
			}
			deliver(chunk);
		    }
		} finally {
		    listEnd();
		}
	    } else {
		Vector all = listAll();
		if (all != null) {
		    size = all.size();
		    deliver(all);
		}
	    }
	} catch (Exception e) {
	    trace("fetch failed: " + e);
	    fireError(e);
	}
	trace((isInterrupted() ? "fetch interrupted after " : "fetch done: ")
	      + numReceived + " of " + size);
	fireBatch(null);
    }

    // Hands a chunk on in display-sized batches.
    private void deliver(Vector chunk) {
	if (displayChunkSize <= 0 || chunk.size() <= displayChunkSize) {
	    numReceived += chunk.size();
	    fireBatch(chunk);
	    return;
	}
	for (int start = 0; start < chunk.size() && !isInterrupted();
	     start += displayChunkSize) {
	    int end = Math.min(start + displayChunkSize, chunk.size());
	    Vector batch = new Vector(chunk.subList(start, end));
	    numReceived += batch.size();
	    fireBatch(batch);
	}
    }

    private void fireBatch(Vector batch) {
	ListFetchEvent event = new ListFetchEvent(this, batch, numReceived, size);
	Vector v = (Vector)listeners.clone();
	for (int i = 0; i < v.size(); i++) {
	    ((ListFetchListener)v.elementAt(i)).batchReady(event);
	}
    }

    private void fireError(Exception e) {
	Vector v = (Vector)listeners.clone();
	for (int i = 0; i < v.size(); i++) {
	    ((ListFetchListener)v.elementAt(i)).errorException(e);
	}
    }

    private void trace(String msg) {
	String prefix = getTracePrefix();
	listTrace((prefix == null ? "" : prefix + ": ") + msg);
    }
}
