/*
 * Implements the tool-facing infrastructure by forwarding each call unchanged to one ViperClient.
 * The calls cover service and tool lookup and release, info queries, the caller identity, external
 * clients and console launch. No state is held besides the client, so any caching, checking or
 * error reporting comes from the client, and its exceptions reach the caller as they are.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.client.ViperClient;

import java.util.Properties;

/*
 * This class is a simple wrapper for the internal viper client class.
 */

public class ToolInfrastructureImpl implements ToolInfrastructure
{
	/**
	 * Set by the constructor and never replaced in this class; every method dereferences it, so it
	 * must stay non-null.
	 */
	protected ViperClient client = null;

	public ToolInfrastructureImpl(ViperClient viperClient)
	{
		// Rejecting null here is what lets the forwarding methods skip their own null checks.
		if (viperClient == null)
			throw new IllegalArgumentException("ViperClient object is null.");

		client = viperClient;
        }

	public Service getServiceByName(String serviceName)
			throws VException
	{
		// Pairs with releaseService; a service obtained here is handed back through the same
		// client.
		return client.getServiceByName(serviceName);
	}

	public void releaseService(Service service) throws VException
	{
		client.releaseService(service);
	}

	public Tool getToolByName(String toolName) throws VException
	{
		return client.getToolByName(toolName);
	}

	public void releaseTool(Tool tool) throws VException
	{
		client.releaseTool(tool);
	}

	public ToolInfo getToolInfo(String toolname) throws VException
	{
		return client.getToolInfo(toolname);
	}

	public ServiceInfo getServiceInfo(String servicename) throws VException
	{
		return client.getServiceInfo(servicename);
	}

	public VIdentity getIdentity()
	{
		return client.getIdentity();
	}

	/**
	 * The type string and parameter array go to the client untouched, and the same pair is
	 * expected by releaseExternalClient.
	 */
	public Object getExternalClient(String externalType, Object[] params) throws Exception
	{
		return client.getExternalClient(externalType, params);
	}

	public void releaseExternalClient(String externalType, Object[] params) throws Exception
	{
		client.releaseExternalClient(externalType, params);
	}

	public Process execConsole(int connection_type,
                         String servername,
                         String consolename,
                         String description,
                         AdminMgmtScope scope,
                         Properties props,
                         String mode) throws VException
	{
		return client.execConsole(
				connection_type,
				servername,
				consolename,
				description,
				scope,
				props,
				mode
				);
	}
}
