package com.sun.database.simpledatabase;

import java.util.Enumeration;

/**
 * A database of objects of one class, indexed by one or more key fields.
 * Each stored object is known by an integer handle.
 */
public interface SimpleDatabase
{
	/**
	 * Store an object and index it by every key field.
	 * @return Handle of the newly added object.
	 */
	public int addObject(Object obj)
	  throws DuplicateEntryException, IllegalAccessException;

	/**
	 * Get the object stored under a handle.
	 */
	public Object getObject(int handle) throws NoSuchObjectException;

	/**
	 * Find the first object whose named key field equals the value.
	 */
	public Object findObject(String fieldName, Object fieldValue)
	  throws NoSuchFieldException, NoSuchObjectException;

	/**
	 * Find the handles (as Integers) of all objects whose named key field
	 * equals the value.
	 */
	public Enumeration findList(String fieldName, Object fieldValue)
	  throws NoSuchFieldException, NoSuchObjectException;

	/**
	 * Enumerate all stored objects.
	 */
	public Enumeration elements();

	/**
	 * Permit or refuse duplicate values of the named key field.
	 */
	public void allowDuplicates(String fieldString, boolean permit)
	  throws NoSuchFieldException, DuplicateAlreadyStoredException;

	/**
	 * Tells whether duplicate values of the named key field are permitted.
	 */
	public boolean areDuplicatesAllowed(String fieldString)
	  throws NoSuchFieldException;
}
