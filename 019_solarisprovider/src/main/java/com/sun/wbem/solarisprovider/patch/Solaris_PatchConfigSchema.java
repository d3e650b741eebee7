/*
 * Serves patch manager configuration properties as read-only CIM instances, one per property, each
 * keyed by the property's name. Every read method first checks the caller for the patch manager
 * read right through ProviderUtility. It then opens a fresh PatchConfigUtility, reads the property
 * information from it and closes it before building paths or instances. newCIMInstance maps one
 * PropertyInfo onto the Name, Description, Default, Public and Secret properties, and execQuery
 * filters the full enumeration with a parsed WQL query. Create, delete and modify calls are all
 * refused with CIM_ERR_NOT_SUPPORTED, and initialize must run first because every read method uses
 * provUtil.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchPropertyNotFoundException;
import com.sun.patchpro.model.PropertyInfo;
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
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.ParseException;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * This class is designed to contain all the patch manager configuration
 */

public class Solaris_PatchConfigSchema implements InstanceProvider,
	Authorizable
{
    /**
     * Property names that newCIMInstance sets on each instance; NAME is also the only key of the
     * object paths this provider builds and reads.
     */
    private static final String NAME = "Name";
    private static final String DESCRIPTION = "Description";
    private static final String DEFAULT = "Default";
    private static final String PUBLIC = "Public";
    private static final String SECRET = "Secret";

    /**
     * Authorization right demanded by checkRights at the start of every read method, and so also
     * by execQuery through enumerateInstances.
     */
    private static final String PATCHMGR_READ_RIGHT =
	"solaris.admin.patchmgr.read";
    private static final String providerName =
	    "Solaris_PatchConfigSchema";
    private ProviderCIMOMHandle cimomhandle = null;
    private LogUtil logUtil = null;
    private ProviderUtility provUtil = null;
    /**
     * Replaced by a new PatchConfigUtility on each read call and cleaned up within that same call;
     * the methods that touch it are synchronized, so calls on one provider object never use it at
     * the same time.
     */
    private PatchConfigUtility util = null;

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

	    this.cimomhandle = (ProviderCIMOMHandle)cimom;

	    // Initialize the log
	    this.logUtil = LogUtil.getInstance(cimom);

	    // Provider utility
	    this.provUtil = new ProviderUtility(cimom, "Solaris_PatchConfigSchema");

	} catch (CIMException e) {
	    if (provUtil != null)
		provUtil.writeLog(2, e);
	    // Any CIMException raised during setup is rethrown as CIM_ERR_FAILED carrying the original
	    // localized message.
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED,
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
     * <p>Creates a new patch configuration instance. This feature
     * is not supported.</p>
     *
     * @throws CIMException Always throws this: CIM_ERR_NOT_SUPPORTED.
     */

    public synchronized CIMObjectPath createInstance(CIMObjectPath cop, 
	    CIMInstance instance) throws CIMException {
	// this is not supported
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * <p>This feature is not supported.</p>
     *
     * @throws CIMException Always throws this: CIM_ERR_NOT_SUPPORTED.
     */

    public synchronized void deleteInstance(CIMObjectPath cop) throws CIMException {
	// this is not supported
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Returns the object paths of all patch configuration properties,
     * keyed by property name.
     *
     * @param cop The object path of the class to enumerate.
     * @param cc The class to enumerate.
     *
     * @return One object path per configuration property.
     *
     * @throws CIMException If the caller lacks the read right or the
     * properties cannot be read.
     */

    public synchronized CIMObjectPath [] enumerateInstanceNames(CIMObjectPath cop, 
	    CIMClass cc) throws CIMException {

	// Checked before any configuration is read, so a caller without the right gets the exception
	// from checkRights and nothing is fetched.
	this.provUtil.checkRights(PATCHMGR_READ_RIGHT, cop);

	try {
	    // A new utility is made for each call and cleaned up right after getAllPropertyInfos
	    // returns, since only the returned array is used afterwards.
	    this.util = new PatchConfigUtility(this.provUtil);
	    Vector nameList = new Vector();
	    CIMObjectPath [] owPath = null;

	    PropertyInfo[] propertyInfoArray;
	    try {
		propertyInfoArray = this.util.getAllPropertyInfos();
	    } finally {
		this.util.cleanup();
	    }

	    for (int i = 0; i < propertyInfoArray.length; i++) {
		// Each path copies the class name and namespace of the requested path and adds a single
		// Name key; for example, three properties give three paths that differ only in Name.
		CIMObjectPath cp =
			new CIMObjectPath(cop.getObjectName(),
			cop.getNameSpace());
		cp.addKey(NAME, new CIMValue(propertyInfoArray[i].getPropertyName()));
		nameList.addElement(cp);
	    }

	    // Vector.toArray fills the typed array, so an empty property list yields a zero-length
	    // array, not null.
	    owPath = new CIMObjectPath[nameList.size()];
	    nameList.toArray(owPath);
	    return owPath;

	} catch (PatchException e) {
	    // Both kinds of PatchConfigUtility failure reach the CIMOM as a CIMProviderException with
	    // the GENERAL_EXCEPTION id and the original message.
	    throw new CIMProviderException(
		    "GENERAL_EXCEPTION",
		    e.getLocalizedMessage());
	} catch (PatchPropertyNotFoundException e) {
	    throw new CIMProviderException(
		    "GENERAL_EXCEPTION",
		    e.getLocalizedMessage());
	}
    }

    /**
     * Returns an instance for every patch configuration property.
     */

    public synchronized CIMInstance [] enumerateInstances(
	    CIMObjectPath cop, boolean localOnly,
	    boolean includeQualifiers, boolean includeClassOrigin, String[]
	    propertyList, CIMClass cc) throws CIMException {

	this.provUtil.checkRights(PATCHMGR_READ_RIGHT, cop);

	try {
	    this.util = new PatchConfigUtility(this.provUtil);
	    Vector configList = new Vector();
	    CIMInstance [] owInstance = null;

	    // Get all property information.
	    PropertyInfo [] propertyInfoArray;
	    try {
		propertyInfoArray =
			this.util.getAllPropertyInfos();
	    } finally {
		this.util.cleanup();
	    }

	    // Assemble the CIMInstances.
	    for (int i = 0; i < propertyInfoArray.length; i++) {

		// Create a new CIMInstance based on the existing class.
		CIMInstance ci = newCIMInstance(cc,
			propertyInfoArray[i]);

		// Only return the local elements if requested.
		if (localOnly)
		    ci = ci.localElements();

		// Trims the instance to the requested property list and drops qualifiers or class origin
		// unless the flags ask for them; it runs after localElements, so both choices combine.
		ci = ci.filterProperties(propertyList, includeQualifiers,
				includeClassOrigin);
		configList.addElement(ci);
	    }

	    owInstance = new CIMInstance[configList.size()];
	    configList.toArray(owInstance);
	    return owInstance;

	} catch (PatchException e) {
	    throw new CIMProviderException(
		    "GENERAL_EXCEPTION",
		    e.getLocalizedMessage());
	} catch (PatchPropertyNotFoundException e) {
	    throw new CIMProviderException(
		    "GENERAL_EXCEPTION",
		    e.getLocalizedMessage());
	}
    }

    /**
     * Returns the configuration property named by the Name key of the
     * given object path.
     *
     * @param cop The object path holding the Name key.
     * @param cc The class of the instance to build.
     *
     * @return The matching configuration instance.
     */

    public synchronized CIMInstance getInstance(CIMObjectPath cop,
		boolean localOnly, boolean includeQualifiers,
		boolean includeClassOrigin, String[] propertyList, CIMClass cc)
		throws CIMException
    {
	this.provUtil.checkRights(PATCHMGR_READ_RIGHT, cop);

	try {
	    this.util = new PatchConfigUtility(this.provUtil);
	    // Only the Name key matters here: it is matched case-insensitively, the first match wins
	    // and any other keys are ignored.
	    Vector keys = cop.getKeys();
	    CIMInstance patchConfigInstance = null;
	    String patchConfigName = null;
	    CIMValue cv = null;

	    Enumeration e = keys.elements();
	    while (e.hasMoreElements()) {
		CIMProperty cp = (CIMProperty) e.nextElement();
		if (cp.getName().equalsIgnoreCase(NAME)) {
		    cv = cp.getValue();
		    break;
		}
	    }

	    // A path with no Name key, or whose Name holds no value, is rejected as
	    // EXM_INVALID_PROPERTY_NAME, which the catch below turns into a CIMProviderException.
	    if (cv == null)
		throw new PatchException(
			"EXM_INVALID_PROPERTY_NAME");

	    // The cast expects the Name key to carry a string value.
	    patchConfigName = (String)cv.getValue();
	    if (patchConfigName == null)
		throw new PatchException(
			"EXM_INVALID_PROPERTY_NAME");

	    PropertyInfo propertyInfo =
		    util.getPropertyInfo(patchConfigName);

	    // An unknown name is reported as CIM_ERR_NOT_FOUND with the name as its message; this
	    // CIMException passes through unwrapped because only PatchException is caught here.
	    if ( propertyInfo == null )
		throw new CIMException(
			CIMException.CIM_ERR_NOT_FOUND,
			patchConfigName
		);

	    // Returned instance will depend on input property name
	    patchConfigInstance =
		    newCIMInstance(cc, propertyInfo);

	    // Return only the local elements if requested
	    if (localOnly)
		patchConfigInstance =
			patchConfigInstance.localElements();

	    patchConfigInstance =
		    patchConfigInstance.filterProperties(
			propertyList, includeQualifiers, includeClassOrigin
		    );

	    return patchConfigInstance;

	} catch (PatchException e) {
	    throw new CIMProviderException(
		    "GENERAL_EXCEPTION",
		    e.getLocalizedMessage());
	} finally {
	    // As in the enumeration methods, cleanup runs in finally here, so the utility is
	    // closed on every exit, including the error paths above.
	    util.cleanup();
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
     * Parses the WQL text, enumerates every instance with localOnly set and no property filter,
     * and keeps each one the WHERE clause accepts, or all of them when there is no WHERE clause.
     * Each kept instance is projected through the select list. Rights are checked inside
     * enumerateInstances. A parse error is logged and becomes CIM_ERR_FAILED, while a CIMException
     * is logged and rethrown as is.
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

	} catch (CIMException e) {
	    this.provUtil.writeLog(2, e);
	    throw e;
	} catch (ParseException e) {
	    this.provUtil.writeLog(2, e);
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		    e.getLocalizedMessage());
	}

	CIMInstance [] iarray = new CIMInstance[iteratorList.size()];
	iteratorList.toArray(iarray);

	return iarray;
    }

    /**
     * Generates a new CIMInstance based on the supplied property information.
     *
     * @param cc
     *
     * @return CIMInstance
     *
     */

    private static CIMInstance newCIMInstance(CIMClass cc,
		PropertyInfo propertyInfo)
    {
	// The instance is built from the class the CIMOM passes in, and the Name, Description,
	// Default, Public and Secret properties are set on it; the public and secret flags are boxed
	// as Boolean values.
	CIMInstance instance = cc.newInstance();
	instance.setProperty(NAME,
		new CIMValue(propertyInfo.getPropertyName()));
	instance.setProperty(DESCRIPTION,
		new CIMValue(propertyInfo.getDescription()));
	instance.setProperty(DEFAULT,
		new CIMValue(propertyInfo.getDefaultValue()));
	instance.setProperty(PUBLIC,
		new CIMValue(new Boolean(propertyInfo.getPublicFlag())));
	instance.setProperty(SECRET,
		new CIMValue(new Boolean(propertyInfo.getSecretFlag())));
	return instance;
    }
}
