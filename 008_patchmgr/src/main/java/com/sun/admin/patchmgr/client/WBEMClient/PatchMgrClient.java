/*
 * Wraps a WBEM CIMClient so that patch management on a remote Solaris host becomes plain Java
 * calls returning patch objects, property infos and result holders. Every operation uses the
 * connection stored by init, so init must run first; the class keeps no other state. Reads
 * enumerate or fetch instances of the Solaris_* classes and copy their properties into client
 * objects. Actions such as assessing, downloading, ordering or installing patches invoke extrinsic
 * methods on the Solaris_Patch class and read their output parameters by position. Several calls
 * first run checkClassVersion so an incompatible provider is rejected before use, and most
 * failures pass through mapException into an AdminException keyed for the console.
 */
package com.sun.admin.patchmgr.client.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.fsmgr.client.WBEMClient.FsMgrMountClient;
import com.sun.admin.fsmgr.common.FsMgrMount;
import com.sun.admin.patchmgr.client.PropertyInfo;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchException;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.PatchPropertiesConfig;
import com.sun.admin.patchmgr.common.RemoteFileData;
import com.sun.admin.patchmgr.common.SpooledPatchUtil;
import com.sun.admin.patchmgr.common.SunOSInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.CIMRepositoryException;
import javax.wbem.client.CIMSecurityException;
import javax.wbem.client.CIMTransportException;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
 *
 * <p>PatchMgrClient:
 * <ul>
 * <li>this connects to the WBEM server on the client side
 * <li>provides access to all Solaris_Patch.* user friendly, and
 * transparent to the underlying WBEM technology methods
 * </p>
 * 
 */

public class PatchMgrClient {

    /**
     * Class Constructor
     */
    public PatchMgrClient() {
        // Leaves the connection unset; no remote call can work until init supplies one.
        cc = null;
    }

    /**
     * Stores the connection used by every later call; it is not opened or checked here, and
     * calling init again just replaces it.
     */
    public void
    init (CIMClient c)
        throws AdminException {

        cc = c;
    }

    /*
     * The following methods access the PatchConfig and
     * PatchConfigSchema classes and first check that the
     * provider on the controller has a compatible version.
     */

    /**
     * This method reads the PatchConfig entries on the server
     * instrumented version to expose the needed properties, used
     * to run patchmgr.
     */
    public PropertyInfo[] 
    getPropertyInfos(String[] names)
        throws AdminException {

        // Both the config and schema classes are read below, but only the schema class version is
        // checked; a provider below 1.2, or with another major number, fails here with a
        // PatchException before any query.
        checkClassVersion (SOLARIS_PATCHCSA, VERSION_12);
        try {
            // read the properties from the class
            Properties patchConfig = getPatchConfig();
            // Schema entries are keyed by their Name, so the schema decides which property names
            // exist; config values only fill in current settings.
            Hashtable patchConfigSchema = getPatchConfigSchema();
            Vector v = new Vector();
            PropertyInfo info = null;
            // With no names, one info is built for every schema entry in Hashtable order, which is
            // unspecified; an entry with no config value gets a null value.
            if (names == null) {
                for (Enumeration e = patchConfigSchema.keys();
                e.hasMoreElements(); ) {
                    String name = (String)e.nextElement();
                    CIMInstance schem =
                    (CIMInstance)patchConfigSchema.get(name);
                    info = newPropertyInfo(name,
                                           patchConfig.getProperty(name),
                                           schem);
                    v.add(info);
                }
            } else {
                // With names, the result keeps the caller's order and length: an unknown name
                // yields a null slot, e.g. {"a","zz"} with only "a" in the schema gives {info(a),
                // null}.
                for (int i = 0; i < names.length; i++) {
                    String name = names[i];
                    CIMInstance schem =
                    (CIMInstance)patchConfigSchema.get(name);
                    if (schem == null) {
                        v.add((PropertyInfo)null);
                    } else {
                        info = newPropertyInfo(name,
                                           patchConfig.getProperty(name),
                                           schem);
                        v.add(info);
                    }
                }
            }

            return (PropertyInfo[])v.toArray(new PropertyInfo[0]);
        } catch (CIMException cex) {
            // Only CIM failures are mapped here; other runtime exceptions pass through unchanged.
            throw mapException("EXM_PROPERTIES_GET", null, cex);
        }
    }

   
    /**
     * Combines the current value with the schema's Default, Public, Secret and Description; Public
     * and Secret must be present with Boolean values, since getCIMBool unwraps them without
     * checks.
     */
    private PropertyInfo
    newPropertyInfo (String name, 
        String value, 
            CIMInstance schem)  {

            return new PropertyInfo(name, value, 
            getCIMString(schem, DEFAULT),
            getCIMBool(schem, PUBLIC),
            getCIMBool(schem, SECRET), 
            getCIMString(schem, DESCRIPTION));
    }

    /**
     * Reads all Solaris_PatchConfig instances into a name-to-value map; an instance whose Value is
     * null is left out, so callers see it the same as an unset property.
     */
    private Properties
    getPatchConfig()
        throws CIMException {

        Properties patchConfig = new Properties();
            Enumeration e =
            cc.enumerateInstances(new
            CIMObjectPath(SOLARIS_PATCHCONFIG),
            true, false);

            while (e.hasMoreElements()) {
                CIMInstance inst = (CIMInstance)e.nextElement();
                //instance of CIM_Patch Config
                String name = getCIMString(inst, NAME);
                String value = getCIMString(inst, VALUE);
                if (value != null)
                    patchConfig.setProperty(name, value);
            }

        return patchConfig;
    }

    /**
     * Maps each Solaris_PatchConfigSchema instance by its Name; a later instance with the same
     * Name replaces an earlier one.
     */
    private Hashtable
    getPatchConfigSchema()
        throws CIMException {

        Hashtable schemes = new Hashtable();

            Enumeration e =
            cc.enumerateInstances(new
            CIMObjectPath(SOLARIS_PATCHCSA),
            true, false);
                                    
            // instance of CIM_Patch Config Schema  
            while (e.hasMoreElements()) {
                CIMInstance inst = (CIMInstance)e.nextElement();
                schemes.put(getCIMString(inst, NAME), inst);
            }

        return schemes;
    }

    /**
     * Returns null both when the property is absent and when it has no value, and otherwise casts
     * the value to String, so it only suits string-typed properties.
     */
    private static String 
    getCIMString (CIMInstance inst, String prop) {

            if (inst.getProperty(prop) == null)
                return null;

            CIMValue cim_value = inst.getProperty(prop).getValue();
            if (cim_value == null) 
                return null;
            else
                return (String)cim_value.getValue();
    }

    /**
     * Unwraps a Boolean property directly; getBool further down is the variant that maps a null
     * value to false.
     */
    private static boolean
    getCIMBool(CIMInstance inst, String prop) {

        return ((Boolean) inst.getProperty(prop).getValue().
        getValue()).booleanValue();
    }


    /**
     * This method retreives the value of the given
     * configuration property.
     * @returns: the value of the property or its default
     */
    public String 
    getProperty(String prop)
        throws AdminException {

        // Requires schema class version 1.2 or a later compatible one before looking anything up.
        checkClassVersion (SOLARIS_PATCHCSA, VERSION_12);
            CIMObjectPath namesp = null;
            CIMObjectPath cimpath = null;
            CIMInstance instance = null;

         try {
            cimpath = new CIMObjectPath(SOLARIS_PATCHCONFIG);
            // Keying the path by Name addresses the single config entry for prop.
            cimpath.addKey(NAME, new CIMValue(prop));
            // The local getInstance turns CIM_ERR_NOT_FOUND into null, which is what selects the
            // default branch below.
            instance = getInstance(cimpath);

            if (instance != null) {
                //instance of CIM_Patch Config
                return getCIMString(instance, VALUE);

            } else {
                // No stored value, so the schema instance of the same name supplies its Default;
                // cc.getInstance is called directly here, so an unknown property name raises a
                // CIMException mapped to EXM_PROPERTIES_GET.
                namesp  = new CIMObjectPath(SOLARIS_PATCHCSA);
                namesp.addKey(NAME, new CIMValue(prop));

                //have to find the default value, from PatchConfigSchema
                instance = cc.getInstance(namesp);
                return getCIMString(instance, DEFAULT);
            }
        } catch (CIMException cex) {
                throw mapException("EXM_PROPERTIES_GET", null, cex);
        }
    }


