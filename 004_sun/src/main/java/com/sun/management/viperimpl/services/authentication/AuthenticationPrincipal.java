/*
 * Models a user identity for authentication: a checked user type, a non-blank user name and an
 * optional role, plus a host and descriptive text that are set afterwards. The constructor
 * enforces the type range and the name rule, and newCopy rebuilds through it, so a copy passes the
 * same checks. equals and hashCode depend only on type, name and role, so the host and the
 * descriptions never affect identity or hashing. getName shows the role in place of the user
 * whenever a role is set.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationException;

import java.io.Serializable;
import java.security.Principal;

/**
 * Class representing a security principal. Consists of a user name
 * qualified with role name, if any, and host name. User name may be
 * in one of the types enumerated below.
 */

public class AuthenticationPrincipal implements Principal, Cloneable, 
						Serializable {

	/**
	 * Fixes the serialized-form version, so stored or sent instances stay readable while the field
	 * layout is unchanged.
	 */
	static final long serialVersionUID = -3789454378649277037L;

	/**
	 * Enumeration for Solaris 'unix' user.
	 */

	public static final int AUTH_SOLARIS_USER = 0;

	/**
	 * Enumeration for Management Server user.
	 */

	public static final int AUTH_MGMT_SERVER = 1;

	/**
	 * Enumeration for Windows NT user.
	 */

	public static final int AUTH_NT_USER = 2;

	/**
	 * End of enumerations.
	 */

	private static final int AUTH_PRINCIPAL_TYPE_EOL = 2;

	/**
	 * User type.
	 */

	private int type;

	/**
	 * User name.
	 */

	private String name;

	/**
	 * Role name.
	 */

	private String role;

	/**
	 * Host name.
	 */

	private String host;
	
	/**
	 * User information.
	 */

	private String userDesc = null;
	
	/**
	 * Role information.
	 */

	private String roleDesc = null;
	
	/**
	 * Constructor.
	 *
	 * @param type An int with value of AUTH_SOLARIS_USER or
	 *		     AUTH_MGMT_SERVER or AUTH_NT_USER.
	 * @param name User name.
	 * @param role Role name or null if NO role.
	 * @exception AuthenticationException Thrown if the user name is
	 *		invalid or user type is invalid.
	 */

	public AuthenticationPrincipal(int type, String name, 
                                       String role) throws AuthenticationException {

		// Accepts only 0 through 2, the three public type constants; for example, type 3 or -1
		// throws before any field is set, with the rejected value boxed into the exception.
		if (type < AUTH_SOLARIS_USER || type > AUTH_PRINCIPAL_TYPE_EOL)
		    throw new AuthenticationException("EXSS_IPT", 
                                                      new Integer(type));

		this.type = type;

		// A name that is null or only whitespace, such as "  ", is rejected; a valid name is
		// stored untrimmed, so " bob" and "bob" remain different users.
		if (name == null || name.trim().length() == 0)
		    throw new AuthenticationException("EXSS_IPN");

		this.name = name;

		// A blank role becomes null, so "no role" has one form, which equals, hashCode and getName
		// all rely on.
		if (role == null || role.trim().length() == 0)
		    this.role = null;
		else
		    this.role = role;

		// The constructor never sets the host; only setHostName fills it.
		this.host = null;
	}

	/**
	 * Checks if two principals belong to the same user.
	 *
	 * @param o An Object.
	 *
	 * @return Returns true if the users are same.
	 */

	public boolean equals(Object o) {
		AuthenticationPrincipal upr = null;
		String urole = null;

		boolean status = false;

		// Anything that is not an AuthenticationPrincipal, including null, compares unequal.
		if (o instanceof AuthenticationPrincipal) {
		    upr = (AuthenticationPrincipal)o;
		    if (upr.getUserType() == type && 
                        name.equals(upr.getUserName())) {

				// Type and name match, so the result now depends on the roles: they must both be
				// null, or both be non-null and equal; for example, ("bob", null) against ("bob",
				// "admin") gives false.
				status = true;
				urole = upr.getRoleName();

				/* equal if both role names are equal but not
				   null, or both are null */
				if (role != null && urole != null) {
				    if (role.equals(urole) == false)
						status = false;
				}
				else if (role != null || urole != null)
					status = false;
			}
		}

		return status;
	}

	/**
	 * Returns role name if not null, else the user name.
	 *
	 * @return Role name if not null, else name.
	 */

	public String getName() {
	    // With role "admin" for user "bob" this returns "admin"; the user name comes back only
	    // when no role is set.
	    return (role == null)? name: role;
	}

	/**
	 * Returns user information.
	 *
	 * @return String containing user info-stream.
	 */
	
	public String toString() {
	    String info = null;
	    switch (type) {
		case AUTH_SOLARIS_USER:
		    info = "Solaris-user: "; break;
		case AUTH_MGMT_SERVER:
		    info = "Mgmt-server: "; break;
		case AUTH_NT_USER:
		    info = "NT-user: "; break;
		default:
		    info = "Unknown-type: ";
	    }
	    // Builds, for example, "Solaris-user: bob(desc) in role: admin at host: h1", adding each
	    // optional part only when it is non-null.
	    info = info.concat(name);
	    if (userDesc != null)
		info = info.concat("(" + userDesc + ")");
	    if (role != null)
		info = info.concat(" in role: " + role);
	    if (roleDesc != null)
		info = info.concat("(" + roleDesc + ")");
	    if (host != null)
		info = info.concat(" at host: " + host);
	    return info;
	}

	/**
	 * Returns hash code for this object.
	 *
	 * @return Returns an int representing hash code.
	 */

	public int hashCode() {
	    // Joins the int type and the name, so 0 and "bob" give "0bob", then appends the role if
	    // present; equal principals therefore build equal strings and equal hash codes.
	    String str = new String(type + name);

	    if (role != null)
		str = str.concat(role);
	    return str.hashCode();
	}

	/**
	 * Returns user name.
	 *
	 * @return User name.
	 */

	public String getUserName() {
		return name;
	}

	/**
	 * Returns an int representing user type.
	 *
	 * @return An <code>int</code> representing user's type.
	 */

	public int getUserType() {
		return type;
	}

	/**
	 * Returns role name.
	 * 
	 * @return Role name.
	 */

	public String getRoleName() {
		return role;
	}
	
	/**
	 * Returns host name.
	 *
	 * @return Host name.
	 */

	public String getHostName() {
		return host;
	}

	/**
	 * Sets the host name.
	 *
	 * @param host Name of the host machine.
	 */

	public void setHostName(String host) {
		this.host = host;
    }	

	/**
	 * Deep copies this object returning the cloned object. 
	 *
	 * @return Returns an AuthenticationPrincipal object.
	 * @exception AuthenticationException Thrown if the user_name
	 *		of this object is null.
	 */

	public AuthenticationPrincipal newCopy() throws AuthenticationException {
		// Goes through the public constructor, so the copy is checked again with the same type and
		// name rules.
		AuthenticationPrincipal up = 
		    new AuthenticationPrincipal(type, name, role);

		// The host is copied only when set; otherwise the copy's host stays null.
		if (host != null)
		    up.setHostName(host);
		up.setUserDesc(userDesc);
		up.setRoleDesc(roleDesc);
		return up;
	}

	/**
	 * Returns user information.
	 *
	 * @return A string containing user description.
	 */
	
	public String getUserDesc() {
	    return userDesc;
	}

	/**
	 * Returns role information.
	 *
	 * @return A string containing role description.
	 */
	
	public String getRoleDesc() {
	    return roleDesc;
	}

	/**
	 * Sets user information.
	 *
	 * @param desc A string containing user description.
	 */
	
	public void setUserDesc(String desc) {
	    userDesc = desc;
	}

	/**
	 * Sets role information.
	 *
	 * @param desc A string containing role description.
	 */
	
	public void setRoleDesc(String desc) {
	    roleDesc = desc;
	}
}
