package com.sun.database.simpledatabase;

/**
 * Thrown when a database cannot be found or opened.
 */
public class NoSuchDatabaseException extends Exception
{
	public NoSuchDatabaseException() {
		super();
	}

	public NoSuchDatabaseException(String message) {
		super(message);
	}
}
