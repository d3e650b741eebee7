/*
 * Serializable holder for one patched host: its name, its patch and backout directories, whether
 * the patch directory is shared, and the service wrapper for that host. String fields start as
 * empty strings rather than null, so they can be read before any setter runs.
 */
package com.sun.admin.patchmgr.common;

import com.sun.admin.patchmgr.client.ServiceWrapper;

import java.io.Serializable;

public class PatchHostData implements Serializable {

    private String patchHost;		// the machine that got patches
    private String patchDir;		// where the patches were installed
    private String backoutDir;		// where patch backouts are stored
    private boolean dirShared;		// was the patchdir shared
    private ServiceWrapper hostSvrWrapper;      // the ServiceWrapper for this host
    
    public PatchHostData() {
	patchHost = new String();
	patchDir = new String();
	backoutDir = new String();
	// Sharing stays off until setDirShared is called.
	dirShared = false;
	hostSvrWrapper = null;
    }

    public String getPatchHost() {
	return patchHost;
    }
    
    public void setPatchHost(String patchHost) {
	this.patchHost = patchHost;
    }

    public String getBackoutDir() {
	return backoutDir;
    }
    
    public void setBackoutDir(String backoutDir) {
	this.backoutDir = backoutDir;
    }
    
    public String getPatchDir() {
	return patchDir;
    }

    public void setPatchDir(String patchDir) {
	this.patchDir = patchDir;
    }
    
    public void setDirShared() {
	dirShared = true;
    }
    
    public void setDirNotShared() {
	dirShared = false;
    }
    
    public boolean isDirShared() {
	return dirShared;
    }

    public ServiceWrapper getHostSvrWrapper() {
        return hostSvrWrapper;
    }
    
    public void setHostSvrWrapper(ServiceWrapper hostSvrWrapper) { 
        this.hostSvrWrapper = hostSvrWrapper;
    }

    public String
    toString()
    {
	// Only the host name and patch directory are printed, each on its own line after a newline and
	// a tab, with a trailing newline and tab; the backout directory, sharing flag and wrapper are
	// left out.
	String	s = new String();

	s = s + "\n\t" + "machineName: " + patchHost + "\n\t";
	s = s + "patchDirectory: " + patchDir + "\n\t";

	return s;
    }
}
