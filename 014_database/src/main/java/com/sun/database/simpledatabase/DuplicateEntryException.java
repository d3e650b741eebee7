package com.sun.database.simpledatabase;

/**
 * Thrown when an object is added whose key value is already stored and duplicates are not allowed.
 */
public class DuplicateEntryException extends Exception
{
	public DuplicateEntryException() {
		super();
	}

	public DuplicateEntryException(String message) {
		super(message);
	}
}
