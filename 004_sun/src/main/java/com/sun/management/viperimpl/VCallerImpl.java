/*
 * Extends VCaller with a security token and a way to build the caller identity from an
 * authentication principal. The uid, gid, home and shell setters only fill values that are still
 * unset.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.VCaller;
import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

public class VCallerImpl extends VCaller
{
	static final long serialVersionUID = -1493001816162579768L;

	private SecurityToken token = null;

	public VCallerImpl(String uid, String role, String hostname, String domain, SecurityToken token)
	{
		super(uid, role, hostname, domain);
		this.token = token;
	}

	public VCallerImpl(AuthenticationPrincipal aPrincipal, String description, SecurityToken token)
	{
		super(toVID(aPrincipal), description);
		this.token = token;
	}

	public SecurityToken getToken()
	{
			return token;
	}

	public static VIdentity toVID(AuthenticationPrincipal aPrincipal) 
	{
		// With no role the identity is built from user and host only; with a role, the role is
		// passed first, followed by user and host.
		if (aPrincipal.getRoleName() == null)
			return new VIdentity(aPrincipal.getUserName(), aPrincipal.getHostName());
		else
			return new VIdentity(aPrincipal.getRoleName(), aPrincipal.getUserName(), aPrincipal.getHostName());
	}

	/**
	 * Takes effect only while the inherited uid is negative, so once a non-negative uid is stored,
	 * later calls are ignored.
	 */
	public void setUid(int uid) {
		if (this.uid < 0)
			this.uid = uid;
	}
	public void setGid(int gid) {
		if (this.gid < 0)
			this.gid = gid;
	}
	public void setHome(String home) {
		if (this.home == null)
			this.home = home;
	}
	public void setShell(String shell) {
		if (this.shell == null)
			this.shell = shell;
	}
}
