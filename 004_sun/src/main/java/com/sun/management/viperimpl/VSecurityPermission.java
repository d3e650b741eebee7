/*
 * A permission identified by name alone that can carry an arbitrary context object, which is
 * stored and read back unchanged through setContext and getContext.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.VPermission;

public final class VSecurityPermission extends VPermission
{
	static final long serialVersionUID = 4016994985497940325L ;

	/**
	 * Null until setContext is called.
	 */
	private Object context = null;

	public VSecurityPermission(String permissionName)
	{
		super(permissionName);
	}

	public VSecurityPermission(String permissionName, String actions)
	{
		super(permissionName);
	}

	public void setContext(Object context)
	{
		this.context = context;
	}

	public Object getContext()
	{
		return context;
	}
}
