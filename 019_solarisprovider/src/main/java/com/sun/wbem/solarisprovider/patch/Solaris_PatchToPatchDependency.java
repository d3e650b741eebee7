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
import javax.wbem.cim.UnsignedInt16;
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
 * The <CODE>Solaris_PatchToPatchDependency</CODE> instance provider manages 
 * dependency information on the associations between patch entities. 
 * Instances of this class  describe the relationship of two patch objects.
 * The possible 
 * relations are: Requires (when a patch is depending on another), Obsoletes 
 * (when a patch obsoletes another), and Incompatibles (when a patch is 
 * incompatible with another)
 */
public class Solaris_PatchToPatchDependency implements InstanceProvider  {

    // constants for property and class names
    private static final String SOLARIS_PATCH = "Solaris_Patch";
    private static final String REQUIRED = "Antecedent";
    private static final String DEPENDENT = "Dependent";
    private static final String NAME = "Name";
           
    // constants for namespace, role, antecedent and product properties
    private static final String NAME_SPACE = "/root/cimv2";
    private static final String REQUIRES = "Requires";
    private static final String OBSOLETES = "Obsoletes";
    private static final String INCOMPATIBLES = "Incompatibles";
    private static final String PATCH_RELATION = "PatchDependencyRelation";
    
    // handle
    private ProviderCIMOMHandle cimomhandle = null;

    // define an instance of the logUtil
    private LogUtil logUtil = null;

    // define an instance of provider utility
    private ProviderUtility provUtil;
    
    // provider name used in trace messages
    private static final String providerName = 
	"Solaris_PatchToPatchDependency"; 


    public Solaris_PatchToPatchDependency() {
    }

    /**
     * The abstract method initialize allows a provider to perform
     * one-time initialization. For example, you might create and initialize a
     * lookup table for the provider. This is performed by the framework when
     * the provider is initialized.
     *
     * @param handle CIMOMHandle 	CIMOM handle
     * @throws CIMException 
     */
    public void initialize(CIMOMHandle handle) throws CIMException {

	try {
	    // save off the CIMOM handle
	    cimomhandle = (ProviderCIMOMHandle) handle; 
	     
	    // initialize logUtil
	    logUtil = LogUtil.getInstance(handle);
		
	    // initialize provider utility
	    provUtil = new ProviderUtility(handle,
					   providerName);
	} catch (CIMException ce) {
	    if (provUtil != null) {
		provUtil.writeLog(2, ce);
	    }
	    throw new CIMProviderException(
		"GENERAL_EXCEPTION", 
		ce.getLocalizedMessage());
	}
    }

