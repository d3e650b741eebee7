package com.sun.database.util;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 *	A HierarchicalField is a class which can reference a public non-static
 *  field, or a public non-static method returning a primitive, in a hierarchy of
 *	objects.
 */

public class HierarchicalField implements Serializable
{

	public HierarchicalField() {}

	/** 
	 *  Prepare a HierarchicalField object for queries. Check to ensure that the
	 *	object and field actually exist.
	 */

	public HierarchicalField(String hierarchicalField, Class hierarchicalClass)
	  throws NoSuchFieldException, SecurityException {
		hfield = hierarchicalField;
		hclass = hierarchicalClass;
		generateHierarchy(hfield, hclass);
	}

	//============================ Public Methods ===========================

	/**
	 * Returns the type of the field/method, as a Class object.
	 */

	public Class getType() { return fieldType; }

	/**
	 * Return the field as an Object.
	 */

	public Object get(Object obj) throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return actualMethod.invoke(obj, formalObjs);
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.get(obj);
	}

	/**
	 * Gets the value of the field/method as a long.
	 */

	public long getLong(Object obj)
	  throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return ((Long) actualMethod.invoke(obj, formalObjs)).longValue();
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.getLong(obj);
	}

	/**
	 * Gets the value of the field/method as a short.
	 */

	public short getShort(Object obj)
	  throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return ((Short) actualMethod.invoke(obj, formalObjs)).shortValue();
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.getShort(obj);
	}

	/**
	 * Gets the value of the field/method as an int.
	 */

	public int getInt(Object obj)
	  throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return ((Integer) actualMethod.invoke(obj, formalObjs)).intValue();
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.getInt(obj);
	}

	/**
	 * Gets the value of the field/method as a boolean.
	 */

	public boolean getBoolean(Object obj) throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return ((Boolean) actualMethod.invoke(obj, formalObjs)).
				  equals(new java.lang.Boolean("true"));
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.getBoolean(obj);
	}

	/**
	 * Gets the value of the field/method as a double.
	 */

	public double getDouble(Object obj)
	  throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return ((Double) actualMethod.invoke(obj, formalObjs)).doubleValue();
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.getDouble(obj);
	}

	/**
	 * Gets the value of the field/method as a char.
	 */

	public char getChar(Object obj)
	  throws IllegalAccessException {
		obj = getApplicableObject(obj);

		if (fieldIsMethod)
			try {
				return  ((Character) actualMethod.invoke(obj, formalObjs)).
				  charValue();
			} catch (java.lang.Exception e) {
				throw new IllegalAccessException(e.getMessage());
			}
		else
			return actualField.getChar(obj);
	}

	//============================ Private Methods ===========================

	private Object getApplicableObject(Object obj) 
	  throws IllegalAccessException {
			//	Recreate a path to the object
		if (fieldIsSimple)
			return obj;
		else {
			Enumeration e = fieldHierarchy.elements();
			while (e.hasMoreElements()) {
				Field f = (Field) e.nextElement();
				obj = f.get(obj);
			}
		}
		return obj;
	}

	/**
	 *  parses hfield nomenclature up to final field.
	 */
	private void generateHierarchy(String hierarchicalField,
	  Class hierarchicalClass)
	  throws NoSuchFieldException, SecurityException {
		int start = 0;
		int end = -1;
		int bStart = -1;
		int bEnd = -1;
		Field f;
		Vector v;
		Class c = hierarchicalClass;
		Class[] parameterTypes = new Class[0];


		if (classHierarchy == null)
			classHierarchy = new Vector();

		if (fieldHierarchy == null)
			fieldHierarchy = new Vector();

		while ((end = hierarchicalField.indexOf('.', start)) > -1) {
			fieldIsSimple = false;
			f = c.getField(new String (hierarchicalField.substring(start, end)));
			v = classHierarchy;
			c = f.getType();
			v.addElement(c);
			v = fieldHierarchy;
			v.addElement(f);
			start = end + 1;
		}

		String qualifiedField = hierarchicalField.substring(start);
		if ((bStart = qualifiedField.indexOf("(")) > 0)
			if ((bEnd = qualifiedField.indexOf(")")) < 1)
				throw new NoSuchFieldException(
				  "Method field declaration is malformed.");
			else {
				try {
					actualMethod = c.getMethod(
					  qualifiedField.substring(0, bStart), parameterTypes);
					fieldType = actualMethod.getReturnType();
				} catch (java.lang.NoSuchMethodException d) {
					throw new NoSuchFieldException(
					  "Specified method is not part of this class.");
				}
				fieldIsMethod = true;
			}
		else
    {
			actualField = c.getField(qualifiedField);
			fieldType = actualField.getType();
    }
  }
    
	/**
	 * Field and Method objects are not serializable, so only the
	 * hierarchical field and class are saved.
	 */    
 	private void writeObject(ObjectOutputStream out)
		throws IOException {
		out.writeObject(hfield);
		out.writeObject(hclass);
	}

	// Rebuild the reflection hierarchy from the saved field and class.

	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		hfield = (String) in.readObject();
		hclass = (Class) in.readObject();
        try {
    		generateHierarchy(hfield, hclass);
        }
        catch (Exception e) {
            InvalidObjectException ioe = new InvalidObjectException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
	}

	// =========================== Member variables ====================	

	transient Object[] formalObjs = new Object[0];
  	String hfield;					// the hierarchical field
  	Class hclass;					// the hierarchical class
	Vector classHierarchy = null;
	Vector fieldHierarchy;
	transient Field actualField;
	transient Method actualMethod;
	Class fieldType;				// the field type (eg long, etc).
	boolean fieldIsSimple = true;	// true if there is no hierarchy
	boolean fieldIsMethod = false;	// true if the field is a method
}
