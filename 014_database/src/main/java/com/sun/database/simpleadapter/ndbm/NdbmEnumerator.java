package com.sun.database.simpleadapter.ndbm;

import com.sun.database.simpledatabase.DatabaseError;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the objects of an NDBM object store: walks its keys and turns
 * each record back into an object.
 */
public class NdbmEnumerator implements Enumeration {

    private Ndbm            objectStore;
    private ClassXlator     classXlator;
    private int             remaining;
    private boolean         started = false;

    /**
     * @param objectStore The NDBM database keyed by object handle.
     * @param classXlator Converts records to objects.
     * @param databaseSize The number of objects in the store.
     */
    public NdbmEnumerator(Ndbm objectStore, ClassXlator classXlator,
            int databaseSize) {
        this.objectStore = objectStore;
        this.classXlator = classXlator;
        this.remaining = databaseSize;
    }

    public boolean hasMoreElements() {
        return remaining > 0;
    }

    public Object nextElement() throws NoSuchElementException {
        if (remaining <= 0) {
            throw new NoSuchElementException("NdbmEnumerator: no more objects.");
        }
        String key;
        if (started) {
            key = objectStore.getNextKey();
        } else {
            key = objectStore.getFirstKey();
            started = true;
        }
        remaining--;
        try {
            return classXlator.getObjectFromRecord(objectStore.findRecord(key));
        } catch (Exception exc) {
            throw new DatabaseError(exc, "NdbmEnumerator: record " + key +
                    " cannot be read.");
        }
    }
}