    /**
     * The cleanup method allows the CIMOM to unload your provider. 
     * It is performed by the framework when the CIMOM terminates the provider.
     * This method is guaranteed to be the last method called on this object.
     *
     * @throws CIMException 
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Creating instances is not supported; this method always throws
     * a CIMException with CIM_ERR_NOT_SUPPORTED.
     *
     * @return CIMObjectPath
     * @param path The  path of the object to create.
     * @param instance instance of the object to create.
     * @throws CIMException 
     */
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) 
         throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
 
    /**
     * Deleting instances is not supported; this method always throws
     * a CIMException with CIM_ERR_NOT_SUPPORTED.
     *
     * @param path The  path of the object to delete.
     * @throws CIMException 
     */
    public void deleteInstance(CIMObjectPath path) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");    
    }
 

    /**
     * The enumerateInstanceNames method enumerates instance names of all 
     * instances in a namespace.
     * @param path The  path for which  the instance names  to be enumerated.
     * @param cimc This parameter  is ignored.
     * @return CIMObjectPath 
     * @throws CIMException 
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path, 
	CIMClass cimc) throws CIMException {
	
	try {
	    // declare the vars
	    String antecedent = null, dependent = null, name = null;
	    // vector to store the new instances
	    Vector patchRelationData = new Vector();  
	    // vector to store the temporary instances
	    Vector tmpVec = new Vector();
	    // object path of Solaris_Patch 
	    CIMObjectPath copPath = new CIMObjectPath (SOLARIS_PATCH);
	    copPath.setNameSpace(NAME_SPACE);
	    // enumerate the instances of Solaris_Patch
	    Enumeration copPathTmpVec = cimomhandle.enumerateInstanceNames(copPath);

	    while (copPathTmpVec.hasMoreElements()) { 
		// object path of the entry in Solaris_Patch
	  	CIMObjectPath tmpPath = (CIMObjectPath) copPathTmpVec.nextElement(); 
		// get the instance of the object path
		CIMInstance tmpCI = cimomhandle.getInstance(tmpPath, false, true, true, null);
		// Requires information
		tmpVec.clear();
		CIMValue value = tmpCI.getProperty(REQUIRES).getValue();
		Vector req = (Vector) (value == null ? null : value.getValue());
		if ((req != null) && (req.size() > 0)) {		    
		    // add the returned instances to the Vector
		    tmpVec = formCOPPatchDataVec(tmpPath, tmpCI, req);
		    for (int i=0; i<tmpVec.size(); i++) {
			// add the instance to a vector containing all the 
			// instances
			patchRelationData.addElement((CIMObjectPath)tmpVec.elementAt(i));
		    }
		}
		// Obsoletes information
		tmpVec.clear();
		value = tmpCI.getProperty(OBSOLETES).getValue();
		Vector obsl =  (Vector) (value == null ? null : value.getValue()); 
		if ((obsl != null) && (obsl.size() > 0)) {
		    tmpVec = formCOPPatchDataVec(tmpPath, tmpCI, obsl);
		    for (int i=0; i<tmpVec.size(); i++) {
			// add the instance to a vector containing all the 
			// instances
			patchRelationData.addElement((CIMObjectPath)tmpVec.elementAt(i));
		    }
		}
		// Incompatibles information
		tmpVec.clear();
		value = tmpCI.getProperty(INCOMPATIBLES).getValue();
		Vector incom =  (Vector) (value == null ? null : value.getValue()); 
		if ((incom != null) && (incom.size() > 0)) {
		    tmpVec = formCOPPatchDataVec(tmpPath, tmpCI, incom);
		    for (int i=0; i<tmpVec.size(); i++) {
			// add the instance to a vector containing all the 
			// instances
			patchRelationData.addElement((CIMObjectPath)tmpVec.elementAt(i));
		    }
		}
            }
	
	    // create an array of CIMObjectPath[] and convert Vector to array 
	    CIMObjectPath[] cop = new CIMObjectPath[patchRelationData.size()];

            patchRelationData.toArray(cop);
	    return cop;
	} catch (CIMException ce) {
	    provUtil.writeLog(2, ce);
	    throw new CIMException("CIM_ERR_FAILED", 
		ce.getLocalizedMessage());
	}
    }

    /**
     * The enumerateInstances method enumerates instances of a namespace.
     * @param path The  path of the objects to enumerate.
     * @param localOnly A boolean indicating if only local properties are to
     *  be included in the instance path.
     * @param includeQualifiers A boolean indicating if qualifiers are to be
     *	included in the instances.
     * @param includeClassOrigin A boolean indicating if class origin 
     *	information is to be included on properties in the instances.
     * @param propertyList An array of strings indicating the only properties
     *	to be included in the instances. If this array is empty, all properties
     *	are to be included.
     * @param cimc The class used to create the new instances.
     * @return CIMInstance[] The instances of CIMClass that are requested.
     * @throws CIMException 
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cimc)
	throws CIMException {
	
	try {
	    // declare the vars
	    String antecedent = null, dependent = null, name = null;
	    // vector to store the new instances
	    Vector patchRelationData = new Vector();  
	    // vector to store the temporary instances
	    Vector tmpVec = new Vector();
	    // object path of Solaris_Patch 
	    CIMObjectPath copPath = new CIMObjectPath (SOLARIS_PATCH);
	    copPath.setNameSpace(NAME_SPACE);
	    // enumerate the instances of Solaris_Patch
	    Enumeration copTmpVec = cimomhandle.enumerateInstances(copPath, false,
		false, true, true, null);

	    while (copTmpVec.hasMoreElements()) { 
	  	CIMInstance tmpCI = (CIMInstance) copTmpVec.nextElement(); 
		// object path of this Solaris_Patch, keyed by its name
		CIMObjectPath patchPath = new CIMObjectPath(SOLARIS_PATCH);
		patchPath.setNameSpace(NAME_SPACE);
		patchPath.addKey(NAME, tmpCI.getProperty(NAME).getValue());

		// Requires information
		CIMValue value = tmpCI.getProperty(REQUIRES).getValue();
		Vector req = (Vector) (value == null ? null : value.getValue());
		if ((req != null) && (req.size() > 0)) {		    
		    // add the returned instances to the Vector
		    tmpVec = formCIPatchDataVec(patchPath, tmpCI, cimc, req, REQUIRES);
		    for (int i=0; i<tmpVec.size(); i++) {
			CIMInstance tmpCI1 = (CIMInstance) tmpVec.elementAt(i);
			if (localOnly) {
			    tmpCI1 = tmpCI1.localElements();
			}
			tmpCI1 = tmpCI1.filterProperties(propertyList,
			    includeQualifiers, 
			    includeClassOrigin);
			// add the instance to the vector
			patchRelationData.addElement(tmpCI1);
		    }
		}
		// Obsoletes information
		tmpVec.clear();
		value = tmpCI.getProperty(OBSOLETES).getValue();
		Vector obsl = (Vector) (value == null ? null : value.getValue()); 
		if ((obsl != null) && (obsl.size() > 0)) {
		    // add the returned instances to the Vector
		    tmpVec = formCIPatchDataVec(patchPath, tmpCI, cimc, obsl, OBSOLETES);
		    for (int i=0; i<tmpVec.size(); i++) {
			CIMInstance tmpCI1 = (CIMInstance) tmpVec.elementAt(i);
			if (localOnly) {
			    tmpCI1 = tmpCI1.localElements();
			}
			tmpCI1 = tmpCI1.filterProperties(propertyList,
			    includeQualifiers, 
			    includeClassOrigin);
			// add the instance to the vector
			patchRelationData.addElement(tmpCI1);
		    }
		}
		// Incompatibles information
		tmpVec.clear();
		value = tmpCI.getProperty(INCOMPATIBLES).getValue();
		Vector incom = (Vector) (value == null ? null : value.getValue()); 
		if ((incom != null) && (incom.size() > 0)) {
		    tmpVec = formCIPatchDataVec(patchPath, tmpCI, cimc, incom, INCOMPATIBLES);
		    for (int i=0; i<tmpVec.size(); i++) {
			CIMInstance tmpCI1 = (CIMInstance) tmpVec.elementAt(i);
			if (localOnly) {
			    tmpCI1 = tmpCI1.localElements();
			}
			tmpCI1 = tmpCI1.filterProperties(propertyList,
			    includeQualifiers, 
			    includeClassOrigin);
			// add the instance to the vector
			patchRelationData.addElement(tmpCI1);
		    }
		}
		tmpVec.clear();
            }
	    // create an array of CIMInstance[] and convert Vector to array
	    CIMInstance[] instances = new CIMInstance[patchRelationData.size()];
	    patchRelationData.toArray(instances);
	    return instances;
        } catch (CIMException ce) {
		String exceptStr = provUtil.writeLog(2, ce);
		throw new CIMProviderException(
		"CIM_ERR_FAILED", exceptStr);
        }
    }

    /**
     * The getInstance method gets a specific instance of CIMClass.
     * @param path The  path of the object to get.
     * @param localOnly A boolean indicating if only local properties are to
     *  be included in the instance path.
     * @param includeQualifiers A boolean indicating if qualifiers are to be
     *	included in the instances.
     * @param includeClassOrigin A boolean indicating if class origin 
     *	information is to be included on properties in the instances.
     * @param propertyList An array of strings indicating the only properties
     *	to be included in the instances. If this array is empty, all properties
     *	are to be included.
     * @param cimc The class used to create the new instance.
     * @return CIMInstance 
     * @throws CIMException 
     */
    public CIMInstance getInstance(CIMObjectPath path, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin, 
	String[] propertyList, CIMClass cimc) throws CIMException {
	
	try {

	    // Get required property values from the CIMObjectPath
	    CIMObjectPath copRequired = null;
	    CIMObjectPath copDependent = null;
    
	    for (Enumeration keys = path.getKeys().elements();
	        keys.hasMoreElements(); ) {
		CIMProperty keyProp = (CIMProperty)keys.nextElement();
	    	if (keyProp.getName().equalsIgnoreCase(DEPENDENT)) {
		    copDependent = (CIMObjectPath) keyProp.getValue().getValue();
		}
	    	if (keyProp.getName().equalsIgnoreCase(REQUIRED)) {
		    copRequired = (CIMObjectPath) keyProp.getValue().getValue();
		}
	    }
	    // return null if required properties are not found
	    if ((copDependent == null) || (copRequired == null)) {
	        return null;
	    }
	    // create a new instance
	    CIMInstance ci = cimc.newInstance();
	    ci.setProperty(REQUIRED, new CIMValue(copRequired));
	    ci.setProperty(DEPENDENT, new CIMValue(copDependent));

	    // set the patch relation object 
	    UnsignedInt16 patchInfo = getPatchRelationInfo(copDependent, copRequired);
	    if (patchInfo != null) {
	    	ci.setProperty(PATCH_RELATION, new CIMValue(patchInfo));
	    }
	    
	    // get only local properties
	    if (localOnly)
	        ci = ci.localElements();
	    // Apply properties, qualifiers, class origin filters
	    ci = ci.filterProperties(propertyList, 
		includeQualifiers, includeClassOrigin);
		
	    // return the new instance
	    return(ci);
	} catch (CIMException ce) {
	    String exceptStr = provUtil.writeLog(2, ce);
	    throw new CIMProviderException(
		"CIM_ERR_FAILED", exceptStr);
	}
    }


    /**
     * Updating instances is not supported; this method always throws
     * a CIMException with CIM_ERR_NOT_SUPPORTED.
     * @param cop The path of the instance to update.
     * @param ci The instance to update. 
     * @throws CIMException 
     */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
 	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    /**
     * The execQuery method enumerates instances which match the query.
     * The provider  will enumerate and filter the instances according to the
     * query.
     *
     * @param cop The object path of the class
     * @param query The query to process
     * @param queryLang The query language used
     * @param ci The class definition for the class
     * @return CIMInstance[] 
     * @throws CIMException 
     */
    public CIMInstance[] execQuery(CIMObjectPath cop, String query, 
	String queryLang, CIMClass ci)
	throws CIMException {

	// parse the query string 
        ByteArrayInputStream bi = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(bi);
   
	Vector instVec = new Vector();
	try {
	    SelectExp selectExp = parser.querySpecification();
	    SelectList selectList = selectExp.getSelectList();
	    NonJoinExp fromClause = selectExp.getFromClause();
	    QueryExp whereClause =  selectExp.getWhereClause();

	    // iterate over the instances and check if the instance
	    // satisfies the whereClause 
	    CIMInstance[] instanceList = 
		this.enumerateInstances(cop, true, false, false, null, ci);
	    for (int i = 0; i < instanceList.length; i++) {
		if (whereClause == null
		    || whereClause.apply(instanceList[i])) {
		    instVec.addElement(selectList.apply(instanceList[i]));
		}
	    } // end for
	} // end try
	catch (ParseException e) {
	    throw new CIMException("CIM_ERR_FAILED", 
		e.getLocalizedMessage());
	}
        CIMInstance[] retInst = new CIMInstance[instVec.size()];
        instVec.toArray(retInst);
        return(retInst);
    }

    /**
     * The private method formCOPPatchDataVec forms the vector for the
     * cimoperations in enumerateInstanceNames
     *
     */
    private Vector formCOPPatchDataVec(CIMObjectPath copPath, 
      CIMInstance instance, Vector vecValues) {
	
	// vector to store the new instances
	Vector patchRelationData = new Vector();   
	int size = vecValues != null ? vecValues.size() : 0;
	for (int j=0; j<size; j++) {
            // create the object path
	    // get the object path of Solaris_PatchToPatchDependency
	    // this object path would have antecedent and dependent
	    // properties
    	    CIMObjectPath copDPath = new CIMObjectPath (
		"Solaris_PatchToPatchDependency");
	    // get the object path of the related Solaris_Patch
	    // keyed by its name
	    CIMObjectPath productPath = new CIMObjectPath (
		SOLARIS_PATCH);
	    productPath.setNameSpace(NAME_SPACE);
	    productPath.addKey("Name", new CIMValue((String)vecValues.elementAt(j)));
	    copDPath.addKey(REQUIRED, new CIMValue(productPath));
	    copDPath.addKey(DEPENDENT, new CIMValue (copPath));
	
	    // add the instance to the vector
	    patchRelationData.addElement(copDPath);
	}
	return (patchRelationData);
    }
 
    /**
    * The private method formCIPatchDataVec forms the vector for the
    * cimoperations in enumerateInstances
    *  
    */
    private Vector formCIPatchDataVec(CIMObjectPath copPath, 
	CIMInstance instance, CIMClass cimc, Vector vecValues, String testStr) {
	
	// vector to store the new instances
	Vector patchRelationData = new Vector();   
	// relation type for the new instances
	Integer patchRel = getDataType(testStr);
   	int size = 0;
   	if (vecValues != null) {
	    size = vecValues.size();
	}

   	for (int j=0; j<size; j++) {
	    // get the object path of the related Solaris_Patch
	    // keyed by its name
	    CIMObjectPath productPath = new CIMObjectPath (
		SOLARIS_PATCH);
	    productPath.setNameSpace(NAME_SPACE);
	    productPath.addKey("Name", new CIMValue((String)vecValues.elementAt(j)));
	    // create a new instance
	    CIMInstance ci = cimc.newInstance();
	    ci.setProperty(REQUIRED, new CIMValue(productPath));
	    ci.setProperty(DEPENDENT, new CIMValue(copPath));
	    // now set the patch relationship information
	    ci.setProperty(PATCH_RELATION,
		new CIMValue(new UnsignedInt16(patchRel.intValue())));
	    // add the instance to the vector
	    patchRelationData.addElement(ci);
	}
 	return (patchRelationData);
    }

    /**
     * Return the data type based on the relation
     */
    private Integer getDataType(String testStr) {
	if (testStr.equals("Requires")) {
	    return (new Integer (0));
	} else if (testStr.equals("Obsoletes")) {
	    return (new Integer (1));
	} else if (testStr.equals("Incompatibles")) {
	    return (new Integer (2));
	} else {
	    return (null);
	}
    }

    private UnsignedInt16 getPatchRelationInfo(CIMObjectPath dependent, 
	CIMObjectPath required) throws CIMException {
	
	Vector value = null;
	CIMInstance ci = cimomhandle.getInstance(dependent, false, true, true,
	    (String[]) null);
	String antName = "";
	
	// retrieve the antecedent name string
	for (Enumeration keys = required.getKeys().elements();
	     keys.hasMoreElements(); ) {
	    CIMProperty keyProp = (CIMProperty)keys.nextElement();
	    if (keyProp.getName().equalsIgnoreCase(NAME)) {
		antName = (String) keyProp.getValue().getValue();	
		break;
	    }
	}

	// first check Requires
	CIMValue cv = ci.getProperty(REQUIRES).getValue();
	Vector vec = cv == null ? null : (Vector)cv.getValue();
	if (vec != null && vec.size() > 0) {
	    for (int i = 0; i < vec.size(); i++) {
		String depName = (String) vec.elementAt(i);
		if (depName.equals(antName)) {
		    return (new UnsignedInt16(0));
		}
	    }
	}
	// Else check Obsoletes
	cv = ci.getProperty(OBSOLETES).getValue();
	vec = cv == null ? null : (Vector)cv.getValue();
	if (vec != null && vec.size() > 0) {
	    for (int i = 0; i < vec.size(); i++) {
		String depName = (String) vec.elementAt(i);
		if (depName.equals(antName)) {
		    return (new UnsignedInt16(1));
		}
	    }
	}
	// Else check Incompatibles
	cv = ci.getProperty(INCOMPATIBLES).getValue();
	vec = cv == null ? null : (Vector) cv.getValue();
	if (vec != null && vec.size() > 0) {
	    for (int i = 0; i < vec.size(); i++) {
		String depName = (String) vec.elementAt(i);
		if (depName.equals(antName)) {
		    return (new UnsignedInt16(2));
		}
	    }
	}
	// return null if no relation matches
	return (null);
    }
}
