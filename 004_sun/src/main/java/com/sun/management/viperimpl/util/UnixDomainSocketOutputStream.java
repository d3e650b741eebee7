/*
 * Writes bytes to a Unix domain socket through the native socketWrite, on a FileOutputStream built
 * over the socket's descriptor. close shuts the owning socket.
 */
package com.sun.management.viperimpl.util;

import java.io.FileOutputStream;
import java.io.IOException;

class UnixDomainSocketOutputStream extends FileOutputStream {

    private UnixDomainSocket impl;
    private byte temp[] = new byte[1];

    static {
	init();
    }

    UnixDomainSocketOutputStream(UnixDomainSocket impl) throws IOException {
	super(impl.getFileDescriptor());
	this.impl = impl; 
    }

    private native void socketWrite(byte b[], int off, int len) 
	throws IOException;

    
    public void write(int b) throws IOException {

	// Only the low eight bits of b are sent.
	temp[0] = (byte) b;
	socketWrite(temp, 0, 1);
    }

    public void write(byte b[]) throws IOException {
	socketWrite(b, 0, b.length);
    }

    
    public void write(byte b[], int off, int len) throws IOException {
	socketWrite(b, off, len);
    }

    /**
     * Closing the stream closes the socket itself.
     */
    public void close() throws IOException {
	impl.close();
    }

    protected void finalize() {
    }

    private static native void init();
}
