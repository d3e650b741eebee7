package com.sun.database.simpledatabase;

import com.sun.database.util.HierarchicalField;

import java.util.Enumeration;

/**
 * Storage of the objects of a database, each under an integer handle.
 */
public interface ObjectStore
{
	/**
	 * Store an object.
	 * @return The handle of the stored object.
	 */
	public int insertObject(Object obj) throws IllegalAccessException;

	/**
	 * Remove the object stored under the handle.
	 */
	public void removeObject(int handle) throws IllegalAccessException;

	/**
	 * The object stored under the handle, or null.
	 */
	public Object getObject(int handle);

	/**
	 * Enumerate the stored objects.
	 */
	public Enumeration elements();

	/**
	 * Value of a field of the object stored under the handle.
	 */
	public Object getObjectFieldValue(HierarchicalField field, int handle);

	public long getObjectFieldLong(HierarchicalField field, int handle);

	public char getObjectFieldChar(HierarchicalField field, int handle);

	public double getObjectFieldDouble(HierarchicalField field, int handle);

	/**
	 * Name of the class of the stored objects.
	 */
	public String whatClass();

	/**
	 * Release the storage.
	 */
	public void destroyObjectStore();
}
