package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.client.ExternalClientList;

import java.util.ResourceBundle;

import javax.wbem.cim.CIMNameSpace;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 * A class to get the service wrapper object (default is WbemServiceWrapper).
 */
public class ApplicationContext
{
    /**
     * The package path of the application.
     */
    private static final String PKGPATH = "com.sun.admin.usermgr.common";

    // holds the application object this GUI uses
    private IClientResource theApp;

    /**
     * Holds the <code>ToolContext</code> passed in by the parent tool.
     */
    private ToolContext toolContext;

    // holds the scope
    private AdminMgmtScope scope = null;

    /**
     * Constructs a new <code>ApplicationContext</code> with the passed in
     * values.
     *
     * @param theApp <code>IClientResource</code> object that calls this GUI.
     * @param thisContext <code>ToolContext</code> object given by the parent
     *        tool.
     */
    public ApplicationContext(IClientResource theApp, ToolContext thisContext)
    {
        this.theApp = theApp;
        this.toolContext = thisContext;
        scope = (AdminMgmtScope)thisContext.getParameter(
                "ToolContext.MGMTSCOPE");
    }

    /**
     * Gets the service type.
     *
     * @return the <code>String</code> value of the service type.
     */
    private String getServiceType()
    {
        String servicetype = "Wbem";
        try
        {
            String s = System.getProperty("usermgr.serviceType");
	    if(s != null)
		    servicetype = s;
        }
        catch (Exception e)
        {
        }
        return servicetype;
    }

    /**
     * Reflect the service wrapper object. The service wrapper subclass will be
     * made Wbem (default) or Demo.
     *
     * @throws AdminException could not get the service wrapper.
     */
    public ServiceWrapper getServiceWrapper(ToolInfrastructure toolInfrastructure)
        throws AdminException
    {
        ServiceWrapper svcwrapper = null;
	ResourceBundle resb = theApp.getResourceBundle();
        String servicetype = getServiceType();
        String wrappername = PKGPATH + "." + servicetype + "ServiceWrapper";
        int maxtries = 2;
        int currenttry = 1;

        try
        {
            svcwrapper = (ServiceWrapper)Class.forName(wrappername).newInstance();
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new UserException("EXM_GUI_SERVICE_NOT_REACHABLE",
                servicetype, ResourceStrings.getString(resb, "BEANNAME"), wrappername );
        }
        catch (Exception ex)
        {
            UserException uex = new UserException("EXM_GUI_CANT_GET_SERVICE_WRAPPER", servicetype, ResourceStrings.getString(resb, "BEANNAME"), wrappername);

            uex.addArg(ex.getMessage());
            throw uex;
        }

        while ((currenttry <= maxtries))
        {
            try
            {
                if (svcwrapper instanceof WbemServiceWrapper)
                {
		    String target = scope.getMgmtServerName();
		    CIMNameSpace ns = new CIMNameSpace(target, "root\\cimv2");
		    Object[] args = { ns, new String("cim-rmi") };
                    svcwrapper.init((CIMClient)
				    toolInfrastructure.getExternalClient(
					ExternalClientList.JAVAXWBEM, args),
                                    toolInfrastructure, scope);
                }
                break;
            } catch (CIMSecurityException e)
            {
                String exID = e.getID();
                if (exID.equals("CIM_ERR_ACCESS_DENIED"))
                {
                    throw new UserException("EXM_CIM_ERR_ACCESS_DENIED");
                } else if (exID.equals("INVALID_CREDENTIAL"))
                {
                    throw new UserException("EXM_INVALID_CREDENTIAL");
                } else if (exID.equals("NO_SUCH_PRINCIPAL"))
                {
                    throw new UserException("EXM_NO_SUCH_PRINCIPAL");
                } else if (exID.equals("CANNOT_ASSUME_ROLE"))
                {
                    throw new UserException("EXM_CANNOT_ASSUME_ROLE");
                } else
                    throw new UserException("EXM_GENERIC_CIMSEC");
            } catch (Exception ex)
            {
                // a timeout is retried until maxtries is reached
                if ("TIMED_OUT".equals(ex.getMessage()))
                {
                    if (currenttry >= maxtries)
                        throw new UserException(
                            "EXM_GUI_CANT_CONNECT_TO_SERVER",
                            ResourceStrings.getString(resb, "BEANNAME"),
                            ex.getMessage());
                } else if ("NO_CIMOM".equals(ex.getMessage()))
                {
                    throw new UserException("EXM_GUI_CANT_CONNECT_NO_CIMOM",
                        ResourceStrings.getString(resb, "BEANNAME"));
                } else
                {
                    throw new UserException(
                        "EXM_GUI_CANT_CONNECT_TO_SERVER",
                        ResourceStrings.getString(resb, "BEANNAME"),
                        ex.getMessage());
                }
            }
            currenttry++;
        }
        return svcwrapper;
    }

    /**
     * closes the connection.
     */
    public void closeConnection(com.sun.management.viper.ToolInfrastructure toolInfrastructure)
        throws com.sun.admin.cis.common.AdminException{
        try{
	        String target = scope.getMgmtServerName();
		CIMNameSpace ns = new CIMNameSpace(target, "root\\cimv2");

		Object[] args = { ns, new String("cim-rmi") };
		toolInfrastructure.releaseExternalClient(
			ExternalClientList.JAVAXWBEM, args);
	}catch(Exception e){
	}
    }

    /**
     * Returns if the scope is local.
     *
     * @return <code>true</code> if the scope is local,
     *          <code>false</code> otherwise.
     */
    public boolean isLocalScope() {
        if (scope.getMgmtScopeType().equals("file")) return true;
        return false;

    }

    /**
     * Returns if the scope is LDAP.
     *
     * @return <code>true</code> if the scope is LDAP,
     *          <code>false</code> otherwise.
     */
    public boolean isScopeLDAP(){
        if (scope.getMgmtScopeType().equals("ldap")) return true;
        return false;
    }

    /**
     * Returns if the scope is NIS+.
     *
     * @return <code>true</code> if the scope is NIS+;
     *          <code>false</code> otherwise.
     */
    public boolean isScopeNISplus(){
        if (scope.getMgmtScopeType().equals("nisplus")) return true;
        return false;
    }

    /**
     * Returns the identifying name of the host currently being managed.
     *
     * @return the identifying name of the host currently being managed.
     */
    public String getMgmtServer() {
        return scope.getMgmtServerName();
    }

    /**
     * Returns the name of the policy.
     *
     * @return the name of the policy.
     */
    public String getExecPolicy() {

        // Without a "policy" parameter the "suser" policy is used.
        String policy = (String)toolContext.getParameter("policy");
        if (policy == null)
            return "suser";
        else
            return policy;
    }

    /**
     * Retrieves the <code>AdminMgmtScope</code> object for this application.
     *
     * @return the <code>AdminMgmtScope</code> object for this application.
     */
    public AdminMgmtScope getMgmtScope() {
        return scope;
    }
}
