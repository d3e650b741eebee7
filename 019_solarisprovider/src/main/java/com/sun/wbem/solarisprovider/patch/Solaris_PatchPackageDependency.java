/*
 * Provides a read-only association between each installed patch and the packages it lists, with
 * the package path in the Antecedent key and the patch path in the Dependent key. The enumeration
 * methods ask the CIMOM, through the ProviderCIMOMHandle kept by initialize, for Solaris_Patch
 * objects in /root/cimv2. They emit one association per entry of each patch's Packages array.
 * getInstance rebuilds a single association straight from the two key paths without querying the
 * CIMOM, and execQuery filters the full enumeration with a parsed WQL query. Creation, deletion
 * and modification are refused with CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.ParseException;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * This file contains information about patch dependencies in Solaris.
 */

public class Solaris_PatchPackageDependency implements InstanceProvider
{
    /**
     * Class names and the fixed namespace used to address patch and package objects, whatever
     * namespace the caller's association path carries.
     */
    private static final String SOLARIS_PATCH = "Solaris_Patch";
    private static final String SOLARIS_PACKAGE = "Solaris_Package";
    /**
     * Key names of the association: REQUIRED names the Antecedent role, which holds the package
     * path, and DEPENDENT holds the patch path.
     */
    private static final String REQUIRED = "Antecedent";
    private static final String DEPENDENT = "Dependent";
    private static final String PATCH_BACKOUT_DIR = "PatchBackoutDir";
    private static final String NAME = "Name";
    private static final String NAME_SPACE = "/root/cimv2";
    /**
     * Patch property read as a Vector of package name strings.
     */
    private static final String PACKAGES = "Packages";

    private ProviderCIMOMHandle cimomhandle = null;
    private LogUtil logUtil = null;
    private ProviderUtility provUtil = null;
    private static final String providerName = "Solaris_PatchPackageDependency";

    //
    // InstanceProvider interface methods
    //

