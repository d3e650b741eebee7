/*
 * Reads bytes from a Unix domain socket through the native socketRead, on top of a FileInputStream
 * built over the socket's descriptor. Once a read returns zero or less, eof latches and every
 * later read returns -1. available and close go straight to the owning socket.
 */
package com.sun.management.viperimpl.util;

import java.io.FileInputStream;
import java.io.IOException;

class UnixDomainSocketInputStream extends FileInputStream {
    /**
     * Set when socketRead returns zero or less; it is never cleared.
     */
    private boolean eof;
    private UnixDomainSocket impl;
    /**
     * One-byte buffer reused by every read() call on this stream.
     */
    private byte temp[] = new byte[1];
    
    private static native void init();

    UnixDomainSocketInputStream(UnixDomainSocket impl) throws IOException {
	super(impl.getFileDescriptor());
	this.impl = impl;
    }

    static {
	init();
    }

    private native int socketRead(byte b[], int off, int len) 
	throws IOException;

    public int read(byte b[]) throws IOException {
	return read(b, 0, b.length);
    }

    
    /**
     * len 0 returns 0 without a native call. If socketRead returns 0, this returns -1 and marks
     * the stream ended.
     */
    public int read(byte b[], int off, int len) throws IOException {
	if (eof) {
	    return -1;
	}
	if (len == 0) {
	    return 0;
	}		
	int n = socketRead(b, off, len);	   
	if (n <= 0) {
	    eof = true;
	    return -1;
	}
	return n;
    }

    public int read() throws IOException {
	if (eof) {
	    return -1;
	} else if (read(temp, 0, 1) <= 0) {
	    return -1;
	} else {
	    // The mask maps byte 0xFF to 255 rather than -1, so it cannot be mistaken for end of
	    // stream.
	    return temp[0] & 0xff;
	}
    }

    public long skip(long numbytes) throws IOException {
	if (numbytes <= 0) {
	    return 0;
	}
	long n = numbytes;
	// Reads and discards in chunks of at most 1024 bytes. For 3000 bytes it reads until 3000 are
	// consumed or the stream ends, and returns the count actually skipped.
	int buflen = (int) Math.min(1024, n);
	byte data[] = new byte[buflen];
	while (n > 0) {
	    int r = read(data, 0, (int) Math.min(buflen, n));
	    if (r < 0) {
		break;
	    }
	    n -= r;
	}
	return numbytes - n;
    }

    public int available() throws IOException {
	return impl.available();
    }
    
    /**
     * Closes the whole socket, not just this stream.
     */
    public void close() throws IOException {
	
	impl.close();
    }
    
    protected void finalize() {
    }
}
