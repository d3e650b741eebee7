/*
 * Represents one user's or role's authorization attributes as named, multi-valued entries held by
 * the ExtAttrObj base, plus a user name and qualifier that say whose entry it is. Typed helpers
 * read and write fixed keys (auths, type, roles, cardinality, profiles and project) by delegating
 * to the inherited get, set, add and delAttribute methods. checkAuthName and checkAuthGrant answer
 * permission questions against the auths entry. matches compares identity only, while equals also
 * compares the attribute contents.
 */
package com.sun.admin.usermgr.common;

import java.util.StringTokenizer;
import java.util.Vector;

public class UserAttrObj extends ExtAttrObj implements Cloneable {
    private String	userName = null;
    private String	qualifier = null;

    public static final String	SOLARIS_USER		= "normal";
    public static final String	SOLARIS_ROLE		= "role";
    public static final String	SOLARIS_PREFIX		= "solaris";
    public static final String	SOLARIS_DOT		= ".";
    public static final String	SOLARIS_ALL		= "*";
    public static final String	SOLARIS_GRANT		= "grant";
    /**
     * Zero stands for no limit, and getCardinality also returns it when the cardinality entry is
     * missing or not a number.
     */
    public static final int	SOLARIS_CARDINALITY_INFINITY =	0;

    public static final String	SOLARIS_DEFAULT_PROJECT = "project";

    public static final String	SOLARIS_AUTHS		= "auths";
    public static final String	SOLARIS_USERTYPE	= "type";
    public static final String	SOLARIS_ROLES		= "roles";
    public static final String	SOLARIS_ROLE_MEMBERS	= "members";
    public static final String	SOLARIS_MUTEX		= "mutex";
    public static final String	SOLARIS_CARDINALITY	= "cardinality";
    public static final String	SOLARIS_PROFILES	= "profiles";

    /**
     * Only this constructor seeds the type entry; objects built by the other constructors have no
     * type entry until setUserType is called, and until then getUserType reports SOLARIS_USER.
     */
    public UserAttrObj(String userName, String userType) {
	super();
	this.userName = userName;
	this.qualifier = "";
	initAttrs(userType);
    }

    public UserAttrObj(String userName) {
	super();
	this.userName = userName;
	this.qualifier = "";
    }

    /**
     * Every constructor sets qualifier to an empty string, so matches and equals can call equals
     * on it, but userName stays null here until setUserName.
     */
    public UserAttrObj() {
	super();
	this.qualifier = "";
    }

    /**
     * Returns the user name.
     */
    public String getUserName()  {
	return userName;
    }	

    /**
     * Set the user name.
     */
    public void  setUserName(String userName)  {
	this.userName = userName;
    }

    /**
     * Returns the qualifier name.
     */
    public String getQualifier()  {
	return qualifier;
    }	

    /**
     * Set the qualifier name.
     */
    public void  setQualifier(String qualifier)  {
	this.qualifier = qualifier;
    }

    public Object clone() {
	// Builds the copy through the one-argument constructor, so no type entry is seeded, then
	// passes u to the superclass clone(u) for the inherited attribute state.
	UserAttrObj u = new UserAttrObj(userName);
	u.setQualifier(qualifier);
	super.clone(u);
	return (u);
    }

    /**
     * Returns true iff the input matches the user. That is, compare only
     * the user name and qualifer.
     * @param u the object to be compared with
     */
    public boolean matches(UserAttrObj u) {
	// Any exception, such as a null userName on this object or a null argument, is swallowed and
	// reported as no match.
	boolean	ret = false;
	try {
	    ret = (userName.equals(u.getUserName()) &&
		    qualifier.equals(u.getQualifier()));
	} catch (Exception e) {
	}
	return ret;
    }

    /**
     * Returns true iff the contents the user are identical to this object
     * user.
     * @param u the object to be compared with
     */
    public boolean equals(UserAttrObj u) {
	if (!userName.equals(u.getUserName())) {
	    return false;
	}
	if (!qualifier.equals(u.getQualifier())) {
	    return false;
	}
	if (!super.equals(u)) {
	    return false;
	}
	return true;
    }

