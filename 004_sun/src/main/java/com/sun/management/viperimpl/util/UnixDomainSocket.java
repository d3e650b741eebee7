package com.sun.management.viperimpl.util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;

/** 
  * A UnixDomainSocket is a Unix domain socket line of communications.
  *
  * This class provides the plumbing to communicate between
  * two processes on a single Unix machine. 
  */


public class UnixDomainSocket {
    protected File file;
    protected FileDescriptor fd;
    private native void createSocket();
    private native void doBind();
    private native void doAccept(UnixDomainSocket us);
    private native void doConnect();
    private native void doClose();
    private native int doAvailable();

    static {
	UnixUtilities.isLoaded();
    }

    public UnixDomainSocket() throws IOException {
	fd = new FileDescriptor();
	createSocket();
    }

    /**
      * Create an object representing a Unix Domain socket
      * associated with the given file.
      * @param file a File object which defines the socket style file.
      */
    public UnixDomainSocket(File file) throws IOException {
	this();
	this.file = file;
    }

    /**
      * Connects an existing (created with the constructor)
      * connection to the specified file.
      */
    public void connect() throws IOException {
	doConnect();
    }

    /**
      * Create a local (server-side) file for communications
      */
    public void bind() throws IOException {
	doBind();
    }

    /** 
      * This returns a connection request. 
      * 
      * Note that the same instance of UnixDomainSocket can only be used for
      * a single connection, because when the accept() is performed,
      * the FileDescriptor will be over-written.
      */

    public UnixDomainSocket accept() throws IOException {
	UnixDomainSocket us = new UnixDomainSocket();
	us.close(); // close the fileDescriptor for the one
		// that will get replaced in doAccept()
	doAccept(us);
	return us;
    }

    /**
      * Return the input stream for reading from the socket.
      */
    public InputStream getInputStream() throws IOException {
	return new UnixDomainSocketInputStream(this);
    }

    public OutputStream getOutputStream() throws IOException {
	return new UnixDomainSocketOutputStream(this);
    }

    public FileDescriptor getFileDescriptor() {
	return fd;
    }

    public int available() throws IOException {
	return doAvailable();
    }

    public void close() throws IOException {
	doClose();
    }

    // test driver: acts as server if the file can be bound, otherwise as client
    public static void main(String[] args) {

	if (args.length < 1) {
	    System.out.println("Require at least a filename argument.");
	    System.exit(1);
	}
	String filename = args[0];
	try {
	    boolean done = false;
	    File f = new File(filename);
	    UnixDomainSocket uds = new UnixDomainSocket(f);
	    uds.bind();
	    System.out.println("Bound to file.  Becoming server.");
	    while (!done) {
		UnixDomainSocket income = uds.accept();
		InputStream incomeStream = income.getInputStream();
		byte[] b = new byte[0];
		int av = 0;
		while ((av = incomeStream.available()) <= 0);
		b = new byte[av];
		incomeStream.read(b);
		if ((new String(b)).equals("quit")){
		    System.out.println("Terminating server");
		    done = true;
		} else
		    System.out.println(new String(b));
		income.close();
	    }
	    uds.close();
	    f.delete();
	    System.exit(0);
	} catch (BindException e) {
	    // must already have been bound...
	    System.out.println("Can't bind to file.  Becoming client.");
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(0);
	}
	try {
	    UnixDomainSocket vt = new UnixDomainSocket(new File(filename));
	    vt.connect();
	    OutputStream uds_out = vt.getOutputStream();
	    if (args.length > 1)
		uds_out.write(args[1].getBytes());
	    else
		uds_out.write("hello".getBytes());
	    vt.close();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
