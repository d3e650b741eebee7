package com.sun.database.simpledatabase;

/**
 * Thrown when an access method is replaced on a database that already holds objects.
 */
public class AlreadyPopulatedException extends Exception
{
	public AlreadyPopulatedException() {
		super();
	}

	public AlreadyPopulatedException(String message) {
		super(message);
	}
}