    public void debugPrint() {
	System.out.println("Authorization attributes for " + userName);
	System.out.println("   qual:  " + qualifier);
	super.debugPrint();
    }

    /**
     * Stores the given type as a single-value AttrObj directly in the inherited attrSet under the
     * type key.
     */
    private void initAttrs(String userType) {
	AttrObj	o = null;
	o = new AttrObj(SOLARIS_USERTYPE);
	o.set(userType);
	attrSet.put(SOLARIS_USERTYPE, o);
    }


    /*
     * access and manipulation of authorization attributes
     * Returns the authorization names.
     */
    public String [] getAuthNames() {
	return getAttributeArray(SOLARIS_AUTHS);
    }	

    public Vector getAuthNamesVector() {
	return getAttribute(SOLARIS_AUTHS);
    }	

    public void setAuthNames(String [] aa) {
	setAttribute(SOLARIS_AUTHS, aa);
    }

    public void setAuthNamesVector(Vector v) {
	setAttribute(SOLARIS_AUTHS, v);
    }

    public void addAuthNames(String [] tt) {
	addAttribute(SOLARIS_AUTHS, tt);
    }

    public void addAuthNames(String t) {
	addAttribute(SOLARIS_AUTHS, t);
    }

    public void delAuthNames(String t) {
	delAttribute(SOLARIS_AUTHS, t);
    }

    public void delAuthNames(String [] tt) {
	delAttribute(SOLARIS_AUTHS, tt);
    }

    /**
     * Example: for the name solaris.admin.usermgr.write with an auths entry holding
     * solaris.admin.*, there are four tokens, so count becomes 3, and the loop tests solaris.* and
     * then solaris.admin.*, which returns true; a name with no dot gets count 0, so only an exact
     * match can succeed.
     */
    public boolean checkAuthName(String name) {
	Vector	nameVect = getAttribute(SOLARIS_AUTHS);
	if (nameVect == null) {
	  return (false);
	} else if (nameVect.contains(name)) {
	  return (true);
	}

	// Did not find exact match.  Check for its wildcard value.
	String	aut = SOLARIS_ALL;
	StringTokenizer st = new StringTokenizer(name, SOLARIS_DOT);
	int	count = st.countTokens();

	count--;
	if (count < 1) {
	  return (false);
	}

	// A grant authorization is matched by a prefix ending in grant
	// rather than by the wildcard.
	if (name.endsWith(SOLARIS_DOT + SOLARIS_GRANT)) {
	  aut = SOLARIS_GRANT;
	}

	// Check for generalized authorization.
	String	prefix = "";
	// Only the first count tokens form prefixes, so the last component never appears in a wildcard
	// candidate; StringTokenizer skips empty tokens, so doubled dots collapse.
	for (int i = 0; i < count; i++) {
	  prefix = prefix.concat((String) st.nextElement() + SOLARIS_DOT);
	  if (nameVect.contains(prefix.concat(aut))) {
	    return (true);
	  }
	}

	return (false);
    }

    /**
     * With matchAny true, the first passing name returns true and an empty array gives false;
     * otherwise the first failing name returns false and an empty array gives true.
     */
    public boolean checkAuthName(String [] names, boolean matchAny) {
	if (matchAny) {
	    for (int i = 0; i < names.length; i++) {
		if (checkAuthName(names[i])) {
		    return true;
		}
	    }
	    return false;
	} else {
	    for (int i = 0; i < names.length; i++) {
		if (!checkAuthName(names[i])) {
		    return false;
		}
	    }
	    return true;
	}
    }

