/*
 * Runs ListFetch subclasses on their own thread and records what reaches a listener. Fetch serves
 * the rows 0 to n-1 in server chunks through listPrime and listNext, or all at once through
 * listAll, and can throw a set exception; Recorder keeps every event, error and row. Each test
 * starts the fetch, joins it for at most ten seconds and then checks batch sizes, running counts,
 * the closing event with no batch and how many times listEnd ran.
 */
package com.sun.admin.cis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * How a ListFetch reads a list in server chunks and hands it on in display
 * batches, and how it ends after an error or an interruption.
 */
public class ListFetchTest {

    /** A list of rows 0 .. n-1, read as the tools' list fetches read it. */
    static class Fetch extends ListFetchAdapter {
	/**
	 * Total number of rows that listPrime reports.
	 */
	final int rows;
	final int chunk;
	/**
	 * Index of the next row listNext hands out; listPrime resets it to 0.
	 */
	int next = 0;
	/**
	 * How many times the fetch called listEnd.
	 */
	int ends = 0;
	/**
	 * Rows returned by listCustomStart; null means none.
	 */
	Vector custom = null;
	/**
	 * Thrown by listNext once next reaches failAfter; null means listNext never throws.
	 */
	AdminException failAt = null;
	int failAfter = -1;

	Fetch(int rows, int serverChunk, int displayChunk) {
	    super(serverChunk, displayChunk);
	    this.rows = rows;
	    this.chunk = serverChunk;
	}

	public Vector listCustomStart() {
	    return custom;
	}

	public int listPrime() {
	    next = 0;
	    return rows;
	}

	public Vector listNext() throws AdminException {
	    // With a chunk of 4 and failAfter 4, the first call returns rows 0 to 3 and the second
	    // throws.
	    if (failAt != null && next >= failAfter) {
		throw failAt;
	    }
	    Vector v = new Vector();
	    // Returns fewer than chunk rows at the end, and an empty vector once every row is out.
	    while (v.size() < chunk && next < rows) {
		v.addElement(Integer.valueOf(next++));
	    }
	    return v;
	}

	public void listEnd() {
	    ends++;
	}

	/**
	 * Used when the server chunk is 0: the whole list in one vector.
	 */
	public Vector listAll() {
	    Vector v = new Vector();
	    for (int i = 0; i < rows; i++) {
		v.addElement(Integer.valueOf(i));
	    }
	    return v;
	}
    }

    /** Records the events. */
    static class Recorder implements ListFetchListener {
	/**
	 * Filled from the fetch thread and read by the test after join, hence the synchronized
	 * methods.
	 */
	final List<ListFetchEvent> events = new ArrayList<ListFetchEvent>();
	final List<Exception> errors = new ArrayList<Exception>();
	final List<Object> rows = new ArrayList<Object>();
	ListFetch interruptAfterFirst = null;

	public synchronized void batchReady(ListFetchEvent e) {
	    events.add(e);
	    if (e.getBatch() != null) {
		rows.addAll(e.getBatch());
		if (interruptAfterFirst != null) {
		    // Interrupts the fetch after each batch that has rows, so the fetch stops after the
		    // first one.
		    interruptAfterFirst.interrupt();
		}
	    }
	}

	public synchronized void errorException(Exception e) {
	    errors.add(e);
	}
    }

    private static Recorder run(ListFetch f) throws InterruptedException {
	Recorder r = new Recorder();
	f.addListFetchListener(r);
	f.start();
	// Waits up to ten seconds; a fetch that does not end in time shows up as missing events in the
	// checks.
	f.join(10000);
	return r;
    }

    @Test
    public void serverChunksAreSplitIntoDisplayBatches() throws Exception {
	// 7 rows in server chunks of 3 and display batches of 2: chunks of 3, 3 and 1 split into
	// batches 2 and 1, 2 and 1, then 1.
	Fetch f = new Fetch(7, 3, 2);
	Recorder r = run(f);
	int[] sizes = {2, 1, 2, 1, 1};
	int[] received = {2, 3, 5, 6, 7};
	// One event per batch, plus a last event with no batch that marks the end.
	assertEquals(sizes.length + 1, r.events.size());
	for (int i = 0; i < sizes.length; i++) {
	    ListFetchEvent e = r.events.get(i);
	    assertEquals(sizes[i], e.getBatch().size());
	    // getNumReceived is the running total: 2, 3, 5, 6, 7.
	    assertEquals(received[i], e.getNumReceived());
	    assertEquals(7, e.getSize());
	    assertSame(f, e.getSource());
	}
	ListFetchEvent last = r.events.get(sizes.length);
	assertNull(last.getBatch());
	assertEquals(7, last.getNumReceived());
	for (int i = 0; i < 7; i++) {
	    assertEquals(Integer.valueOf(i), r.rows.get(i));
	}
	assertEquals(1, f.ends);
	assertTrue(r.errors.isEmpty());
    }

    @Test
    public void withoutServerChunksTheWholeListComesAtOnce() throws Exception {
	// A server chunk of 0 makes the fetch use listAll, so all five rows come in one batch and
	// listEnd is never called.
	Fetch f = new Fetch(5, 0, 0);
	Recorder r = run(f);
	assertEquals(2, r.events.size());
	assertEquals(5, r.events.get(0).getBatch().size());
	assertEquals(5, r.events.get(0).getSize());
	assertNull(r.events.get(1).getBatch());
	assertEquals(0, f.ends);
    }

    @Test
    public void customRowsComeFirstAndAreNotCounted() throws Exception {
	// The custom row comes in its own batch before the list, with a received count of 0, and is
	// not part of the 2 counted rows.
	Fetch f = new Fetch(2, 0, 0);
	f.custom = new Vector();
	f.custom.addElement("All Network Hosts");
	Recorder r = run(f);
	assertEquals("All Network Hosts", r.rows.get(0));
	assertEquals(3, r.rows.size());
	assertEquals(0, r.events.get(0).getNumReceived());
	assertEquals(2, r.events.get(1).getNumReceived());
    }

    @Test
    public void anErrorIsReportedAndTheFetchStillEnds() throws Exception {
	// The error comes from the second listNext call, after the first four rows were delivered.
	Fetch f = new Fetch(10, 4, 0);
	f.failAt = new AdminException("EXM_MISC_BAD_SCOPE");
	f.failAfter = 4;
	Recorder r = run(f);
	assertEquals(1, r.errors.size());
	assertSame(f.failAt, r.errors.get(0));
	assertEquals(4, r.rows.size());
	// After the error the fetch still sends the closing event and calls listEnd once.
	assertNull(r.events.get(r.events.size() - 1).getBatch());
	assertEquals(1, f.ends);
    }

    @Test
    public void anInterruptedFetchStopsAfterTheCurrentBatch() throws Exception {
	// Interrupting after the first batch of 5 leaves the other 95 rows unsent, though the fetch
	// still closes with a no-batch event and one listEnd.
	Fetch f = new Fetch(100, 10, 5);
	Recorder r = new Recorder();
	r.interruptAfterFirst = f;
	f.addListFetchListener(r);
	f.start();
	f.join(10000);
	assertEquals(5, r.rows.size());
	assertNull(r.events.get(r.events.size() - 1).getBatch());
	assertEquals(1, f.ends);
    }
}
