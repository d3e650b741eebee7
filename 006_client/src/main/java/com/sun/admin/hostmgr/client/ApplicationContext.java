/*
 * Gives the host manager client access to its back-end service and to facts about the management
 * scope. The scope is read from the tool context at construction. getServiceWrapper then picks a
 * wrapper class by name, creates it by reflection and initializes it with either the server's
 * HostMgr service or a local demo implementation. The remaining methods answer feature questions
 * from the scope type, and a system property can override that type.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.server.HostMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;

import java.util.ResourceBundle;

public class ApplicationContext {
    private VHostMgr theApp;
    private ToolContext toolContext;
    private AdminMgmtScope scope;

    public ApplicationContext(VHostMgr theApp, ToolContext toolContext) {
        this.theApp = theApp;
        this.toolContext = toolContext;
        // Read once here; getMgmtServer and isScopeLDAP use this copy.
        this.scope = (AdminMgmtScope)toolContext.getParameter("ToolContext.MGMTSCOPE");
    }

    private String getServiceType() {
        String serviceType = "Viper";

        // System property override
        try {
            // Setting this property replaces the default "Viper"; any exception while reading it,
            // such as a security refusal, is ignored and the default stays.
            String sTestType = System.getProperty("hostmgr.serviceType");
            if (sTestType != null)
                serviceType = sTestType;

        } catch (Exception e) {
        }

        return serviceType;
    }

    public ServiceWrapper getServiceWrapper(ToolInfrastructure infra) throws AdminException {

        ServiceWrapper sw = null;

        ResourceBundle rb = theApp.getResourceBundle();

        String serviceType = getServiceType();
        // For example, the default yields com.sun.admin.hostmgr.client.ViperServiceWrapper, and a
        // property value of Demo yields DemoServiceWrapper.
        String serviceTypeClass = "com.sun.admin.hostmgr.client." + serviceType + "ServiceWrapper";

        try {
            // Needs an accessible no-argument constructor; a missing class and any other failure
            // produce two different HostException messages.
            sw = (ServiceWrapper)(Class.forName(serviceTypeClass).newInstance());

        } catch (ClassNotFoundException ex) {
            throw new HostException("EXM_HST_GUI_SERVICE_NOT_REACHABLE",
                    serviceType,
                    ResourceStrings.getString(rb, "BEANNAME"),
                    serviceTypeClass);

        } catch (Exception ex) {
            HostException hex = new HostException("EXM_HST_GUI_CANT_GET_SERVICE_WRAPPER",
                    serviceType,
                    ResourceStrings.getString(rb, "BEANNAME"),
                    serviceTypeClass);

            hex.addArg(ex.getMessage());
            throw hex;
        }

        try {
            // Only these two wrapper types are initialized; a wrapper of any other class is
            // returned without init being called.
            if (sw instanceof ViperServiceWrapper) {
                sw.init(
                        (HostMgr) infra.getServiceByName("com.sun.admin.hostmgr.server.HostMgrImpl"),
                        infra,
                        scope);
            }

            if (sw instanceof DemoServiceWrapper) {
                sw.init(new DemoMgrImpl(), null, scope);
            }

        } catch (HostWarningException ex) {
            // A warning is reported to the user, but the wrapper is still returned.
            theApp.reportErrorException(ex);

        } catch (Exception ex) {
            throw new HostException("EXM_HST_GUI_CANT_CONNECT_TO_SERVER",
                    ResourceStrings.getString(rb, "BEANNAME"),
                    ex.getMessage());
        }

        return sw;
    }

    /**
     * Returns false if the scope type is dns, true otherwise.
     */
    public boolean isNetworksSupported() {

        String sScopeType = "file";

        try {

            String sTestType = System.getProperty("hostmgr.scopeType");
            if (sTestType != null) {
                // "files" is normalized to "file"; any exception in this block falls back to the
                // scope's own type.
                sScopeType = sTestType;
                if (sScopeType.equals("files")) {
                    sScopeType = "file";
                }
                if (sScopeType.equals("dns")) {
                    sScopeType = "dns";
                }
                if (sScopeType.equals("nis")) {
                    sScopeType = "nis";
                }
                if (sScopeType.equals("nisplus")) {
                    sScopeType = "nisplus";
                }
            } else {
                sScopeType = ((AdminMgmtScope)toolContext.getParameter("ToolContext.MGMTSCOPE")).getMgmtScopeType();
            }

        } catch (Exception e) {
            sScopeType = ((AdminMgmtScope)toolContext.getParameter("ToolContext.MGMTSCOPE")).getMgmtScopeType();
        }

        // Only a dns scope reports networks as unsupported; every other type, including an unknown
        // override value, yields true.
        if (sScopeType.equals("dns"))
            return false;
        else
            return true;
    }

    public boolean isAdvancedHostPropertiesSupported() {

        return isNetworksSupported();
    }

    public String getMgmtServer() {
        return scope.getMgmtServerName();
    }

    public boolean isScopeLDAP() {
     // Compares the exact string "ldap" against the scope read at construction.
     if(scope.getMgmtScopeType().equals("ldap"))
       return true;
     else
       return false;
   }

}
