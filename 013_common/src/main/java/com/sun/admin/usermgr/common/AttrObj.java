package com.sun.admin.usermgr.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A class that holds the string values of a single keyed attribute.
 */
public class AttrObj implements Cloneable
{
    /**
     * The Vector containing the attributes string.
     */
    protected Vector vector = null;

    /**
     * The string containing this element's key.
     */
    private String key = null;

    /**
     * Constructs a new <code>AttrObj</code> with the passed in key.
     *
     * @param key the <code>String</code> containing the key of this element.
     */
    public AttrObj(String key) {
        this.key = key;
        this.vector = new Vector(10);
    }

    /**
     * Returns the values as an array.
     *
     * @return a <code>String</code> array containing the values of this object.
     */
    public String[] get() {
        String strval[] = new String[vector.size()];
        vector.copyInto(strval);
        return strval;
    }

    /**
     * Get the <code>Vector</code> from this <code>AttrObj</code>.
     *
     * @return the <code>Vector</code> of this <code>AttrObj</code>.
     */
    public Vector getVector(){
        Vector mvec = (Vector)vector.clone();
        return mvec;
    }

    /**
     * Get the first value from this vector.
     *
     * @return the first <code>String</code> in this vector.
     */
    public String getString(){
        String mstr0;
        mstr0 = (String)vector.elementAt(0);
        return mstr0;
    }

   
    /**
     * Tests if the specified string occurs within this vector.
     *
     * @return is true if and only if the vector contains the specified string
     */
    public boolean contains(String str) {
        return vector.contains(str);
    }

    /**
     * Gets the key.
     *
     * @return the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets a single string.
     *
     * @param m the string to be set.
     */
    public void set(String m) {
        vector.removeAllElements();
        vector.addElement(m);
    }

    /**
     * Sets an array of strings.
     *
     * @param m the array to be added.
     */
    public void set(String[] m) {
        vector.removeAllElements();
        for (int i = 0; i < m.length; i++)
             vector.addElement(m[i]);

    }

    /**
     * Sets an integer value.
     *
     * @param m the integer to be added.
     */
    public void set(int m) {
        vector.removeAllElements();
        vector.addElement(Integer.toString(m));
    }

    /**
     * Sets a vector.
     *
     * @param m the vector to be added.
     */
    public void set(Vector m) {
        vector.removeAllElements();
        this.vector = (Vector)m.clone();
    }

    /**
     * Adds a string to the vector
     *
     * @param str the string to be added.
     */
    public void add(String str) {
        if (!vector.contains(str))
            vector.addElement(str);
    }

    /**
     * Adds a string array to the vector
     *
     * @param str the string to be added.
     */
    public void add(String[] str) {
        for (int i = 0; i < str.length; i++)
            if (!vector.contains(str[i]))
                vector.addElement(str[i]);
    }

    /**
     * Adds a vector.
     *
     * @param str the vector to be added.
     */
    public void add(Vector str) {
        Enumeration e = str.elements();
        while (e.hasMoreElements()) {
            String val = (String)e.nextElement();
            if (!vector.contains(val))
                vector.addElement(val);
        }
    }

    /**
     * Deletes the specified string from the vector
     *
     * @param str the string to be deleted.
     */
    public void del(String str) {
        vector.removeElement(str);
    }

    /**
     * Deletes the specified string array from the vector
     *
     * @param str the string to be deleted.
     */
    public void del(String[] str) {
        for (int i = 0; i < str.length; i++) {
            vector.removeElement(str[i]);
        }
    }

    /**
     * Deletes the specified vector.
     *
     * @param str the vector to be deleted.
     */
    public void del(Vector str) {
        Enumeration e = str.elements();
        while (e.hasMoreElements()) {
            String val = (String)e.nextElement();
            if (vector.contains(val))
                vector.removeElement(val);
        }
    }

    /**
     * Tests if two objects are the same.
     *
     * @return <code>true</code> if the objects are the same,
     *          <code>false</code> otherwise.
     */
    public boolean equals(AttrObj attr) {
        if (vector.size() != attr.vector.size())
            return false;
        Enumeration e1 = vector.elements();
        Enumeration e2 = attr.vector.elements();
        while (e1.hasMoreElements()) {
            String val1 = (String)e1.nextElement();
            String val2 = (String)e2.nextElement();
            if (!val1.equals(val2))
                return false;
        }
        return true;
    }

    /**
     * Prints out debug information.
     */
    public void debugPrint() {
        String str = new String("");
        String sep = "\t";
        if (vector != null) {
            Enumeration e = vector.elements();
            while (e.hasMoreElements()) {
                str += sep + (String)e.nextElement();
                sep = ", ";
            }
        }
        System.out.println("   " + key + ":" + str);
    }

}
