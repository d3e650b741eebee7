/*
 * Exposes installed Solaris patches to a CIM object manager as Solaris_Patch instances, and runs
 * patch-management operations as extrinsic methods. Each instance request checks the caller's read
 * or write right through ProviderUtility, then builds a fresh SolarisPatchInfo to read or change
 * the installed-patch list. createNewInstance maps each SolarisPatchObj onto the CIM class's
 * properties. invokeMethod dispatches by method name to helper objects such as DownloadPatches,
 * AssessNeededPatches and InstallPatchesByPolicy, unpacks positional input parameters and appends
 * results to the output vector. Event subscriptions set bits in the shared flag field, which
 * createInstance and deleteInstance test before they deliver creation or deletion indications.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.Debug;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.ParseException;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 *  This class provides the management of Solaris_Patch 
 */


public class Solaris_Patch implements InstanceProvider, MethodProvider, 
    Authorizable, EventProvider { 


    //Variables
    private InstanceProvider ip;    
    /**
     * Bit set of active indication types, one bit per INSTANCE...TYPE constant. activateEvent and
     * deActivateEvent change it, and createInstance and deleteInstance test it. Example: with
     * creation and deletion subscribed it holds 1 | 2 = 3.
     */
    private int flag = 0;
    /**
     * determineEventType compares these indication class names case-sensitively, so a subscription
     * must use exactly these lowercase spellings to map to a bit.
     */
    static final String INSTANCEADDITION = "cim_instcreation";
    /**
     * The type values are distinct powers of two (1, 2, 4), so they can be combined in flag and
     * tested with a bitwise AND.
     */
    private static final int INSTANCEADDITIONTYPE = 1;
    static final String INSTANCEDELETION = "cim_instdeletion";
    private static final int INSTANCEDELETIONTYPE = 2;
    static final String INSTANCEMODIFICATION = "cim_instmodification";
    private static final int INSTANCEMODIFICATIONTYPE = 4;

    //Property names
    private static final String NAME="Name";
    private static final String OBSOLETES = "Obsoletes";
    private static final String REQUIRES = "Requires"; 
    private static final String INCOMPATIBLES = "Incompatibles";   
    private static final String PACKAGES = "Packages";
    private static final String PATCH_DIR_NAME = "PatchDirectoryName"; 
    private static final String PATCH_BACKOUT_DIR = "BackoutDirectory";  
    private static final String DESCRIPTION = "Description";
    private static final String TARGET_OS = "TargetOperatingSystem";    
    private static final String INSTALL_DATE = "InstallDate";
    private static final String RELEASE_DATE = "ReleaseDate";
    private static final String ARCH = "Architecture";
    private static final String PATCH_SOLARIS_REL = "PatchSolarisRelease";
    private static final String PATCH_SUNOS_REL = "PatchSunOSRelease";
    private static final String BACK_UP_FILES = "BackUpFiles";
    private static final String SUM_REC = "SingleUserRecommended";
    private static final String SUM_REQ = "SingleUserRequired";
    private static final String REB_AFT = "RebootAfter";
    private static final String REB_IMM = "RebootImmediate";
    private static final String REC_AFT = "ReconfigAfter";
    private static final String REC_IMM = "ReconfigImmediate";    

    //Constants
    private static final String NAME_SPACE = "/root/cimv2";


    //Method names
    private static final String ASSESS_NEEDED_PATCHES = "AssessNeededPatches"; 
    private static final String DOWNLOAD_PATCHES = "DownloadPatches";
    private static final String DOWNLOAD_PATCHES_IN_JAR_FORMAT = "DownloadPatchesInJarFormat";
    private static final String INSTALL_PATCHES = "InstallPatchesByPolicy"; 
    private static final String SPOOLED_PATCH_INFO = "GetSpooledPatchInfo"; 
    private static final String SPOOLED_PATCH_README = "GetSpooledPatchReadme";
    private static final String ORDER_PATCHES = "OrderPatches";
    private static final String ANALYZE = "Analyze";
    private static final String RESOLVE = "Resolve";
    private static final String ANALYZE_AND_WRITE_CACHE = "AnalyzeAndWriteCache"; 	
    private static final String READ_CACHE = "ReadCache"; 	

    /**
     * Right required for every operation that changes state: createInstance, deleteInstance and
     * every extrinsic method except the two spooled-patch queries check it.
     */
    private static final String PATCHMGR_WRITE_RIGHT =  
	"solaris.admin.patchmgr.write";
    /**
     * Right required for the enumerate and get operations and for GetSpooledPatchInfo and
     * GetSpooledPatchReadme.
     */
    private static final String PATCHMGR_READ_RIGHT = 
	"solaris.admin.patchmgr.read";


    //Instantiate CIMOMHandle and Logutil
    private ProviderCIMOMHandle cimomhandle = null;
    private LogUtil logUtil = null;
    private ProviderUtility provUtil;

    /**
     * Passed to ProviderUtility at initialization, and used as the prefix of the debug trace in
     * invokeMethod.
     */
    private static final String providerName = "Solaris_Patch";


    /**
     * Initialize the provider.
     * Obtain CIMOMHandle, create instances of LogUtil and ProviderUtility.
     *
     * @param handle CIMOMHandle
     */

    public void initialize(CIMOMHandle handle) throws CIMException {

        try {
            // The cast expects the CIMOM to pass a ProviderCIMOMHandle. deliverEvent on that type
            // is what createInstance and deleteInstance use to send indications.
            this.cimomhandle = (ProviderCIMOMHandle) handle;
            this.logUtil = LogUtil.getInstance(handle);
	    // ProviderUtility supplies both the rights checks and the logging used by every other
	    // method, so none of them can work until this assignment has run.
	    this.provUtil = new ProviderUtility(handle, providerName);
        } catch (CIMException e) {
            // Logged at the same level that every catch block in this class uses, then converted
            // to a CIMProviderException with the original message.
            if (provUtil != null) {
                provUtil.writeLog(2, e);
            }
            throw new CIMProviderException("CIM_ERR_FAILED",
						e.getLocalizedMessage());
        }
    }


    /**
     * Cleanup
     */
    public void cleanup() throws CIMException {
    }


    /**
     * This method creates a new instance and adds it to the list of installed
     * patches. If the flag indicates an event activation, the 
     * instance creation indication is delivered. 
     *
     * @param objectPath - an object path containing the namespace, classname, 
     * 		and any key properties
     * @param instance - the instance to be created
     * @exception CIMException - if the user lacks the rights or the patch
     *		cannot be added.
     * @return - always null
     */
    public synchronized CIMObjectPath createInstance(
	    CIMObjectPath objectPath, CIMInstance instance)
	throws CIMException {

	//check the user rights
        provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

	// Only PatchException is caught here. Any CIMException raised inside the block reaches the
	// caller unchanged and is not logged.
	try {
	    //initialize an internal Patch Object
	    SolarisPatchObj patch = new SolarisPatchObj();

	    //get the Name property
	    CIMProperty propName = instance.getProperty(NAME);
	    CIMValue v1 = propName.getValue();
	    // Starts empty, so a property whose value is null leaves the patch name unset rather than
	    // assigning null.
	    String name = "";
	    if (v1 != null) {
		name = (String)v1.getValue();
	    }

	    // set the Name property
	    if (name != null && name.trim().length()> 0) {
	    	patch.setPatchName(name);
	    }
	    
	    // get the PatchDirectoryName property
	    CIMProperty propDirName = instance.getProperty(PATCH_DIR_NAME);
	    // Same read-then-check pattern as Name. Here the value is the directory the patch is taken
	    // from.
	    CIMValue v2 = propDirName.getValue();
	    String dirName = "";
	    if (v2 != null) {
		dirName = (String)v2.getValue();
	    }

	    // set the PatchDirectoryName property
	    if (dirName != null && dirName.trim().length()> 0) {
	    	patch.setPatchDirName(dirName);
	    }
	    
	    // get the BackoutDirectory property
	    CIMProperty propBackoutDir = instance.getProperty(PATCH_BACKOUT_DIR);
	    CIMValue v3 = propBackoutDir.getValue();
	    String backoutDir = "";
	    if (v3 != null) {
		backoutDir = (String)v3.getValue();
	    }

	    // set the BackoutDirectory property
	    if (backoutDir != null && backoutDir.trim().length()> 0) {
	    	patch.setBackoutDir(backoutDir);
	    }

	    //add the patch to the patch list 
	    SolarisPatchInfo patches = new SolarisPatchInfo(this.provUtil);
	    int rc = patches.addPatch(patch);

	    //deliver an event if one is registered
	    if (rc == 0 && (flag & INSTANCEADDITIONTYPE) != 0) {
		CIMInstance eventInstance = new CIMInstance();
		eventInstance.setClassName(INSTANCEADDITION);

		CIMProperty cp = new CIMProperty();
    		cp.setName("SourceInstance");
    		// The indication carries the caller's instance as given, not one read back from the
    		// patch list.
    		cp.setValue(new CIMValue(instance));
		    
		Vector props_v = new Vector();
		props_v.addElement(cp);
		eventInstance.setProperties(props_v);

		// Delivered into the namespace of the request's object path.
		cimomhandle.deliverEvent(objectPath.getNameSpace(),
				eventInstance);
	    } // end if for delivering event.
		
	} catch (PatchException pe) {
	    provUtil.writeLog(2, pe);
            throw new CIMProviderException("GENERAL_EXCEPTION", 
	    	    pe.getLocalizedMessage());
	}

	// Always null, so the caller gets no object path for the new patch, even on success.
	return null;
    }  //end createInstance method


    /**
     * delete an instance of the
     * Solaris_Patch class. Namely, delete it from
     * the patchlist.
     *
     * @param objectPath - an object path containing the namespace, classname, 
     * 		and any key properties
     * @exception CIMException - if the Name key is missing, the patch is not
     *		found, the user lacks the rights or the removal fails.
     */
    public synchronized void deleteInstance(CIMObjectPath objectPath) throws
        CIMException {

	//check the user rights
        provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

	try {
	    // get the name key from the objectPath
	    String patchName = null;
	    // Every key is scanned without stopping. If several keys are named Name in any letter
	    // case, the last one wins.
	    Vector key = objectPath.getKeys();
	    for (Enumeration e = key.elements(); e.hasMoreElements(); ) {
		CIMProperty cp = (CIMProperty)e.nextElement();
		if (cp.getName().equalsIgnoreCase(NAME)) {
		    patchName = (String)cp.getValue().getValue();
		}
	    }	

	    // if patch name not specified exit with an invalid parameter error
	    if (patchName == null) {
                throw new CIMProviderException(
				"CIM_ERR_INVALID_PARAMETER",
				NAME);
	    }

	    // ensure that the instance specified exists
	    SolarisPatchInfo patches = new SolarisPatchInfo(this.provUtil);
	    // The patch is looked up first, so a missing patch reports CIM_ERR_NOT_FOUND instead of
	    // being passed to removePatch.
	    SolarisPatchObj patch = patches.getPatchData(patchName);
	
	    // if the Patch is found remove it
	    if (patch != null) {
		// Built before removal, while the patch is still in the list, so the deletion indication
		// can carry its properties. getInstance runs its own read-rights check, so deleting also
		// needs the read right. The class definition is fetched from the CIMOM to serve as the
		// template for createNewInstance.
		CIMInstance eventInstance = getInstance(objectPath, false,
				true, true, null, 
			((CIMOMHandle)this.cimomhandle).getClass(objectPath,
				false, true, true, null));

		// Uses the name held in the patch object that was found, not the raw key value.
		int rc = patches.removePatch(patch.getPatchName());
	
		//deliver an event if one is registered
		if (rc == 0 && (flag & INSTANCEDELETIONTYPE) != 0) {
		    CIMInstance sourceInstance = new CIMInstance();
		    sourceInstance.setClassName(INSTANCEDELETION);

		    CIMProperty cp = new CIMProperty();
		    cp.setName("SourceInstance");
		    cp.setValue(new CIMValue(eventInstance));
		    
		    Vector props_v = new Vector();
		    props_v.addElement(cp);
		    sourceInstance.setProperties(props_v);

		    cimomhandle.deliverEvent(objectPath.getNameSpace(),
				sourceInstance);
		} //end if for deliver event
	    } else {
		
	
		// Thrown inside the try, but it passes through the CIMException clause below unchanged.
		throw new CIMProviderException(
				"CIM_ERR_NOT_FOUND",
		    patchName);
	    }
	} catch (PatchException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException(
			"GENERAL_EXCEPTION",
			pe.getLocalizedMessage());
	} catch (CIMException ce) {
	    throw ce;
	}
    }  //end deleteInstance


    /**
     * This method obtains the list of all active solaris_Patch
     * instances.
     *
     * @param objectPath - an object path containing the namespace, classname
     *
     * @exception CIMException - if the user lacks the rights or the patch
     *          list cannot be read.
     * @return - an array of key properties of all active Patch instances
     */
    public synchronized CIMObjectPath[] enumerateInstanceNames(
		CIMObjectPath objectPath, 	CIMClass cimClass)
	throws CIMException {

	//check the user rights
        provUtil.checkRights(PATCHMGR_READ_RIGHT, objectPath);

	try {
	    SolarisPatchInfo patches = new SolarisPatchInfo(this.provUtil);

    	    // create a vector to store all the patch keys
	    Vector patchArrayVector = new Vector();
	    Vector patchVector = patches.getPatchListData();
	    
	    // A null list from getPatchListData is treated as empty and gives an empty array.
	    for (int i = 0; patchVector != null && i < patchVector.size(); i++) {
		SolarisPatchObj patch = (SolarisPatchObj)patchVector.elementAt(i);
		// Each path carries the request's class name and namespace plus only the Name key, the
		// single key that getInstance and deleteInstance read.
		CIMObjectPath cimObject = 
	 	    new CIMObjectPath(objectPath.getObjectName(),
	 			objectPath.getNameSpace());

    		cimObject.addKey(NAME, new CIMValue(patch.getPatchName()));
		patchArrayVector.addElement(cimObject);

	    }

	    // toArray fills the presized array in list order, so the names come back in the order
	    // getPatchListData returned them.
	    CIMObjectPath[] pathArray =
		new CIMObjectPath[patchArrayVector.size()];
	    patchArrayVector.toArray(pathArray);

	    return pathArray;
	} catch (PatchException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException(
			"GENERAL_EXCEPTION",
			pe.getLocalizedMessage());
	}
    }  //end enumerateInstanceNames 


    /**
     * This method obtains the list of all active Solaris_Patch instances.
     *
     * @param objectPath - an object path containing the namespace, classname
     * @param boolean localOnly - if true, only local properties are retrieved
     * @param boolean includeQualifiers 
     * @param boolean includeClassOrigin 
     * @param propertyList - a list of properties to be included in result
     *
     * @exception CIMException - if the user lacks the rights or the patch
     *          list cannot be read.
     * @return - an array of CIMInstances of active Solaris_Patch objects
     */
    public synchronized CIMInstance[] enumerateInstances(
		CIMObjectPath objectPath, boolean localOnly, 
		boolean includeQualifiers, boolean includeClassOrigin, 
		String[] propertyList, CIMClass cimClass)
	throws CIMException {

	//check the user rights
        provUtil.checkRights(PATCHMGR_READ_RIGHT, objectPath);

	try {
	    SolarisPatchInfo patches = new SolarisPatchInfo(this.provUtil);

    	    // create a vector to store all the patch instances
	    Vector filesysInstanceVector = new Vector();
	    Vector patchVector = patches.getPatchListData();
	    
	    // Null list entries are skipped, so the result can be shorter than the list.
	    for (int i = 0; patchVector != null && i < patchVector.size(); i++) {
		SolarisPatchObj patch = (SolarisPatchObj)patchVector.elementAt(i);
		if (patch != null) {
	            // Built from the class definition the CIMOM passed in. localElements and
	            // filterProperties then trim it.
	            CIMInstance instance = createNewInstance(patch, cimClass);

                    // localOnly drops properties not defined locally in the class, before the
                    // property-list filter runs.
                    if (localOnly) {
                        instance = instance.localElements();
                    }

		    // filterProperties applies the requested property list and the qualifier and
		    // class-origin options. Its result, not the full instance, is what gets returned.
		    CIMInstance result = instance.filterProperties(propertyList, 
			    includeQualifiers, includeClassOrigin);

                    //add the result instance to the instance vector
                    filesysInstanceVector.addElement(result);
	        } //end if for creating new instance.
	    }

	    CIMInstance[] instanceArray =
	 	new CIMInstance[filesysInstanceVector.size()];
	    filesysInstanceVector.toArray(instanceArray);

	    return instanceArray;
	} catch (PatchException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException(
			"GENERAL_EXCEPTION",
			pe.getLocalizedMessage());
	}

    }  //end enumerateInstances method


    /**
     * This method retrieves the properties of an instance of a 
     * solaris_Patch class.
     *
     * @param objectPath - an object path containing the namespace, classname 
     * 		and the keys of the desired Solaris_Patch instance
     * @param boolean localOnly - if true, only locally implemented properties
     * 		should be retrieved
     * @param boolean includeQualifiers 
     * @param boolean includeClassOrigin 
     * @param propertyList - a String array containing property names which are
     * 		are to be included in retrieved instances
     *
     * @exception CIMException - if the Name key is missing, the patch is not
     *          found, the user lacks the rights or the lookup fails.
     * @return - an instance of the Solaris_Patch class specified by objectPath.
     */
    public synchronized CIMInstance getInstance(CIMObjectPath objectPath, 
		boolean localOnly,
		boolean includeQualifiers, 
		boolean includeClassOrigin,
		String[] propertyList,
		CIMClass cimClass)
	throws CIMException {

	//check the user rights
        provUtil.checkRights(PATCHMGR_READ_RIGHT, objectPath);

	try {
	    String name = null;
	    Vector key = objectPath.getKeys();

	    // find the Name key in the objectPath
	    for (Enumeration e = key.elements(); e.hasMoreElements(); ) {
		CIMProperty cp = (CIMProperty)e.nextElement();
		if (cp.getName().equalsIgnoreCase(NAME)) {
		    name = (String)cp.getValue().getValue();
		}
	    } //end for loop


	    // ensure patch name not null
	    if (name == null) {
		throw new CIMProviderException(
				"CIM_ERR_INVALID_PARAMETER",
				NAME);
	    }

	    SolarisPatchInfo patches = new SolarisPatchInfo(this.provUtil);

	    // obtain the instance of the patch 
	    SolarisPatchObj patch = patches.getPatchData(name);

	    if (patch != null) {
	        CIMInstance instance = createNewInstance(patch, cimClass);
	
		if (localOnly) {
		    instance = instance.localElements();
		}

		// Same order as in enumerateInstances: the localOnly trim first, then the property list.
		instance = instance.filterProperties(propertyList, 
			includeQualifiers, includeClassOrigin);
		return instance;
	    } else {
		throw new CIMProviderException(
				"CIM_ERR_NOT_FOUND",
		    		name);
	    }
	} catch (PatchException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException(
			"GENERAL_EXCEPTION",
		    	pe.getLocalizedMessage());
	} catch (CIMException ce) {
	    throw ce;
	}

    } //end getInstance 


    /** 
     * setInstance
     * This method is not supported for this provider
     *
     * @param objectPath - a CIMObjectPath to identify the instance to be modified
     * @param cimInst - a CIMInstance containing the properties to be modified
     * @exception CIMException - this method will always throw a CIMException 
     *		stating the CIM_ERR_NOT_SUPPORTED message.
     */
    public void setInstance(CIMObjectPath objectPath, CIMInstance cimInst)
	throws CIMException {

    	// Because modification is always rejected, no method shown here ever delivers a
    	// modification indication, even when that bit is set in flag.
    	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    /**
     * This method is used to invoke the methods that represent the 
     * extrinsic methods and return the output parameters.
     *  
     * @param objectPath - an object path containing the namespace,
     *		classname
     * @param methodName - the name of the method to invoke
     * @param inParams - a vector of input parameters
     * @param outParams - a vector receiving the output parameters
     * @exception CIMException - if the user lacks the rights or the
     *          method fails.
     *
     * @return returns a CIMValue of 0 if the method is successful,
     *         null if the method name is unknown.
     */

    public synchronized CIMValue invokeMethod(CIMObjectPath objectPath, String methodName,
                            Vector inParams, Vector outParams) 
			throws CIMException {

	// Method names are compared case-insensitively. Each branch checks its right before it reads
	// any parameter. All inputs are positional, so callers must pass them in the order each branch
	// reads them.
	try {
	    // Get Spooled Patch Info
	    if (methodName.equalsIgnoreCase(SPOOLED_PATCH_INFO)) {

		//check the user rights
        	provUtil.checkRights(PATCHMGR_READ_RIGHT, objectPath);

		// obtain input parameter
		CIMValue cv = (CIMValue)inParams.elementAt(0);
		String spoolDir = (String)cv.getValue();

		SpooledPatchInfo spooledPatchInfo = 
	    	    new SpooledPatchInfo(this.provUtil); 
		Vector spooledPatches = new Vector(0);
		if (spoolDir != null) {
			spooledPatches = 
			    spooledPatchInfo.getSpooledPatchInfo(spoolDir); 
		}
		// The result vector is appended as the only output parameter; the return value 0 reports
		// success.
		outParams.addElement(new CIMValue(spooledPatches));
		return new CIMValue(new Integer(0));
	    } else if (methodName.equalsIgnoreCase(SPOOLED_PATCH_README)) {
		//check the user rights
        	provUtil.checkRights(PATCHMGR_READ_RIGHT, objectPath);

		// obtain input parameters
		CIMValue v1 = (CIMValue)inParams.elementAt(0);
		String patchSpoolDir = (String)v1.getValue();

		CIMValue v2 = (CIMValue)inParams.elementAt(1);
		String patchId = (String)v2.getValue();

		SpooledPatchInfo spooledPatchInfo = 
		    new SpooledPatchInfo(this.provUtil);
		// The readme stays an empty string when either the spool directory or the patch id is
		// null.
		String patchReadme = new String("");
		if (patchSpoolDir != null && patchId != null) {
		    patchReadme =
		    spooledPatchInfo.getSpooledPatchReadme(patchSpoolDir,
			    patchId); 
		}
		outParams.addElement(new CIMValue(patchReadme));
		return new CIMValue(new Integer(0));

            // Download Patches
            } else if (methodName.equalsIgnoreCase(DOWNLOAD_PATCHES)) { 

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		// obtain input parameters
		CIMValue cvPatchList = (CIMValue)inParams.elementAt(0);
		Vector patchList = (Vector)cvPatchList.getValue();

		CIMValue cvLocBase = (CIMValue)inParams.elementAt(1);
		String locBase = (String)cvLocBase.getValue();

		DownloadPatches dlPatch = new DownloadPatches(this.provUtil);
		Vector dlPatches;
		Vector incompPatch;
		// The finally block makes cleanup run even when initialize or the download throws; the
		// exception still reaches the outer handlers.
		try {
		    dlPatch.initialize(patchList, locBase); 
		    // This branch passes true. The jar-format branch below is identical apart from passing
		    // false.
		    dlPatch.patchDownloader(true);
		    dlPatches = dlPatch.getAssessedOrAccumPatchList();
		    incompPatch = dlPatch.getPatchesNotDownloadedWithError();
		} finally {
		    dlPatch.cleanup(); 
		}

		// Two outputs in a fixed order: first the assessed or accumulated list, then the patches
		// not downloaded because of an error.
		outParams.addElement(new CIMValue(dlPatches));
		outParams.addElement(new CIMValue(incompPatch));
		return new CIMValue(new Integer(0));


            // Download Patches In Jar Format
            } else if (methodName.equalsIgnoreCase(DOWNLOAD_PATCHES_IN_JAR_FORMAT)) { 

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		// obtain input parameters
		CIMValue cvPatchList = (CIMValue)inParams.elementAt(0);
		Vector patchList = (Vector)cvPatchList.getValue();

		CIMValue cvLocBase = (CIMValue)inParams.elementAt(1);
		String locBase = (String)cvLocBase.getValue();

		DownloadPatches dlPatch = new DownloadPatches(this.provUtil); 
		Vector dlPatches;
		Vector incompPatch;
		try {
		    dlPatch.initialize(patchList, locBase); 
		    dlPatch.patchDownloader(false);
		    dlPatches = dlPatch.getAssessedOrAccumPatchList();
		    incompPatch = dlPatch.getPatchesNotDownloadedWithError();
		} finally {
		    dlPatch.cleanup();
		}

		outParams.addElement(new CIMValue(dlPatches));
		outParams.addElement(new CIMValue(incompPatch));
		return new CIMValue(new Integer(0));

            // Install Patches By Policy
            } else if (methodName.equalsIgnoreCase(INSTALL_PATCHES)) { 

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		// obtain input parameters
		CIMValue cvPatchList = (CIMValue)inParams.elementAt(0);
		Vector patchList = (Vector)cvPatchList.getValue();

		// Index 1 is the policy string, which InstallPatchesByPolicy receives along with the patch
		// list.
		CIMValue cvPolicy = (CIMValue)inParams.elementAt(1); 
		String policy = (String)cvPolicy.getValue();

		// This is the only helper that also receives the LogUtil.
		InstallPatchesByPolicy installPatch  = 
		    new InstallPatchesByPolicy(this.provUtil, this.logUtil);
		Vector instPatches;
		try {
		    installPatch.initialize(patchList, policy);
		    instPatches = installPatch.installPatches();
		} finally {
		    installPatch.cleanup();
		}

		outParams.addElement(new CIMValue(instPatches)); 
		return new CIMValue(new Integer(0));

            // Assess Needed Patches 
            } else if (methodName.equalsIgnoreCase(ASSESS_NEEDED_PATCHES)) { 

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		Vector assessedPList;
		Vector synopsis;
		AssessNeededPatches patches = new AssessNeededPatches(this.provUtil);
		try {
		    patches.initialize();
		    // The mode constant passed here is what separates this branch from
		    // AnalyzeAndWriteCache and ReadCache, which pass WRITE_CACHE and READ_CACHE.
		    patches.getAssessedPatchesNeeded(AssessNeededPatches.IGNORE_CACHE);
		    assessedPList = patches.getPatchIds();
		    synopsis = patches.getSynopsis();
		} finally {
		    patches.cleanup();
		}

		// Outputs are the patch ids, followed by their synopses.
		outParams.addElement(new CIMValue(assessedPList)); 
		outParams.addElement(new CIMValue(synopsis)); 
		return new CIMValue(new Integer(0));

	    // orderPatches
	    } else if (methodName.equalsIgnoreCase(ORDER_PATCHES)) {

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		// obtain input parameters
		CIMValue cvPList = (CIMValue)inParams.elementAt(0);
		Vector patchList = (Vector)cvPList.getValue();

		CIMValue cvPDir = (CIMValue)inParams.elementAt(1);
		String patchDir = (String)cvPDir.getValue();

		// Orders the patch ids from index 0 using the directory from index 1. The ordered ids
		// become the only output.
		OrderPatches order = new OrderPatches(this.provUtil); 
		order.initialize();
		order.orderPatches(patchList, patchDir);
		Vector ordpac = order.getPatchIDs();

		outParams.addElement(new CIMValue(ordpac)); 
		return new CIMValue(new Integer(0));

	    // Analyze
	    } else if (methodName.equalsIgnoreCase(ANALYZE)) {

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		// obtain input parameter
		CIMValue analyzeCV = (CIMValue)inParams.elementAt(0);
		Vector filter_names = (Vector) analyzeCV.getValue();

		Vector properties;
		// The filter names from index 0 are handed to the constructor. The run then uses
		// IGNORE_CACHE, as AssessNeededPatches does.
		AssessNeededPatches analyzePatch = 
			new AssessNeededPatches(this.provUtil, filter_names); 
		try {
		    analyzePatch.initialize();
		    analyzePatch.getAssessedPatchesNeeded(AssessNeededPatches.IGNORE_CACHE);
		    properties = analyzePatch.getProperties();
		} finally {
		    analyzePatch.cleanup();
		}

		outParams.addElement(new CIMValue(properties));
		return new CIMValue(new Integer(0));

	    // Resolve
	    } else if (methodName.equalsIgnoreCase(RESOLVE)) {

		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		// obtain input parameter
		CIMValue resolveCV = (CIMValue)inParams.elementAt(1);
		Vector filter_names = (Vector)resolveCV.getValue();
		
		Vector properties;
		ResolvePatchList resolvePatch = new ResolvePatchList(this.provUtil);
		try {
		    resolvePatch.initialize();
		    resolvePatch.resolvePatchList(filter_names);
		    properties = resolvePatch.getProperties();
		} finally {
	 	    resolvePatch.cleanup();
		}

		outParams.addElement(new CIMValue(properties));
		return new CIMValue(new Integer(0));

	    // AnalyzeAndWriteCache
	    } else if (methodName.equalsIgnoreCase(ANALYZE_AND_WRITE_CACHE)) {
		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		Vector properties;
		// Same sequence as Analyze, but with no filter names and the WRITE_CACHE mode.
		AssessNeededPatches analyzePatch = new AssessNeededPatches(this.provUtil); 
		try {
		    analyzePatch.initialize();
		    analyzePatch.getAssessedPatchesNeeded(AssessNeededPatches.WRITE_CACHE);
		    properties = analyzePatch.getProperties();
		} finally {
		    analyzePatch.cleanup();
		}

		outParams.addElement(new CIMValue(properties));
		return new CIMValue(new Integer(0));

	    // ReadCache
	    } else if (methodName.equalsIgnoreCase(READ_CACHE)) {
		//check the user rights
        	provUtil.checkRights(PATCHMGR_WRITE_RIGHT, objectPath);

		Vector properties;
		long lastModifiedL;
		AssessNeededPatches analyzePatch = new AssessNeededPatches(this.provUtil); 
		try {
		    analyzePatch.initialize();
		    analyzePatch.getAssessedPatchesNeeded(AssessNeededPatches.READ_CACHE);
		    properties = analyzePatch.getProperties();
		    lastModifiedL = analyzePatch.getCacheLastModified();
		} finally {
		    analyzePatch.cleanup();
		}

		outParams.addElement(new CIMValue(properties));

		CIMValue cv;
		// A zero timestamp is reported as a null value in the second output. Any nonzero
		// millisecond count is wrapped as new Date(count) inside a CIMDateTime.
		if (lastModifiedL != 0) {
		    cv = new CIMValue(new CIMDateTime(new Date(lastModifiedL)));
		} else {
		    cv = new CIMValue((String) null );
		}
		outParams.addElement(cv);

		return new CIMValue(new Integer(0));
	    } else {
		// An unknown method name returns null and adds no output parameters.
		return null;
	    }
	} catch (PatchException pe) {
	    // PatchException from any helper is traced, logged and wrapped as GENERAL_EXCEPTION. CIM
	    // exceptions, including the security exception from a failed rights check, are logged and
	    // rethrown unchanged.
	    Debug.trace1(providerName+" caught ", pe);
	    provUtil.writeLog(2, pe);
	    throw new CIMProviderException(
			"GENERAL_EXCEPTION",
		    pe.getLocalizedMessage());
	} catch (CIMSecurityException ce) {
	    provUtil.writeLog(2, ce);
	    throw ce;
	} catch(CIMException ce) {
	    provUtil.writeLog(2, ce);
	    throw ce;
	}
    }  // end invokeMethod


    /**
     * Executes a WQL query against all Solaris_Patch instances.
     * Each instance matching the where clause is added to the result
     * after the select list is applied.
     *
     * @param objectPath CIMObjectPath which contains the namespace and class name.
     * @param query String of the query expression
     * @param query_language String name of query language used
     * @param cimClass CIMClass of this class
     * @exception CIMException if the query cannot be parsed or method is unsuccessful
     */
    public CIMInstance[] execQuery(CIMObjectPath objectPath, String query,
                                   String query_language,
				   CIMClass cimClass)
                                throws CIMException {

	// getBytes uses the platform default charset, and the parser reads the query back from that
	// byte stream.
	ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
	WQLParser parser = new WQLParser(bais);
	Vector retList = new Vector();

	try {
	    /* Parse the query */
	    SelectExp sel_exp = parser.querySpecification();
	    SelectList sel_list = sel_exp.getSelectList();
	    NonJoinExp join_exp = sel_exp.getFromClause();
	    QueryExp where_exp = sel_exp.getWhereClause();

	    /* retrieve all instances to check against */
	    CIMInstance[] instances =
		 enumerateInstances(objectPath, true, false, false, null, cimClass);

	    /* check each instance against the where clause */
	    for (int i = 0; i < instances.length; i++) {
	    	// A query without a where clause matches every instance.
	    	if ( (where_exp == null) || where_exp.apply(instances[i])) {
		    // The select list projects each matching instance down to the selected properties
		    // before it is added.
		    retList.addElement(sel_list.apply(instances[i]));
		}
	    }
	} catch (CIMException ce) {
	    provUtil.writeLog(2, ce);
	    throw ce;
	} catch (ParseException pe) {
	    provUtil.writeLog(2, pe);
	    throw new CIMException("CIM_ERR_FAILED",
		    pe.getLocalizedMessage());
	}
	CIMInstance[] retInstances = new CIMInstance[retList.size()];
	retList.toArray(retInstances);
	return retInstances;
    }


    /*
     * Function to create a new instance
     */
    private CIMInstance createNewInstance(SolarisPatchObj patch, CIMClass cimClass) { 

	// Starts from the class template, so any property not set below keeps whatever default the
	// class defines.
	CIMInstance newinstance = cimClass.newInstance();

	//  Name
	newinstance.setProperty(NAME, new CIMValue(patch.getPatchName()));

	//  Obsoletes
	newinstance.setProperty(OBSOLETES, new CIMValue(patch.getObsoletes()));

	//  Requires
	newinstance.setProperty(REQUIRES, new CIMValue(patch.getRequires()));

	//  Packages
	newinstance.setProperty(PACKAGES, new CIMValue(
			patch.getPackages()));

	//  Incompatibles
	newinstance.setProperty(INCOMPATIBLES, new CIMValue(
			patch.getIncompatibles()));

	//  BackoutDirectory
	newinstance.setProperty(PATCH_BACKOUT_DIR,
                                new CIMValue(patch.getBackoutDir()));

	//  Description
	newinstance.setProperty(DESCRIPTION, new CIMValue(patch.getDescription()));

	//  TargetOperatingSystem
	newinstance.setProperty(TARGET_OS, new CIMValue(
		new Integer(patch.getTargetOS())));

	//  InstallDate
        newinstance.setProperty(INSTALL_DATE, new CIMValue(patch.getInstallDate()));

	//  ReleaseDate
	if (patch.getReleaseDate()!=null) {
	    // ReleaseDate and Architecture are set only when non-null; the other properties are set
	    // unconditionally.
	    newinstance.setProperty(RELEASE_DATE,
            	new CIMValue(patch.getReleaseDate()));
	}

	//  Architecture
	if (patch.getArchitecture()!=null) {
	    newinstance.setProperty(ARCH,
            	new CIMValue(patch.getArchitecture()));
	}

	//  PatchSolarisRelease
	newinstance.setProperty(PATCH_SOLARIS_REL,
            	new CIMValue(patch.getSolRelease()));

	//  PatchSunOSRelease
	newinstance.setProperty(PATCH_SUNOS_REL,
            	new CIMValue(patch.getSunOSRelease()));

        //  BackUpFiles
	newinstance.setProperty(BACK_UP_FILES, new CIMValue(
		new Boolean(patch.getBackUpFiles())));

	// The six single-user, reboot and reconfigure flags come from the patch's properties
	// configuration. When it is null they keep the class defaults.
	PatchPropertiesConfig pObj = patch.getPatchPropertiesConfig();
	if (pObj != null) {
	    //  SingleUserRecommended
    	    newinstance.setProperty(SUM_REC, new CIMValue(
	            new Boolean(pObj.getSumRecommended())));

	    //  SingleUserRequired
    	    newinstance.setProperty(SUM_REQ, new CIMValue(
	            new Boolean(pObj.getSumRequired())));

	    //  RebootAfter
    	    newinstance.setProperty(REB_AFT, new CIMValue(
	            new Boolean(pObj.getRebootAfter())));

	    //  RebootImmediate
    	    newinstance.setProperty(REB_IMM, new CIMValue(
	            new Boolean(pObj.getRebootImmediate())));

	    //  ReconfigAfter
    	    newinstance.setProperty(REC_AFT, new CIMValue(
	            new Boolean(pObj.getReconfigAfter())));

	    //  ReconfigImmediate
    	    newinstance.setProperty(REC_IMM, new CIMValue(
	            new Boolean(pObj.getReconfigImmediate())));
	}

	return newinstance;
    }


    /**
     * Authorize the subscribe request.
     * @exception CIMException not thrown.
     */
    public void authorizeFilter(SelectExp filter, String eventtype,
			CIMObjectPath objectPath, String aclInfo)
			throws CIMException {
    }

    /**
     * No polling is needed; this provider delivers its own events.
     */
    public boolean mustPoll(SelectExp filter, String eventtype,
			CIMObjectPath objectPath)
			throws CIMException {
			// False tells the CIMOM not to poll, since createInstance and deleteInstance deliver
			// their indications themselves.
			return false;
    }


    /**
     * Method activateFilter. Activates filters based on the first subscriber
     */
    public void activateFilter(SelectExp select, String eventType, 
		CIMObjectPath objectPath, boolean firstActivation)
		throws CIMException {

	// The bit is set only for the first subscriber to an event type, so further subscriptions
	// leave flag untouched.
	if (firstActivation) {
	    activateEvent(eventType);
	}    
    }

    /**
     * Method deActivateFilter
     * De-activates a filter based on the number of subscribers
     */
    public void deActivateFilter(SelectExp select, String eventType,
		CIMObjectPath objectPath, boolean lastActivation)
		throws CIMException {

	// The bit is cleared only when the last subscriber leaves, pairing with the single set in
	// activateFilter.
	if (lastActivation) {
	    deActivateEvent(eventType);
	}    
    }

    /**
     * Called from activateFilter on a first activation.
     */
    void activateEvent(String eventType) {
	// OR makes activation idempotent for a known type: 1 | 1 stays 1.
	flag |= determineEventType(eventType);
    }

    void deActivateEvent(String eventType) {
	// Subtraction clears exactly the one bit because activation and deactivation come in
	// first/last pairs, so the bit is set when this runs. Example: flag 3 minus deletion's 2
	// leaves 1.
	flag -= determineEventType(eventType);
    }

    /**
     * Maps an indication class name to its bit. Names are compared exactly, and any other name
     * yields -1.
     */
    static int determineEventType(String eventType) {
	if (eventType.equals(INSTANCEMODIFICATION)) {
	    return INSTANCEMODIFICATIONTYPE;
	} else if (eventType.equals(INSTANCEDELETION)) {
	    return INSTANCEDELETIONTYPE;
	} else if (eventType.equals(INSTANCEADDITION)) {
	    return INSTANCEADDITIONTYPE;
	}
	return -1;
    }
} //end Solaris_Patch class
