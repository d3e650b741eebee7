package com.sun.database.simpleadapter.memory;

import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabasePrtl;
import com.sun.database.util.HierarchicalField;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
* Memory-based adapter for transient, one-time use.
*
* Memory management is left up to the user.
* Users can delete an object from the database
* to free up memory.
*
* HierarchicalField is used for multiple keys which
* need better than 1st-level fields.
*/

public class MemoryAdapter extends SimpleDatabasePrtl implements Serializable {
	// get version string from sccs
	private final static String sccs_id = "1.6";

	
	/**
	 * Default constructor, parameters are provided at unserialization.
	 */
	public MemoryAdapter() {
	  super();
	}

	/**
	 * Constructor, creates empty database using the given key fields
	 * @param objectClass: Class of objects to be stored.
	 * @param keyFieldStrings: Names of the key fields;
	 *	                 may be one or more fields
	 * @exception SecurityException
	 * @exception NoSuchFieldException Invalid key field in <code>keyFieldStrings</code>.
	 */
	public MemoryAdapter(Class objectClass, String[] keyFieldStrings) throws NoSuchFieldException, SecurityException {
	  initializeDatabase(objectClass, keyFieldStrings);
	}

	/**
	 * Initializes an empty database. This allows databases to be
	 * pooled, created on demand, etc.
	 * @param objectClass: Class of objects to be stored.
	 * @param keyFieldStrings: Names of the key fields;
	 *	                 may be one or more fields
	 * @exception SecurityException
	 * @exception NoSuchFieldException Invalid key field in <code>keyFieldStrings</code>.
	 */
	public void initializeDatabase(Class objectClass, String[] keyFieldStrings) throws NoSuchFieldException, SecurityException {
	    // if vector of fieldnames is empty, problem not worth handling, just chuck error
	    this.keyFieldStrings = keyFieldStrings;
	    if((fieldCount = keyFieldStrings.length) == 0) 
		throw new NoSuchFieldException("No key fields specified. Use a Vector.");
	    objectStore = new MemoryObjectStore(objectClass);
	    keyFields = new HierarchicalField[fieldCount];
	    keyTree = new MemoryBTree[fieldCount];
	    for(int i=0; i<fieldCount; i++){
		try {
		    keyFields[i] = new HierarchicalField(keyFieldStrings[i],objectClass);
		    keyTree[i] = new MemoryBTree(objectStore,keyFields[i]);
		} catch (NoSuchFieldException excp) {
		    // should always get field name and throw exception
		    throw new NoSuchFieldException("Invalid key field.");
		}
	    }
	}
	
	/**
	 * Discards all key trees, and storage.
	 * @exception IllegalAccessException
	 */
	public void destroyDatabase() throws IllegalAccessException{
	    	objectStore.destroyObjectStore();
		objectStore=null;
		for(int i=0; i<keyTree.length; i++)
			try{
				keyTree[i].destroyAccessMethod();
				keyTree[i]=null;  // for gc
			}catch(ArrayIndexOutOfBoundsException excp){
				throw new DatabaseError(excp,"MemoryDatabase.destroyDatabase: field array miscalculation.");
			}
	}
	
	/**
	 * Insert an object into the database (store and index).
	 * @param obj <code>Object</code> to be stored in database.
	 * @return Handle of newly added object.
	 * @exception DuplicateEntryException
	 * @exception IllegalAccessException
	 */
	public synchronized int addObject(Object obj) throws DuplicateEntryException, IllegalAccessException{
		// get handle from store
		int handle = objectStore.insertObject(obj);
		// add to access methods for keys
		for(int i=0; i<keyTree.length; i++)
			try{
				keyTree[i].insertLink(handle);
			}catch(ArrayIndexOutOfBoundsException excp){
				throw new DatabaseError(excp,"MemoryDatabase.addObject: field array miscalculation.");
			}catch(DuplicateEntryException excp){
				// must remove links from previous key trees
				for( i--; i>=0; i--) try {keyTree[i].removeLink(handle);} catch (NoSuchObjectException excp2) {}
				objectStore.removeObject(handle);
				throw new DuplicateEntryException();
			}catch(Exception excp){}  // ignoring
			// anything else is un-utterably fatal.  Hopefully it's index
			// errors, ignoring means we'll get an exception in the name
			// dereference/availability test.
		return handle;
	}

	// no memory management available -- user must manage
	// objects that are no longer needed deleted from
	// the database.

	/**
	 * Delete an object from the database.
	 * @param handle Unique identifier of object to delete from database.
	 * @exception NoSuchObjectException
	 * @exception IllegalAccessException 
	 */
	public synchronized void deleteObject(int handle) throws NoSuchObjectException, IllegalAccessException{
	    // nothing informative can be done with extraneous
	    // NoSuchObjectException: only first can be reported
	    try{
		for(int i=0; i<keyTree.length; i++)
		    keyTree[i].removeLink(handle);
	    } catch(NoSuchObjectException e) {}
	    objectStore.removeObject(handle);
	}

