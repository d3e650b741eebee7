package com.sun.admin.sysinfo.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.sysinfo.common.SysInfoException;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;

/** <p>
 * This class defines various client side properties of Viper's mechanism to
 * manage data.
 * </p>
 *
 */
public class ApplicationContext {

    // define the name space and method for access
    private static final String NAME_SPACE =    new String("root\\cimv2");
    
    //
    // A reference to the console application.
    //
    private VSysInfo theApp;

    //
    // The tool context and the administration
    // scope object for access to the external client list
    //
    

    private ToolContext toolContext;
    private AdminMgmtScope scope;
    
    //
    // Constructor for the Application Context.
    //
    // app         Reference to the console application.
    //
    public ApplicationContext(VSysInfo app, ToolContext toolContext) {
	theApp = app;
        this.toolContext = toolContext;
        
        // obtain the administration scope for  access to the external client list
        scope = (AdminMgmtScope) toolContext.getParameter(
                                             "ToolContext.MGMTSCOPE");
    }

    private String getServiceType() {
        String serviceType = "Wbem";

        try {
            String type = System.getProperty("sysinfo.serviceType");
            if (type !=null) {
                serviceType = type;
             }
        } catch (Exception e) {
            theApp.reportErrorException(e);
        } 
    
        return serviceType;
    }  

    
    public ServiceWrapper getServiceWrapper(ToolInfrastructure infrastructure)
        throws AdminException {
        
        String beanName = ResourceStrings.getString(theApp.getResourceBundle(), "BEANNAME");
        ServiceWrapper serviceWrapper;
        String serviceType = getServiceType();
        String serviceWrapperName = "com.sun.admin.sysinfo.client." + serviceType + "ServiceWrapper";

        try { 
            serviceWrapper =  (ServiceWrapper) Class.forName(serviceWrapperName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new SysInfoException("SERVICE_NOT_REACHABLE", serviceType,
                                      beanName, serviceWrapperName);
        } catch (Exception e) {
            SysInfoException exc = new SysInfoException("CANT_GET_SERVICE_WRAPPER", serviceType,
                                                     beanName, serviceWrapperName);
            exc.addArg(e.getLocalizedMessage());
            throw exc;
        }
  
        // give the server one retry on a time-out
        for (int i = 1; i <= 2 ; i++){
            try {
                if (serviceWrapper instanceof WbemServiceWrapper) {
                    CIMNameSpace namespace = new CIMNameSpace(getMgmtServer(),
                                                         NAME_SPACE);
                    // Obtain a client for this namespace
                    String dispatcher = new String("cim-rmi");
                    
                    Object[] params = {namespace, dispatcher};
                    
                    CIMClient client = (CIMClient)infrastructure.getExternalClient(ExternalClientList.JAVAXWBEM, params);
                    // Init Client with cimservice, infrastructure
                    serviceWrapper.init(client, infrastructure);
                    break;
                }
            } catch (Exception e ) {
                if (("TIMED_OUT".equals(e.getMessage())) && (i < 2))
                    continue;
                else if ("NO_CIMOM".equals(e.getMessage()))
                    throw new SysInfoException("CANT_CONNECT_NO_CIMOM", beanName);
                else
                    throw new SysInfoException("CANT_CONNECT_TO_SERVER",
                                              e.getLocalizedMessage());
            }
        }
       
        return serviceWrapper;
    }
  
     /**
     * Closes the connection to the server
     *
     * @param infrastructure the tool infrastructure holding the client
     */
    public void closeConnection(ToolInfrastructure infrastructure) throws AdminException {
        try {
            String server = scope.getMgmtServerName();
            CIMNameSpace namespace = new CIMNameSpace (server, "root\\cimv2");
            String dispatcher = new String ("cim-rmi");
                
            Object[] params = {namespace, dispatcher};
            infrastructure.releaseExternalClient(ExternalClientList.JAVAXWBEM,
                                    params);    
        } catch (Exception e) {
        }
    }


    public String getMgmtServer() {
        return scope.getMgmtServerName();
    }
    
}
