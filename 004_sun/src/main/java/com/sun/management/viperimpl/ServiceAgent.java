/*
 * Client-side service proxy that reuses a container stub's remote reference and produces a
 * security token for each call. The container and context setters take effect only once. Whichever
 * context setter runs first also fixes whether tokens come from the call parameters or by
 * delegation from the current caller.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.Service;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.io.Serializable;
import java.rmi.server.RemoteStub;

public abstract class ServiceAgent extends RemoteStub
implements Serializable, Service {

	static final long serialVersionUID = 7745018672775809813L;

	protected RemoteStub containerStub = null;
	protected AgentContext context = null;
	private boolean useDelegation = false;

	protected ServiceAgent() {
	}

	/**
	 * Taking the container's ref makes this stub's remote calls go to the container's remote
	 * object; any later call is ignored.
	 */
	public void setContainer(RemoteStub container) {
		if (this.containerStub == null) {
			this.containerStub = container;
			this.ref = container.getRef();
		}
	}

	public void setContext(AgentContext context) {
		if (this.context == null) {
			useDelegation = false;
			this.context = context;
		}
	}

	public void setDelegationConext(DelegationAgentContext context) {
		if (this.context == null) {
			useDelegation = true;
			this.context = context;
		}
	}

	/**
	 * A context must be set first. The delegation path passes the identity from
	 * ServiceContextImpl.getCallerImpl, which is null when its permission check is denied.
	 */
	protected SecurityToken getMessageToken(Object[] params)
	throws AuthenticationException {
		if (useDelegation) {
			VCallerImpl vc = ServiceContextImpl.getCallerImpl();
			return ((DelegationAgentContext) this.context)
			.generateDelegationToken(vc);
		} else {
			return this.context.generateMessageToken(params);
		}

	}
}
