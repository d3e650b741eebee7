/*
 * Wraps the PatchProProperties instance obtained at construction so callers can read, set and
 * unset patch properties. Each method forwards to that instance and turns PatchPropertyException
 * into PatchException. Every method except unSetProperty logs the error at level 2 through the
 * supplied ProviderUtility, which therefore must not be null. cleanup releases the shared instance
 * and belongs at the end of the object's use.
 */
package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.model.PatchPropertyException;
import com.sun.patchpro.model.PatchPropertyNotFoundException;
import com.sun.patchpro.model.PropertyInfo;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

public class PatchConfigUtility {

    private PatchProProperties   properties;
    private ProviderUtility   provUtil;

    PatchConfigUtility(ProviderUtility putil) {
	provUtil = putil;
	properties = PatchProProperties.getInstance();
    }

    PropertyInfo[] getPropertyInfos(String[] propertyIds)
	throws PatchException {

	PropertyInfo[] infos = null;

	try {
	    infos = properties.getPropertyInfos(propertyIds);

	} catch (PatchPropertyException e) {
	    provUtil.writeLog(2, e);
	    throw new PatchException(e.getLocalizedMessage());
	}

	return infos;
    }

    /**
     * An unknown ID is not an error here: it yields null, and other property failures are logged
     * and rethrown.
     */
    PropertyInfo getPropertyInfo(String propertyId)
	throws PatchException {

	PropertyInfo info = null;

	try {
	    info = properties.getPropertyInfo(propertyId);

	} catch (PatchPropertyNotFoundException e) {
	    info = null;

	} catch (PatchPropertyException e) {
	    provUtil.writeLog(2, e);
	    throw new PatchException(e.getLocalizedMessage());
	}

	return info;
    }

    PropertyInfo[] getAllPropertyInfos()
	throws PatchException {

	PropertyInfo[] infos = null;

	try {
	    infos = properties.getAllPropertyInfos();

	} catch (PatchPropertyException e) {
	    provUtil.writeLog(2, e);
	    throw new PatchException(e.getLocalizedMessage());
	}

	return infos;
    }

    /**
     * Unlike the other methods, failures here are rethrown without being logged.
     */
    void unSetProperty(String id)
	throws PatchException {

	try {
	    properties.unUpdateProperty(id);
	} catch (PatchPropertyException e) {
	    throw new PatchException(e.getLocalizedMessage());
	}
    }

    void setProperty(String id, String value)
	throws PatchException {

	try {
	    properties.update(id, value);
	} catch (PatchPropertyException e) {
	    provUtil.writeLog(2, e);
	    throw new PatchException(e.getLocalizedMessage());
	}
    }

    void cleanup() {
	PatchProProperties.freeInstance();
    }
}
