package com.sun.database.simpledatabase;

/**
 * Unchecked error for a database whose internal state is broken or cannot be
 * reached (index out of sync, storage failure).
 */
public class DatabaseError extends RuntimeException
{
	public DatabaseError(String message) {
		super(message);
	}

	public DatabaseError(Throwable cause, String message) {
		super(message, cause);
	}
}
