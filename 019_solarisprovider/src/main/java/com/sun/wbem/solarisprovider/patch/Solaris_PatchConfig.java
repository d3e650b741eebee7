/*
 * Exposes patch-management configuration properties as CIM instances, each keyed by Name and
 * carrying a Value. Every operation first checks a read or write authorization right, then builds
 * a fresh PatchConfigUtility into the shared util field, does its work, and calls cleanup in a
 * finally block. Create and set both go through createOrSetInstance, which writes a property,
 * while delete unsets it. Enumeration and lookup hide any property whose current value is null,
 * because an unset property reports null. execQuery parses WQL, reuses enumerateInstances, keeps
 * instances that match the where clause and projects each through the select list.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchPropertyNotFoundException;
import com.sun.patchpro.model.PropertyInfo;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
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

public class Solaris_PatchConfig
						implements InstanceProvider, Authorizable {
	private static final String NAME = "Name"; //NOI18N
	private static final String VALUE = "Value"; //NOI18N
	// Authorization Constants
	private static final String PATCHMGR_WRITE_RIGHT =
					"solaris.admin.patchmgr.write"; //NOI18N
	private static final String PATCHMGR_READ_RIGHT =
		"solaris.admin.patchmgr.read"; //NOI18N
	private static final String providerName = "Solaris_PatchConfig"; //NOI18N
	private ProviderCIMOMHandle cimomhandle;
	private LogUtil logUtil;
	private ProviderUtility provUtil = null;
	/**
	 * Shared by every operation and replaced at the start of each one; the methods that assign it
	 * are synchronized so one call cannot swap it while another is still using it.
	 */
	private PatchConfigUtility util = null;

	public Solaris_PatchConfig() {
	}

	/**
	 * Must run before any other method, since they all call provUtil, which is only assigned here.
	 */
	public void initialize(CIMOMHandle cimom) throws CIMException {
		try {
			this.cimomhandle = (ProviderCIMOMHandle)cimom;
			this.logUtil = LogUtil.getInstance(cimom);
			this.provUtil = new ProviderUtility(cimom, providerName);
		} catch (CIMException ce) {
			// provUtil is still null if the ProviderUtility constructor itself threw, so logging
			// is skipped in that case.
			if (provUtil != null)
				provUtil.writeLog(2, ce);
			throw new CIMProviderException("CIM_ERR_FAILED",
					ce.getLocalizedMessage());
		}
	}

	public void cleanup() throws CIMException {
	}

	public synchronized CIMObjectPath createInstance(
			CIMObjectPath instanceName, CIMInstance cimInstance)
				throws CIMException {
		return(createOrSetInstance(instanceName, cimInstance));
	}

	private CIMObjectPath createOrSetInstance(CIMObjectPath instanceName,
					CIMInstance cimInstance) throws CIMException {

		//Solaris platform doesn't support creation of config properties.
		//So this method becomes setInstance()
		provUtil.checkRights(PATCHMGR_WRITE_RIGHT, instanceName);

		// The rights check above sits outside the try, so a denial propagates unchanged and the
		// finally below never runs for it.
		util = new PatchConfigUtility(provUtil);
		try {
			String name = getCIMInstanceProperty(cimInstance, NAME);
			// An empty or missing Name is rejected, but the Value check below rejects only null,
			// so Name="x" with Value="" is passed on to setProperty.
			if (name == null || name.equals("")) {
				throw new PatchException("EXM_INVALID_PROPERTY_NAME"); //NOI18N
			}
			String value = getCIMInstanceProperty(cimInstance, VALUE);
			if (value == null) {
				throw new PatchException("EXM_INVALID_PROPERTY_VALUE"); //NOI18N
			}
			util.setProperty(name, value);
			// The caller's path is returned unchanged; no new key is built.
			return(instanceName);
		} catch (PatchException pe) {
			// Both failure kinds map to CIM_ERR_INVALID_PARAMETER here, unlike the other
			// operations, which report GENERAL_EXCEPTION.
			throw new CIMProviderException(
				"CIM_ERR_INVALID_PARAMETER",
				pe.getLocalizedMessage());
		} catch (PatchPropertyNotFoundException ppnfe) {
			throw new CIMProviderException(
				"CIM_ERR_INVALID_PARAMETER",
				ppnfe.getLocalizedMessage());
		} finally {
			util.cleanup();
		}
	}

	public synchronized void deleteInstance(CIMObjectPath instanceName)
				throws CIMException {
		provUtil.checkRights(PATCHMGR_WRITE_RIGHT, instanceName);
		util = new PatchConfigUtility(provUtil);
		try {
			// Throws EXM_INVALID_PROPERTY_NAME when the path has no usable Name key, which the
			// catch below turns into GENERAL_EXCEPTION.
			String name = getNameFromCOP(instanceName);
			util.unSetProperty(name);
		} catch (PatchException pe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					pe.getLocalizedMessage());
		} catch (PatchPropertyNotFoundException ppnfe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					ppnfe.getLocalizedMessage());
		} finally {
			util.cleanup();
		}
	}

	public synchronized CIMObjectPath[] enumerateInstanceNames(
					CIMObjectPath cop, CIMClass cc)
				throws CIMException {
		provUtil.checkRights(PATCHMGR_READ_RIGHT, cop);
		util = new PatchConfigUtility(provUtil);
		try {
			Vector copList = new Vector();
			PropertyInfo[] props = util.getAllPropertyInfos();
			for (int i = 0; i < props.length; i++) {
				//When a config property has been unset
				//the   property returns a null value
				if (props[i].getCurrentValue() != null) {
					// Each path reuses the class name and namespace of the request path and
					// carries only the Name key.
					CIMObjectPath op = new CIMObjectPath(
									cop.getObjectName(), cop.getNameSpace());
					String propName = props[i].getPropertyName();
					op.addKey(NAME, new CIMValue(propName));
					copList.addElement(op);
				}
			}
			// An empty property list, or one where every value is null, yields a zero-length
			// array.
			CIMObjectPath[] copArray = new CIMObjectPath[copList.size()];
			copList.toArray(copArray);
			return(copArray);
		} catch (PatchException pe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					pe.getLocalizedMessage());
		} catch (PatchPropertyNotFoundException ppnfe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					ppnfe.getLocalizedMessage());
		} finally {
			util.cleanup();
		}
	}


	public synchronized CIMInstance[] enumerateInstances(
			CIMObjectPath cop, boolean localOnly, boolean includeQFs,
			boolean includeCO, String[] properties, CIMClass cc)
				throws CIMException {
		provUtil.checkRights(PATCHMGR_READ_RIGHT, cop);
		util = new PatchConfigUtility(provUtil);
		try {
			Vector ciVec = new Vector();
			PropertyInfo[] props = util.getAllPropertyInfos();
			for (int i = 0; i < props.length; i++) {
				//When a config property has been unset
				//the  property returns a null value
				if (props[i].getCurrentValue() != null) {
					ciVec.addElement(newCIMInstance(props[i], localOnly,
						includeQFs, includeCO, properties, cc));
				}
			}
			CIMInstance[] cimInstances = new CIMInstance[ciVec.size()];
			ciVec.toArray(cimInstances);
			return(cimInstances);
		} catch (PatchException pe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					pe.getLocalizedMessage());
		} catch (PatchPropertyNotFoundException ppnfe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					ppnfe.getLocalizedMessage());
		} finally {
			util.cleanup();
		}
	}

	public synchronized CIMInstance getInstance(
			CIMObjectPath cop, boolean localOnly, boolean includeQFs,
			boolean includeCO, String[] properties, CIMClass cc)
				throws CIMException {
		provUtil.checkRights(PATCHMGR_READ_RIGHT, cop);
		util = new PatchConfigUtility(provUtil);
		CIMInstance cimInstance;
		try {
			String name = getNameFromCOP(cop);
			PropertyInfo pInfo = util.getPropertyInfo(name);
			// A CIMException is thrown directly, so the PatchException catch below does not wrap
			// it and the caller sees CIM_ERR_NOT_FOUND with the name.
			if (pInfo == null || pInfo.getCurrentValue() == null) {
				throw new CIMException("CIM_ERR_NOT_FOUND", name);
			}
			cimInstance = newCIMInstance(pInfo, localOnly, includeQFs,
										includeCO, properties, cc);
		} catch (PatchException pe) {
			throw new CIMProviderException(
					"GENERAL_EXCEPTION",
					pe.getLocalizedMessage());
		} finally {
			util.cleanup();
		}
		return cimInstance;
	}

	public synchronized void setInstance(CIMObjectPath op, CIMInstance ci)
			throws CIMException {
		createOrSetInstance(op, ci);
	}






	public CIMInstance[] execQuery(CIMObjectPath cop, String query,
			String queryLang, CIMClass cc) throws CIMException {

			// getBytes uses the platform default charset to feed the WQL parser.
			ByteArrayInputStream s =
					new ByteArrayInputStream(query.getBytes());
			WQLParser parser = new WQLParser(s);
			Vector v = new Vector();
			try {
				// parse query into expression tree
				SelectExp query_exp =
					parser.querySpecification();
				// get the select list & from class from the query exp
				SelectList select_list =
					query_exp.getSelectList();
				NonJoinExp from =
					query_exp.getFromClause();
				// get the enumeration of the class
				QueryExp where = query_exp.getWhereClause();
				// Enumerates with localOnly true and a null property list, so every property is
				// kept for the where and select clauses; the read rights check runs inside this
				// call.
				CIMInstance inst[] =
					enumerateInstances(cop, true, false, false,
						null, cc);
				for (int i = 0; i < inst.length; i++) {
					// With no where clause, every enumerated instance goes through the select
					// list.
					if (((where == null) || where.apply(inst[i])))
						v.addElement(select_list.apply(inst[i]));
				}
			} catch (CIMException ce) {
			// CIMExceptions from enumeration, including rights failures, are logged and rethrown
			// unchanged.
			provUtil.writeLog(2, ce);
				throw ce;
			} catch (ParseException pe) {
			provUtil.writeLog(2, pe);
				throw new CIMException("CIM_ERR_FAILED",
						pe.getLocalizedMessage());
			}
			// build and return CIMInstance array
			CIMInstance[] array = new CIMInstance[v.size()];
			v.toArray(array);
			return array;
	}


	/**
	 * Builds a CIMInstance using the supplied PropertyInfo class.
	 */
	private CIMInstance newCIMInstance(
			PropertyInfo pInfo,
			boolean localOnly,
			boolean excludeQualifiers,
			boolean excludeClassOrigin,
			String[] propNames,
			CIMClass objectClass) {
		// Starts from the supplied class, so properties beyond Name and Value keep their class
		// defaults.
		CIMInstance i = objectClass.newInstance();
		i.setProperty(NAME, new CIMValue(pInfo.getPropertyName()));
		// A property marked secret is still listed, with its Name, but its Value is null so the
		// stored value is never returned.
		if (pInfo.getSecretFlag()) {
			//Do not show values of secret flags.
			i.setProperty(VALUE, null);
		} else {
		i.setProperty(VALUE, new CIMValue(pInfo.getCurrentValue()));
		}
		// localOnly drops inherited elements before property filtering is applied.
		if (localOnly)
			i = i.localElements();
		return i.filterProperties(
				propNames, excludeQualifiers, excludeClassOrigin);
	}

	private String getNameFromCOP(CIMObjectPath cop) throws PatchException {

		Vector keyElems = cop.getKeys();
		String name = null;
		for (int i = 0; i < keyElems.size(); i++) {
			CIMProperty keyProp = (CIMProperty)(keyElems.elementAt(i));
			// The match ignores case, so keys named "name" or "NAME" both work; the loop stops at
			// the first such key even when its value is null.
			if (keyProp.getName().equalsIgnoreCase(NAME)) {
				CIMValue val = keyProp.getValue();
				if (val != null) {
					name = (String)val.getValue();
				}
				//Only the first Name key is considered
				break;
			}
		}
		// A missing Name key and a Name key with a null value both end here as
		// EXM_INVALID_PROPERTY_NAME.
		if (name == null) {
			throw new PatchException("EXM_INVALID_PROPERTY_NAME"); //NOI18N
		}
		return(name);
	}

	//Return the value of the given property of the instance: propname.
	//Returns null if the property is not found.
	private String getCIMInstanceProperty(CIMInstance ci, String propName)
			throws PatchException {

		// Returns null for an absent property or a null value; a non-String value fails the cast
		// below with ClassCastException.
		CIMProperty cp = ci.getProperty(propName);
		if (cp == null)
			return(null);
		CIMValue val = cp.getValue();
		if (val == null) {
			return(null);
		}
		return(((String)val.getValue()));

	}
}