     /**
      * Fetches an instance, returning null instead of throwing when the server reports
      * CIM_ERR_NOT_FOUND; any other CIM error is rethrown for the caller to map.
      */
     private CIMInstance 
     getInstance(CIMObjectPath ns)
    	throws CIMException {

         try {

            return cc.getInstance(ns);

        } catch (CIMException ex) {
            if (ex.getID().equals("CIM_ERR_NOT_FOUND"))    
               return null;
            else
                throw (ex);
        }
    }
    
    /**
     * This method is used to set configuration properties.
     * Each entry has the form "name=value".
     */
    public void 
    setProperties(String[] info)
        throws AdminException {

        checkClassVersion (SOLARIS_PATCHCSA, VERSION_12);
        CIMObjectPath ns = null;
        CIMInstance instance = null;
         
        try {

            for (int i = 0; i < info.length; i++) {
				// Splits at the first '=', so "dir=/a=b" sets dir to "/a=b"; an entry with no '='
				// makes substring throw a StringIndexOutOfBoundsException, which is not mapped.
				int index = info[i].indexOf("=");
                String prop = info[i].substring(0, index);
                String value = info[i].substring(index+1);

                // delete then create the instance
                ns = new CIMObjectPath(SOLARIS_PATCHCONFIG);
                ns.addKey(NAME, new CIMValue(prop));
                // Removing the old entry first lets createInstance store the new value in its
                // place; a failure stops the loop, leaving earlier entries already changed.
                cc.deleteInstance(ns);

		        instance = new CIMInstance();
		        instance.setClassName(SOLARIS_PATCHCONFIG);
		        Vector v = new Vector();
		        v.add((Object)new CIMProperty(NAME, new CIMValue(prop)));
		        v.add((Object)new CIMProperty(VALUE, new CIMValue(value)));
		        instance.setProperties(v);
		        // The new instance carries only Name and Value; the schema keeps defaults and
		        // flags separately.
		        cc.createInstance(ns, instance);
	        }

        } catch (CIMException cex) {
            throw mapException("EXM_PROPERTY_SET", null, cex);
        }
    }

    public void 
    unsetProperties(String[] names)
        throws AdminException {

        checkClassVersion (SOLARIS_PATCHCSA, VERSION_12);
        CIMObjectPath ns = null;

        try {

	    // Each name is deleted in turn; the first failure is mapped to EXM_PROPERTY_UNSET and
	    // leaves earlier deletions in place.
	    for (int i = 0; i < names.length; i++) {
                ns = new CIMObjectPath(SOLARIS_PATCHCONFIG);
                ns.addKey(NAME, new CIMValue(names[i]));
                cc.deleteInstance(ns);
            } 

        } catch (CIMException cex) {
            throw mapException("EXM_PROPERTY_UNSET", null, cex);
        }
    }

    /**
     * This method is used to get an inventory of 
     * patches already applied to the client.
     * return: a vector of PatchMgrObj
     */
    public Vector 
    getPatchList()
        throws AdminException {

        CIMObjectPath cimpath = null;
		Enumeration enumerator = null; 
        Object o = null;
        PatchMgrObj patchObj = null;
        Vector vlist = new Vector();

        try {

        cimpath = new CIMObjectPath(SOLARIS_PATCH);
        // Requests deep, not-local-only instances with all properties and no qualifiers, so
        // setPatchObj finds every property it reads.
        enumerator = cc.enumerateInstances(cimpath, 
            true, false, false, false, null);

        if (enumerator != null) {

            while (enumerator.hasMoreElements()) {
                o = enumerator.nextElement();
                patchObj = setPatchObj((CIMInstance)o);
                vlist.addElement(patchObj);
	        }
        }
        
        } catch (Exception cex) {
        	// The catch covers every Exception, so a cast or missing-property error inside
        	// setPatchObj also becomes EXM_PATCH_READALL and no partial list is returned.
        	throw mapException("EXM_PATCH_READALL", null, cex); 
        }

		// Callers always receive a Vector, empty when no patch instance exists.
		if (vlist == null || vlist.size() == 0)
			vlist = new Vector(0);

        return vlist;
    }
    
    /**
     * This method is used to get an inventory of 
     * the packages available on this system.
     * return: a hashtable mapping each package name to itself
     */
    public Hashtable 
    getPackageList()
        throws AdminException {

        CIMObjectPath cimpath = null;
	    Enumeration enumerator = null; 
        Object o = null;
        String pkgName = null;
        CIMProperty cp = null;
        CIMValue cpv = null;
        Hashtable hlist = new Hashtable();

        try {

        cimpath = new CIMObjectPath(SOLARIS_PACKAGE);
        // Only instance names are fetched; the package name is read from the key properties of
        // each returned path.
        enumerator = cc.enumerateInstanceNames(cimpath);

        if (enumerator != null) {

            while (enumerator.hasMoreElements()) {
                cimpath = (CIMObjectPath)enumerator.nextElement();
	            Enumeration e = cimpath.getKeys().elements(); 
		
                while (e.hasMoreElements()) {
                    cp = (CIMProperty)e.nextElement();
                    // The key name match ignores case, and the first Name key found is used.
                    if (cp.getName().equalsIgnoreCase(NAME)) {
                        pkgName = (String)cp.getValue().getValue(); 
                        break;
                    }
				}

                // Mapping each name to itself lets callers use the table as a set through
                // containsKey.
                hlist.put(pkgName, pkgName);
	        }
        }
        
        } catch (Exception cex) {
        	throw mapException("EXM_PACKAGE_READALL", null, cex); 
        }

        return hlist;
    }


    /**
     * This method is used to get second level patch
     * detail information regarding a particular patch object
     * Input:  Patch ID
     * Output: PatchMgrObj filled with the patch data, or null
     */
    public PatchMgrObj 
    getPatchData(String patch)
        throws AdminException {

        PatchMgrObj patchObj = null;
        CIMObjectPath cimpath = null;
		CIMInstance cinst = null;

        try {

	    cimpath = new CIMObjectPath(SOLARIS_PATCH);
        cimpath.addKey(NAME, new CIMValue(patch));
 
        // Any exception, including a server error for an unknown id, is mapped to EXM_PATCH_READ
        // with the id as its argument; null is returned only if the client yields no instance.
        cinst = cc.getInstance(cimpath, false, false, false, null);

	    if (cinst != null) {
            patchObj = setPatchObj(cinst);
        } 

        } catch (Exception cex) {
            throw mapException("EXM_PATCH_READ", new String [] {patch}, cex);
        }

        return patchObj;
    }
    
    /**
     * This method is used to apply a single patch to the
     * client. The parameters describe patches to apply.
     */
    public void 
    applySinglePatch(PatchMgrObj patchObj)
        throws AdminException {

        Vector vlist = null;
        CIMProperty cp = null;
        CIMObjectPath cimpath = null;
		CIMInstance cinst = null;
	    Object p = null;
        // patchObj must not be null; it is dereferenced before the try, outside the error mapping.
        String patch = patchObj.getPatchName();

        try {

        // The same three properties serve as both the object path keys and the new instance's
        // properties, so the provider receives name, source directory and backout directory in one
        // request.
        vlist = new Vector();
		cp = new CIMProperty(NAME);
        p = (Object)patchObj.getPatchName();
		cp.setValue(new CIMValue(p));
		vlist.addElement(cp);
		cp = new CIMProperty(PATCH_DIR_NAME);
		p = (Object)patchObj.getPatchDirName();
		cp.setValue(new CIMValue(p));
		vlist.addElement(cp);
		cp = new CIMProperty(PATCH_BACKOUT_DIR);
		p = (Object)patchObj.getBackoutDir();
		cp.setValue(new CIMValue(p));
		vlist.addElement(cp);

        cimpath = new CIMObjectPath(SOLARIS_PATCH, vlist);
	    cinst = new CIMInstance();
		cinst.setClassName(SOLARIS_PATCH);
		cinst.setProperties(vlist);
	    // Creating a Solaris_Patch instance is the request to apply the patch; the provider does
	    // the work and reports failure as an exception, mapped to EXM_PATCH_ADD_FAILED with the
	    // patch name.
	    cc.createInstance(cimpath, cinst);

        } catch (Exception cex) {
            throw mapException("EXM_PATCH_ADD_FAILED", 
            new String [] {patch}, cex);
        }
    }
      
