package com.sun.management.viperimpl.server;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.util.security.SMCSSLConfig;
import com.sun.wbem.cimom.ViperInit;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.wbem.client.CIMOMHandle;

/**
 *  The main for the "WBEM Server" JVM.  This
 *  JVM runs the Solaris Management Console server and the CIMOM.
 *
 */
public class ViperWbemServer extends ViperServer  {
	/**
	 *  The WBEM CIM handle for use by service providers.
	 *
	 */
	protected static CIMOMHandle cimHandle = null;
		
	public static final int RMI_PORT = 5987;

	/**
	 *  @return the WBEM CIM handle for use by service providers.
	 *
	 */
	public static CIMOMHandle getCIMHandle() {
		return cimHandle;
	}	


	public static void main(String[] args) 
	{
		openFIFO();
		// Set up Secure Socket Layer properties
		SMCSSLConfig.setupServer();

		// Initialize the Solaris Management Console.
		initSMC(args);

		// Start WBEM Services.
		startWBEM(args);

		// Start the Solaris Management Console.
		startSMC();

		closeFIFO();	
	}

	protected static void initSMC(String[] args) {
		ViperServer.init(args);
	}

	protected static void startSMC() {
		ViperServer.start();
	}


	/**
	 * Launch the CIMOM.
	 *
	 */
	protected static void startWBEM(String[] args) {

		try {
			ViperServer.sendReadyAndTest(RMI_PORT);			
			ViperServer.sendReadyAndTest(5988);			

			cimHandle = ViperInit.startCIMOM(args);

		} catch (Throwable e) {
			Debug.trace("SMCWbemServer", Debug.ERROR, "CIMOM failed to start.", e);
			String key = "no_cimom";
			String l10nMsg;
			try {
				l10nMsg = MessageFormat.format(resource.getString(key), new String[] {e.getMessage()});
			} catch(Exception ex) {
				l10nMsg = "CIMOM failed to start";
			}
			System.err.println(l10nMsg);

		} 
		ViperServer.sendDone(RMI_PORT);			
		ViperServer.sendDone(5988);			
	}

	public static void setWbemServerSecurity(String userName, 
			                                 String roleName,
											 String clientHostName,
											 int auditId) {
    try {
    	ViperInit.setSecurityForViper(new CommonContextImpl(userName, roleName,
															clientHostName, auditId));
	} catch (Exception e) {
	    System.err.println("failed to set server security");
	}
    }



	static private ResourceBundle resource = null;
	static final String SERVER_RESOURCE = "com.sun.management.viperimpl.server.ViperWbemServerResources";
	static { 
		try {
			resource = ResourceBundle.getBundle(SERVER_RESOURCE);
		} catch (MissingResourceException e) {
			System.err.println("Can't load server resource " + SERVER_RESOURCE);
		}
	}
}
