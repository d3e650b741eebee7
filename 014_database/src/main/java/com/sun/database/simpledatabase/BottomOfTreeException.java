package com.sun.database.simpledatabase;

/**
 * Thrown when a search of a B-Tree reaches a leaf without finding the key.
 */
public class BottomOfTreeException extends Exception
{
	public BottomOfTreeException() {
		super();
	}

	public BottomOfTreeException(String message) {
		super(message);
	}
}
