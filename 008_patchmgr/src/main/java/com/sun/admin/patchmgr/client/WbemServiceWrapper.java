package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.patchmgr.client.WBEMClient.PatchMgrClient;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.RemoteFileData;
import com.sun.admin.patchmgr.common.SpooledPatchUtil;
import com.sun.admin.patchmgr.common.SunOSInfo;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.VPermission;

import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.client.CIMClient;

/**
 * This class is the patch specific service wrapper class for WBEM patch
 * administration
 */
public class WbemServiceWrapper extends ServiceWrapper {

    /**
     * class constructor
     *
     */
    public WbemServiceWrapper() {
    }

    /**
     * class member to contain the connection
     */
    private CIMClient cimClient = null;

    /**
     * has patchwrite authorization
     *
     * @return true if has patch write authorization, other wise false
     */
    public boolean hasPatchWriteAuthorization() {
	VPermission p = new VPermission("solaris.admin.patchmgr.write");

	if ((permissionCollection != null) && permissionCollection.implies(p)) {
	    return (true);
	}

	return (false);
    }

    /**
     * has read authorization
     *
     * @return true if read authorization
     */
    public boolean hasPatchReadAuthorization() {
	VPermission p = new VPermission("solaris.admin.patchmgr.read");

	if ((permissionCollection != null) && permissionCollection.implies(p)) {
	    return (true);
	}

	return (false);
    }

    /**
     * initialize the WBEM service wrapper
     *
     * @param conn       connection
     * @param authToken  authentication token
     * @param mgmtScope  management scope
     */
    public void init(Object conn, Object authToken, AdminMgmtScope mgmtScope)
	    throws Exception {
	super.init(conn, authToken, mgmtScope);
	cimClient = (CIMClient) conn;
    }


    /**
     * terminates the connection
     */
    public void terminateConnection() throws Exception {
    }

