package com.sun.database.simpledatabase;

import com.sun.database.util.HierarchicalField;

import java.util.Enumeration;

/**
 * Partial implementation of SimpleDatabase.
 */
public abstract class SimpleDatabasePrtl implements SimpleDatabase
{
	/**
	 * Object to persist objects in array.
	 */
	protected ObjectStore objectStore;

	/**
	 * Ordered array of access methods defined for the database.
	 */
	protected AccessMethod[] keyTree;	
	/**
	 * Array of Fields to access object fields (derived)
	 */
	protected HierarchicalField[] keyFields;

	/**
	 * Array of Field Strings (derived)
	 */
	protected String[] keyFieldStrings;
	
	//============================= Utility Functions ===================

	/**
	 *	Transfer contents to the provided database.
	 */

	public void transferContentsTo(SimpleDatabase target)
	  throws DuplicateEntryException, IllegalAccessException {
		try {
			for(int i = 0; i < keyFieldStrings.length; i++)
				if (areDuplicatesAllowed(keyFieldStrings[i]) &&
				  !target.areDuplicatesAllowed(keyFieldStrings[i]))
					throw new DuplicateEntryException(
					  "This database permits duplicates but the target doesn't.");

			Enumeration e = this.elements();
			while (e.hasMoreElements())
				target.addObject(e.nextElement());
		} catch (java.lang.NoSuchFieldException f) {
			throw new IllegalAccessException("Classes in store do not match.");
		}
	}

	/**
	 * Use the provided access method to change the existing keytree.
	 * The duplicate setting of the replaced access method is kept.
	 */

	public void useAccessMethod(String fieldString, AccessMethod newMethod)
	  throws NoSuchFieldException, AlreadyPopulatedException {
		boolean preserveDuplicates = false;
		int index =	findMatchingKeyfield(fieldString, keyFieldStrings);

		if (keyTree[index] != null)
			preserveDuplicates = keyTree[index].areDuplicatesAllowed();

		keyTree[index] = newMethod;

		try {
			keyTree[index].allowDuplicates(preserveDuplicates);
		} catch (DuplicateAlreadyStoredException d) {
			throw new AlreadyPopulatedException(d.getMessage());
		}
	}

	/**
	 * Get rid of unsaved objects. Does nothing here.
	 */

	public void flushDatabase()
	  throws java.lang.IllegalAccessException {
	}

	/**
	 * Formally close the database to future IO.
	 */

	public void closeDatabase() { }

	/**
	 * Set the behavior of duplicate entries in the database for the
	 * field at the given index.
	 */
	public void allowDuplicates(int fieldIndex, boolean permit)
	  throws ArrayIndexOutOfBoundsException, DuplicateAlreadyStoredException {
		keyTree[fieldIndex].allowDuplicates(permit);
	}

	/**
	 * Set the behavior of duplicate entries in the database for the
	 * named field.
	 */
	public void allowDuplicates(String fieldString, boolean permit)
	  throws NoSuchFieldException, DuplicateAlreadyStoredException {
		allowDuplicates(
		  findMatchingKeyfield(fieldString, keyFieldStrings), permit);
	}

	/**
	 * Returns a boolean indicating whether duplicates are permitted in the database
	 * for the given fieldstring key.
	 */ 
	public boolean areDuplicatesAllowed(String fieldString)
	  throws NoSuchFieldException {
		int index =
		  findMatchingKeyfield(fieldString, keyFieldStrings);
		return keyTree[index].areDuplicatesAllowed();
	}

	//============= Meta-Information =============

	/**
	 *  Tells class name for this database.
	 */
	public String whatClass() {
		return objectStore.whatClass();
	}

	/**
	 * Tells indexfield names for this database.
	 */
	public String[] whatFields() { return keyFieldStrings; }

	/**
	 * Given a datatable column name find the appropriate
	 * keyfield index. If there is no match, throw an exception.
	 */
	protected int findMatchingKeyfield(String matchText, String[] fieldList)
	  throws NoSuchFieldException {
		int i = 0, length = fieldList.length;
		while (i < length && fieldList[i].compareTo(matchText) != 0)
			i++;

		if (i == length)
			throw new NoSuchFieldException ("findMatchingKeyfield: key string "+
			  matchText + " matches no valid key index.");

		return i;
	}
  }
