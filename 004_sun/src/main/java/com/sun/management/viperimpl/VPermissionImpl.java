/*
 * A permission with a name, one action string and the name of a master bean. Names may arrive
 * combined as "<name>.<action>" and are split at the last dot. Both implies and equals compare
 * actions by string equality, with a null action matching only another null.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.VPermission;

public class VPermissionImpl extends VPermission
{
	private String action;

	private String masterBean = null;

	static final long serialVersionUID = -3074214515062830302L;

	public static final  String NullAction = "";
	public static final  String UseAction = "use";
	public static final  String InvokeAction = "invoke";
	public static final  String GrantAction = "grant";
	
	public VPermissionImpl(String name, String actions) {
		super(name);
		this.action = actions;
	}
	public VPermissionImpl(VPermission perm, String actions, String masterBean)
	{
		// Copies the name, description and help location from perm, but takes the action from the
		// argument rather than from perm.
		super( perm.getName(), perm.getShortDesc(), perm.getHelpDir(), perm.getHelpFile());
		this.masterBean = masterBean;
		this.action = actions;
	}
	// compName is "<name>.<action>"
	public VPermissionImpl(String compName, String shortDesc, String helpDir, 
			       String helpFile, String masterBean) {
		super(detachName0(compName), shortDesc, helpDir, helpFile);
		this.masterBean = masterBean;
		this.action = detachAction0(compName);
	}

	public String getMasterBean() {
		return masterBean;
	}

	public boolean implies(java.security.Permission permission) {
		System.err.println("INSIDE VPermissionImpl implies....");
		if (!(permission instanceof VPermission))
			return false;
		System.err.println("INSIDE VPermissionImpl implies.1...");
		System.err.println("INSIDE VPermissionImpl implies...." + action);
		// Actions match when both are null, when both are equal, or when this action is "*", which
		// matches any action including null. Only then does the inherited check decide.
		if (((permission.getActions() == null && this.action == null) ||
		     (permission.getActions() != null && this.action != null && permission.getActions().equals(this.action))) ||
		    "*".equals(this.action))
		{
			return super.implies(permission);
		}
		System.err.println("INSIDE VPermissionImpl implies.2...");
		return false;	
	}
	public boolean equals(Object obj) {
		if ((obj != null) && (obj instanceof VPermission)) {
			VPermission perm = (VPermission) obj;
			// Any VPermission with the same name and action counts as equal, whatever its master
			// bean or description.
			if (perm.getName().equals(this.getName())) {
				if ((perm.getActions() == null && this.action == null) ||
					(perm.getActions() != null && this.action != null && perm.getActions().equals(this.action)))
					return true;
			}
		}
		return false;
	}
	public String getActions() {
		return action;
	}
	public int hashCode() {
		// A null action contributes the text "null", so equal permissions still produce the same
		// hash.
		return (action + getName()).hashCode();
	}
	private static String detachName0(String compName)
	{
		String name = null;
		if (compName != null) {
			// Splits at the last dot: "a.b.use" gives name "a.b"; "a.b." gives name "a.b" with
			// action null; a string with no dot is kept whole as the name.
			int pos = compName.lastIndexOf('.');
			if (pos < 0)
				name = compName;
			else
				name = compName.substring(0,pos);
		}
		return name;	
	}
	private static String detachAction0(String compName)
	{
		String action = null;
		if (compName != null) {
			int pos = compName.lastIndexOf('.');
			if (pos >= 0) {
				action = compName.substring(pos + 1);	
				if (action.equals(NullAction))
					action = null;
			}
		}
		return action;
	}
	public String toAuthAttrRow() {
		return "";
	}
}
