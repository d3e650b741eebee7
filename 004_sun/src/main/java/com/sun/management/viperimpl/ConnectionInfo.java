/*
 * Per-connection record holding the caller, the logon time and the names of tools and services
 * loaded during the connection; every add and remove ignores a null name.
 */
package com.sun.management.viperimpl;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class ConnectionInfo implements Serializable {

   static final long serialVersionUID = 62935421014178770L;

    private VCallerImpl user;
    private Date logonTime;
    private Vector loadedTools;
    private Vector loadedServices;

    public ConnectionInfo(VCallerImpl caller, Date logonTime) {
        this.loadedTools = new Vector();
        this.loadedServices = new Vector();
        this.user = caller;
        this.logonTime = logonTime;
    }

    public VCallerImpl getUserId() {
        return user;
    }

    public Date getUserLogonTime() {
        return logonTime;
    }

    public void addTool(String name) {
        if (name != null) {
            // Vector allows duplicates, so the same name can appear more than once.
            loadedTools.add(name);
        }
    }

    public void addService(String name) {
        if (name != null) {
            loadedServices.add(name);
        }
    }

    public void removeTool(String name) {
        if (name != null) {
            // Vector.remove drops only the first matching entry, so one duplicate stays.
            loadedTools.remove(name);
        }
    }

    public void removeService(String name) {
        if (name != null) {
            loadedServices.remove(name);
        }
    }

    /**
     * Returns the live Vector rather than a copy, so changes made through it show up in this
     * record.
     */
    public Vector getLoadedTools() {
        return loadedTools;
    }

    public Vector getLoadedServices() {
        return loadedServices;
    }
}
