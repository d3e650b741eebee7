package com.sun.database.simpledatabase;

/**
 * Thrown when no stored object matches a key or handle.
 */
public class NoSuchObjectException extends Exception
{
	public NoSuchObjectException() {
		super();
	}

	public NoSuchObjectException(String message) {
		super(message);
	}
}
