/*
 * Wraps one native NDBM store through JNI methods that are backed by a native library. The
 * constructor can create the store, then opens it and keeps the native handle that every later
 * call passes back. Records are delimited strings filed under the token at position
 * keyFieldNumber. Adding a record first looks up that key to reject duplicates. The open flag lets
 * close run safely more than once, including from destroyNdbm.
 */
package com.sun.database.simpleadapter.ndbm;

import com.sun.database.simpleadapter.common.PracticalTokenizer;
import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.DatabaseExistsException;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchDatabaseException;
import com.sun.database.simpledatabase.NoSuchObjectException;

import java.util.NoSuchElementException;

/**
  * Java wrapper around a native NDBM database.
  *
  * Ndbm will throw an NoSuchDatabaseExcption if it finds that the requested
  * database cannot be acquired.  NOTE THAT ONLY ONE PROCESS CAN HAVE AN NDBM
  * DATABASE OPEN AT ANY ONE TIME!!
  */
public class Ndbm {

    static {
        // The native methods below can only work once this library is loaded when the class is
        // initialized; if loading fails, the first use of the class throws.
        System.loadLibrary("sdbndbm");
    }
    
    /**
     * This is the default delimiter for the three-argument constructor, and also the starting
     * value of recordDelimiter.
     */
    static String       fieldDelimiter = "|";
    private String      recordDelimiter = fieldDelimiter;
    /**
     * Zero selects the first token, which NDBMAdapter uses for the object handle. The number is
     * also appended to the store's file name.
     */
    private int         keyFieldNumber;
    private String      databaseName;
    /**
     * The native open returns 0 or -1 on failure, and the constructor rejects both values.
     */
    private int         databaseHandle;
    private boolean     databaseIsOpen = false;
    protected Ndbm()    { }

    public Ndbm(String location, int keyField, boolean create)
            throws SecurityException, NoSuchDatabaseException,
            DatabaseExistsException {
        this(location, fieldDelimiter, keyField, create);
    }

    public Ndbm(String location, String delimiter, int whichKey,
            boolean createNew) throws SecurityException, NoSuchDatabaseException,
            DatabaseExistsException {
        recordDelimiter = delimiter;
        keyFieldNumber = whichKey;
        // Each key number gets its own file, so one location can hold several stores. For example,
        // location "/var/tmp/db" with key 3 gives "/var/tmp/db3".
        databaseName = new String(location + keyFieldNumber);
        if (createNew) {
            // A result of -1 from the native create means a store already exists under that name.
            if (createDatabase(databaseName) == -1) {
                throw new DatabaseExistsException("Ndbm: Attempt to create " +
                   "a new database at " + location + " found an existing database.");
            }
        }
        databaseHandle = openDatabase(databaseName);

        if (databaseHandle == 0) {
            if (createNew) {
                throw new NoSuchDatabaseException("Ndbm: Successfully " +
                        "created database " + databaseName + " is not accessible.");
            }
            throw new NoSuchDatabaseException("Ndbm: The " +
                    "database " + databaseName + " is not accessible.");
        }
        if (databaseHandle == -1) {
            throw new NoSuchDatabaseException("Ndbm: Attempt to open " +
                "database at " + location + " failed.");
        }
        // This flag is set only after every failure check has passed, so close never passes an
        // unopened handle to dbmClose.
        databaseIsOpen = true;
    }

    public void destroyNdbm() throws IllegalAccessException {
        // The handle is closed before the files are removed.
        close();
        destroyDatabase(databaseName);
        try {
            super.finalize();
        } catch (Throwable e) {    }
    }

    public void addRecord(String addThis) throws DuplicateEntryException,
            IllegalAccessException {
        String key = getKey(addThis);

        try {
            // The lookup is used only as an existence test. A NoSuchObjectException means the key
            // is free, so the record is stored.
            findRecord(key);
            throw new DuplicateEntryException ("Initial search of the " +
                    "database found an existing copy of " + addThis + ".");
        } catch (NoSuchObjectException e) {
            dbmStore(databaseHandle, key, addThis);
        }
    }

    public void deleteRecord(String findThis) throws NoSuchObjectException {
        dbmDelete(databaseHandle, findThis);
    }

    private String getKey(String dbmRecord) {
        PracticalTokenizer      findKey = new PracticalTokenizer(recordDelimiter,
                dbmRecord);
        int                     loopCounter = 0;

        // This reads keyFieldNumber+1 tokens and returns the last one. For example,
        // "7<!>ann<!>42<!>" with key 1 reads "7" and then "ann", and returns "ann". If the record
        // has too few tokens, a DatabaseError is thrown.
        while (loopCounter <= keyFieldNumber) {
            try {
                findKey.nextToken();
                loopCounter++;
            } catch (Exception e) {
                throw new DatabaseError(e,
                        "Ndbm.getKey: Malformed record - " +
                        dbmRecord + ".");
            }
        }
        return findKey.sval;
    }

    public String findRecord(String record) throws NoSuchObjectException {
        String outputString = "";

        outputString = dbmFetch(databaseHandle, record);
        // The native fetch signals a missing key with an empty string, so a stored empty record
        // also reads as not found.
        if (outputString.compareTo("") == 0) {
            throw new NoSuchObjectException("Ndbm.findRecord: Empty record " +
                    "retrieved using dbmFetch(" + databaseHandle + ", " +
                    record + ").");
        }
        return outputString;
    }

    public String getFirstKey() throws NoSuchElementException {
        return dbmFirstKey(databaseHandle);
    }

    public String getNextKey() throws NoSuchElementException {
        return dbmNextKey(databaseHandle);
    }

    protected void close() {
        if (databaseIsOpen) {
            dbmClose(databaseHandle);
            databaseIsOpen = false;
        }
    }

    protected native void     destroyDatabase(String name);
    protected native int      createDatabase (String name);
    protected native int      openDatabase   (String name);
    protected native void     dbmStore  (int dbmHandle, String name,
            String obj);
    protected native String   dbmFetch  (int dbmHandle, String name);
    protected native void     dbmClose  (int dbmHandle);
    protected native String   dbmFirstKey  (int dbmHandle) throws
            NoSuchElementException;
    protected native String   dbmNextKey   (int dbmHandle) throws
            NoSuchElementException;
    protected native void     dbmDelete  (int dbmHandle, String name);

}
