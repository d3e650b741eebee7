package com.sun.database.simpleadapter.ndbm;

import com.sun.database.simpledatabase.AccessMethod;
import com.sun.database.simpledatabase.AlreadyPopulatedException;
import com.sun.database.simpledatabase.DatabaseError;
import com.sun.database.simpledatabase.DatabaseExistsException;
import com.sun.database.simpledatabase.DuplicateAlreadyStoredException;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchDatabaseException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabasePrtl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Vector;

/**
  * Where the SimpleDatabase meets native NDBM calls.
  *
  * NDBM databases don't like to be shared, and tend to cause problems when
  * opening a second time.  Therefore, the following commitments have been
  * made:
  * -  Only two constructors are supported:  the CREATE and REOPEN.
  * -  Access to a database is guarded by a lock file, which is renamed
  * between its ".clear" and ".lock" forms.
  * -  The only database format for these installations is the directdatabase,
  * aka, one NDBM database for the object handle-to-object and separate NDBM
  * databases for each indexed field.
  */
public class NDBMAdapter extends SimpleDatabasePrtl {

    private String              defaultLocation = "/var/tmp";
    private String              NdbmDelimiter = "<!>";
    private boolean             stateChanged = false;
    private State               state;
    private Field []            classFields;
    private Field []            keyFields;
    private ClassXlator         classXlator;
    private String              databasePath;
    private String              stateFilePath;
    private String []           keyFieldStrings;
    private Ndbm                objectStore;
    private Ndbm []             keyDbm;
    private int                 databaseHandle = 0;
    private File                currentLockFile;
    private File                databaseLockFile;
    private File                databaseClearFile;
    final static int            LOCKATTEMPTLIMIT = 15;
    final static int            LOCKTIMEOUT = 1000;

    /**
      * This constructor attempts to create a new NDBM database with key fields
      * as specified with the third argument.  Null values are not accepted.
      * It is up to the user to pick out the right constructor.
      * @param local The local name of your database.
      * @param forClass The actual Java class which is intended to be stored
      * inside the given database.
      * @param hasKeyFieldsStringArray An array of names of fields which are
      * to be used as the search keys.
      * @exception NoSuchFieldException Thrown when no key fields are given or
      * a key field is not a public field of that class.
      * @exception SecurityException Thrown when the database lock cannot be
      * acquired.
      * @exception DatabaseExistsException Thrown when the database already
      * exists.
      */
    public NDBMAdapter(String local, Class forClass,
            String[] hasKeyFieldsStringArray) throws NoSuchFieldException,
            SecurityException, DatabaseExistsException {
        this((URL)null, local, forClass, hasKeyFieldsStringArray);
    }

    public NDBMAdapter(URL useDbAtThisURL, Class forClass,
            String[] hasKeyFieldsStringArray) throws NoSuchFieldException,
            SecurityException, DatabaseExistsException {
        this(useDbAtThisURL, (String)null, forClass, hasKeyFieldsStringArray);
    }