    /**
     * <p>Initializes the provider.</p>
     *
     * @param cimom A CIMOMHandle object allowing access to the CIMOM.
     * @throws CIMException If any unexpected error occurs.
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
	try {
	    // Kept because both enumeration methods query the CIMOM for Solaris_Patch data through
	    // this handle.
	    this.cimomhandle = (ProviderCIMOMHandle)cimom;

	    // Initialize the log
	    this.logUtil = LogUtil.getInstance(cimom);

	    // Provider utility
	    provUtil = new ProviderUtility(cimom, providerName);
	} catch (CIMException e) {
	    if (provUtil != null)
		provUtil.writeLog(2, e);
	    // Setup failures are rethrown with the GENERAL_EXCEPTION id and the original message.
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		    e.getLocalizedMessage());
	}
    }

    /**
     * <p>This callback method allows the CIMOM to inform the provider
     * that it is going away.</p>
     *
     * @throws CIMException If any unexpected error occurs.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * <p>Creating a patch package dependency is not supported.</p>
     *
     * @throws CIMException Always throws this: CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance instance)
	    throws CIMException {
	// this is not supported
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * <p>This feature is not supported.</p>
     *
     * @throws CIMException Always throws this: CIM_ERR_NOT_SUPPORTED.
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	// this is not supported
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Returns one object path for every package of every installed patch,
     * linking the package (Antecedent) to the patch (Dependent).
     *
     * @param cop The object path of the association class.
     * @param cc The association class.
     *
     * @return The association object paths.
     *
     * @throws CIMException If the patches cannot be enumerated.
     */
    public CIMObjectPath [] enumerateInstanceNames(CIMObjectPath cop,
	    CIMClass cc) throws CIMException {
	try {
	    Vector iList = new Vector();
	    CIMValue cv = null;

	    CIMObjectPath patchCOP = new CIMObjectPath(SOLARIS_PATCH);
	    patchCOP.setNameSpace(NAME_SPACE);

	    CIMInstance ci = null;

	    // Only patch paths come from this enumeration; each patch is then fetched whole with
	    // getInstance so that its Packages property can be read.
	    Enumeration ele = cimomhandle.enumerateInstanceNames(
			patchCOP);
	    while (ele.hasMoreElements()) {
		// patchCOP is reused to hold the current patch's path, which becomes the Dependent key of
		// every association built for this patch.
		patchCOP = (CIMObjectPath)ele.nextElement();
		ci = cimomhandle.getInstance(
			patchCOP, false, true, true, null);
		// A patch with no Packages value, or with an empty Packages array, contributes no
		// associations.
		cv = ci.getProperty(PACKAGES).getValue();
		if (cv != null) {
		    Vector packageNames = (Vector)cv.getValue();
		    if (packageNames != null && packageNames.size() > 0) {
			// For example, a patch listing two packages yields two paths that share the same
			// Dependent, each with a Solaris_Package path keyed by one package Name.
			for (int i = 0, i_max = packageNames.size(); i < i_max;
			    i++) {
			    // The association path takes its class and namespace from the caller's path, while
			    // the nested package path is fixed to /root/cimv2.
			    CIMObjectPath cop1 =
				    new CIMObjectPath(cop.getObjectName(),
					cop.getNameSpace());
			    CIMObjectPath packageCOP =
				    new CIMObjectPath(SOLARIS_PACKAGE);
			    packageCOP.setNameSpace(NAME_SPACE);
			    packageCOP.addKey(NAME,
					new CIMValue(
					    (String)packageNames.elementAt(i)
					)
			    );
			    cop1.addKey(REQUIRED, new CIMValue(packageCOP));
			    cop1.addKey(DEPENDENT, new CIMValue(patchCOP));
			    iList.addElement(cop1);
			}
		    }
		}
	    }

	    CIMObjectPath [] oarray =
		new CIMObjectPath[iList.size()];
	    iList.toArray(oarray);
	    return oarray;
	} catch (CIMException e) {
	    // writeLog returns the logged message, which becomes the text of the CIM_ERR_FAILED
	    // exception.
	    String msg = provUtil.writeLog(2, e);
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, msg);
	}
    }

    /**
     * Returns one association instance for every package of every
     * installed patch.
     */
    public CIMInstance [] enumerateInstances(CIMObjectPath cop,
	    boolean localOnly, boolean includeQualifiers,
	    boolean includeClassOrigin, String[] propertyList,
	    CIMClass cc) throws CIMException {
	String objectName = "";
	Vector iList = new Vector();
	CIMValue cv = null;

	CIMObjectPath patchCOP = new CIMObjectPath(SOLARIS_PATCH);
	patchCOP.setNameSpace(NAME_SPACE);

	try {
	    CIMInstance instance = null;

	    // Full patch instances are enumerated here, so Name and Packages are read without a second
	    // getInstance call per patch.
	    Enumeration ele = cimomhandle.enumerateInstances(
			patchCOP, false, false, true, true, null);

	    while (ele.hasMoreElements()) {
		instance = (CIMInstance)ele.nextElement();
		cv = instance.getProperty(NAME).getValue();
		if (cv != null)
		    objectName = (String)cv.getValue();
		// the Dependent of this patch's associations: its path
		patchCOP = new CIMObjectPath(SOLARIS_PATCH);
		patchCOP.setNameSpace(NAME_SPACE);
		patchCOP.addKey(NAME, new CIMValue(objectName));
		cv = instance.getProperty(PACKAGES).getValue();
		if (cv != null) {
		    Vector packageNames = (Vector)cv.getValue();
		    if (packageNames != null && packageNames.size() > 0) {
			for (int i = 0, i_max = packageNames.size();
				i < i_max; i++) {
			    CIMObjectPath packageCOP =
				    new CIMObjectPath(SOLARIS_PACKAGE);
			    packageCOP.setNameSpace(NAME_SPACE);
			    String pn = (String)packageNames.elementAt(i);
			    packageCOP.addKey(NAME, new CIMValue(pn));

			    // Each association is built from the class passed in and filled only with the two
			    // reference properties.
			    CIMInstance ci = cc.newInstance();
			    ci.setProperty(REQUIRED, new CIMValue(packageCOP));
			    ci.setProperty(DEPENDENT, new CIMValue(patchCOP));

			    if (localOnly)
				ci = ci.localElements();

			    // localOnly is applied first, then filterProperties keeps only the requested
			    // properties and whatever qualifiers and class origin the flags ask for.
			    iList.addElement(ci.filterProperties(propertyList,
					    includeQualifiers,
					    includeClassOrigin));
			}
		    }
		}
	    }

	    CIMInstance [] iarray =
		    new CIMInstance[iList.size()];
	    iList.toArray(iarray);

	    return iarray;
	} catch (CIMException e) {
	    String msg = provUtil.writeLog(2, e);
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, msg);
	}
    }

    /**
     * Builds the association instance for the patch and package paths
     * held in the Dependent and Antecedent keys.
     *
     * @param cop The object path holding the Dependent and Antecedent keys.
     * @param cc The association class.
     *
     * @return The association instance, or null if a key or its Name is
     * missing.
     */
    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
		boolean includeQualifiers, boolean includeClassOrigin,
		String[] propertyList, CIMClass cc)
		throws CIMException {
	try {
	    CIMObjectPath patchCOP = null;
	    CIMObjectPath packageCOP = null;

	    // Both keys are matched case-insensitively, and if a key appears twice the last one found
	    // wins; the casts expect each key to hold a reference value.
	    Enumeration e = cop.getKeys().elements();
	    while ( e.hasMoreElements() ) {
		CIMProperty cp = (CIMProperty)e.nextElement();
		if (cp.getName().equalsIgnoreCase(DEPENDENT))
		    patchCOP = (CIMObjectPath)cp.getValue().getValue();
		if (cp.getName().equalsIgnoreCase(REQUIRED))
		    packageCOP = (CIMObjectPath)cp.getValue().getValue();
	    }

	    // When either reference key is missing, the method returns null rather than throwing.
	    if (patchCOP != null && packageCOP != null) {
		String patchName = null;
		String dependentPackageName = null;

		e = patchCOP.getKeys().elements();
		while ( e.hasMoreElements() ) {
		    CIMProperty cp = (CIMProperty)e.nextElement();
		    if (cp.getName().equalsIgnoreCase(NAME))
			patchName = (String)cp.getValue().getValue();
		}

		e = packageCOP.getKeys().elements();
		while ( e.hasMoreElements() ) {
		    CIMProperty cp = (CIMProperty)e.nextElement();
		    if (cp.getName().equalsIgnoreCase(NAME))
			dependentPackageName = (String)cp.getValue().getValue();
		}

		// Both nested paths must carry a Name key, but the names are only checked and never looked
		// up, so the instance reflects the given keys as they are.
		if (patchName != null && dependentPackageName != null) {
		    CIMInstance inst = cc.newInstance();
		    inst.setProperty(REQUIRED, new CIMValue(packageCOP));
		    inst.setProperty(DEPENDENT, new CIMValue(patchCOP));

		    if (localOnly)
			inst = inst.localElements();

		    return inst.filterProperties(propertyList,
				includeQualifiers, includeClassOrigin);
		} else {
		    return null;
		}
	    } else {
		return null;
	    }
	} catch (Exception ex) {
	    // Every failure, including a ClassCastException from a key of an unexpected type, is
	    // logged and rethrown as CIM_ERR_FAILED.
	    String msg = provUtil.writeLog(2, ex);
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, msg);
	}
    }

    /**
     * <p>This feature is not supported.</p>
     *
     * @throws CIMException Always throws this: CIM_ERR_NOT_SUPPORTED.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	    throws CIMException {
	// this is not supported
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Parses the WQL text, enumerates every association with localOnly set and no property filter,
     * and keeps each one the WHERE clause accepts, or all of them when there is no WHERE clause.
     * Each kept instance is projected through the select list. A parse error becomes
     * CIM_ERR_FAILED, and a CIMException from enumerateInstances, already logged there, propagates
     * as thrown.
     */
    public CIMInstance [] execQuery(CIMObjectPath cop, String query,
	    String ql, CIMClass cc) throws CIMException
    {
	// Build up a SelectExp from our query
	ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
	WQLParser parser = new WQLParser(bais);
	Vector iteratorList = new Vector();

	try {
	    SelectExp selectExp = parser.querySpecification();
	    SelectList select = selectExp.getSelectList();
	    NonJoinExp from = selectExp.getFromClause();

	    QueryExp where = selectExp.getWhereClause();
	    CIMInstance [] instances =
		    enumerateInstances(cop, true, false, false, null, cc);

	    for (int i = 0; i < instances.length; i++)
		if ( where == null || where.apply(instances[i]) )
		    iteratorList.addElement(select.apply(instances[i]));

	} catch (ParseException pe) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		    pe.getLocalizedMessage());
	}

	// An empty enumeration, or a query that matches nothing, returns a zero-length array.
	CIMInstance [] iarray = new CIMInstance[iteratorList.size()];
	iteratorList.toArray(iarray);

	return iarray;
    }
}
