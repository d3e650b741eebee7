package com.sun.admin.cis.common;

import java.util.Vector;

/**
 * A ListFetch whose steps do nothing: a tool overrides listAll, or
 * listPrime, listNext and listEnd, and whatever else it needs.
 */
public abstract class ListFetchAdapter extends ListFetch {

    public ListFetchAdapter(int serverChunkSize, int displayChunkSize) {
	super(serverChunkSize, displayChunkSize);
    }

    public Vector listCustomStart() throws AdminException {
	return null;
    }

    public int listPrime() throws AdminException {
	return 0;
    }

    public Vector listNext() throws AdminException {
	return null;
    }

    public void listEnd() throws AdminException {
    }

    public Vector listAll() throws AdminException {
	return new Vector();
    }

    public void listTrace(String event) {
    }

    public String getTracePrefix() {
	return "";
    }
}
