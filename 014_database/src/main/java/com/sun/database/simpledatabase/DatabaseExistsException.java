package com.sun.database.simpledatabase;

/**
 * Thrown when a database is created where one already exists.
 */
public class DatabaseExistsException extends Exception
{
	public DatabaseExistsException() {
		super();
	}

	public DatabaseExistsException(String message) {
		super(message);
	}
}
