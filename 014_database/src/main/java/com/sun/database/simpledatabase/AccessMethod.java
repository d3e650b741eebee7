package com.sun.database.simpledatabase;

import java.util.Enumeration;

/**
 * An index over one key field of the objects in an ObjectStore. It links
 * key values to object handles.
 */
public interface AccessMethod
{
	/**
	 * Index the object stored under the handle.
	 */
	public void insertLink(int recordNumber)
	  throws DuplicateEntryException, IllegalAccessException;

	/**
	 * Remove the index entry of the object stored under the handle.
	 */
	public void removeLink(int recordNumber) throws NoSuchObjectException;

	/**
	 * Handle of the first object whose key equals the value.
	 */
	public int findLink(Object key) throws NoSuchObjectException;

	/**
	 * Handles (as Integers) of all objects whose key equals the value.
	 */
	public Enumeration findEnumeration(Object key)
	  throws NoSuchObjectException;

	public void allowDuplicates(boolean flag)
	  throws DuplicateAlreadyStoredException;

	public boolean areDuplicatesAllowed();

	/**
	 * Release the index.
	 */
	public void destroyAccessMethod() throws IllegalAccessException;
}
