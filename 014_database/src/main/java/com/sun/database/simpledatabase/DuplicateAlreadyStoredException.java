package com.sun.database.simpledatabase;

/**
 * Thrown when duplicates are turned off on a key that already holds duplicate values.
 */
public class DuplicateAlreadyStoredException extends Exception
{
	public DuplicateAlreadyStoredException() {
		super();
	}

	public DuplicateAlreadyStoredException(String message) {
		super(message);
	}
}