    private NDBMAdapter(URL useDbAtThisURL, String local, Class forClass,
            String[] hasKeyFieldsStringArray) throws NoSuchFieldException,
            SecurityException, DatabaseExistsException {
        File tempFile;
        int arrayLenKeyFields;

        if (useDbAtThisURL != null) {
            tempFile = new File(useDbAtThisURL.getFile());
            setDefaultLocation(tempFile.getParent());
            local = tempFile.getName();
        }
        databasePath = new String(defaultLocation + "/" + local);
        identifyLockFile(databasePath);
        try {
            createLockFile();
        } catch (IOException ioExc) {
            throw new DatabaseError("NDBMAdapter: Unable to create a lock " +
                    "file at " + databaseClearFile + ".");
        }

        /*
         * Sequence of events:
         * (1) Save a rough object, -> ASSUMPTIONS
         * (2) Save object marker state, -> MARKERS
         * (3) Create the object store,
         * (4) Populate the keyFoundation stores, carrying the number from
         * getMarker for each store, then
         * (4b) Popualte the rough object with keyFields/StoreMarkers.
         * (5) Resave object marker state.
         */

        // ASSUMPTIONS
        state = new State();
        stateChanged = true;
        state.fieldDelimiter = NdbmDelimiter;
        state.keyFieldStrings = hasKeyFieldsStringArray;
        state.classInStore = forClass;
        classFields = forClass.getFields();
        // MARKERS
        state.nextObjectHandle = 0;
        state.databaseSize = 0;
        keyFieldStrings = hasKeyFieldsStringArray;
        // Calculate additional data, then push state file.
        stateFilePath = new String(databasePath + ".sta");
        arrayLenKeyFields = hasKeyFieldsStringArray.length;
        if (arrayLenKeyFields == 0) {
            throw new NoSuchFieldException("No key fields specified. Use a " +
                    "Vector.");
        }
        state.keyDbmState = new int[arrayLenKeyFields];
        keyFields = new Field[arrayLenKeyFields];
        // Create object store.
        acquireDatabase();
        try {
            objectStore = new Ndbm(databasePath, state.fieldDelimiter, 0, true);
        } catch (DatabaseExistsException existsExc) {
            releaseDatabase();
            throw existsExc;
        } catch (NoSuchDatabaseException noSuchExc) {
            releaseDatabase();
            throw new DatabaseError(noSuchExc, "NDBMAdapter:" +
                    "NoSuchDatabaseException thrown while creating the database");
        }
        state.objectStoreState = 0;
        classXlator = new ClassXlator(state.fieldDelimiter, state.classInStore,
                classFields);
        // Create key stores.
        keyDbm = new Ndbm[arrayLenKeyFields];
        for (int i = 0; i < arrayLenKeyFields; i++) {
            try {
                keyFields[i] = state.classInStore.
                        getField(hasKeyFieldsStringArray[i]);
                int markerNumber = classXlator.getFieldNumber(keyFields[i]);
                keyDbm[i] = new Ndbm(databasePath, state.fieldDelimiter, markerNumber, true);
                state.keyDbmState[i] = markerNumber;
            } catch (NoSuchFieldException noSuchExc) {
                try {
                    destroyDatabase();
                } catch (Exception ignore) { }
                throw new NoSuchFieldException("No such field as " +
                        hasKeyFieldsStringArray[i]);
            } catch (DatabaseExistsException existsExc) {
                cleanupOpens(i);
                throw existsExc;
            } catch (NoSuchDatabaseException noSuchException) {
                cleanupOpens(i);
                throw new DatabaseError(noSuchException,
                        "NDBMAdapter: NoSuchDatabaseException thrown while " +
                        "creating the database");
            }
        }
        saveState();
    }

