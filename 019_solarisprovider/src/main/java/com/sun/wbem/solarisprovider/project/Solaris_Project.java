/*
 * Each CIM request first checks READ_RIGHT or WRITE_RIGHT, then builds a SolarisProjectTable for
 * the scope of the object path, through table. read and write wrap that table: every failure
 * becomes a CIMException through failure, except a missing project, which becomes
 * GENERAL_EXCEPTION carrying the ProjectException's message. Changes are read-modify-write: read
 * loads the whole entry, only the fields given are changed, and write stores the entry back
 * through modifyProjectRow. split is shared with Solaris_ProjectGroup.
 */
package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrTableProvider;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.MethodProvider;

/**
 * The provider of the Solaris_Project class: the entries of the project
 * table of a scope. Besides the instance operations it serves the methods
 * getProjectUsers and getProjectGroups, which return a project's member
 * list ("a,b"), and setProjectUsers and setProjectGroups, which replace it
 * by the list given (names separated by blanks, commas or semicolons).
 * A project that does not exist is reported as a GENERAL_EXCEPTION.
 */
public class Solaris_Project extends UMgrTableProvider
    implements MethodProvider {

    /**
     * Package-visible because Solaris_ProjectGroup uses it as the key of its project references.
     */
    static final String PROJ_NAME = "ProjectName";
    static private final String PROJ_ID = "ProjectID";
    static private final String DESCRIPTION = "Description";

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// The name comes from the instance if set, otherwise from the path's key.
	String name = getStringValue(ci, PROJ_NAME);
	if (name == null) {
	    name = getRequiredKey(cop, PROJ_NAME);
	}
	SolarisProjectTable table = table(cop);
	try {
	    // The project already exists if getProjectRow returns at all; its ProjectException means
	    // it is absent, so execution goes on to add it.
	    try {
		table.getProjectRow(new ProjectObj(name));
		// Caught by the outer CIMException clause and rethrown unchanged rather than wrapped by
		// failure.
		throw new CIMException(CIMException.CIM_ERR_ALREADY_EXISTS,
		    name);
	    } catch (ProjectException e) {
		// not there yet: add it
	    }
	    ProjectObj project = new ProjectObj(name);
	    // The ID may be null when the instance lacks it; users, groups and attributes keep
	    // ProjectObj's defaults.
	    project.setProjectID(getStringValue(ci, PROJ_ID));
	    String desc = getStringValue(ci, DESCRIPTION);
	    project.setComment(desc == null ? "" : desc);
	    table.modifyProjectRow(project);
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw failure(e);
	}
	// Returns null rather than the path of the new project.
	return null;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// Only a non-null ProjectID or Description changes the entry; users, groups and attributes are
	// written back as read.
	ProjectObj project = read(cop, getRequiredKey(cop, PROJ_NAME));
	String id = getStringValue(ci, PROJ_ID);
	if (id != null) {
	    project.setProjectID(id);
	}
	String desc = getStringValue(ci, DESCRIPTION);
	if (desc != null) {
	    project.setComment(desc);
	}
	write(cop, project);
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	checkRights(WRITE_RIGHT, cop);
	// Reading first makes a missing project fail through read's GENERAL_EXCEPTION;
	// deleteProjectRow then looks the entry up again.
	ProjectObj project = read(cop, getRequiredKey(cop, PROJ_NAME));
	try {
	    table(cop).deleteProjectRow(project);
	} catch (Exception e) {
	    throw failure(e);
	}
    }

    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {
	checkRights(READ_RIGHT, cop);
	// localOnly, propertyList and the other flags are not applied; the instance always carries the
	// three properties set by toInstance.
	return toInstance(cc, provUtil.getMgmtScope(cop),
	    read(cop, getRequiredKey(cop, PROJ_NAME)));
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList, CIMClass cc)
	throws CIMException {
	checkRights(READ_RIGHT, cop);
	String scope = provUtil.getMgmtScope(cop);
	Vector projects;
	try {
	    projects = table(cop).getAllProjectRows();
	} catch (Exception e) {
	    throw failure(e);
	}
	Vector v = new Vector();
	for (int i = 0; i < projects.size(); i++) {
	    v.addElement(toInstance(cc, scope,
		(ProjectObj) projects.elementAt(i)));
	}
	return toArray(v);
    }

    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
	Vector inParams, Vector outParams) throws CIMException {
	ProjectObj project;
	// Joins the stored array, e.g. {"a","b"} gives "a,b"; a project without members gives "".
	if ("getProjectUsers".equals(methodName)) {
	    checkRights(READ_RIGHT, cop);
	    project = read(cop, getRequiredKey(cop, PROJ_NAME));
	    return new CIMValue(join(project.getProjectUsers()));
	} else if ("getProjectGroups".equals(methodName)) {
	    checkRights(READ_RIGHT, cop);
	    project = read(cop, getRequiredKey(cop, PROJ_NAME));
	    // The groups are returned as stored, without the normalizing that setProjectGroups
	    // applies.
	    return new CIMValue(project.getGroups());
	} else if ("setProjectUsers".equals(methodName)) {
	    checkRights(WRITE_RIGHT, cop);
	    project = read(cop, getRequiredKey(cop, PROJ_NAME));
	    // The first input parameter is split into names, e.g. "a b;c" gives {"a","b","c"}; split
	    // turns null into an empty array, which clears the members.
	    project.setProjectUsers(split(getParam(inParams, 0)));
	    write(cop, project);
	    // Success is reported as 0; failures leave through exceptions instead.
	    return new CIMValue(new Integer(0));
	} else if ("setProjectGroups".equals(methodName)) {
	    checkRights(WRITE_RIGHT, cop);
	    project = read(cop, getRequiredKey(cop, PROJ_NAME));
	    // Groups are normalized to the table's form, e.g. "x; y" is stored as "x,y".
	    project.setGroups(join(split(getParam(inParams, 0))));
	    write(cop, project);
	    return new CIMValue(new Integer(0));
	}
	// Any other method name reaches this line.
	throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE", methodName);
    }

    // ------------------------------------------------------------------

    private SolarisProjectTable table(CIMObjectPath cop) {
	// A new table object per call, so no column state is shared between requests.
	return new SolarisProjectTable(provUtil.getMgmtScope(cop));
    }

    private ProjectObj read(CIMObjectPath cop, String name)
	throws CIMException {
	try {
	    return table(cop).getProjectRow(new ProjectObj(name));
	} catch (ProjectException e) {
	    // The ProjectException's localized message becomes the CIM error text.
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		e.getLocalizedMessage());
	} catch (Exception e) {
	    throw failure(e);
	}
    }

    private void write(CIMObjectPath cop, ProjectObj project)
	throws CIMException {
	try {
	    table(cop).modifyProjectRow(project);
	} catch (Exception e) {
	    throw failure(e);
	}
    }

    private CIMInstance toInstance(CIMClass cc, String scope,
	ProjectObj project) {
	CIMInstance ci = newInstance(cc, scope);
	ci.setProperty(PROJ_NAME, new CIMValue(project.getProjectName()));
	ci.setProperty(PROJ_ID, new CIMValue(project.getProjectID()));
	ci.setProperty(DESCRIPTION, new CIMValue(project.getComment()));
	return ci;
    }

    /** The names of a member list. */
    static String[] split(String list) {
	Vector v = new Vector();
	// Separators are blank, tab, comma, semicolon and double quote; runs of separators yield no
	// empty names, e.g. "\"a\", b" gives {"a","b"}.
	StringTokenizer st = new StringTokenizer(list == null ? "" : list,
	    " \t,;\"");
	while (st.hasMoreTokens()) {
	    v.addElement(st.nextToken());
	}
	return (String[]) v.toArray(new String[v.size()]);
    }

    /** A member list as the project table writes it: "a,b". */
    private static String join(String[] names) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; names != null && i < names.length; i++) {
	    if (i > 0) {
		sb.append(',');
	    }
	    sb.append(names[i]);
	}
	return sb.toString();
    }
}
