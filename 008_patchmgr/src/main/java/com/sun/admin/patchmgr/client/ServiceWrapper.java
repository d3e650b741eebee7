/*
 * Defines the operations the patch client calls on a managed system: properties, installed and
 * spooled patches, package and OS data, adding and deleting patches, downloads and analysis. A
 * concrete subclass is chosen by name and created by reflection, so each one needs a public
 * no-argument constructor. init must run before the other methods, since it loads the caller's
 * permissions. Authorization checks are left to subclasses, which can read permissionCollection.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.RemoteFileData;
import com.sun.admin.patchmgr.common.SunOSInfo;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract class for the service wrapper. Provides access to server objects.
 */

abstract public class ServiceWrapper {

    /**
     * Right names for patch writing and reading, public so that other classes can refer to them.
     */
    public final static String PATCHMGR_WRITE_RIGHT =
			"solaris.admin.patchmgr.write";
    public final static String PATCHMGR_READ_RIGHT =
			"solaris.admin.patchmgr.read";

    /**
     * Set by init from the authorization service; it stays null when reading the permissions
     * failed.
     */
    protected PermissionCollection permissionCollection = null;

    abstract public boolean hasPatchWriteAuthorization();
    abstract public boolean hasPatchReadAuthorization();

    /**
     * The infrastructure object must be a ToolInfrastructure, or the cast throws
     * ClassCastException before any permissions are read; this version does not use the client
     * argument.
     */
    public void init(Object client,
		     Object infrastructureObject,
		     AdminMgmtScope scope) throws Exception {
	ToolInfrastructure infra = (ToolInfrastructure)infrastructureObject;
	Authorization auth =
		(Authorization)infra.getServiceByName(
			ServiceList.AUTHORIZATION);

	try {	    
	    // try to get the read permissions, if it fails to read then not setting it
	    // will be an indicator that the user does not
	    // have permissions to do anything
	    permissionCollection = auth.readUserPermissions(infra.getIdentity());
	} catch (Exception e) {
	    
	}
    }

    abstract protected void terminateConnection() throws Exception;
    
    abstract public void setProperties(String[] ss) throws AdminException;

    abstract public void unsetProperties(String[] ss) throws AdminException;
    abstract public PropertyInfo[] getPropertyInfos(String[] ss) throws AdminException;

    abstract public String getProperty(String s) throws AdminException;

    abstract public PatchMgrObj getPatchMgrData(String patch_id)
                                throws AdminException;

    abstract public Vector getAllInstalledPatches() throws AdminException;

    abstract public void mountPatchServer(String mountpoint) throws AdminException;
    
    abstract public void unmountPatchServer(String mountpoint) throws AdminException;

    abstract public Vector getPatchIdsFromSpool(String spoal_dir) throws AdminException;
    
    abstract public Hashtable getSpooledPatchHashTable (String spool_dir) throws AdminException;
    
    abstract public Hashtable getPkgHashTable() throws AdminException;

    abstract public String getArch() throws AdminException; 
    
    abstract public SunOSInfo getOS() throws AdminException;

    abstract public void addPatchData(PatchMgrObj patch_object) throws AdminException;

    abstract public void deletePatchData(PatchMgrObj patch_object) throws AdminException;

    abstract public String getReadmeOfPatch(String patch_id, String directory) throws AdminException;

    /**
     * The zone name is passed to the subclass along with the patch IDs, and the outcome comes back
     * as a DownloadPatchesResults.
     */
    abstract public DownloadPatchesResults downloadPatches(Vector patch_ids, 
        String zoneName) throws AdminException;

    abstract public DownloadPatchesResults downloadPatchesInJarFormat(Vector patch_ids, 
				String zoneName) throws AdminException;

    abstract public Vector assessNeededPatches() throws AdminException;
    
    abstract public Vector analyze(Vector recommended_patches) throws AdminException;

    abstract public Vector resolvePatchList(Vector needed_patches) throws AdminException;

    /**
     * Takes an optimization option string along with the needed patches and returns them as a
     * Vector; installPatchesByPolicy takes the same kind of option.
     */
    abstract public Vector orderPatches(Vector needed_patches, String optimization_option) 
                                        throws AdminException;
    
    abstract public boolean isPatchProOnSystem() throws AdminException;

    abstract public RemoteFileData getDirInfo(String dir) throws AdminException;

    abstract public void makeDefaultDir(String dir) throws AdminException;

   
    abstract public InstallPatchesByPolicyResults installPatchesByPolicy(Vector needed_patches, String optimization_option) 
                                        throws AdminException;
}
