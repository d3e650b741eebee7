/*
 * Holds a UNIX-style permission triple as one digit each for owner, group and world, starting at
 * 7, 5 and 0. Each setter also marks the object as changed, and getPermissions joins the three
 * digits into a mode string for log records. Cloning copies every field, including the changed
 * flag.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;

/**
 * A class which contains the UNIX permissions information 
 * to be used by the user manager, group manager, email alias user-based manager.
 *
 */
public class Permissions implements Serializable, Cloneable {

    /**
     * Each value is appended as a single digit by getPermissions, so callers must keep values
     * within 0 to 7 to get a three-character mode.
     */
    public static final int NO_PERMISSIONS = 0;
    public static final int READ_ONLY = 5;
    public static final int READ_WRITE = 7;

    int owner;
    int group;
    int world;
    /**
     * Set by every setter, even when the new value equals the old one. The constructor's defaults
     * do not set it, and nothing shown resets it.
     */
    boolean havePermsChanged = false;

    /**
     * Creates a new Permissions object.
     */
    public Permissions() {

	/* Set the permissions to their defaults (750). */

	owner = READ_WRITE;
	group = READ_ONLY;
	world = NO_PERMISSIONS;
    }

    /**
     * Creates a newly cloned Permissions object.
     *
     * @return Object -- the cloned permissions object
     */
    public Object clone() {
	try {
	    // All fields are primitives, so the field-by-field copy made by Object.clone fully
	    // separates the copy; the catch cannot run because the class implements Cloneable.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    return(null);
	}
     }

    /**
     * Executes a comparison of two Permissions objects
     *
     * @param compObj -- the object to compare
     * @return boolean -- true if the two Permissions objects are the same
     */
    public boolean equals(Permissions compObj) {
	// Compares only the three digits, not havePermsChanged, and a null argument throws
	// NullPointerException. The parameter type makes this an overload of Object.equals, so it is
	// chosen only when the argument's static type is Permissions.
	if (owner != compObj.getOwner()) return false; 
	if (group != compObj.getGroup()) return false; 
	if (world != compObj.getWorld()) return false; 
	return true;
    }

    /**
     * Sets the owner to a specific value
     *
     * @param owner -- the privileges to set owner to
     */
    public void setOwner(int owner) {
	this.owner = owner;
	havePermsChanged = true;
    }

    /**
     * Gets the owner setting value
     *
     * @return int -- the owner's privileges setting
     */
    public int getOwner() {
	return owner;
    }

    /**
     * Sets the group to a specific value
     *
     * @param group -- the privileges to set group to
     */
    public void setGroup(int group) {
	this.group = group;
	havePermsChanged = true;
    }

    /**
     * Gets the group setting value
     *
     * @return int -- the group's privileges setting
     */
    public int getGroup() {
	return group;
    }

    /**
     * Sets the world to a specific value
     *
     * @param world -- the privileges to set world to
     */
    public void setWorld(int world) {
	this.world = world;
	havePermsChanged = true;
    }

    /**
     * Gets the world setting value
     *
     * @return int -- the world's privileges setting
     */
    public int getWorld() {
	return world;
    }

    /**
     * Gets the permissions string ... used for log records
     *
     * @return String -- the new permissions setting
     */
    public String getPermissions() {
	StringBuffer myPerms = new StringBuffer();

	// Example: the defaults 7, 5 and 0 give "750". A value above 9 would add extra characters,
	// because each int is appended in decimal.
	myPerms.append(owner).append(group).append(world);

	return (myPerms.toString());
    }

    /**
     * Returns a flag indicating whether this object's permissions
     * have been changed
     *
     * @return boolean -- whether the object's permissions have changed
     */
    public boolean getHavePermsChanged() {
	return havePermsChanged;
    }

}
