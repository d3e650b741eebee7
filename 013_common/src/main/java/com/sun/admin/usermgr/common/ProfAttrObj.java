/*
 * Describes a rights profile. The name and a description array are held directly, while
 * authorizations, nested profile names and help identifiers are kept as attributes in the
 * inherited ExtAttrObj store under the keys auths, profiles and help. The get, set, add and delete
 * helpers only choose the key and forward to the inherited attribute methods. checkAuthName
 * decides whether the profile grants an authorization, either as an exact entry or through a
 * dotted prefix ending in a wildcard or grant segment.
 */
package com.sun.admin.usermgr.common;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * profAttrObj
 *
 * A class which contains the common information 
 * to be used by user auth and groups
 */
public class ProfAttrObj extends ExtAttrObj implements Cloneable {
    ///////////////////////
    // Member Variables
    ///////////////////////
    private String profName =null;
    /**
     * getLongDesc returns index 0. Both constructors create a one-element array holding null, so
     * getLongDesc returns null until a description is set.
     */
    private String[] longDesc = null;

    /**
     * SOLARIS_DOT separates levels of an authorization name. SOLARIS_ALL and SOLARIS_GRANT are the
     * final segments that checkAuthName appends to each prefix it tries.
     */
    public static final String SOLARIS_PREFIX = "solaris";
    public static final String SOLARIS_DOT = ".";
    public static final String SOLARIS_ALL = "*";
    public static final String SOLARIS_GRANT = "grant";

    /**
     * Attribute keys under which the inherited store keeps authorizations, nested profile names
     * and help identifiers.
     */
    public static final String SOLARIS_AUTHS = "auths";
    public static final String SOLARIS_PROFILES = "profiles";
    public static final String SOLARIS_PROF_HELP = "help";

    ///////////////////////
    // Constructor
    ///////////////////////

    /**
     * Constructor
     */
    public ProfAttrObj() {
        longDesc = new String[1];
	longDesc[0] = null;
    }

    /**
     * Constructor
     *
     * @param profName profile name
     */
    public ProfAttrObj(String profName) {
	this.profName = profName;
        longDesc = new String[1];
	longDesc[0] = null;
    }

    public String getProfName() {
	return profName;
    }

    public void setProfName(String profName) {
	this.profName = profName;
    }

    public Object clone() {
	ProfAttrObj cloneObj;

	// The new object receives a copy of the longDesc array, so setLongDesc(String) on
	// either object leaves the other's description as it is.
	cloneObj = new ProfAttrObj(profName);
	cloneObj.setLongDesc(longDesc == null ? null : (String[]) longDesc.clone());
	// Passes the new object to ExtAttrObj's clone overload; ProfAttrObj itself copies only the
	// name and the description.
	super.clone(cloneObj);

	return cloneObj;
    }

    public boolean matches(ProfAttrObj compObj) {
	boolean result = false;

	// Matches by profile name only. A null compObj or a null profName throws inside the try and
	// yields false, so two profiles with null names never match.
	try {
	    if (profName.equals(compObj.getProfName())) {
		result = true;
	    }
	} catch (Exception e) {
	    // Ignore erroneous parameter exceptions
	}
	return result;
    }

    /**
     * returns the descriptive name of the profile 
     *
     * @return String the Profile desc.
     */
    public String getLongDesc() {
        if (longDesc == null)
            return (null);
        // If setLongDesc(String[]) stored an empty array, this index throws
        // ArrayIndexOutOfBoundsException.
        return longDesc[0];
    }

    public String[] getLongDescs() {
        if (longDesc == null)
            return (null);
        // Returns the stored array itself, so changes the caller makes show up in this object.
        return longDesc;
    }

    /**
     * returns the descriptive name of the profile 
     *
     * @return String indicating the Profile
     */
    public String getLongDesc(Locale locale) {
        if (longDesc == null)
            return (null);
	/* The locale is not used; the first description is returned */
        return longDesc[0];
    }

    /**
     * Sets the descriptive name for the profile
     *
     * @param longDesc - String indicating the profile description to use 
     */
    public void setLongDesc(String longDesc) {
	// Writes slot 0 of whatever array is held, which may be an array a caller passed to
	// setLongDesc(String[]). A new array is created only when none is held.
	if (this.longDesc == null) {
	    this.longDesc = new String[1];
	}
        this.longDesc[0] = longDesc;
    }

