/*
 * First token of a login: the client's flavor and principal, with the client's host address, the
 * id of its virtual machine and the token version, which the authentication service checks.
 */
package com.sun.management.viperimpl.services.authentication;

import com.sun.management.viper.services.AuthenticationFlavor;

import java.net.InetAddress;
import java.rmi.dgc.VMID;

/**
 * Class representing an authentication request of a client.
 */

public class RequestSecurityToken extends SecurityToken {

	static final long serialVersionUID = -5185924108212768063L;

	/**
	 * Version of the request token format.
	 */

	public static final int VERSION = 1;

	/**
	 * Id of this virtual machine, the same for all its requests.
	 */

	private static final String VM_ID = new VMID().toString();

	private AuthenticationFlavor flavor;
	private AuthenticationPrincipal principal;
	private String clientHost;
	private String clientVMID;
	private int version = VERSION;

	/**
	 * Constructor. Sets the auth state 1 and records the client host
	 * and virtual machine.
	 *
	 * @param flavor Requested authentication flavor.
	 * @param principal Principal to authenticate.
	 */

	public RequestSecurityToken(AuthenticationFlavor flavor,
				    AuthenticationPrincipal principal) {
		super(flavor.getAuthType());
		this.flavor = flavor;
		this.principal = principal;
		this.clientVMID = VM_ID;
		try {
			clientHost = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			clientHost = "unknown";
		}
		setAuthState(1);
	}

	public AuthenticationFlavor getAuthFlavor() {
		return flavor;
	}

	public AuthenticationPrincipal getAuthPrincipal() {
		return principal;
	}

	public String getClientHost() {
		return clientHost;
	}

	public String getClientVMID() {
		return clientVMID;
	}

	public int getVersionNumber() {
		return version;
	}
}
