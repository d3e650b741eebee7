/*
 * Builds the patch service back end for the console tool and connects it to the management server
 * named by the tool's scope. The scope comes either from the ToolContext parameter or directly
 * from the caller, and getServiceWrapper reads it to find the server. getServiceWrapper picks a
 * wrapper class from a system property and creates it by reflection. For the WBEM wrapper only, it
 * then opens a CIM client and passes it to init, retrying once when the connection times out.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

import java.util.ResourceBundle;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;

public class ApplicationContext {
    private IClientResource theApp;
    private ToolContext toolContext;
    private AdminMgmtScope scope = null;

    /**
     * Total number of connection attempts: with 2, the loop tries once and retries once after a
     * "TIMED_OUT" failure.
     */
    private static int MAX_RETRIES = 2;

    private static String SOLARIS_PATCH = "Solaris_Patch";

    public ApplicationContext(IClientResource theApp,
                                    ToolContext toolContext)
    {
        this.theApp = theApp;
        this.toolContext = toolContext;
        this.scope =
             (AdminMgmtScope) toolContext.getParameter(
                 "ToolContext.MGMTSCOPE");
    }

    public ApplicationContext(IClientResource theApp,
                                    ToolContext toolContext,
                                    AdminMgmtScope scope)
    {
        this.theApp = theApp;
        this.toolContext = toolContext;
        this.scope = scope;
    }

    public ToolContext getToolContext() {
        return toolContext;
    }

    public String getMGMTserverName() {
        String sysstr = "";
        return scope.getMgmtServerName();
    }

    /**
     * Returns the Patchmgr.serviceType system property, or "Wbem" when the property is unset or
     * reading it throws, so the default class name is
     * com.sun.admin.patchmgr.client.WbemServiceWrapper.
     */
    private String getServiceType()
      {
	String serviceType = "Wbem";
        try {
            String st = System.getProperty("Patchmgr.serviceType");

            if(st != null)
                serviceType = st;
        } catch(Exception e) {
	                  }
        return serviceType;
       }

    public ServiceWrapper getServiceWrapper(ToolInfrastructure Infrastructure)
        throws AdminException {
        ResourceBundle rb = theApp.getResourceBundle();

	String serviceType = getServiceType();
        String serviceClassName = "com.sun.admin.patchmgr.client."
                             + serviceType
                             + "ServiceWrapper";
        ServiceWrapper ret = null;
        try {
            // The class needs a public no-argument constructor, since newInstance is used; a
            // missing class and any other creation failure map to different PatchException keys.
            Class classDefinition = Class.forName(serviceClassName);
            ret = (ServiceWrapper) classDefinition.newInstance();
            
            
        } catch (ClassNotFoundException e) {
            throw new PatchException("EXM_PM_GUI_SERVICE_NOT_REACHABLE",
                            serviceType,
                            ResourceStrings.getString(rb,"BEANNAME"),
                            serviceClassName);
                    
        } catch (Exception e) {
                    PatchException se =
                        new PatchException("EXM_PM_GUI_CANT_GET_SERVICE_WRAPPER",
                                           serviceType,
                                           ResourceStrings.getString(rb,"BEANNAME"),
                                           serviceClassName);
                    se.addArg(e.getMessage());
                    throw se;
        }

         int retry_count = MAX_RETRIES;
         
         String remote_addr = "";

         Object bean = null;
       
         // Trace with MAX_RETRIES 2: the first pass drops the count to 1, and a "TIMED_OUT"
         // failure continues; the second pass drops it to 0, so a second timeout skips the retry
         // branch and throws EXM_PM_CANT_CONNECT_TO_SERVER.
         while(retry_count > 0) {
            retry_count--;
           
             try {
            if (ret instanceof WbemServiceWrapper) {
				    String MgmtServerName = scope.getMgmtServerName();
			     // The namespace pairs the scope's management server host with the root\cimv2
			     // namespace; the second argument asks the infrastructure for a client over the
			     // cim-rmi protocol.
			     CIMNameSpace ns = new CIMNameSpace(MgmtServerName, "root\\cimv2");

		Object [] args = new Object [2];
		args [0] = ns;
		args [1] = new String("cim-rmi");
			     ret.init(
				 (CIMClient)Infrastructure.getExternalClient(ExternalClientList.JAVAXWBEM, args),
				 Infrastructure,
				 scope);
             } else {
				     // Use the nonwbem version
				     retry_count = 0;
				     // Setting the count to 0 makes continue end the loop, so a non-WBEM wrapper
				     // is returned without init being called here.
				     continue;
			   }
                 } catch(Exception e) {
                     if ( "TIMED_OUT".equals(e.getMessage()) && retry_count > 0 ) {
                         // Try again
                         continue;
                     } else if ( "NO_CIMOM".equals(e.getMessage()) ) {
                             // A "NO_CIMOM" message gets its own error key; any other message
                             // falls through to the general connect error, which carries the
                             // original message.
                             throw new PatchException( 
                                                          "EXM_PM_CANT_CONNECT_NO_CIMOM",
                                                         ResourceStrings.getString(rb,"BEANNAME") );
                                              }
                     throw new PatchException("EXM_PM_CANT_CONNECT_TO_SERVER",
                                                     ResourceStrings.getString(rb,"BEANNAME"), 
                                                     e.getMessage());
                 }

             // Don't need to retry unless it was the timed out condition
            break;
         }
        return ret;
    }
}