    /**
     * This method is used to remove a single patch to the
     * client. 
     */
    public void 
    removeSinglePatch(PatchMgrObj patchObj)
        throws AdminException {

        CIMObjectPath cimpath = null;
		CIMInstance cinst = null;
        String patch = patchObj.getPatchName();

        try {

        cimpath = new CIMObjectPath(SOLARIS_PATCH);
        cimpath.addKey(NAME, new CIMValue(patch));
        // Deleting the Solaris_Patch instance keyed by name asks the provider to remove the patch.
        cc.deleteInstance(cimpath);
	    } catch (Exception cex) {
			// Only a provider-raised CIM_ERR_NOT_FOUND is reported as a missing patch; every other
			// failure, including non-provider CIM errors, becomes EXM_PATCH_REMOVE_FAILED.
			if (cex instanceof CIMProviderException) {
				String id = ((CIMException)cex).getID();
				if (id != null && id.equals("CIM_ERR_NOT_FOUND"))
					throw new ClientProxyException ("EXM_PATCH_REMOVE_NOEXIST", patch);	
				else
					throw mapException("EXM_PATCH_REMOVE_FAILED", 
						new String [] {patch}, cex);
			} else {
				throw mapException("EXM_PATCH_REMOVE_FAILED", 
					new String [] {patch}, cex);
			}
	    }
     }

    /**
     * This method shows the exports of the first part
     * ("host" of "host:dir") of the given patchserver.
     */

    private void 
    checkForExports(FsMgrMountClient mountclient, String patchserver)  
        throws AdminException {

	    String resource = new String();

	    // For "srv:/export/patches" the first token is "srv"; an empty string or a lone ":" yields
	    // no tokens, leaving resource empty so showExports is skipped.
	    StringTokenizer tokenizer = new StringTokenizer(patchserver, ":");
		
	    int ntokens = tokenizer.countTokens();

	    for (int i = 0; i < ntokens; i++) {
		if (tokenizer.hasMoreTokens()) {
		    String token = tokenizer.nextToken();
		    if (token != "") {
		        resource = token;
		        break;
		    }
		}
	    }

	    if (resource != null && !resource.equals("")) {
	        // An AdminException from showExports propagates; both mount methods turn it into their
	        // own failure message.
	        mountclient.showExports(resource);
        }
    }

    /** 
     * This method will mount the given patchserver 
     */
    public void 
    mountPatchServer(String patchserver)
        throws AdminException {

        // Each call builds a fresh filesystem client over the same connection.
        FsMgrMountClient fmc = new FsMgrMountClient();
        fmc.init(cc);
 
	    try {
            // Listing the host's exports first makes an unreachable or non-serving host fail as
            // EXM_MOUNT_FAILED before anything is changed.
            checkForExports(fmc, patchserver);
	    } catch (AdminException cex) {
	    	throw new ClientProxyException ("EXM_MOUNT_FAILED", 
			    patchserver); 
	    }
	
	    FsMgrMount mnt = null;

        // The mount point is created before the entry is added; a failure here propagates as the
        // mount client's own AdminException.
        fmc.makeDirectory(DEFAULT_MNT_POINT);

	    try {
	        // An existing entry for this server and mount point makes the call add nothing, so
	        // mounting twice leaves one entry; a lookup failure counts as no entry.
	        mnt = fmc.getMountEntry(patchserver, DEFAULT_MNT_POINT);
	    } catch (Exception ex) {
	        // don't stop here because it's OK if no entry is there
        }
	   
        // add the mount only if there is no entry yet
	    if (mnt == null) {
		    fmc.addMount(new FsMgrMount(patchserver, "",
		                DEFAULT_MNT_POINT, "NFS", "", "no", ""));
	    }

    }

    /** 
     * This method will unmount the given patchserver 
     */
    public void 
    unmountPatchServer(String patchserver)
        throws AdminException {

        FsMgrMountClient fmc = new FsMgrMountClient();
        fmc.init(cc);
        // Always works on DEFAULT_MNT_POINT, the same point mountPatchServer uses, so the pair
        // must be called with the same patchserver string.
        String mntpoint = DEFAULT_MNT_POINT;
		FsMgrMount mnt = null;

	    try {
            checkForExports(fmc, patchserver);
	    } catch (AdminException cex) {
	    	// This failure message names the mount point, not the server.
	    	throw new ClientProxyException ("EXM_UNMOUNT_FAILED", mntpoint); 
	    }
	
		
	    try {
	   	    mnt = fmc.getMountEntry(patchserver, mntpoint);
	    } catch (Exception ex) {
	        // don't stop here because it's OK if no entry is there
        }
	
        // remove the mount only if there is an entry
	    if (mnt != null) {
		    fmc.removeMount(new FsMgrMount(patchserver, "", mntpoint,
			    "NFS", "", "", ""));
	    }
    }


    /** 
     * This method is used to show the file list 
     * in a spooled patch. 
     */
    public Vector 
    getSpooledPatchInfo(String spooldir)
        throws AdminException {

	    CIMValue returnCval;
        String methodName = GETSPOOLEDPATCHINFO;

        try {
		    Vector outParams = new Vector();
		    Vector inParams = new Vector();
		    // The method is invoked on the class path, not on an instance, so no patch key is
		    // needed.
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

		    inParams.addElement(new CIMValue(spooldir));

		    // The return value is not used; the result comes back as the first output parameter, a
		    // Vector the test menu prints as strings.
		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

		    CIMValue outCval = (CIMValue)outParams.elementAt(0);
		    return (Vector)outCval.getValue();
        } catch (Exception cex) {
            throw mapException("EXM_PATCH_SPOOL_READ", 
            new String [] {spooldir}, cex);
        }
    }

    /** 
     * This method is used to show the README file for 
     * a particular patch in a spooled patch.
     */
    public String
    getSpooledPatchReadme(String spooldir, String patchid)
        throws AdminException {

	    CIMValue returnCval;
	    String methodName = GETSPOOLEDPATCHREADME;

        try {

		Vector inParams = new Vector();
		Vector outParams = new Vector();
		CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

		//set input parameters
		inParams.addElement(new CIMValue(spooldir));
		// Input order matters: the spool directory is sent first and the patch id second.
		inParams.addElement(new CIMValue(patchid));
    
		returnCval =  cc.invokeMethod(cimpath, methodName,
						  inParams, outParams);
		
		// The README text is the first output parameter.
		return (String) ((CIMValue)outParams.elementAt(0)).getValue();
        } catch (Exception cex) {
            // The error arguments are patch id then directory, the reverse of the input order.
            throw mapException("EXM_PATCH_SPOOL_README", 
            new String [] {patchid, spooldir}, cex);
        }
    }

    /** 
     * This method returns the SunOS info of 
     * the client.
     */
    public SunOSInfo 
    getSunOSRelease()
        throws AdminException {

        CIMObjectPath cimpath = null;
		Enumeration enumerator = null; 
        Object o = null;
        SunOSInfo sunOSinfo = null;
        String version = null;
        String otherdes = null;

        try {

        cimpath = new CIMObjectPath(SOLARIS_SUN_OS);
        // Same enumeration flags as getPatchList, so all properties are returned.
        enumerator = cc.enumerateInstances(cimpath, 
            true, false, false, false, null);

        if (enumerator != null) {
		    // Only the first operating system instance is used; an empty enumeration makes
		    // nextElement throw, which is mapped to EXM_SUN_OS_VERSION.
		    o = enumerator.nextElement();
            CIMInstance sunos = (CIMInstance)o;
            
            if (sunos != null) {
	            // This reads version (Solaris_OperatingSystem.Version)
	            CIMValue cv = sunos.getProperty(OS_VERSION).getValue();
	            if (cv != null)
	            	version = (String)cv.getValue();

                // This reads OtherVersionDescription 
                // (Solaris_OperatingSystem.OtherVersionDescription)
	            cv = sunos.getProperty(OTHER_VERSION_DESC).getValue();
	            if (cv != null)
	            	otherdes = (String)cv.getValue();

                // Either field may stay null when the provider leaves it unset; SunOSInfo is still
                // built.
                sunOSinfo = new SunOSInfo(version, otherdes);
            }
        }
        
        } catch (Exception cex) {
        	throw mapException("EXM_SUN_OS_VERSION", null, cex); 
        } 

        return sunOSinfo;
    }


