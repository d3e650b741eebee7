/*
 * Holds a store's object handle counter, object count, store state, key field names with one int
 * state per key field, a field delimiter and the stored class, and writes and reads them in a
 * fixed order through custom serialization.
 */
package com.sun.database.simpleadapter.ndbm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class State implements Serializable
{
	static final long serialVersionUID = -7234669653774459743L;

	int nextObjectHandle;			// next available object Handle
	int databaseSize;				// number of objects in the DB
	int objectStoreState;			
    String[] keyFieldStrings;
    int[] keyDbmState;				// one entry per key field
	String fieldDelimiter;
    Class classInStore;    

	// Custom serialization: key field states are written one by one.

	private void writeObject(ObjectOutputStream out)
	  throws IOException {
		out.writeInt(nextObjectHandle);
		out.writeInt(databaseSize);
		out.writeInt(objectStoreState);
		out.writeObject(keyFieldStrings);
		for(int i = 0; i < keyFieldStrings.length; i++)
			out.writeInt(keyDbmState[i]);
		out.writeObject(fieldDelimiter);
		out.writeObject(classInStore);
	}

	private void readObject(ObjectInputStream in)
	  throws IOException, ClassNotFoundException {
		nextObjectHandle = in.readInt();
		databaseSize = in.readInt();
		objectStoreState = in.readInt();
		keyFieldStrings = (String[]) in.readObject();
		// The array length comes from the key field names just read, which is why those names
		// precede the per-key ints in the stream; writeObject and readObject must keep the same
		// order.
		keyDbmState = new int[keyFieldStrings.length];
		for(int i = 0; i < keyFieldStrings.length; i++)
			keyDbmState[i] = in.readInt();
		fieldDelimiter = (String) in.readObject();
		classInStore = (Class) in.readObject();
	}
}
