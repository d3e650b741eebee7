/*
 * Reads one line from an input stream with terminal echo turned off, for entering passwords. The
 * static readLine wraps the stream in a SecureReader and runs it through
 * AccessController.doPrivileged. Its run method loads the native library on first use, turns echo
 * off, reads, and turns echo back on. The library-loaded flag is shared by all instances, and the
 * echo methods do nothing while it is false, so reading still works without native support.
 */
package com.sun.wbem.utility.common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Provides methods to read a line of input from an <code>InputStream</code>
 * and echo off and on from a terminal.
 */
public class SecureReader implements PrivilegedAction {

	protected InputStream	iStream = null;
	/**
	 * Set only after System.loadLibrary succeeds; a failed load leaves it false, so every later
	 * run tries the load again.
	 */
	protected static boolean libraryLoaded = false;

	protected static void loadLibrary() {
		try {
			System.loadLibrary("provutil");
			SecureReader.libraryLoaded = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}//end loadLibrary

	/**
	 * Reads a line of data from the InputStream set on this object within
	 * a security AccessController context, with terminal echo turned off.
	 * Any exception thrown during the read is printed and null is returned.
	 *
	 * @return Data read from the InputStream, or null.
	 */
	public Object run() {
		if (!SecureReader.libraryLoaded) {
			SecureReader.loadLibrary();
		}

		if (iStream == null) {
			return null;
		}
		try {
			// Echo is turned off just before the read, and back on straight after the
			// read even if it fails, so it is off just while the line is typed.
			echoOff();
			String line;
			try {
				line = readUnbuffered(iStream);
			} finally {
				echoOn();
			}
			return line;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}//end run

	/**
	 * Reads a line byte by byte, so no input after it is taken from the stream.
	 */
	public static String readUnbuffered(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			buf.write(b);
		}
		if (b == -1 && buf.size() == 0) {
			return null;
		}
		String line = buf.toString();
		return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
	}



	/**
	 * Turn on no-echo mode for the terminal.
	 */
	protected void echoOff() {
		if (SecureReader.libraryLoaded) {
			SecureReader.doEchoOff();
		}
	}//end echoOff



	/**
	 * Turn on echo mode for the terminal.
	 */
	protected void echoOn() {
		if (SecureReader.libraryLoaded) {
			SecureReader.doEchoOn();
		}
	}//end echoOn



	/**
	 * Reads a line of input from an InputStream.
	 * Attempt a read using an AccessController context. If that fails,
	 * try a normal read.
	 *
	 * @return A line of text read from the InputStream.
	 */
	public static String readLine(InputStream iStream) {
		SecureReader secReader = null;
		BufferedReader breader = null;

		if (iStream == null) {
			return null;
		}
		secReader = new SecureReader();
		secReader.iStream = iStream;
		// run catches its own errors and returns null, so the plain read below is reached only
		// when doPrivileged itself throws.
		try {
			return (String)AccessController.doPrivileged(secReader);
		} catch (Throwable t) {
			try {
				breader = new BufferedReader(new InputStreamReader(iStream));
				return breader.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}//readLine




	protected native static void doEchoOff();
	protected native static void doEchoOn();

}//end SecureReader