	/**
	 * Finds the first matching <code>Object</code> with the specified
	 * key <b>Field</b> by the field index.
	 * @param fieldNum Index of key <b>Field</b> to find <code>Object</code> with.
	 * @param fieldValue Value to match.
	 * @return <code>Object</code>, if any found.
	 * @exception NoSuchObjectException
	 */
	public Object findObject(int fieldNum, Object fieldValue) throws NoSuchObjectException{
		int handle = keyTree[fieldNum].findLink(fieldValue);
		return objectStore.getObject(handle);
	}
    
	/**
	 * Finds the first matching <code>Object</code> with the specified
	 * key <b>Field</b> by name of the field.
	 * @param fieldName Name of key <b>Field</b> to find <code>Object</code> with.
	 * @param fieldValue Value to match.
	 * @return <code>Object</code>, if any found.
	 * @exception NoSuchFieldException
	 * @exception NoSuchObjectException
	 */
	public Object findObject(String fieldName, Object fieldValue) throws NoSuchFieldException, NoSuchObjectException{
		return findObject(findMatchingKeyfield(fieldName, keyFieldStrings),fieldValue);
	}
	
	
	/**
	 * Finds handle of the first matching <code>Object</code> with the specified
	 * key <b>Field</b> index.
	 * @param fieldNum Index of key field to find <code>Object</code> with.
	 * @param fieldValue Value to match.
	 * @return handle of object, if found.
	 * @exception ArrayIndexOutOfBoundsException
	 * @exception NoSuchObjectException
	 */
	public int findObjectHandle(int fieldNum, Object fieldValue) throws  ArrayIndexOutOfBoundsException, NoSuchObjectException{
		return keyTree[fieldNum].findLink(fieldValue);
	}

	/**
	 * Finds handle of the first matching <code>Object</code> with the specified
	 * key <b>Field</b> name.
	 * @param fieldName Name of key field to find <code>Object</code> with.
	 * @param fieldValue Value to match.
	 * @return handle of object, if found.
	 * @exception NoSuchFieldException
	 * @exception NoSuchObjectException
	 */
	public int findObjectHandle(String fieldName, Object fieldValue) throws NoSuchFieldException, NoSuchObjectException{
		return findObjectHandle(findMatchingKeyfield(fieldName, keyFieldStrings),fieldValue);
	}
    
	/**
	 * Finds all matching <code>Object</code>s with the specified
	 * key <b>Field</b> by the field index.
	 * @param fieldNum Index of key <b>Field</b> to find <code>Object</code> with.
	 * @param fieldValue Value to match.
	 * @return Entry list of objects in database.
	 * @exception ArrayIndexOutOfBoundsException
	 * @exception NoSuchObjectException
	 */
	public Enumeration findList(int fieldNum, Object fieldValue) throws ArrayIndexOutOfBoundsException, NoSuchObjectException{
	    return keyTree[fieldNum].findEnumeration(fieldValue);
	}

	/**
	 * Finds duplicates <code>Object</code>'s.
	 * @param fieldName Name of key <b>Field</b> to find <code>Object</code> with.
	 * @param fieldValue Value to match.
	 * @return Entry list of objects in database.
	 * @exception NoSuchFieldException
	 * @exception NoSuchObjectException
	 */
    public Enumeration findList( String fieldName, Object fieldValue) throws NoSuchFieldException, NoSuchObjectException{
	return findList(findMatchingKeyfield(fieldName, keyFieldStrings), fieldValue);
    }
    
    /**
     * Get an <code>Object</code> from the database.
     * @param handle
     * @return <code>Object</code> for handle.
     */
	public Object getObject(int handle){
		return objectStore.getObject(handle);
	}
	
	/**
	 * Get <code>Enumeration</code> of all <code>Object</code>s in database.
	 * @return <code>Enumeration</code> of objects in database.
	 */
	public Enumeration elements(){
		return objectStore.elements();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
	  out.defaultWriteObject();
	  for(int i=0; i<keyFieldStrings.length; i++) 
	    out.writeObject(keyFieldStrings[i]);
	  for(int i=0; i<keyTree.length; i++) 
	    out.writeObject(keyTree[i]);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	  in.defaultReadObject();
	  keyFieldStrings = new String[fieldCount];
	  keyFields = new HierarchicalField[fieldCount];
	  keyTree = new MemoryBTree[fieldCount];
	  for(int i=0; i<fieldCount; i++) 
	      keyFieldStrings[i] = (String)in.readObject();
	  // recreate HierarchicalFields based upon read objectstore
	  Class classInStore = objectStore.getClassInStore();
	  for(int i=0; i<fieldCount; i++) {
	      try {
		  keyFields[i] = new HierarchicalField(keyFieldStrings[i],classInStore);
	      } catch (NoSuchFieldException excp) {}
	  }
	  // now, read the key trees (no need to regenerate them)
	  for(int i=0; i<fieldCount; i++) {
	      keyTree[i] = (MemoryBTree)in.readObject();
	  }
	}
	
  	// store holding all objects of the database in memory
	MemoryObjectStore objectStore;
    int fieldCount = 0;
}
