/*
 * Bundles a right's name and description with its profile attributes and its list of execution
 * attributes. Setting a profile copies that profile's name and description into this object.
 * Cloning deep-copies the profile through ProfAttrObj.clone but copies only the list, not its
 * elements.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents the rights information 
 */
public class RightObj implements Serializable, Cloneable {
    ///////////////////////
    // Member Variables
    ///////////////////////

    private String strName = "";
    /**
     * The name and description start as empty strings, not null; setProfAttr can later replace
     * them with null if the profile holds null values.
     */
    private String strDescription = "";
    private ProfAttrObj profAttr = null;
    private ArrayList execAttrs = null;

    ///////////////////////
    // Constructor
    ///////////////////////

    /**
     * The default constructor for Rights
     */
    public RightObj() {
	this.profAttr=null;
	this.execAttrs=null;
    }

    /**
     * The constructor for setting the name
     * @param strName - the name of the right
     */
    public RightObj(String strName) {
	this.strName = strName;
	this.profAttr=null;
	this.execAttrs=null;
    }

    /**
     * Used for cloning
     * @return Object - the cloned object
     */
    public Object clone() {
	RightObj cloneObj;

	try {
	    // Object.clone first copies every field by reference; the steps below then replace the
	    // profile and the list with copies.
	    cloneObj = (RightObj) super.clone();
	    // Strings are immutable, so these two calls store the same values that were already
	    // copied.
	    cloneObj.setRightName(strName);
	    cloneObj.setRightDescription(strDescription);
	    if (profAttr != null) {
		cloneObj.profAttr = (ProfAttrObj) profAttr.clone();
	    }
	    if (execAttrs != null) {
		// ArrayList.clone copies the list but not its elements, so the original and the clone
		// still share the same exec attribute objects.
		cloneObj.execAttrs = (ArrayList) execAttrs.clone();
	    }

	    return cloneObj;
	} catch (CloneNotSupportedException e) {
	    return null;
	}
    }

    /**
     * Gets the name of the right
     *
     * @return String - the Right name
     */
    public String getRightName() {
	return strName;
    }

    /**
     * Sets the name of the rights
     *
     * @param strName - the name of the right
     */
    public void setRightName(String strName) {
	this.strName = strName;
    }

    /**
     * Gets the description of the right
     *
     * @return String - the description of the right
     */
    public String getRightDescription() {
	return strDescription;
    }

    /**
     * Sets the description for this object.
     *
     * @param strDescription - the description
     */
    public void setRightDescription(String strDescription) {
	this.strDescription = strDescription;
    }

    /**
     * gets the Profile attributes for this Right
     *
     * @return ProfAttrObj - the profile for this right
     */
    public ProfAttrObj getProfAttr() {
	return profAttr;
    }

    /**
     * Sets the Profile attributes for this Right
     *
     * @param profAttr - the new profile for this right
     */
    public void setProfAttr(ProfAttrObj profAttr) {
	this.profAttr = profAttr;
	// A null profile clears profAttr but keeps the current name and description.
	if (profAttr != null) {
	    this.strName = profAttr.getProfName();
	    this.strDescription = profAttr.getLongDesc();
	}
    }

    /**
     * gets the list of execattrs for this rights object
     *
     * @return ArrayList - a list of the exec attrs
     */
    public ArrayList getExecAttrs() {
	// Returns the stored list itself, so changes the caller makes affect this object.
	return execAttrs;
    }

    /**
     * sets the list of execattrs for this rights object
     *
     * @param execAttrs -  a list of the exec attrs
     */
    public void setExecAttrs(ArrayList execAttrs) {
	this.execAttrs=execAttrs;
    }
}
