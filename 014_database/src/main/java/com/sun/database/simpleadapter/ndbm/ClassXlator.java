package com.sun.database.simpleadapter.ndbm;

import com.sun.database.simpleadapter.common.PracticalTokenizer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Taking advantage of inherent similarities in format between records stored
 * into an NDBM database and the analagous class, this file contains code to
 * "massage" databases into Object instances, and vice versa.  Note that
 * this assumes that the record has a Object Handle as its first field, aka,
 * there is a delimiter ahead of the first true field as well as a delimiter
 * between each subsequent field, including the final field.
 *
 * Obviously, if someone decides to change their delimiter in the middle of
 * a set of objects and a set of records, these and some of the calling
 * functions will have a major cow.  Hopefully that won't be an issue.
 */
public class ClassXlator {

    private String          fieldDelimiter;
    private Class           classInStore;
    private Field []        classFields;
    private int             fieldCount;
    private int             currentObjectHandle = -1;

    public ClassXlator(String fieldDelimiter, Class classInStore,
            Field[] classFields) {
        this.classInStore = classInStore;
        this.classFields = classFields;
        fieldCount = classFields.length;
        this.fieldDelimiter = fieldDelimiter;
    }

    public int getFieldNumber(Field fieldToFind) {
        int         findCounter;
        for (findCounter = 0; findCounter < fieldCount; findCounter++ ) {
            if (fieldToFind.equals(classFields[findCounter])) {
                return findCounter + 1;
            }
        }
        return -1;
    }

    /**
     * RECORD FORMAT:
     * <object handle><delimiter><field><delimiter><field>[...]<delimiter>
     */
    public String getRecordFromObject (Object objectToConvert, int objectHandle)
            throws IllegalAccessException {
        StringBuffer    buildRecord = new StringBuffer();
        StringBuffer    compConv;
        String          componentOfObject;
        Field           fieldOfObject;
        int             loopCounter;
        int             loopLimit;

        compConv = new StringBuffer();
        buildRecord.append(objectHandle + fieldDelimiter);
        // Account for and identify each field.
        loopLimit = classFields.length;
        for (loopCounter = 0; loopCounter < loopLimit; loopCounter++) {
            fieldOfObject = classFields[loopCounter];
            componentOfObject = Objects.toString(fieldOfObject.get(objectToConvert), "");
            buildRecord.append(componentOfObject + fieldDelimiter);
        }
        return buildRecord.toString();
    }

    /**
     * RECORD FORMAT:
     * <object handle><delimiter><field><delimiter><field>[...]<delimiter>
     */
    public Object getObjectFromRecord(String recordToConvert)
            throws IllegalAccessException, InstantiationException,
            NoSuchFieldException {
        PracticalTokenizer  tokenizeMe;
        Object              reconstitutedObject;
        Field               currentField;
        String              componentOfObject;
        String              findTypeOf;
        int                 loopCounter;
        int                 loopLimit;

        tokenizeMe = new PracticalTokenizer(fieldDelimiter, recordToConvert);
        try {
            tokenizeMe.nextToken();
        } catch (Exception exc) {
            throw new NoSuchFieldException("Could not acquire the object " +
                    "handle.");
        }
        currentObjectHandle = (new Integer(tokenizeMe.sval)).intValue();
        reconstitutedObject = classInStore.newInstance();
        loopLimit = classFields.length;
        for (loopCounter = 0; loopCounter < loopLimit; loopCounter++) {
            try {
                tokenizeMe.nextToken();
            } catch (Exception exc) {
                throw new NoSuchFieldException("Could not acquire field " +
                        "number " + loopCounter + ".");
            }
            componentOfObject = tokenizeMe.sval;
            currentField = classFields[loopCounter];
            findTypeOf = currentField.getType().getName();
            try {
                // Fields of type boolean
                if (findTypeOf.compareTo("boolean") == 0) {
                    currentField.setBoolean(reconstitutedObject,
                            Boolean.valueOf(componentOfObject).booleanValue());
                } else
                // Fields of type byte
                if (findTypeOf.compareTo("byte") == 0) {
                    currentField.setByte(reconstitutedObject,
                            new Byte(componentOfObject));
                } else
                // Fields of type char
                if (findTypeOf.compareTo("char") == 0) {
                    currentField.setChar(reconstitutedObject,
                            componentOfObject.charAt(0));
                } else
                // Fields of type double
                if (findTypeOf.compareTo("double") == 0) {
                    currentField.setDouble(reconstitutedObject,
                            new Double(componentOfObject));
                } else
                // Fields of type float
                if (findTypeOf.compareTo("float") == 0) {
                    currentField.setFloat(reconstitutedObject,
                            new Float(componentOfObject));
                } else
                // Fields of type int
                if (findTypeOf.compareTo("int") == 0) {
                    currentField.setInt(reconstitutedObject,
                            new Integer(componentOfObject));
                } else
                // Fields of type long
                if (findTypeOf.compareTo("long") == 0) {
                    currentField.setLong(reconstitutedObject,
                            new Long(componentOfObject));
                } else
                // Fields of type short
                if (findTypeOf.compareTo("short") == 0) {
                    currentField.setShort(reconstitutedObject,
                            new Short(componentOfObject));
                } else
                // Fields of type java string
                if (findTypeOf.compareTo("java.lang.String") == 0) {
                    currentField.set(reconstitutedObject,
                            componentOfObject);
                } else
                {   // Any other type is not supported.
                    throw new NoSuchFieldException("Could not type field" +
                            findTypeOf + ".");
                }
            } catch (IllegalAccessException exc) {
                // a class constant is no part of the object's own state
                if (!Modifier.isStatic(currentField.getModifiers())) {
                    throw exc;
                }
            }
        }
        return reconstitutedObject;
    }
}