    /**
     * Open a previously created NDBM database.
     * @param local The local name of the database.
     * @exception NoSuchDatabaseException If the named database is not found
     * or its state file cannot be read.
     * @exception SecurityException Thrown when the database lock cannot be
     * acquired.
     */
    public NDBMAdapter(String local) throws SecurityException,
            NoSuchDatabaseException{
        this((URL)null, local);
    }
    public NDBMAdapter(URL byThisURL) throws SecurityException,
            NoSuchDatabaseException{
        this(byThisURL, (String)null);
    }
    private NDBMAdapter(URL urlToDb, String local) throws SecurityException,
            NoSuchDatabaseException{
        /*
         * In this case, we only want to open the actual NDBM pointers.  The
         * pointers are saved in the State object, which we can then parse
         * for the equivalent keyclasses.
         */
        File tempFile, testForState;
        int arrayLenKeyFields;

        if (urlToDb != null) {
            tempFile = new File(urlToDb.getFile());
            setDefaultLocation(tempFile.getParent());
            local = tempFile.getName();
        }
        databasePath = new String(defaultLocation + "/" + local);
        testForState = new File(databasePath + ".sta");
        if (testForState.exists() == false) {
            throw new NoSuchDatabaseException("NDBMAdapter: " +
                    "database " + databasePath + " does not exist.");
        }
        stateFilePath = new String(databasePath + ".sta");
        identifyLockFile(databasePath);
        acquireDatabase();
        try {
            state = retrieveState();
        } catch (FileNotFoundException e) {
            releaseDatabase();
            throw new NoSuchDatabaseException("NDBMAdapter: Cannot open " +
                    "state file at " + stateFilePath + ". Exception " +
                    "returns " + e.getMessage());
        }
        // We only want to open the actual NDBM databases.  Then we get the
        // classes from the State object.
        try {
            objectStore = new Ndbm(databasePath, state.fieldDelimiter,
                    state.objectStoreState, false);
        } catch (DatabaseExistsException exists) {
            releaseDatabase();
            throw new DatabaseError(exists, "NDBAMAdapter: Threw a " +
                    "DatabaseExistsException on the object store for " +
                    databasePath + " even though that's the whole point to " +
                    "this access.");
        } catch (NoSuchDatabaseException noDbExc) {
            try {
                objectStore = reattemptOpen(state.objectStoreState);
            } catch (Exception exc) {
                releaseDatabase();
                throw new DatabaseError(exc, "NDBAMAdapter: Threw a " +
                        "NoSuchDatabaseException on the object store for " +
                        databasePath + ".");
            }
        } catch (Exception exc) {
            releaseDatabase();
            throw new DatabaseError(exc, "NDBAMAdapter: Could not access " +
                    databasePath + ".");
        }
        // Having found the object store, we need to set up all of the keys and
        // the key classes.
        arrayLenKeyFields = state.keyFieldStrings.length;
        keyFields = new Field[arrayLenKeyFields];
        classXlator = new ClassXlator(state.fieldDelimiter, state.classInStore,
                state.classInStore.getFields());
        keyDbm = new Ndbm[arrayLenKeyFields];
        // Open key stores.
        for (int i = 0; i < arrayLenKeyFields; i++) {
            try {
                keyFields[i] = state.classInStore.
                        getField(state.keyFieldStrings[i]);
                classXlator.getFieldNumber(keyFields[i]);
                keyDbm[i] = new Ndbm(databasePath, state.fieldDelimiter,
                        state.keyDbmState[i], false);
            } catch (DatabaseExistsException exists) {
                cleanupOpens(i);
                throw new DatabaseError(exists, "NDBAMAdapter: Threw a " +
                        "DatabaseExistsException on a key of " + databasePath +
                        ". Yes, thank you, we already knew that.");
            } catch (NoSuchDatabaseException noDbExc) {
                try {
                    keyDbm[i] = reattemptOpen(state.keyDbmState[i]);
                } catch (Exception exc) {
                    cleanupOpens(i);
                    throw new DatabaseError(exc, "NDBAMAdapter: Threw a " +
                            "NoSuchDatabaseException on a key for " +
                            databasePath + " even though its other " +
                            "components have already been located.");
                }
            } catch (NoSuchFieldException noSuchExc) {
                cleanupOpens(i);
                throw new DatabaseError(noSuchExc, "NDBAMAdapter: " +
                        "Called out an invalid field");
            }
        }
    }

    private void cleanupOpens(int alreadyHave) {
        objectStore.close();
        while (--alreadyHave >= 0) {
            keyDbm[alreadyHave].close();
        }
        releaseDatabase();
    }

    private Ndbm reattemptOpen(int whichDb) throws Exception {
        System.gc();
        Thread.sleep(LOCKTIMEOUT);
        return new Ndbm(databasePath, state.fieldDelimiter, whichDb, false);
    }

    protected void setDefaultLocation(String setVal) {
        defaultLocation = setVal;
    }

    public void destroyDatabase() throws IllegalAccessException {
        objectStore.destroyNdbm();
        int arrayLenKeyFields = state.keyFieldStrings.length;
        for (int i = 0; i < arrayLenKeyFields; i++) {
            if (keyDbm[i] != null) {
                keyDbm[i].destroyNdbm();
            }
        }
        File gbgCol = new File(stateFilePath);
        gbgCol.delete();
        databaseLockFile.delete();
        currentLockFile.delete();
    }


    /**
      * FUNCTION IS RESERVED.
      * NDBM wrapper always assumes a hash table structure to the database.
      */
    public void useAccessMethod(AccessMethod setVal, String whichField)
            throws NoSuchFieldException, AlreadyPopulatedException {
        throw new AlreadyPopulatedException();
    }

