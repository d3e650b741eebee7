package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;

/**
 * The provider of the Solaris_ProjectGroup association: one instance for
 * each group that a project of the scope lists among its groups, with the
 * references Project (the Solaris_Project) and Group (the
 * Solaris_UserGroup).
 */
public class Solaris_ProjectGroup extends UMgrTableProvider {

    static private final String PROJECT = "Project";
    static private final String GROUP = "Group";

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	checkRights(READ_RIGHT, cop);
	String scope = provUtil.getMgmtScope(cop);
	Vector projects;
	try {
	    projects = new SolarisProjectTable(scope).getAllProjectRows();
	} catch (Exception e) {
	    throw failure(e);
	}
	Vector v = new Vector();
	for (int i = 0; i < projects.size(); i++) {
	    ProjectObj project = (ProjectObj) projects.elementAt(i);
	    String[] groups = Solaris_Project.split(project.getGroups());
	    for (int j = 0; j < groups.length; j++) {
		CIMInstance ci = cc.newInstance();
		ci.setProperty(PROJECT, reference(scope, "Solaris_Project",
		    Solaris_Project.PROJ_NAME, project.getProjectName()));
		ci.setProperty(GROUP, reference(scope, "Solaris_UserGroup",
		    "GroupName", groups[j]));
		v.addElement(ci);
	    }
	}
	return toArray(v);
    }

    /*
     * The path of an entry of the scope, as a reference value.
     */
    private CIMValue reference(String scope, String className, String key,
	String name) {
	CIMObjectPath op = new CIMObjectPath(className);
	op.addKey(DOMAIN_TYPE, new CIMValue(provUtil.getScopeClassType(scope)));
	op.addKey(DOMAIN_NAME,
	    new CIMValue(provUtil.getScopeDomainName(scope)));
	op.addKey(key, new CIMValue(name));
	return new CIMValue(op, new CIMDataType(className));
    }
}