    /**
     * set the properties
     *
     * @param propertiesList  list of properties
     */
    public void setProperties(String[] propertiesList) throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        patchMgrClient.setProperties(propertiesList);
    }

    /**
     * unsetProperties
     *
     * @param propertiesList  list of properties
     */
    public void unsetProperties(String[] propertiesList)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        patchMgrClient.unsetProperties(propertiesList);
    }

    /**
     * get info about the properties
     *
     * @param propertiesList  list of properties
     *
     * @return property information
     */
    public PropertyInfo[] getPropertyInfos(String[] propertiesList)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.getPropertyInfos(propertiesList));
    }

    /**
     * get the property for the name
     *
     * @param propertyName  property key name
     *
     * @return property
     */
    public String getProperty(String propertyName) throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.getProperty(propertyName));
    }

    /**
     * get a list of installed patches
     *
     * @return vector
     */
    public Vector getAllInstalledPatches() throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.getPatchList());
    }

    /**
     * get patch data
     *
     * @param patchName  patch name
     * 
     * @return patch
     */
    public PatchMgrObj getPatchMgrData(String patchName)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.getPatchData(patchName));
    }

    /**
     * add patch data
     *
     * @param obj  patch manager object
     */
    public void addPatchData(PatchMgrObj obj)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        patchMgrClient.applySinglePatch(obj);
    }

    /**
     * delete patch data
     *
     * @param obj  patch manager object
     */
    public void deletePatchData(PatchMgrObj obj)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        patchMgrClient.removeSinglePatch(obj);
    }

    /**
     * mount a patch server
     *
     * @param patchServerName  patch server name
     */
    public void mountPatchServer(String patchServerName)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        patchMgrClient.mountPatchServer(patchServerName);
    }

    /**
     * unmount a patch server
     *
     * @param patchServerName  patch server name
     */
    public void unmountPatchServer(String patchServerName)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        patchMgrClient.unmountPatchServer(patchServerName);
    }

    /**
     * get a list of spooled patch Ids
     *
     * @param spoolPath  spooled path
     * 
     * @return vector
     */
    public Vector getPatchIdsFromSpool(String spoolPath)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
	
	// default spool directory is /patch_spool, when nothing is provided
	if (spoolPath == null || spoolPath.length() == 0) {
	    spoolPath = new String("/patch_spool");
	}
	
	return (SpooledPatchUtil.
                getPatchIds(SpooledPatchUtil.
                getHashTable(patchMgrClient.getSpooledPatchInfo(spoolPath))));
    }

    /**
     * get spooled patch hash table
     *
     * @param spoolPath  spooled path
     *
     * @return table
     */
    public Hashtable getSpooledPatchHashTable(String spoolPath)
	    throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
	SpooledPatchUtil spp_util = new SpooledPatchUtil();
	// default spool directory is /patch_spool, when nothing is provided
	if (spoolPath == null || spoolPath.length() == 0) {
	    spoolPath = new String("/patch_spool");
	}

        patchMgrClient.init(cimClient);
        return (SpooledPatchUtil.
                getHashTable(patchMgrClient.getSpooledPatchInfo(spoolPath)));
    }
    
    /**
     * get pkg hash table
     *
     * @return table
     */
    public Hashtable getPkgHashTable() throws AdminException {
	PatchMgrClient patchMgrClient = new PatchMgrClient();
	patchMgrClient.init(cimClient);
	return (patchMgrClient.getPackageList());
    }
	
    /**
     * get arch type
     *
     * @return arch
     */
    public String getArch() throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.getSystemArch());
    }

    /**
     * get the sun OS info
     *
     * @return sun OS info
     */
    public SunOSInfo getOS() throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return(patchMgrClient.getSunOSRelease());
    }
    
    /**
     * get readme file for a patch from the spool directory
     *
     * @param patchId           patch id
     * @param patchReadmeFile   patch README file
     * 
     * @return string
     */
    public String getReadmeOfPatch(String patchId, String patchReadmeFile) throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
	return (patchMgrClient.getSpooledPatchReadme(patchId, patchReadmeFile));
    }

    /**
     *  this invokes the client proxy download patches method
     */
    public DownloadPatchesResults downloadPatches(Vector patchesToBeDownloaded, String destDirName)
                      throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return(patchMgrClient.downloadPatches(patchesToBeDownloaded, destDirName));
    }

    /**
     * download the patches in jar format.
     */
    public DownloadPatchesResults downloadPatchesInJarFormat(Vector patchesToBeDownloaded, String destDirName)
	throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.downloadPatchesInJarFormat(patchesToBeDownloaded, destDirName));
    }

   /**
    * Takes in a vector of patches to analyze and invokes the client
    * proxy analyze method, passing its result back to the caller.
    */
    public Vector analyze(Vector entries)
                      throws AdminException {

        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return(patchMgrClient.analyze(entries));
    }

    /**
     * invokes the client proxy method to assess the needed patches.
     */
    public Vector assessNeededPatches() throws AdminException {
        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return (patchMgrClient.assessNeededPatches());
    }

    /**
     * Given a list of patches and the type of ordering,
     * it returns a vector containing an ordered list of patches
     */
    public Vector orderPatches(Vector patches, String orderingType) throws AdminException {

        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return(patchMgrClient.orderPatches(patches, orderingType));
    }

    /**
     * invokes the client proxy method to resolve the dependencies for a
     * vector of patches.
     */
    public Vector resolvePatchList(Vector patchesToBeProcessed) throws AdminException {

        PatchMgrClient patchMgrClient = new PatchMgrClient();
        patchMgrClient.init(cimClient);
        return(patchMgrClient.resolvePatchList(patchesToBeProcessed));
    }

    /**
     * invokes the client proxy method to determine whether PatchPro is on the target system.
     */
    public boolean isPatchProOnSystem() throws AdminException {
	// check if PatchPro is on the target system
	PatchMgrClient patchMgrClient = new PatchMgrClient();
	patchMgrClient.init(cimClient);
	return (patchMgrClient.isPatchProOnSystem());
    }
    
    /*
    * get the directory info
    */
    public RemoteFileData getDirInfo(String dirName) throws AdminException {
	PatchMgrClient patchMgrClient = new PatchMgrClient();
	patchMgrClient.init(cimClient);
	return (patchMgrClient.getDirInfo(dirName));
    }

    /**
     * create the default directory
     *
     * @param dirName  patch directory name
     */
    public void makeDefaultDir(String dirName) throws AdminException {
	PatchMgrClient patchMgrClient = new PatchMgrClient();
	patchMgrClient.init(cimClient);
	patchMgrClient.createDirectory(dirName);
    }

    /**
     *  this invokes the client proxy install patches by policy method
     */
    public InstallPatchesByPolicyResults
	    installPatchesByPolicy(Vector patchesToBeInstalled, String installPolicy)
	    throws AdminException {
	PatchMgrClient patchMgrClient = new PatchMgrClient();
	patchMgrClient.init(cimClient);
	return(patchMgrClient.installPatchesByPolicy(
	    patchesToBeInstalled, installPolicy));
    }
}