    /**
      * FUNCTION IS RESERVED.
      * NDBM wrapper may only be constructed after all duplicate assignment
      * are built into the fields.
     */
    public void allowDuplicates(int field, boolean setVal)
            throws ArrayIndexOutOfBoundsException,
            DuplicateAlreadyStoredException {
        if (setVal == true) {
            throw new DuplicateAlreadyStoredException();
        }
    }

    /**
      * FUNCTION IS RESERVED.
      * NDBM wrapper may only be constructed after all duplicate assignment
      * are built into the fields.
     */
    public void allowDuplicates(String whichField, boolean setVal)
            throws NoSuchFieldException,
            DuplicateAlreadyStoredException {
        throw new DuplicateAlreadyStoredException();
    }

    public String whatClass() {
        return state.classInStore.toString();
    }

    public boolean areDuplicatesAllowed(String fieldName) {
        return false;
    }

    public int addObject(Object addThis) throws DuplicateEntryException,
            IllegalAccessException {
        int                 convertedHandle = state.nextObjectHandle;
        String              storeThis;

        storeThis = classXlator.getRecordFromObject(addThis, convertedHandle);
        for (int counter = 0; counter < keyDbm.length; counter++) {
            try {
                keyDbm[counter].addRecord(storeThis);
            } catch (ArrayIndexOutOfBoundsException noSuchException) {
                throw new IllegalAccessException("NDBAMAdapter.addObject: " +
                        "Internal array miscalculation.");
            } catch (DuplicateEntryException dupExc) {
                while (--counter >= 0) {
                    try {
                        keyDbm[counter].deleteRecord(
                                Objects.toString(keyFields[counter].get(addThis), ""));
                    } catch (Exception ignore) { }
                }
                throw dupExc;
            }
        }
        state.nextObjectHandle++;
        stateChanged = true;
        state.databaseSize++;
        // By the way, don't forget the master. ;-)
        objectStore.addRecord(storeThis);
        return convertedHandle;
    }

    public void deleteObject(int deletable) throws NoSuchObjectException,
            IllegalAccessException {
        Object              doomedObject;
        String              doomedKey;
        int                 counter;
        Field               genericField;

        doomedObject = getObject(deletable);
        for (counter = 0; counter < keyDbm.length; counter++) {
            try {
                genericField = state.classInStore.getField
                        (state.keyFieldStrings[counter]);
            } catch (NoSuchFieldException noSuchExc) {
                throw new NoSuchObjectException(noSuchExc.getMessage());
            }
            doomedKey = genericField.get(doomedObject).toString();
            keyDbm[counter].deleteRecord(doomedKey);
        }
        // The object store is keyed by the object handle as a String.
        objectStore.deleteRecord(new Integer(deletable).toString());
        state.databaseSize--;
        stateChanged = true;
    }

    public void flushDatabase() throws IllegalAccessException {
        saveState();
    }

    public void closeDatabase() {
        saveState();
        for (int i = 0; i < keyDbm.length; i++) {
            keyDbm[i].close();
        }
        objectStore.close();
        System.gc();
        releaseDatabase();
    }

    public Object findObject(String keyField, Object key) throws
            NoSuchFieldException, NoSuchObjectException {
        return findObject(findMatchingKeyfield(keyField,
                state.keyFieldStrings), key);
    }

    public Object findObject(int keyField, Object key)
            throws ArrayIndexOutOfBoundsException, NoSuchObjectException {
        Object              foundObject;
        String              foundRecord;

        try {
            foundRecord = keyDbm[keyField].findRecord(key.toString());
            foundObject = classXlator.getObjectFromRecord(foundRecord);
        } catch (InstantiationException instExc) {
            throw new NoSuchObjectException ("NDBAMAdapter.findObject: " +
                "Could not instantiate requested object with key " +
                key.toString());

        } catch (Exception exc) {
            throw new NoSuchObjectException ("Object with key " +
                key.toString() + " is inaccessible.");

        }
        return foundObject;
    }

    public int findObjectHandle(String keyField, Object key)
            throws NoSuchFieldException, NoSuchObjectException {
        return findObjectHandle(findMatchingKeyfield(keyField,
                state.keyFieldStrings), key);
    }