    /**
     * Sets the descriptive name for the profile
     *
     * @param longDesc - String array indicating the profile descriptions to use 
     */
    public void setLongDesc(String[] longDesc) {
        // Keeps the caller's array by reference. Passing null makes getLongDesc and getLongDescs
        // return null until setLongDesc(String) allocates a new array.
        this.longDesc = longDesc;
    }

    /**
     * GETS the new auth associated  with this profile
     *
     * @return String   of affected auth
     */
    public String[] getAuthNames() {
        // The array, Vector and single-name variants below all act on the same auths key.
        return (getAttributeArray(SOLARIS_AUTHS));
    }

    /**
     * GETS the Auth Names associated with this profile
     *
     * @return String   of affected auth
     */
    public Vector getAuthNamesVector() {
        return (getAttribute(SOLARIS_AUTHS));
    }

    /**
     * SET the auth associated with this profile
     *
     * @param  authNames    added auth
     */
    public void setAuthNames(String[] authNames) {
        setAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * SET the auth associated with this profile
     *
     * @param authNames    added auth
     */
    public void setAuthNamesVector(Vector authNames) {
        setAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * ADD the auth associated with this profile
     *
     * @param   authNames  added auth
     */
    public void addAuthNames(String[] authNames) {
        addAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * ADD the auth associated with this profile
     *
     * @param   authName   added auth Name
     */
    public void addAuthNames(String authName) {
        addAttribute(SOLARIS_AUTHS, authName);
    }

    /**
     * DELETE the auth associated with this profile
     *
     * @param   name    deleted auth Name
     */
    public void delAuthNames(String name) {
        delAttribute(SOLARIS_AUTHS, name);
    }

    /**
     * DELETE the auth associated with this profile
     *
     * @param   authNames    deleted auth Names
     */
    public void delAuthNames(String[] authNames) {
        delAttribute(SOLARIS_AUTHS, authNames);
    }

    /**
     * GETS the new profile associated  with this profile
     *
     * @return String   of affected profile
     */
    public String[] getProfNames() {
        // Same pattern as the authorization methods, applied to the profiles key.
        return (getAttributeArray(SOLARIS_PROFILES));
    }

    /**
     * GETS the Profile Names associated with this profile
     *
     * @return String   of affected profile
     */
    public Vector getProfNamesVector() {
        return (getAttribute(SOLARIS_PROFILES));
    }

    /**
     * SET the profile associated with this profile
     *
     * @param  profNames    added profile
     */
    public void setProfNames(String[] profNames) {
        setAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * SET the profile associated with this profile
     *
     * @param profNames    added profile
     */
    public void setProfNamesVector(Vector profNames) {
        setAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * ADD the profile associated with this profile
     *
     * @param   profNames  added profile
     */
    public void addProfNames(String[] profNames) {
        addAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * ADD the profile associated with this profile
     *
     * @param   profName   added profile Name
     */
    public void addProfNames(String profName) {
        addAttribute(SOLARIS_PROFILES, profName);
    }

    /**
     * DELETE the profile associated with this profile
     *
     * @param   name    deleted profile Name
     */
    public void delProfNames(String name) {
        delAttribute(SOLARIS_PROFILES, name);
    }

    /**
     * DELETE the profile associated with this profile
     *
     * @param   profNames    deleted profile Names
     */
    public void delProfNames(String[] profNames) {
        delAttribute(SOLARIS_PROFILES, profNames);
    }

    /**
     * Gets the help file name associated with this profile if any
     *
     * @param   none
     */
    public String getHelpFileName() {
	// Returns the first help entry, or null when the key is missing or its list is empty.
	Vector helpId = getAttribute(SOLARIS_PROF_HELP);
	if (helpId != null && helpId.size() > 0)
		return ((String) helpId.elementAt(0));
	else
		return (null);
    }

    /**
     * Sets the help file name associated with this profile
     *
     * @param   helpName  the help file name
     */
    public void setHelpFileName(String helpName) {
        // Writes the same help key as setLongDescId, so the help file name and the description id
        // are one stored value.
        setAttribute(SOLARIS_PROF_HELP, helpName);
    }

    /**
     * Gets the help file name associated with this profile if any
     *
     * @param   none
     */
    public String getLongDescId() {
	// Reads exactly what getHelpFileName reads: the first value under the help key.
	Vector helpId = getAttribute(SOLARIS_PROF_HELP);
	if (helpId != null && helpId.size() > 0)
		return ((String) helpId.elementAt(0));
	else
		return (null);
    }

    /**
     * Gets the help file names associated with this profile if any
     *
     * @param   none
     */
    public String[] getLongDescIds() {
        return (getAttributeArray(SOLARIS_PROF_HELP));
    }

    /**
     * Gets the help file names associated with this profile if any
     *
     * @param   none
     */
    public Vector getLongDescIdsVector() {
        return getAttribute(SOLARIS_PROF_HELP);
    }

    /**
     * Sets the help file name associated with this profile
     *
     * @param   profDesc  the help file name
     */
    public void setLongDescId(String profDesc) {
        setAttribute(SOLARIS_PROF_HELP, profDesc);
    }

    /**
     * Sets the help file names associated with this profile
     *
     * @param   profDesc  the help file names
     */
    public void setLongDescId(String[] profDesc) {
        setAttribute(SOLARIS_PROF_HELP, profDesc);
    }

    /**
     * Sets the help file names associated with this profile
     *
     * @param   profDesc  the help file names
     */
    public void setLongDescIdVector(Vector profDesc) {
        setAttribute(SOLARIS_PROF_HELP, profDesc);
    }

    public boolean checkAuthName(String authName) {
	Vector authNames;

	// A profile with no auths attribute grants nothing, including wildcard names.
	authNames = getAttribute(SOLARIS_AUTHS);
	if (authNames == null)
	    return false;

	// First check for an exact match
	if (authNames.contains(authName))
	    return true;
	
	// See if the auth matches a system.wildcard.some.more
	StringTokenizer st = new StringTokenizer(authName, SOLARIS_DOT);
	// StringTokenizer skips empty segments, so "a.b" and "a..b" both count two tokens. levels is
	// the number of prefixes to try, one fewer than the number of segments; a single-segment name
	// stops at the check below.
	int levels = st.countTokens() - 1;

	// There must be at least one system level so doublecheck
	if (levels < 1)
	    return false;

	// wildcard tag build up the authname as system. and add *
	String authWildCard = "";

	// Example: for solaris.admin.usermgr.write, levels is 3, and the loop tries solaris.*,
	// solaris.admin.* and solaris.admin.usermgr.* in that order.
	String authWildCardStr = SOLARIS_ALL;

	// 	If we should be checking for authName.grant then look
	//  for an authName.grant
	if (authName.endsWith(SOLARIS_DOT + SOLARIS_GRANT)) {
	    // Names ending in .grant are matched only against grant entries: for
	    // solaris.admin.usermgr.grant the loop tries solaris.grant, solaris.admin.grant and so on,
	    // so a * entry never covers a grant name.
	    authWildCardStr = SOLARIS_GRANT;
	}

	// Each pass appends one more segment and a dot to the prefix. The last segment is never
	// appended, so the full name is tested only by the exact check above.
	for (int i = 0; i < levels; ++i) {

		// Now add the next level (e.g. system. or mail.)
		authWildCard = authWildCard.concat(
			st.nextElement() + SOLARIS_DOT);

		// If the new wildCard exists then we can return TRUE
		if (authNames.contains(authWildCard.concat(authWildCardStr)))
		    return true;
	}

	// Reached when neither the exact name nor any prefix entry was found.
	return false;
    }

    /**
     * With any true, returns true at the first granted name and false for an empty array. With any
     * false, returns false at the first missing name and true for an empty array. A null array
     * throws NullPointerException.
     */
    public boolean checkAuthName(String[] authNames, boolean any) {
	if (any) {
	    // Look for any matches
	    for (int i = 0; i < authNames.length; ++i) {
		if (checkAuthName(authNames[i]))
		    return true;
	    }
	    return false;
	} else {
	    // Make sure we match all of them
	    for (int i = 0; i < authNames.length; ++i) {
		if (!checkAuthName(authNames[i]))
		    return false;
	    }
	    return true;
	}
    }
}