    /**
     * Requires both the name itself and the grant authorization of its prefix. Example:
     * solaris.admin.usermgr.write also needs solaris.admin.usermgr.grant. A name with no dot, or
     * whose last dot is at position 0, gets .grant appended to the whole name, and a null name
     * gives false.
     */
    public boolean checkAuthGrant(String name) {
	boolean	ret = false;
	if (name != null) {
	    String	auth = null;
	    String	grant = null;

	    int	lastDotPos = name.lastIndexOf('.');
	    if (lastDotPos > 0)  {
		auth = name.substring(0, lastDotPos + 1);
	    } else {
		auth = name.concat(".");
	    }
	    grant = auth.concat("grant");

	    ret = checkAuthName(name) && checkAuthName(grant);
	}
	return ret;
    }

    /*
     * access and manapulation of normal/role attribute
     */
    public String getUserType() {
	Vector t = getAttribute(SOLARIS_USERTYPE);
	if (t != null && t.size() > 0) {
	  return (String) t.elementAt(0);
	}
	return SOLARIS_USER;
    }

    public void setUserType(String s) {
	setAttribute(SOLARIS_USERTYPE, s);
    }

    /*
     * access to and manipulation of roles
     */
    public String [] getRoleNames() {
	return getAttributeArray(SOLARIS_ROLES);
    }

    public Vector getRoleNamesVector() {
	return getAttribute(SOLARIS_ROLES);
    }

    public void setRoleNames(String [] ss) {
	setAttribute(SOLARIS_ROLES, ss);
    }

    public void setRoleNamesVector(Vector v) {
	setAttribute(SOLARIS_ROLES, v);
    }

    public void addRoleNames(String ss) {
	addAttribute(SOLARIS_ROLES, ss);
    }

    public void addRoleNames(String [] ss) {
	addAttribute(SOLARIS_ROLES, ss);
    }

    public void delRoleNames(String s) {
	delAttribute(SOLARIS_ROLES, s);
    }

    public void delRoleNames(String [] ss) {
	delAttribute(SOLARIS_ROLES, ss);
    }

    /*
     * access to and manipulation of cardinality
     */
    public int getCardinality() {
	// Reads only the first value: for example, an entry of 3 yields 3, while abc or a missing
	// entry leaves the result at SOLARIS_CARDINALITY_INFINITY.
	int cardinality = SOLARIS_CARDINALITY_INFINITY;
	Vector t = getAttribute(SOLARIS_CARDINALITY);
	if (t != null && t.size() > 0) {
	    String s = (String) t.elementAt(0);
	    try {
    		cardinality = (new Integer(s)).intValue();
	    } catch (NumberFormatException n) {
	    }
	}
	return cardinality;
    }

    public void setCardinality(int card) {
	setAttribute(SOLARIS_CARDINALITY, Integer.toString(card));
    }

    /*
     * access to and manapulation of profiles
     */
    public String [] getProfNames() {
	return getAttributeArray(SOLARIS_PROFILES);
    }

    public Vector getProfNamesVector() {
	return getAttribute(SOLARIS_PROFILES);
    }

    public void setProfNames(String [] ss) {
	setAttribute(SOLARIS_PROFILES, ss);
    }

    public void setProfNamesVector(Vector v) {
	setAttribute(SOLARIS_PROFILES, v);
    }

    public void addProfNames(String [] ss) {
	addAttribute(SOLARIS_PROFILES, ss);
    }

    public void addProfNames(String ss) {
	addAttribute(SOLARIS_PROFILES, ss);
    }

    public void delProfNames(String s) {
	delAttribute(SOLARIS_PROFILES, s);
    }

    public void delProfNames(String [] ss) {
	delAttribute(SOLARIS_PROFILES, ss);
    }

    /*
     * access to and manapulation of primaryProject
     */
    public String getPrimaryProject() {
	// Unlike getUserType, there is no fallback here: a missing or empty project entry returns
	// null.
	String s = null;
	Vector t = getAttribute(SOLARIS_DEFAULT_PROJECT);
	if (t != null && t.size() > 0) {
	    s = (String) t.elementAt(0);
	}
	return s;
    }

    public void setPrimaryProject(String project) {
	setAttribute(SOLARIS_DEFAULT_PROJECT, project);
    }
 
    public void delPrimaryProject(String project) {
	delAttribute(SOLARIS_DEFAULT_PROJECT, project);
    }
}
