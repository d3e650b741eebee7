/*
 * Supplies message tokens to the agent side by asking the ViperClient it was built with, and
 * reports every failure as an AuthenticationException.
 */
package com.sun.management.viperimpl.client;

import com.sun.management.viper.VException;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.AgentContext;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

/**
 * The agent context for a tool, which obtains message tokens
 * from the client.
 * 
 */
public class ToolAgentManager implements AgentContext {
    private ViperClient vc = null;
    /**
     * Creates the context for the given client
     * @param vc the client that generates the message tokens
     */
    ToolAgentManager(ViperClient vc) {
	this.vc = vc;
    }

    public SecurityToken generateMessageToken(Object[] params) throws AuthenticationException {
	try {
	    return vc.getMessageToken(params);
	} catch (VException e) {
	    // An AuthenticationException is rethrown with its type and message kept; any other
	    // VException becomes a new AuthenticationException carrying only its message, so its
	    // original type and cause are not passed on.
	    if (e instanceof AuthenticationException) {
		throw (AuthenticationException)e;
	    } else {
		throw new AuthenticationException(e.getMessage());
	    }
	
	}
    }


}
