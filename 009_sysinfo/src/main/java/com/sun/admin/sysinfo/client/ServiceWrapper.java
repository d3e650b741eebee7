package com.sun.admin.sysinfo.client;

import com.sun.admin.sysinfo.common.SysInfoData;
import com.sun.admin.sysinfo.common.SysInfoException;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;

public abstract class ServiceWrapper {

    public final static String SYSINFO_WRITE_RIGHT = "solaris.compsys.write";
    public final static String SYSINFO_READ_RIGHT =  "solaris.compsys.read";

    protected PermissionCollection permissionCollection;


    protected abstract boolean isDemo();

    public abstract boolean hasWriteAuthorization();

    /**
     * Initializes application environment and permissions
     *
     * @param context the Context object associated with the application
     * @param infra the tool infrastructure
     */
    public void init(Object context, Object infra) throws Exception {

        ToolInfrastructure ti = (ToolInfrastructure) infra;

        // service wrapper must save permission collection
        Authorization auth = (Authorization) ti.getServiceByName(
                ServiceList.AUTHORIZATION);

        try {
            permissionCollection = auth.readUserPermissions(ti.getIdentity());
        } catch (Exception exc) {
        }
    }

    /**
     * Provides a hook to indicate that the tool is being terminated.
     * And that the framework is preparing to close down.
     *
     * @exception Exception for any errors.
     */
    protected abstract void terminateConnection() throws Exception;

    /**
     * Obtain <CODE>SysInfoData</CODE> object.
     *
     * @return The view object.
     * @exception SysInfoException for any errors.
     */
    public abstract SysInfoData getSystemInfo() throws SysInfoException;


    /**
     * Updates the system's time data.
     *
     * @param data The system information data.
     * @exception SysInfoException for any errors.
     */
    public abstract void updateTimeData(SysInfoData data)
        throws SysInfoException;

    /**
     * Sets the system's date and time.
     *
     * @param data The system information data.
     * @exception SysInfoException for any errors.
     */
    public abstract void setDateTime(SysInfoData data)
        throws SysInfoException;

    /**
     * Sets the system's time zone.
     *
     * @param data The system information data.
     * @exception SysInfoException for any errors.
     */
    public abstract void setTimeZone(SysInfoData data)
        throws SysInfoException;
}
