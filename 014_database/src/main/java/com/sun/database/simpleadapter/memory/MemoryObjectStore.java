package com.sun.database.simpleadapter.memory;

import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.ObjectStore;
import com.sun.database.util.HierarchicalField;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps the objects of a memory database in a vector; the handle of an
 * object is its index. The slot of a removed object is given to the next
 * object inserted, so handles stay dense.
 */
public class MemoryObjectStore implements ObjectStore, Serializable {

	/**
	 * Creates an empty store for objects of the given class.
	 */
	public MemoryObjectStore(Class objectClass) {
		classInStore = objectClass;
		store = new Vector();
	}

	public synchronized int insertObject(Object obj) {
		int handle = store.indexOf(null);
		if (handle == -1) {
			handle = store.size();
			store.addElement(obj);
		} else {
			store.setElementAt(obj, handle);
		}
		return handle;
	}

	public synchronized void removeObject(int handle) {
		if (handle == store.size() - 1)
			store.removeElementAt(handle);
		else
			store.setElementAt(null, handle);
	}

	public synchronized Object getObject(int handle) {
		if (handle < 0 || handle >= store.size())
			return null;
		return store.elementAt(handle);
	}

	/**
	 * Enumerates the stored objects in handle order.
	 */
	public synchronized Enumeration elements() {
		Vector objects = new Vector(store.size());
		for (int i = 0; i < store.size(); i++)
			if (store.elementAt(i) != null)
				objects.addElement(store.elementAt(i));
		return objects.elements();
	}

	public Object getObjectFieldValue(HierarchicalField field, int handle) {
		try {
			return field.get(getObject(handle));
		} catch (IllegalAccessException e) {
			throw new DatabaseError(e,
			  "MemoryObjectStore: cannot read a field of object " + handle + ".");
		}
	}

	public long getObjectFieldLong(HierarchicalField field, int handle) {
		return ((Number) getObjectFieldValue(field, handle)).longValue();
	}

	public char getObjectFieldChar(HierarchicalField field, int handle) {
		return ((Character) getObjectFieldValue(field, handle)).charValue();
	}

	public double getObjectFieldDouble(HierarchicalField field, int handle) {
		return ((Number) getObjectFieldValue(field, handle)).doubleValue();
	}

	public String whatClass() {
		return classInStore.getName();
	}

	/**
	 * The class of the objects in this store.
	 */
	public Class getClassInStore() {
		return classInStore;
	}

	public synchronized void destroyObjectStore() {
		store.removeAllElements();
	}

	private Class classInStore;
	private Vector store;
}
