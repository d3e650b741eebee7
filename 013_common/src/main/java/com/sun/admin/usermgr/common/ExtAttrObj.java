package com.sun.admin.usermgr.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ExtAttrObj
 *
 * The extended (key=value) attributes of an entry of the user_attr,
 * prof_attr and exec_attr databases. Each key holds an
 * <code>AttrObj</code> with its values. The string form is the one of
 * the databases: <code>key=value,value;key=value</code>.
 */
public class ExtAttrObj implements Cloneable {

    /**
     * Separates the key=value pairs of the string form.
     */
    public static final String KV_DELIM = ";";

    /**
     * Separates a key from its values.
     */
    public static final String KV_ASSIGN = "=";

    /**
     * Separates the values of a key.
     */
    public static final String VALUE_DELIM = ",";

    /**
     * The attributes, key to <code>AttrObj</code>.
     */
    public Hashtable attrSet = null;

    public ExtAttrObj() {
	attrSet = new Hashtable();
    }

    /**
     * Copies the attributes of this object into the given one.
     *
     * @param obj the object that receives a copy of the attributes
     */
    public void clone(ExtAttrObj obj) {
	Enumeration e = attrSet.elements();
	while (e.hasMoreElements()) {
	    AttrObj attr = (AttrObj)e.nextElement();
	    AttrObj copy = new AttrObj(attr.getKey());
	    copy.set(attr.getVector());
	    obj.attrSet.put(attr.getKey(), copy);
	}
    }

    /**
     * Returns the values of a key, or null if the key is not set.
     */
    public Vector getAttribute(String key) {
	AttrObj attr = (AttrObj)attrSet.get(key);
	if (attr == null) {
	    return null;
	}
	return attr.getVector();
    }

    /**
     * Returns the values of a key, or null if the key is not set.
     */
    public String [] getAttributeArray(String key) {
	AttrObj attr = (AttrObj)attrSet.get(key);
	if (attr == null) {
	    return null;
	}
	return attr.get();
    }

    public void setAttribute(String key, String value) {
	getOrCreate(key).set(value);
    }

    public void setAttribute(String key, String [] values) {
	getOrCreate(key).set(values);
    }

    public void setAttribute(String key, Vector values) {
	getOrCreate(key).set(values);
    }

    public void addAttribute(String key, String value) {
	getOrCreate(key).add(value);
    }

    public void addAttribute(String key, String [] values) {
	getOrCreate(key).add(values);
    }

    public void addAttribute(String key, Vector values) {
	getOrCreate(key).add(values);
    }

    public void delAttribute(String key, String value) {
	AttrObj attr = (AttrObj)attrSet.get(key);
	if (attr != null) {
	    attr.del(value);
	}
    }

    public void delAttribute(String key, String [] values) {
	AttrObj attr = (AttrObj)attrSet.get(key);
	if (attr != null) {
	    attr.del(values);
	}
    }

    public void delAttribute(String key, Vector values) {
	AttrObj attr = (AttrObj)attrSet.get(key);
	if (attr != null) {
	    attr.del(values);
	}
    }

    /**
     * Removes a key with all its values.
     */
    public void clearAttribute(String key) {
	attrSet.remove(key);
    }

    /**
     * Removes all keys.
     */
    public void clearAttributes() {
	attrSet.clear();
    }

    /**
     * Returns the attributes in their string form; keys without values
     * are left out, no attributes give the empty string.
     */
    public String getAttributeString() {
	StringBuffer buf = new StringBuffer();
	Enumeration e = attrSet.elements();
	while (e.hasMoreElements()) {
	    AttrObj attr = (AttrObj)e.nextElement();
	    String [] values = attr.get();
	    if (values.length == 0) {
		continue;
	    }
	    if (buf.length() > 0) {
		buf.append(KV_DELIM);
	    }
	    buf.append(attr.getKey()).append(KV_ASSIGN);
	    for (int i = 0; i < values.length; i++) {
		if (i > 0) {
		    buf.append(VALUE_DELIM);
		}
		buf.append(values[i]);
	    }
	}
	return buf.toString();
    }

    /**
     * Sets the keys named in a string form to the values given there;
     * other keys are left as they are.
     */
    public void putAttributeString(String s) {
	if (s == null) {
	    return;
	}
	StringTokenizer pairs = new StringTokenizer(s, KV_DELIM);
	while (pairs.hasMoreTokens()) {
	    String pair = pairs.nextToken();
	    int eq = pair.indexOf(KV_ASSIGN);
	    if (eq <= 0) {
		continue;
	    }
	    String key = pair.substring(0, eq).trim();
	    Vector values = new Vector();
	    StringTokenizer vt = new StringTokenizer(pair.substring(eq + 1),
		VALUE_DELIM);
	    while (vt.hasMoreTokens()) {
		values.addElement(vt.nextToken().trim());
	    }
	    setAttribute(key, values);
	}
    }

    /**
     * Tests if both objects hold the same keys with the same values.
     */
    public boolean equals(ExtAttrObj obj) {
	if (attrSet.size() != obj.attrSet.size()) {
	    return false;
	}
	Enumeration e = attrSet.elements();
	while (e.hasMoreElements()) {
	    AttrObj attr = (AttrObj)e.nextElement();
	    AttrObj other = (AttrObj)obj.attrSet.get(attr.getKey());
	    if (other == null || !attr.equals(other)) {
		return false;
	    }
	}
	return true;
    }

    public void debugPrint() {
	Enumeration e = attrSet.elements();
	while (e.hasMoreElements()) {
	    ((AttrObj)e.nextElement()).debugPrint();
	}
    }

    private AttrObj getOrCreate(String key) {
	AttrObj attr = (AttrObj)attrSet.get(key);
	if (attr == null) {
	    attr = new AttrObj(key);
	    attrSet.put(key, attr);
	}
	return attr;
    }
}
