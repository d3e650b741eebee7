/*
 * Holds one execution-attribute entry: a profile name, policy, type and id as plain strings, plus
 * extended attributes kept by the superclass under the keys euid, uid, egid and gid. The
 * single-value getters return the first stored value for a key, and the array forms pass straight
 * to the superclass. toString and toExecAttrObj form a round trip: toString writes each field
 * followed by DELIM, and toExecAttrObj reads that same layout back into this object.
 */
package com.sun.admin.usermgr.common;

import java.util.Vector;

/* ExecAttrObj - class for handling elements of execution attribute database
 */
public class ExecAttrObj extends ExtAttrObj
    implements Cloneable
{
    // Fields
    private String profName = null;
    private String policy = null;
    private String type = null;
    private String id = null;
    // Constants
    public static final String SOLARIS_EUID = "euid";
    public static final String SOLARIS_UID = "uid";
    public static final String SOLARIS_EGID = "egid";
    public static final String SOLARIS_GID = "gid";
    // Field separator of the string form
    public static final String DELIM = "@^#@";
    // Constructor
    public ExecAttrObj() {
      // Policy, type and id start as empty strings, but profName stays null until set; matches
      // then gives false, and toString writes it as empty.
      policy = new String("");
      type = new String("");
      id = new String("");
    }

    public ExecAttrObj(String pn) {
        profName = pn;
        policy = new String("");
        type = new String("");
        id = new String("");
    }

    // clone
    public Object clone() {
      // Copies the four scalar fields into a new object, then passes the copy to the superclass's
      // clone(eao) overload, since the extended attributes live in the superclass.
      ExecAttrObj eao = new ExecAttrObj(profName);
      eao.setPolicy(policy);
      eao.setType(type);
      eao.setId(id);
      super.clone(eao);

      return eao;

    }

    // Compare for equality of non Extended attributes
    public boolean matches(ExecAttrObj ea) {
	// Compares only profName, policy, type and id and ignores extended attributes. A null profName
	// on this object or a null ea throws inside the try; the catch turns that into false.
	boolean retStat = false;
	try {
	    if(profName.equals(ea.getProfName()) &&
		      policy.equals(ea.getPolicy()) &&
		    type.equals(ea.getType()) &&
		       id.equals(ea.getId()))
		retStat = true;
        } catch (Exception e) {}
        return retStat;
    }
    public String getProfName() {
	return profName;
    }
    public void setProfName(String pn) {
	profName = pn;
    }
    public String getPolicy() {
	return policy;
    }
    public void setPolicy(String s) {
	policy = s;
    }
    public String getType() {
	return type;
    }
    public void setType(String s) {
	type = s;
    }
    public String getId() {
	return id;
    }
    public void setId(String s) {
	id = s;
    }
    // GET/SET Solaris extended attributes
    public String getEuid() {
	// Returns the first value stored under euid, or null when the key has none; the uid, egid and
	// gid getters below work the same way.
	String val = null;
	Vector v = getAttribute(SOLARIS_EUID);
	if (v != null && v.size() > 0)
	    val = (String)v.elementAt(0);
	return val;
    }
    public String [] getEuids() {
	return getAttributeArray(SOLARIS_EUID);
    }
    public void setEuid(String l) {
	setAttribute(SOLARIS_EUID,l);
    }
    public void setEuid(String [] l) {
	setAttribute(SOLARIS_EUID,l);
    }
    public String getUid() {
	String val = null;
	Vector v = getAttribute(SOLARIS_UID);
	if (v != null && v.size() > 0)
	    val = (String)v.elementAt(0);
	return val;
    }
    public String [] getUids() {
	return getAttributeArray(SOLARIS_UID);
    }
    public void setUid(String l) {
	setAttribute(SOLARIS_UID,l);
    }
    public void setUid(String [] l) {
	setAttribute(SOLARIS_UID,l);
    }
    public String getEgid() {
	String val = null;
	Vector v = getAttribute(SOLARIS_EGID);
	if (v != null && v.size() > 0)
	    val = (String)v.elementAt(0);
	return val;
    }
    public String [] getEgids() {
	return getAttributeArray(SOLARIS_EGID);
    }
    public void setEgid(String l) {
	setAttribute(SOLARIS_EGID,l);
    }
    public void setEgid(String [] l) {
	setAttribute(SOLARIS_EGID,l);
    }
    public String getGid() {
	String val = null;
	Vector v = getAttribute(SOLARIS_GID);
	if (v != null && v.size() > 0)
	    val = (String)v.elementAt(0);
	return val;
    }
    public String [] getGids() {
	return getAttributeArray(SOLARIS_GID);
    }
    public void setGid(String l) {
	setAttribute(SOLARIS_GID,l);
    }
    public void setGid(String [] l) {
	setAttribute(SOLARIS_GID,l);
    }

    public String toString() {
	// For profName P, policy suser, type cmd, id X and attribute text A, this builds
	// P@^#@suser@^#@cmd@^#@X@^#@A@^#@, with a DELIM after the last field as well.
	String val = new String("");

	// Start with non Extended Solaris Attributes
	// profName
	val += (profName == null ? "" : profName) + DELIM;
	val += policy + DELIM;
	val += type + DELIM;
	val += id + DELIM;

	// The extended attributes
	val += getAttributeString() + DELIM;

	return val;
    }

    /**
     * Loads the fields into this object and returns this, not a new instance; null input returns
     * null. The input needs all five DELIMs, the trailing one included. If one is missing, indexOf
     * gives -1 and substring throws StringIndexOutOfBoundsException, and any fields already set
     * stay changed.
     */
    public ExecAttrObj toExecAttrObj (String s) {
	String s2 = null;
	// Check for badness
	if(s == null) {
	    return null;
	}
	int hereDelim = 0;
	int nextDelim = 0;

	// ProfName
	// See if we can split up all fields
	hereDelim = s.indexOf(DELIM);
	s2 = s.substring(0, hereDelim);
	if (s2 == null) { return null;}
	setProfName(s2);
	// Steps past the whole four-character DELIM before searching for the end of the next field.
	hereDelim += DELIM.length();
	nextDelim = s.indexOf(DELIM, hereDelim);
	s2 = s.substring(hereDelim, nextDelim);
	if (s2 != null)
	    setPolicy (s2);
	hereDelim = nextDelim + DELIM.length();
	nextDelim = s.indexOf(DELIM, hereDelim);
	s2 = s.substring(hereDelim, nextDelim);
	if (s2 != null)
	    setType(s2);
	hereDelim = nextDelim + DELIM.length();
	nextDelim = s.indexOf(DELIM, hereDelim);
	s2 = s.substring(hereDelim, nextDelim);
	if (s2 != null)
	    setId(s2);
	hereDelim = nextDelim + DELIM.length();
	nextDelim = s.indexOf(DELIM, hereDelim);
	// The extended attributes
	s2 = s.substring(hereDelim, nextDelim);
	if(s2 != null) {
	    putAttributeString(s2);
	}
	return this;
    }
}