    /** 
     * This method returns the arch type ("sparc" or "i386")
     */
    public String 
    getSystemArch()
        throws AdminException {

        CIMObjectPath cimpath = null;
		Enumeration enumerator = null; 
        Object o = null;
        // ISAType is used as a 1-based index into this table: 1 gives "sparc", 2 gives "i386".
        String ArchInfo[] = {"sparc", "i386"};
        String arch = null;
        UnsignedInt16 ISAval = null;
        int ISAIndex = 0;

        try {

        cimpath = new CIMObjectPath(SOLARIS_CS);
        enumerator = cc.enumerateInstances(cimpath, 
            true, false, false, false, null);

        if (enumerator != null) {
		    o = enumerator.nextElement();
            CIMInstance sysenv = (CIMInstance)o;
            
            if (sysenv != null) {
	            CIMValue cv = sysenv.getProperty(ISA_TYPE_PROP).getValue();
	            if (cv != null) {
	            	ISAval = (UnsignedInt16)cv.getValue();
                    ISAIndex = ISAval.intValue();
                    // A value of 0 leaves arch null; a value above 2 indexes past the table, and
                    // the resulting exception is mapped to EXM_SYSTEM_ARCHITECTURE.
                    if (ISAIndex > 0)
                        arch = ArchInfo[ISAIndex-1];
                }
            }
        }
        
        } catch (Exception cex) {
        	throw mapException("EXM_SYSTEM_ARCHITECTURE", null, cex); 
        }

        return arch;
    }

    /**
     * This method is used to return assess the
     * needed patches for a system.  
     */
    public Vector 
    assessNeededPatches()
        throws AdminException {

	    CIMValue returnCval;
        String methodName = ASSESS_NEEDED_PATCHES;

        try {
            Vector outParams = new Vector();
		    Vector inParams = new Vector();
		    Vector patchList = null;
            Vector assessList = null;
            AssessedPatchData apd = null;
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

		    // Takes no inputs; the provider returns two parallel arrays, patch ids in the first
		    // output parameter and their assessment text in the second.
		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

            CIMValue outPatchCval = (CIMValue)outParams.elementAt(0);
		    patchList = (Vector)outPatchCval.getValue();

            CIMValue outAssessCval = (CIMValue)outParams.elementAt(1);
		    assessList = (Vector)outAssessCval.getValue();

            if (patchList != null) {

				int entries = patchList.size();
				Vector vlist = new Vector(entries);

                // Pairs the arrays by position, so both must have the same length; a shorter
                // assessment list throws and is mapped to EXM_PAN_FAILED.
                for (int i=0; i < entries; i++) {
                    apd = new AssessedPatchData((String)patchList.elementAt(i),
							       (String)assessList.elementAt(i));
					vlist.addElement(apd);
				}
				return vlist;
            }
        } catch (Exception cex) {
            throw mapException("EXM_PAN_FAILED", null, cex);
        }
        // Reached only when the provider returns no patch list.
        return null;
     }

    /**
     * This method runs the provider's analysis on the given
     * 'patches' and returns the results.
     * Input:  Vector of patches
     * Output: Vector of AssessedPatchData
     */
    public Vector 
    analyze(Vector patches)
        throws AdminException {

	    CIMValue returnCval;
        String methodName = ANALYZE;

        try {
            
            Vector outParams = new Vector();
		    Vector inParams = new Vector();
		    Vector patchList = null;
            Vector assessList = null;
            AssessedPatchData apd = null;
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);
		    // The whole patch Vector is sent as one array-valued input.
		    inParams.addElement(new CIMValue(patches));

		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

            // The single output is a Vector of "key=value" lines rather than parallel arrays, so
            // ids and synopses are extracted separately below.
            CIMValue outCval = (CIMValue)outParams.elementAt(0);
			Vector result = (Vector)outCval.getValue();

            // extract id and syn lines from result returnValue
			patchList = getPatchIds(result);
			assessList = getSynopses(result);

            if (patchList != null) {
				int entries = patchList.size();
				Vector vlist = new Vector(entries);

                // The i-th id is paired with the i-th synopsis in order of appearance, e.g. lines
                // P1.id=P1, P1.syn=Fix A, P2.id=P2, P2.syn=Fix B give (P1, Fix A) and (P2, Fix B);
                // this relies on each id having exactly one synopsis line.
                for (int i=0; i < entries; i++) {
                    apd = new AssessedPatchData((String)patchList.elementAt(i),
                            (String)assessList.elementAt(i));
                    vlist.addElement(apd);
                }
                return vlist;
            }
	    } catch (Exception cex) {
			throw mapException("EXM_PAN_FAILED", null, cex);
        }