    public int findObjectHandle(int keyField, Object key)
            throws ArrayIndexOutOfBoundsException, NoSuchObjectException {
        String          found;

        found = keyDbm[keyField].findRecord(key.toString());
        found = new StringTokenizer(found,state.fieldDelimiter).nextToken();
        try {
            return (new Integer(found)).intValue();
        } catch (Exception exc) {
            throw new NoSuchObjectException("While the object was " +
                "technically found, it's object handle, " + found + ", is " +
                "not valid.");
        }
    }

    public Enumeration findList(int keyField, Object key)
            throws ArrayIndexOutOfBoundsException, NoSuchObjectException {
        Vector      temp = new Vector();

        temp.addElement(new Integer(findObjectHandle(keyField, key)));
        return temp.elements();
    }

    public Enumeration findList(String keyField, Object key)
            throws NoSuchFieldException, NoSuchObjectException {
        return findList(findMatchingKeyfield(keyField,
                state.keyFieldStrings), key);
    }

    public Enumeration elements() {
        return new NdbmEnumerator(objectStore, classXlator, state.databaseSize);
    }

    public Object getObject(int retrieveThis) throws NoSuchObjectException {
        Object          foundObject;
        String          foundRecord;

        try {
            foundRecord =
                    objectStore.findRecord(new Integer(retrieveThis).toString());
            foundObject = classXlator.getObjectFromRecord(foundRecord);
        } catch (Exception exc) {
            throw new NoSuchObjectException(exc.getMessage());
        }
        return foundObject;
    }

    /**
     * Serialize the state file.
     */
    private void saveState() {
        if (stateChanged) {
            try {
                FileOutputStream outputFile =
                        new FileOutputStream(stateFilePath);
                try {
                    ObjectOutputStream outputStream =
                            new ObjectOutputStream(outputFile);
                    outputStream.writeObject(state);
                    outputStream.flush();
                    outputStream.close();
                } finally {
                    outputFile.close();
                }
            } catch (IOException e) {
                throw new DatabaseError(e, "NDBMAdapter.saveState: " +
                        "Attempt to write state file at " + stateFilePath +
                        " failed.");
            }
            stateChanged = false;
        }
    }

    /**
     * Acquire the serialized state file.
     */
    private State retrieveState() throws FileNotFoundException {
        State readCmd;
        try {
            FileInputStream inputFile = new FileInputStream(stateFilePath);
            try {
                ObjectInputStream inputStream = new ObjectInputStream(inputFile);
                readCmd = (State)inputStream.readObject();
            } finally {
                inputFile.close();
            }
        } catch (Exception e) {
            throw new FileNotFoundException(e.getMessage());
        }
        stateChanged = false;
        return readCmd;
    }

    private void identifyLockFile(String forDatabase) {
        databaseClearFile = new File(new String(forDatabase + ".clear"));
        databaseLockFile = new File(new String(forDatabase + ".lock"));
        currentLockFile = new File(databaseClearFile.getPath());
    }

    private void createLockFile() throws IOException {
        if (databaseLockFile.exists()) {
            currentLockFile = new File(databaseLockFile.getPath());
            currentLockFile.renameTo(databaseClearFile);
        } else
        if (!databaseClearFile.exists()) {
            FileOutputStream createStream;
            createStream = new FileOutputStream(databaseClearFile);
            createStream.write((new String("lockFile for " +
                databasePath)).getBytes());
            createStream.flush();
            createStream.close();
        }
    }

    private void acquireDatabase() throws SecurityException {
        int                 counter = 0;

        while (!databaseClearFile.renameTo(databaseLockFile)) {
            if (counter++ >= LOCKATTEMPTLIMIT) {
                throw new SecurityException("NDBMAdapter.acquireDatabase: " +
                        "Timed out attempting to acquire the database.");
            }
            try {
                Thread.sleep(LOCKTIMEOUT);
            } catch (InterruptedException exc) { }
        }
    }

    private void releaseDatabase() {
        databaseLockFile.renameTo(databaseClearFile);
    }
}