        return null;
    }

    /**
     * This method asks the provider to resolve the given
     * 'patches' and returns the resolved list.
     * Input:  Vector of patches
     * Output: Vector of AssessedPatchData
     */
    public Vector 
    resolvePatchList(Vector patches)
        throws AdminException {

        // Needs Solaris_Patch version 1.4 or a later one within major version 1.
        checkClassVersion (SOLARIS_PATCH, VERSION_14);

        try {
	        CIMValue returnCval;
            String methodName = RESOLVE;
            
            Vector outParams = new Vector();
		    Vector inParams = new Vector();
		    Vector patchList = null;
            Vector assessList = null;
            Vector emtyV = new Vector();
            AssessedPatchData apd = null;
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);
            
            // The first input is always an empty Vector; the patches go in the second position.
            inParams.addElement(new CIMValue(emtyV));
		    inParams.addElement(new CIMValue(patches));

		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

			// returnCval isn't used
            CIMValue outCval = (CIMValue)outParams.elementAt(0);
			Vector result = (Vector)outCval.getValue();

            // extract id and syn lines from result returnValue
			patchList = getPatchIds(result);
			assessList = getSynopses(result);

			Vector vlist = new Vector();
            int entries = patchList.size();

            for (int i=0; i < entries; i++) {
                apd = new AssessedPatchData((String)patchList.elementAt(i),
                    (String)assessList.elementAt(i));
                vlist.addElement(apd);
            }

            return vlist;
	    } catch (CIMException cex) {
			throw mapException("EXM_RESOLVE_FAILED", null, cex);
        }
    }

    /**
     * This method asks the provider to order the given
     * 'patches' found in 'patchdir'.
     * Input:  Vector of patches, patch directory
     * Output: the ordered Vector returned by the provider
     */
    public Vector 
    orderPatches(Vector patches, String patchdir)
        throws AdminException {

        // Needs version 1.4, like resolvePatchList.
        checkClassVersion (SOLARIS_PATCH, VERSION_14);

	    CIMValue returnCval;
        String methodName = ORDER_PATCHES;

        try {
            Vector outParams = new Vector();
		    Vector inParams = new Vector();
		    Vector patchList = null;
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

		    // Patches are sent first and the directory second.
		    inParams.addElement(new CIMValue(patches));
		    inParams.addElement(new CIMValue(patchdir));

		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

			// returnCval isn't used
            CIMValue outCval = (CIMValue)outParams.elementAt(0);
			// The ordered list is returned exactly as the provider sends it, without parsing.
			return (Vector)outCval.getValue();

	    } catch (Exception cex) {
            cex.printStackTrace();
			throw mapException("EXM_ORDER_FAILED", null, cex);
        }
    }

    /**
     * This method is used to download the given patches
     * and returns the downloaded and failed lists.
     */
    public DownloadPatchesResults 
    downloadPatches(Vector patchids, String patchserver)
        throws AdminException {

	    CIMValue returnCval;
        String methodName = DOWNLOAD_PATCHES;

        try {
		    Vector inParams = new Vector();
		    Vector outParams = new Vector();
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

		    //set input parameters
		    inParams.addElement(new CIMValue(patchids));
		    // The second input carries the patchserver string as given; the test menu fills it
		    // with a download directory.
		    inParams.addElement(new CIMValue(patchserver));

		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

		    // Output 0 holds the downloaded ids and output 1 the failed ones; either stays null
		    // when its CIMValue is null.
		    CIMValue cval = (CIMValue)outParams.elementAt(0);
		    Vector downloadList = null;
		    if (cval != null)
			    downloadList = (Vector)cval.getValue();

		    cval = (CIMValue)outParams.elementAt(1);
		    Vector failedList = null;
		    if (cval != null)
			    failedList = (Vector)cval.getValue();

		    // The original request list is stored together with both outcome lists.
		    return new DownloadPatchesResults(patchids, 
		                    downloadList, failedList);

        } catch (Exception cex) {
		    throw mapException("EXM_PDL_FAILED", null, cex);
        }
    }

    /**
     * Same inputs and result handling as downloadPatches, but calls the jar-format provider method
     * and needs class version 1.3.
     */
    public DownloadPatchesResults 
    downloadPatchesInJarFormat(Vector patchids, String patchserver)
        throws AdminException {

        checkClassVersion (SOLARIS_PATCH, VERSION_13);

	    CIMValue returnCval;
        String methodName = DOWNLOAD_PATCHES_IN_JAR_FORMAT;

        try {
		    Vector inParams = new Vector();
		    Vector outParams = new Vector();
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

		    //set input parameters
		    inParams.addElement(new CIMValue(patchids));
		    inParams.addElement(new CIMValue(patchserver));

		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

		    CIMValue cval = (CIMValue)outParams.elementAt(0);
		    Vector downloadList = null;
		    if (cval != null)
			    downloadList = (Vector)cval.getValue();

		    cval = (CIMValue)outParams.elementAt(1);
		    Vector failedList = null;
		    if (cval != null)
			    failedList = (Vector)cval.getValue();

		    return new DownloadPatchesResults(patchids, 
		                    downloadList, failedList);

        } catch (Exception cex) {
		    throw mapException("EXM_PDL_FAILED", null, cex);
        }
    }


    /**
     * This method is deprecated and always throws.
     */
    public boolean
    isPatchProOnSystem()
        throws AdminException {

	    throw new ClientProxyException ("EXM_DEPRECATED_METHOD");
    }


   /**
    * This method is used to get information about a file
    * on the server.
    */
    public RemoteFileData 
    getDirInfo(String filename)
        throws AdminException {

        CIMValue returnCval;
        String methodName = "getFile";

        try {
		    Vector inParams = new Vector();
		    Vector outParams = new Vector();
		    CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_DIR);

		    inParams.addElement(new CIMValue(filename));

		    // The method is invoked on the Solaris_Directory class path; its return value is not
		    // used.
		    returnCval = cc.invokeMethod(cimpath, methodName,
			    		   inParams, outParams);

		    // outParams should contain 3 values:
		    // filename + absolutepath
		    // err lines
		    // status

            String fname = (String)((CIMValue)outParams.elementAt(0)).getValue();
            String error = (String)((CIMValue)outParams.elementAt(1)).getValue();
            Boolean status = (Boolean)((CIMValue)outParams.elementAt(2)).getValue();

		    RemoteFileData pfd = new RemoteFileData(fname, error, status);
            return pfd;
	    } catch (Exception cex) {
		    // Any failure, including fewer than three outputs or an unexpected type, is mapped to
		    // EXM_DIR_ACCESS naming the file.
		    throw mapException("EXM_DIR_ACCESS", new String [] {filename}, cex);
        }
    }

    /**
     * Delegates to the filesystem client over the same connection; its AdminException propagates
     * as is.
     */
    public void
    createDirectory(String name) 
        throws AdminException {

        FsMgrMountClient fmc = new FsMgrMountClient();
        fmc.init(cc);
        fmc.makeDirectory(name);

    }

	/* 
	 * auxiliary method required to set all properties
	 * inside the patch object as they are fetched via
	 * WBEM.
	 */

	private PatchMgrObj setPatchObj(CIMInstance cinst) {

		// Every property read below assumes the instance carries it, since getProperty is
		// dereferenced directly; only a null value is tolerated, and then the matching setter is
		// skipped so PatchMgrObj keeps its own default.
		PatchMgrObj patchobj = new PatchMgrObj();

		// This reads 'name' (Solaris_Patch.Name)
		CIMValue cv = cinst.getProperty(NAME).getValue();
        String patchName = "";
        if (cv != null)	
			patchName = (String)cv.getValue();
		// A blank or all-space name is not stored.
		if (patchName != null && patchName.trim().length() > 0)
			patchobj.setPatchName(patchName);

		// This reads obsoletes (Solaris_Patch.Obsoletes)
		cv = cinst.getProperty(OBSOLETES).getValue();
        Vector obsoletes = null;
        if (cv != null)	
			obsoletes = (Vector)cv.getValue();
		// Empty lists are skipped like null ones, so none of these four setters receives an empty
		// Vector from here.
		if (obsoletes != null && obsoletes.size() > 0)
			patchobj.setObsoletes(obsoletes);

		// This reads packages (Solaris_Patch.Packages)
		cv = cinst.getProperty(PACKAGES).getValue();
        Vector packages = null;
        if (cv != null)	
			packages = (Vector)cv.getValue();
		if (packages != null && packages.size() > 0)
			patchobj.setPackages(packages);

		// This reads requires (Solaris_Patch.Requires)
		cv = cinst.getProperty(REQUIRES).getValue();
        Vector requires = null;
        if (cv != null)	
			requires = (Vector)cv.getValue();
		if (requires != null && requires.size() > 0)
			patchobj.setRequires(requires);

		// This reads incompatibles (Solaris_Patch.Incompatibles)
		cv = cinst.getProperty(INCOMPATIBLES).getValue();
        Vector incompatibles = null;
        if (cv != null)	
			incompatibles = (Vector)cv.getValue();
		if (incompatibles != null && incompatibles.size() > 0)
		patchobj.setIncompatibles(incompatibles);

		// This reads backoutDirectory name (Solaris_Patch.BackoutDirectory)
		cv = cinst.getProperty(PATCH_BACKOUT_DIR).getValue();
        String backout_dir = null;
        if (cv != null)	
			backout_dir = (String)cv.getValue();
		if (backout_dir != null && backout_dir.length() > 0)
		patchobj.setBackoutDir(backout_dir);

		// This reads description (Solaris_Patch.Description)
		cv = cinst.getProperty(DESCRIPTION).getValue();
        String description = null;
        if (cv != null)	
			description = (String)cv.getValue();
		if (description != null && description.length() > 0)
		patchobj.setDescription(description);

		// This reads installDate (Solaris_Patch.InstallDate)
		cv = cinst.getProperty(INSTALL_DATE).getValue();
        CIMDateTime installDate = null;
        if (cv != null)	
			installDate = (CIMDateTime)cv.getValue();
		// CIM datetimes are converted to java.util.Date through their Calendar.
		if (installDate != null)
		patchobj.setInstallDate(installDate.getCalendar().getTime());

		// This reads releaseDate (Solaris_Patch.ReleaseDate)
		cv = cinst.getProperty(RELEASE_DATE).getValue();
        CIMDateTime releaseDate = null;
        if (cv != null)	
			releaseDate = (CIMDateTime)cv.getValue();
		if (releaseDate != null)
		patchobj.setReleaseDate(releaseDate.getCalendar().getTime());

		// This reads architecture (Solaris_Patch.Architecture)
		cv = cinst.getProperty(ARCH).getValue();
        String architecture = null;
        if (cv != null)	
			architecture = (String)cv.getValue();
		if (architecture != null && architecture.length() > 0)
		patchobj.setArchitecture(architecture);

		// This reads patch solaris release 
		// (Solaris_Patch.PatchSolarisRelease)
		cv = cinst.getProperty(PATCH_SOLARIS_REL).getValue();
        String solrel = null;
        if (cv != null)	
			solrel = (String)cv.getValue();
		if (solrel != null && solrel.length() > 0)
		patchobj.setSolRelease(solrel);

		// This reads patch sunOS release (Solaris_Patch.PatchSunOSRelease)
		cv = cinst.getProperty(PATCH_SUNOS_REL).getValue();
        String sunosrel = null;
        if (cv != null)	
			sunosrel = (String)cv.getValue();
		if (sunosrel != null && sunosrel.length() > 0)
		patchobj.setSunOSRelease(sunosrel);

		// This reads backUpFiles flag (Solaris_Patch.BackUpFiles)
		cv = cinst.getProperty(BACK_UP_FILES).getValue();
        // BackUpFiles is set as a Boolean object, with no emptiness check.
        if (cv != null)	
			patchobj.setBackUpFiles((Boolean)cv.getValue());

		// A missing value for any of these six flags counts as false through getBool.
		boolean SingleUserRecommended = getBool(cinst, SUM_REC);
		boolean SingleUserRequired = getBool(cinst, SUM_REQ);
		boolean RebootAfter = getBool(cinst, REB_AFT);
		boolean RebootImmediate = getBool(cinst, REB_IMM);
		boolean ReconfigAfter = getBool(cinst, REC_AFT);
		boolean ReconfigImmediate = getBool(cinst, REC_IMM);

		patchobj.setPatchPropertiesConfig(
			new PatchPropertiesConfig(
					SingleUserRecommended, 
					SingleUserRequired, 
					RebootAfter, 
					RebootImmediate, 
					ReconfigAfter, 
					ReconfigImmediate,
                    false));
       return patchobj;
    }

	/**
	 * Maps a null value to false; the property itself must exist on the instance.
	 */
	private boolean getBool(CIMInstance cinst, String field) {

		boolean flag = FALSE;
		CIMValue cv = cinst.getProperty(field).getValue();
		if (cv != null)
			flag = ((Boolean)cv.getValue()).booleanValue();

		return flag;
	}

	/* Put all casts of Java Exceptions
	 * to one understandable by the Solaris
	 * Management console.
	 */

    private AdminException
    mapException (String key, String [] args, Exception ex) {
    	
	    if (ex == null)
		return null;

        AdminException e = null;

        String msg = null;
	    
        msg = ex.getLocalizedMessage();

        // An AdminException is already in console form and is returned unchanged.
        if (ex instanceof AdminException) 
			return (AdminException)ex;

        if (ex instanceof CIMException) {
	    	String AdminExceptionId = ((CIMException)ex).getID();
	    	Object [] params = ((CIMException)ex).getParams();
	    	String argnew = "";

	    	// Only the first CIM parameter is kept, as a String, in argnew; it stays empty when
	    	// there are none.
	    	if (params != null && params.length != 0) {
	    		if (params[0] instanceof String)
		    		argnew = (String)params[0];
	    		else
		    		argnew = params[0].toString();
	    	}
	    
            // Transport, security and repository errors are mapped by subclass alone, regardless
            // of their ID.
            if (ex instanceof CIMTransportException) {
        	    e = new ClientProxyException ("EXM_TRANSPORT_ERR", msg);
	        } else if (ex instanceof CIMSecurityException) {
                e = new ClientProxyException ("EXM_AUTH_SEC");
	        } else if (ex instanceof CIMRepositoryException) { 
	        	e = new ClientProxyException ("EXM_REPOSITORY_ERR", msg);
	        } else if (ex instanceof CIMProviderException) {
	    
	        	// Provider errors are mapped by ID: a blank ID gives EXM_UNKW_PROVIDER_ERR, and
	        	// the known IDs get fixed keys with argnew as the argument.
	        	if (AdminExceptionId == null || 
			    AdminExceptionId.trim().length() == 0) {
		    		e = new ClientProxyException ("EXM_UNKW_PROVIDER_ERR");
	        	} else if (AdminExceptionId.equals("CIM_ERR_INVALID_PARAMETER")) {
		    		e = new ClientProxyException ("EXM_CIM_INVALID_PARAM", argnew);
	        	} else if (AdminExceptionId.equals("CIM_ERR_NOT_FOUND")) {
                    e = new ClientProxyException ("EXM_CIM_NOT_FOUND", argnew);
			    } else if (AdminExceptionId.equals("CIM_ERR_FAILED")) {
				    e = new ClientProxyException ("EXM_PROVIDER_ERR", argnew);
	        	} else if (AdminExceptionId.equals("GENERAL_EXCEPTION")) { 
                    // GENERAL_EXCEPTION carries a provider message in argnew: with no key, argnew
                    // itself becomes the message; with a key, argnew is appended to the caller's
                    // args, e.g. key EXM_PATCH_READ, args {P1} and param x give args {P1, x}.
                    if (key == null || key.equals("")) {
                        e = new ClientProxyException (argnew);
                    } else {
                        if (args == null || args.length == 0) {
		        	        e = new ClientProxyException (key, argnew);
                        } else {
			                String [] allarg = new String[args.length + 1];
                            System.arraycopy(args, 0, allarg, 0, args.length);
                            allarg[args.length] = argnew;
                            e = new ClientProxyException(key, allarg);
                        }
				    }
                } else {
                    // Other provider IDs fall back to the localized message, or
                    // EXM_UNKW_PROVIDER_ERR when it is empty.
                    if (msg != null && !msg.equals("")) {
			            e = new ClientProxyException(msg);
		            } else {
			            e = new ClientProxyException("EXM_UNKW_PROVIDER_ERR");
		            }
	        	}

			    } else if (AdminExceptionId.equals("CIM_ERR_INVALID_QUERY")) { 
				    // These ID checks belong to the outer chain and apply only to CIMExceptions
				    // that are none of the four subclasses above, so CIM_ERR_FAILED maps to
				    // EXM_CIM_ERR here but to EXM_PROVIDER_ERR for a provider exception.
				    e = new ClientProxyException ("EXM_AUTH_QUERY");
	        	} else if (AdminExceptionId.equals("CIM_ERR_NOT_SUPPORTED")) {
				    e = new ClientProxyException ("EXM_OP_NOT_SUPPORTED");
			    } else if (AdminExceptionId.equals("CIM_ERR_FAILED")) {
				    e = new ClientProxyException ("EXM_CIM_ERR", argnew);
			    } else {
	        	    // Unknown IDs use the localized message, or the exception's toString when that
	        	    // is empty.
	        	    if (msg == null || msg.equals("")) {
                        e = new ClientProxyException(ex.toString());
			        } else {
                        e = new ClientProxyException(msg);
				    }
	        }
        } else {
			// Non-CIM exceptions get the same message-or-toString treatment.
			if (msg == null || msg.equals("")) {
                e = new ClientProxyException(ex.toString());
			} else {
                e = new ClientProxyException(msg);
			}
        }

        return e;
    }

    /**
     * Maps without a key or args, so a GENERAL_EXCEPTION uses its first parameter as the message.
     */
    private AdminException
    mapException (Exception ex) {

		return mapException(null, null, ex);
    }

    /**
     * Console menu for manual testing; it runs until q is entered or standard input ends, and
     * prints any exception instead of leaving the loop.
     */
    private void
    test() {
	String choice = "0";

	while (choice.equals("q") != true) {
          System.out.println("1 - List Patches");
          System.out.println("2 - Get Patch");
          System.out.println("3 - Apply a single Patch");
          System.out.println("4 - Remove a single Patch");
          System.out.println("5 - Mount Patch Server");
          System.out.println("6 - Unmount Patch Server");
	  	  System.out.println("7 - Retrieve spooled patch id README file:");
	  	  System.out.println("8 - Retrieve spooled patch info:");
          System.out.println("a - Get the system's arch type(ISA):");
          System.out.println("b - Get the system's SunOs Info, release/version:");
          System.out.println("c - Download Patches:");
          System.out.println("d - Assess the needed patches for your system:");
          System.out.println("e - Validate directory: ");
          System.out.println("q - To quit");
	  	  System.out.println("");
          System.out.print("Enter option: ");

	      try {

		    byte tmpBuf[] = new byte[100];
		    // count is the number of bytes returned by one read, which for a typed line includes
		    // its newline.
		    int count = System.in.read(tmpBuf);
		    if (count < 0)
			break;
		    char result = (char)count;
		    System.out.println("");

		    // only a single character followed by a newline is accepted
		    if (result != 0002)
		    continue;
		    // Only the first byte selects the option; choice matters only for the loop's q test.
		    switch ((char)tmpBuf[0]) {
		    case '1':
			    choice = "1";
			    testList();
			    break;
		    case '2':
			    choice = "2";
			    testGetPatch();
			    break;
		    case '3':
			    choice = "3";
			    testApplySinglePatch();
			    break;
		    case '4':
			    choice = "4";
			    testRemoveSinglePatch();
			    break;
		    case '5':
			    choice = "5";
			    testMountPatchServer();
			    break;
		    case '6':
			    choice = "6";
			    testUnmountPatchServer();
			    break;
		    case '7':
			    choice = "7";
			    testGetSpooledPatchReadme();
			    break;
		    case '8':
			    choice = "7";
			    testGetSpooledPatchInfo();
			    break;
		    case 'a':
			choice = "a";
			String archtype = getSystemArch();
			System.out.println("Arch.: " + archtype);
			break;
		    case 'b':
			choice = "b";
			SunOSInfo sunosinfo = getSunOSRelease();
			System.out.println(sunosinfo.toString());
			break;
		    case 'c':
			choice = "c";
			testDownloadPatches();
			break;
		    case 'd':
			choice = "d";
			testAssessNeededPatches();
			break;
		    case 'e':
			choice = "e";
			testGetDirInfo();
			break;
		    case 'q':
			choice = "q";
			break;
		    default:
			choice = "0";
			break;
	        }
	      } catch (Exception ex) {
		ex.printStackTrace();
               }
               System.out.println("");
        }
         return;
    }

    /**
     * Prompts and reads one line of at most 100 bytes, returning null at end of input and an empty
     * string after an I/O error.
     */
    private String
    getKeyBoard(String msg)
    {
		System.out.print(msg);
        String got = null;

        try {

            byte tmpBuf[] = new byte[100];
            final int count = System.in.read(tmpBuf);
            if (count < 0)
                return null;
            final char result = (char)count;
            // The newline becomes a zero byte so that trim, which strips characters up to space
            // including the buffer's unused zero bytes, removes it, e.g. "srv" plus newline
            // becomes "srv".
            if ((char)tmpBuf[result-1] == '\n') 
                tmpBuf[result-1] = '\0';
            // Bytes are decoded with the platform default charset.
            got = new String(tmpBuf);
            got = got.trim();
        }  catch (Exception ex) {
            got = new String("");
            System.out.println("Exception: " + ex);
            ex.printStackTrace();
        }
        return got;
    }

  /**
   * This method is used to install the 
   * patches listed (obj refs)in 
   * the array patchids
   */
    public InstallPatchesByPolicyResults
    installPatchesByPolicy(Vector patchIds, String patchDir)
        throws AdminException {

        // Needs class version 1.3; a mismatch throws PatchException before the call.
        checkClassVersion (SOLARIS_PATCH, VERSION_13);
    	
    	try {
	    	Vector inParams = new Vector();
	    	Vector outParams = new Vector();
        	CIMObjectPath cimpath = new CIMObjectPath(SOLARIS_PATCH);

        	inParams.addElement(new CIMValue(patchIds));
        	inParams.addElement(new CIMValue(patchDir));

        	CIMValue returnCval = cc.invokeMethod(cimpath,
                	INSTALL_PATCHES_BY_POLICY,
                	inParams, outParams);

			// The provider's per-patch results come back in the first output and may be null.
			CIMValue results = (CIMValue) outParams.elementAt(0);
        	Vector resultV = null;
        	if (results != null) {
            	resultV = (Vector)results.getValue();
        	}

			return new InstallPatchesByPolicyResults(resultV);
    	} catch (CIMException cex) {
        	// A GENERAL_EXCEPTION is reported as EXM_INSTALL_FAILED with the provider's first
        	// parameter, cast to String, or EXM_INSTALL_FAILED_UNEXP when no parameter came back;
        	// other CIM IDs go through the general mapping.
        	if (cex.getID().equals("GENERAL_EXCEPTION")) {
            	Object [] params = cex.getParams();
            	if (params != null && params.length > 0) {
                	String param = (String) params[0];
                	throw new ClientProxyException("EXM_INSTALL_FAILED", param);
            	} else {
                	throw new ClientProxyException("EXM_INSTALL_FAILED_UNEXP");
            	}
        	} else {
            	throw mapException(cex);
        	}
    	} catch (Exception ex) {
        	// The CIMException catch comes first, so this one only sees non-CIM failures.
        	throw mapException(ex);
    	}
    }
    

	/*
	 * Returns a list of patch ids, based on the content of the
	 * 'lines' vector. This method will search for lines of the
	 * format {PatchId}.id= and then include the text 'after' the equals
	 * sign as a patch id value.
	 */
	private Vector getPatchIds(Vector lines) {
		Vector patchIdsV = new Vector();
		Enumeration en = lines.elements();
		
		while (en.hasMoreElements()) {
			String line = (String) en.nextElement();
			int i = 0;
			i = line.indexOf('=');
			// i > 0 skips lines with no '=' and lines starting with it; "P1.id=" adds an empty id.
			if (i > 0) {
				String field = line.substring(0,i);
				// Matching is on the key suffix only and is case-sensitive; ids keep the order of
				// their lines.
				if (field.endsWith(".id")) {
					String value = line.substring(i+1);
					if (value != null) {
						patchIdsV.addElement(value);
					}
				}
			}
		}		
		return patchIdsV;
	}

	/*
	 * Returns a list of patch synopses, based on the content of the
	 * 'lines' vector. This method will search for lines of the
	 * format {PatchId}.syn= and then include the text 'after' the equals
	 * sign as a patch synopsis.
	 */
	private Vector getSynopses(Vector lines) {
		Vector synopsesV = new Vector();
		Enumeration en = lines.elements();
		
		while (en.hasMoreElements()) {
			String line = (String) en.nextElement();
			int i = 0;
			i = line.indexOf('=');
			if (i > 0) {
				String field = line.substring(0,i);
				// Same scan as getPatchIds with the .syn suffix, so the two results line up only
				// when ids and synopses appear in matching order.
				if (field.endsWith(".syn")) {
					String value = line.substring(i+1);
					if (value != null) {
						synopsesV.addElement(value);
					}
				}
			}
		}		
		return synopsesV;
	}

    /**
     * Checks to see if the className is registered with a version
     * compatible with the requiredVersion. A PatchException will be
     * thrown if the className does not exist, or is registered with
     * a version less than requred version or a different major number.
     */
    private void checkClassVersion (String className, String requiredVersion) 
        throws PatchException {

    	String actualVersion = "";
    	try {
        	CIMObjectPath cop = new CIMObjectPath(className);
        	// Reads the class definition and its Version qualifier; a missing class or other CIM
        	// error becomes EXM_PROVIDER_NO_CLASS.
        	CIMClass klass = cc.getClass(cop, true);
        	CIMQualifier q = klass.getQualifier(VERSION);
        	actualVersion = (String)q.getValue().getValue();
    	} catch (CIMException ex) {
        	throw new PatchException("EXM_PROVIDER_NO_CLASS", requiredVersion, className);
    	}

    	// Versions compare term by term as integers, so "1.10" counts as newer than "1.9".
    	String [] requiredTerms = requiredVersion.split("\\.");
    	String [] actualTerms = actualVersion.split("\\.");

    	//  e.g. 1.2 is compatible with 1.2.7 and 1.3, but not with 1.1 or 2.0

    	boolean versionError = false;
    	// Only the required terms are walked; a missing actual term counts as 0, so required 1.2
    	// against actual 1 compares 2 with 0 and fails.
    	for (int i = 0; i < requiredTerms.length; i++) {
        	int rt = 0;
        	int at = 0;
	        try {
            	rt = Integer.parseInt(requiredTerms[i]);
            	if (i < actualTerms.length)
                	at = Integer.parseInt(actualTerms[i]);
        	} catch (NumberFormatException ex) {
   	        	// A non-numeric term in either version is reported with both versions.
   	        	throw new PatchException("EXM_PROVIDER_BAD_VERSION", requiredVersion, actualVersion);
        	}

        	if (rt > at) {
            	// The required number is greater than
            	// what's on the controller => incompatible
	            versionError = true;
            	break;
        	}

        	if (rt < at) {
	            // The required number is less than
            	// what's on the controller => compatible
            	// unless this is the major number
    	        if (i == 0)
	            	versionError = true;
 	           else
	            	versionError = false;
            	break;
        	}
    	}
    	// Equal terms all the way through leave versionError false, e.g. 1.2 against 1.2.7 passes
    	// after comparing 1 with 1 and 2 with 2.
    	if (versionError) {
        	throw new PatchException("EXM_PROVIDER_VERSION_MISMATCH", requiredVersion, className, actualVersion);
    	}
	}

    private void
    testList()
        throws AdminException {

        System.out.println("------ List Patches Begin -------\n");
        // Prints each installed patch through its toString.
        Vector patches = getPatchList();
        for (int i = 0; i < patches.size(); i++) {
            PatchMgrObj patchObj = (PatchMgrObj)patches.elementAt(i);
            System.out.println(patchObj.toString());
        }
        System.out.println("\n------ List Patches End -------\n");
    }

    private void
    testGetPatch()
        throws AdminException {

        System.out.println("------ Get Patch Begin -------\n");
        PatchMgrObj patchObj = getPatchData(getKeyBoard("Patch ID: "));
        if (patchObj == null)
            System.out.println("Patch not found");
        else
            System.out.println(patchObj.toString());
        System.out.println("\n------ Get Patch End -------\n");
    }

    private void
    testApplySinglePatch()
        throws AdminException {

        System.out.println("------ Apply Single Patch Begin -------\n");
        String mount = getKeyBoard("Do you need to mount the patch server?(y or n)");
        String patchdir;
        // When the user mounts, the patch directory is the fixed mount point, and the server is
        // unmounted again afterwards, prompting for host and directory a second time.
        if (mount.equals("y")) {
            testMountPatchServer();
            patchdir = DEFAULT_MNT_POINT;
        } else {
            patchdir = getKeyBoard("Local Patch Directory: ");
        }
        String patchid = getKeyBoard("Enter a patch id: ");
        String backoutdir = getKeyBoard("Enter non-default backout directory: ");

        PatchMgrObj patchObj = new PatchMgrObj();
        // Blank answers leave the matching field unset on the patch object.
        if (patchid != null && patchid.trim().length() > 0)
            patchObj.setPatchName(patchid);
        if (patchdir != null && patchdir.trim().length() > 0)
            patchObj.setPatchDirName(patchdir);
        if (backoutdir != null && backoutdir.trim().length() > 0)
            patchObj.setBackoutDir(backoutdir);

        applySinglePatch(patchObj);

        if (mount.equals("y"))
            testUnmountPatchServer();
        System.out.println("\n------ Apply Single Patch End -------\n");
    }

    private void
    testRemoveSinglePatch()
        throws AdminException {

        System.out.println("------ Remove Single Patch Begin -------\n");
        // The patch is looked up first so an unknown id prints a message instead of calling
        // removeSinglePatch.
        PatchMgrObj patchObj = getPatchData(getKeyBoard("Patch ID: "));
        if (patchObj == null)
            System.out.println("Patch not found");
        else
            removeSinglePatch(patchObj);
        System.out.println("\n------ Remove Single Patch End -------\n");
    }

    private void
    testMountPatchServer()
        throws AdminException {

        System.out.println("------ Mount Patch Server -------\n");
        String host = getKeyBoard("Remote host where patches reside: ");
        String dir = getKeyBoard("The exported/shared Directory: ");
        // Host and directory are joined as host:dir, the form checkForExports splits.
        mountPatchServer(host + ":" + dir);
        System.out.println("\n------ Mount Patch Server -------\n");
    }

    private void
    testUnmountPatchServer()
        throws AdminException {

        System.out.println("------ Unmount Patch Server -------\n");
        String host = getKeyBoard("Remote host where patches reside: ");
        String dir = getKeyBoard("The exported/shared Directory: ");
        unmountPatchServer(host + ":" + dir);
        System.out.println("\n------ Unmount Patch Server -------\n");
    }

    private void
    testGetSpooledPatchInfo()
        throws AdminException {

        System.out.println("------ GetSpooledPatchInfo Begin -------\n");
        Vector info = getSpooledPatchInfo(getKeyBoard("Spooled Patch Dir: "));
        for (int i = 0; info != null && i < info.size(); i++)
            System.out.println((String)info.elementAt(i));
        System.out.println();

        // The info lines are turned into a table and the patch ids extracted with
        // SpooledPatchUtil.
        Vector patchIds = SpooledPatchUtil.getPatchIds(
            SpooledPatchUtil.getHashTable(info));
        // count ends equal to the number of ids printed, or 0 when there are none.
        int count;
        for (count = 0; patchIds != null && count < patchIds.size(); count++)
            System.out.println((String)patchIds.elementAt(count));
        System.out.println("");
        System.out.println("Number of Patches: " + count);
        System.out.println("\n------ GetSpooledPatchInfo End -------\n");
    }

    private void
    testGetSpooledPatchReadme()
        throws AdminException {

        System.out.println("------ GetSpooledPatchReadme Begin -------\n");
        String readme = getSpooledPatchReadme(getKeyBoard("Spooled Patch Dir: "),
            getKeyBoard("Patch Id: "));
        System.out.println();
        System.out.println(readme);
        System.out.println();
        System.out.println("\n------ GetSpooledPatchReadme End -------\n");
    }

    private void
    testGetDirInfo()
        throws AdminException {

        System.out.println("------ GetDirInfo Begin -------\n");
        getDirInfo(getKeyBoard("Enetr directory: ")).print();
        System.out.println("\n------ GetDirInfo End -------\n");
    }

    private void
    testDownloadPatches()
        throws AdminException {

        System.out.println("------ Download Patches Begin -------\n");
        Vector patchids = new Vector();
        int count = 0;
        // Collects ids until 'b' is entered; end of input returns without downloading.
        while (true) {
            count++;
            String patchid = getKeyBoard(count + ") "
                + "Patch IDs list(type 'b' to break): ");
            if (patchid == null)
                return;
            if (patchid.length() == 0) {
                // empty input doesn't count as an entry
                count--;
                continue;
            }
            if (patchid.equals("b"))
                break;
            patchids.addElement(patchid);
        }
        // The prompted directory is passed as the patchserver argument, and the results are
        // discarded.
        downloadPatches(patchids, getKeyBoard("Download Directory: "));
        System.out.println();
        System.out.println();
        System.out.println("\n------ Download Patches End -------\n");
    }

    private void
    testAssessNeededPatches()
        throws AdminException {

        System.out.println("------  AssessNeededPatches Begin -------\n");
        Vector assessed = assessNeededPatches();
        System.out.println();
        for (int i = 0; assessed != null && i < assessed.size(); i++) {
            AssessedPatchData apd = (AssessedPatchData)assessed.elementAt(i);
            System.out.println(apd.toString());
        }
        System.out.println();
        System.out.println("\n------ AssessNeededPatches End -------\n");
    }

    public static void
    main(String[] args) {

        // Expects host, user name and password, in that order; any other count prints usage and
        // exits with status 1.
        if (args.length != 3) {
            String usage = "Usage: PatchMgrObjClient host username password";
            System.out.println(usage);
            System.exit(1);
        }

        CIMClient client = null;
        try {
            // The host argument becomes the CIM namespace the client connects to.
            CIMNameSpace ns = new CIMNameSpace(args[0]);
            UserPrincipal principal = new UserPrincipal(args[1]);
            PasswordCredential credential = new PasswordCredential(args[2]);
            client = new CIMClient(ns, principal, credential);
            PatchMgrClient pmc = new PatchMgrClient();
            pmc.init(client);
            pmc.test();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The client is closed even when the test loop failed; a close error is ignored.
        if (client != null) {
            try {
                client.close();
            } catch (Exception ex) {
            }
        }
    }

	/**
	 * The single connection shared by every method; null until init.
	 */
	private CIMClient cc = null;

	//PatchManager private variables	
	private static final String SOLARIS_PATCH = "Solaris_Patch";
	/**
	 * CIM class names; Solaris_Patch also hosts the extrinsic methods invoked above.
	 */
	private static final String SOLARIS_PACKAGE = "Solaris_Package";
	private static final String SOLARIS_SUN_OS = "Solaris_OperatingSystem";
	private static final String SOLARIS_CS = "Solaris_ComputerSystem";
	private static final String SOLARIS_DIR = "Solaris_Directory";

	    /**
	     * The config class holds set values, the schema class the defaults and flags.
	     */
	    private static final String SOLARIS_PATCHCSA = "Solaris_PatchConfigSchema";
	    private static final String SOLARIS_PATCHCONFIG = "Solaris_PatchConfig";

		/**
		 * Property names shared by the patch, config and schema classes.
		 */
		private static final String NAME = "Name";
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
	    private static final String DEFAULT = "Default";
	    private static final String PUBLIC = "Public";
	    private static final String SECRET = "Secret";
	    private static final String VALUE = "Value";
	    private static final String VERSION = "Version";

	    /** 
	     * required provider class versions
	     */
	    private static final String VERSION_12 = "1.2";
		private static final String VERSION_13 = "1.3";
		private static final String VERSION_14 = "1.4";


		/**
		 * Boolean patch flags read through getBool into PatchPropertiesConfig.
		 */
		private static final String SUM_REC = "SingleUserRecommended";
		private static final String SUM_REQ = "SingleUserRequired";
		private static final String REB_AFT = "RebootAfter";
		private static final String REB_IMM = "RebootImmediate";
		private static final String REC_AFT = "ReconfigAfter";
		private static final String REC_IMM = "ReconfigImmediate";

		/**
		 * Extrinsic method names invoked on the Solaris_Patch class.
		 */
		private static final String GETSPOOLEDPATCHINFO = "GetSpooledPatchInfo";
		private static final String GETSPOOLEDPATCHREADME = "GetSpooledPatchReadme";
		private static final String ASSESS_NEEDED_PATCHES = "AssessNeededPatches";
		private static final String ANALYZE = "Analyze";
		private static final String DOWNLOAD_PATCHES = "DownloadPatches";
		private static final String DOWNLOAD_PATCHES_IN_JAR_FORMAT = "DownloadPatchesInJarFormat";
        private static final String INSTALL_PATCHES_BY_POLICY = "InstallPatchesByPolicy";
    	private static final String RESOLVE = "Resolve";
		private static final String ORDER_PATCHES = "OrderPatches";

		/**
		 * Properties read from the computer system and operating system classes.
		 */
		private static final String ISA_TYPE_PROP = "ISAType";
		private static final String OS_VERSION = "Version";
		private static final String OTHER_VERSION_DESC = "OtherVersionDescription";
		private static final String EMPTY_STR = "";

		/**
		 * Fixed NFS mount point used for every mount and unmount, and by the test menu as the
		 * patch directory.
		 */
		public static final String DEFAULT_MNT_POINT = "/patch_spool";

		/**
		 * Constants used by getBool for its default.
		 */
		private static final boolean TRUE = true;
		private static final boolean FALSE = false;
}
