/*
 * Manages project records and project membership for groups through a CIM/WBEM client, and keeps
 * every request inside the management scope given to init. Every object path passes through
 * addMgmtKeys, which adds the scope's system keys and fails when no scope has been supplied, so
 * init must run before any other call. The group-level operations createGroupProjects,
 * modifyGroupProjects and deleteGroupProjects combine two mechanisms: a per-group
 * "group."-prefixed project whose ProjectID is copied from the chosen primary project, and member
 * lists that are read and written through the project class's get and set methods. Membership
 * changes go out as two batches, one that reads every target project's list and one that writes
 * the rebuilt lists. CIM errors are mapped to ClientProxyException message keys.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.WbemClientProxy;
import com.sun.admin.cis.common.WbemMgmtScope;
import com.sun.admin.usermgr.common.GroupObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMQualifier;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.BatchCIMClient;
import javax.wbem.client.BatchResult;
import javax.wbem.client.CIMClient;
import javax.wbem.client.CIMSecurityException;

/**
 * Results are never cached between calls; each operation reads current data from the server, using
 * the client and scope stored by init.
 */
public class ProjectProxy implements WbemClientProxy {

    // string constants
    public static final String USER_DEF_PROJ_PREFIX = "user.";
    public static final String GROUP_DEF_PROJ_PREFIX = "group.";
    public static final String DEFAULT_PROJECT_NAME = "default";

    private static final String PROJ_MOF_CLASS = "Solaris_Project";
    private static final String USER_MOF_CLASS = "Solaris_UserAccount";
    private static final String GROUP_MOF_CLASS = "Solaris_UserGroup";
    /**
     * Association class that getGroupProjects follows from a group to the projects that include
     * it.
     */
    private static final String PROJECT_USER_CLASS = "Solaris_ProjectGroup";

    private static final String PROJ_NAME = "ProjectName";
    private static final String GROUP_NAME = "GroupName";
    private static final String PROJ_ID = "ProjectID";
    private static final String DESCRIPTION = "Description";
    private static final String DEFAULT_DELIMITER = ",";

    /**
     * Names of methods invoked on a project instance. The get methods return its member list as
     * one string, and the set methods take the rebuilt list as their single input argument.
     */
    private static final String GET_USERS_METHOD = "getProjectUsers";
    private static final String GET_GROUPS_METHOD = "getProjectGroups";
    private static final String SET_USERS_METHOD = "setProjectUsers";
    private static final String SET_GROUPS_METHOD = "setProjectGroups";

    /**
     * Actions passed through modMemberProjects to buildMemberList; they decide whether an existing
     * entry for the member is kept or dropped, and whether a missing member is appended.
     */
    private static final String ADD_ACTION = "add";
    private static final String DEL_ACTION = "del";

    /**
     * Set by init. addMgmtKeys throws EXM_PROJPROXY_BAD_SCOPE while scope is still null, so every
     * method that builds a path fails before init has run.
     */
    private CIMClient cimClient = null;
    private String path = null;
    private WbemMgmtScope scope = null;
    private CIMClass profClass = null;

    /**
     * Member-type selectors. getMembershipProjects sends anything other than USER to the
     * association lookup, and modMemberProjects picks the user or group get/set methods from them.
     */
    private static final String USER = "User";
    private static final String GROUP = "Group";

    public ProjectProxy () {}



    /** This method initializes the proxy.  It should always be called
     *  before attepting to use the proxy.
     *  @param cimClient - the CIMClient
     *  @param scope - the management scope
     *  @throws AdminException if any errors occur
    */
    public void init(CIMClient cimClient,
                     WbemMgmtScope scope)
        throws AdminException {
        // No server call is made here; a null scope is accepted now and only detected later by
        // addMgmtKeys.
        this.cimClient = cimClient;
        this.scope = scope;
        this.path = PROJ_MOF_CLASS;
    }

    //********************* Project object methods ***********************

    /** This method returns all non-default projects in this domain.  The
     *  projects are returned as a Vector of Strings.
     *
     * @return Vector - the list of non-default projects, or null if none
     * @exception AdminException if any error occurs while retrieving
     * projects
     */
    public Vector getProjectNames()
        throws AdminException {

        // Project names are read from the ProjectName key of each instance path, so full instances
        // are never fetched.
        try {
            Vector nullV = new Vector(1);
            nullV.add(" ");

            // get name of each project in domain
            CIMObjectPath path = addMgmtKeys(new CIMObjectPath(PROJ_MOF_CLASS));
            java.util.Enumeration eNames =  cimClient.enumerateInstanceNames(path);

            if (eNames != null) {

                Vector projectNames = new Vector(30);
                CIMInstance nextInstance = null;

                // extract name from next object path
                while (eNames.hasMoreElements()) {
                    String name = getStringKeyValue(PROJ_NAME,
                                                    (CIMObjectPath) eNames.nextElement());
                    if (name != null) {
                        // Only the exact name "default" is dropped; "user." and "group." prefixed
                        // projects are still returned. Example: paths for default, eng and
                        // group.staff yield [eng, group.staff].
                        if (!name.equals(DEFAULT_PROJECT_NAME)) {
                            projectNames.add(name);
                        }
                    }
                }

                projectNames.trimToSize();
                // An empty result is reported as null rather than an empty Vector, so callers must
                // test for null.
                if (projectNames.size() > 0) {
                    return projectNames;
                } else {
                    return null;
                }

            } else {
                return null;
            }


        } catch (CIMSecurityException se) {
            // An access-denied security error gets an operation-specific message key; any other
            // security error gets the generic one.
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_PROJPROXY_SCTY_GETNAMES");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            // For GENERAL_EXCEPTION the first parameter of the CIM exception is passed on as the
            // remote message; any other error is passed on by its ID.
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                String msg = (String)ce.getParams()[0];
                throw new ClientProxyException("EXM_REMOTE", msg);
            } else {
                throw new ClientProxyException("EXM_PROJPROXY_CIM_READNAMES",
                                               ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN_READNAMES",
                                           e.getMessage());
        }
    }

    //********************** Group/Project methods **********************

    /** This method returns a String array referencing the names of the
     *  projects to which a group belongs.
     *
     * @param groupName - the group to reference
     * @return String[] - the array of secondary project names
     * @exception AdminException thrown when errors occur
     */
    public String[] getGroupMembershipProjects(String groupName)
        throws AdminException {
        try {
            // Rethrown unchanged. For the group type this resolves to the association lookup in
            // getGroupProjects.
            return getMembershipProjects(groupName, GROUP);
        } catch (AdminException errMsg) {
            throw errMsg;
        }
    }

    /** This method adds the group to the secondaryProjects array.
     *
     * @param groupName - the group to modify
     * @param secondaryProjects - the array containing the
     * names of the secondary project.
     * @exception AdminException is thrown when errors occur
     * @return boolean - true if no errors; false if no projects were given
     */
    public boolean addGroupToProjects(String groupName,
                                      String[] secondaryProjects)
        throws AdminException {
        try {
            // Adding is idempotent per project, because buildMemberList keeps an entry that is
            // already present and appends only when the member is absent. Returns false without
            // any server call when the array is null or empty.
            return modMemberProjects(groupName,
                                     secondaryProjects,
                                     GROUP,
                                     ADD_ACTION);
        } catch (AdminException errMsg) {
            throw errMsg;
        }
    }

    /**
     * This method removes the group from the array of secondaryProjects.
     *
     * @param groupName - the group to remove
     * @param secondaryProjects - the array of secondary project to
     * remove from. If the group is member of other secondary projects,
     * they are not affected.
     * @exception AdminException is thrown when errors occur
     * @return boolean - true if no errors; false if no projects were given
     */
    public boolean delGroupFromProjects(String groupName,
                                        String[] secondaryProjects)
        throws AdminException {
        try {
            // Only the projects named are rewritten; the group stays in the member list of every
            // other project.
            return modMemberProjects(groupName,
                                     secondaryProjects,
                                     GROUP,
                                     DEL_ACTION);
        } catch (AdminException errMsg) {
            throw errMsg;
        }
    }

    /** This method sets the groups primary project.
     *
     * @param groupName - the group to modify
     * @param primaryProject - name of the primary project.
     * @exception AdminException - thrown if errors occur
     * @return boolean - whether command completed successfully
     */
    public boolean setGroupPrimaryProject(String groupName,
                                          String primaryProject)
        throws AdminException {
        try {
            // Default project names cannot be used as a primary project.
            if (!isDefaultProjectName(primaryProject)) {
                CIMInstance cimInst = null;
                cimInst = getProjectInstance(primaryProject);

                if (cimInst != null) {

                    // The group's default project gets the same ProjectID as the chosen project,
                    // and that copied ID is the only link to the primary project. Example: group
                    // staff with primary eng of ID 100 yields project group.staff with ProjectID
                    // 100.
                    String projId = getValue(PROJ_ID, cimInst);

                    CIMObjectPath path =
                        new CIMObjectPath(PROJ_MOF_CLASS);

                    path.addKey(PROJ_NAME,
                                new CIMValue(GROUP_DEF_PROJ_PREFIX +groupName));
                    path = addMgmtKeys(path);

                    CIMInstance groupProj =
                        getProjectInstance(GROUP_DEF_PROJ_PREFIX
                                           +groupName);



                    // A missing group project is created from the class definition. An existing
                    // one keeps its other properties and has only ProjectID replaced, so setting
                    // the primary project again never creates a second project.
                    if (groupProj == null) {
                        // need to create group default project
                        cimInst = buildProjectInstance(path,
                                                       GROUP_DEF_PROJ_PREFIX+groupName,
                                                       projId);
                        cimClient.createInstance(path, cimInst);
                        return true;
                    } else {
                        // Just modify the group default project
                        groupProj.setProperty(PROJ_ID, new CIMValue(projId));
                        cimClient.setInstance(path, groupProj);
                        return true;
                    }
                } else {
                    // The named primary project was not found, so nothing is changed.
                    return false;
                }
            }
            return false;
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_PROJPROXY_SCTY_SET_GPRIM");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                String msg = (String)ce.getParams()[0];
                throw new ClientProxyException("EXM_REMOTE", msg);
            } else {
                throw new ClientProxyException("EXM_PROJPROXY_CIM_SET_GPRIM",
                                               ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN_SET_GPRIM",
                                           e.getMessage());
        }
    }

    /** This method gets the primary project name for group.
     *
     * @param groupName - the group to reference
     * @return String - the name of the group's project, or null if none
     * @exception AdminException - thown if any errors occur
     * accessing group information
     */

    public String getGroupPrimaryProjectName(String groupName)
        throws AdminException {

        try {

            // The result is the group's own default project name, not the name passed to
            // setGroupPrimaryProject; for example, group staff gives "group.staff" only if that
            // project exists.
            String projName = new String(GROUP_DEF_PROJ_PREFIX +
                                         groupName);

            // Check to see if project exists.
            if (projectExists(projName)) {
                return projName;
            } else {
                return null;
            }

        } catch (Exception e) {
            // Every failure, including one from projectExists, is wrapped under one message key.
            throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_GPRIM",
                                           e.getMessage());
        }
    }


    /** This method removes the group's primary project
     *
     * @param groupName - the group to affect
     * @exception AdminException - thrown if errors occur
     * accessing group information
     * @return boolean - true if operation completes without error
     */

    public boolean delGroupPrimaryProject(String groupName)
        throws AdminException {

        try {
            String groupPrefix = GROUP_DEF_PROJ_PREFIX+groupName;

            // Check to see if group project exists.
            if (projectExists(groupPrefix)) {
                CIMObjectPath path =
                    new CIMObjectPath(PROJ_MOF_CLASS);

                path.addKey(PROJ_NAME,
                            new CIMValue(GROUP_DEF_PROJ_PREFIX+groupName));
                path = addMgmtKeys(path);

                cimClient.deleteInstance(path);
                return true;
            } else {
                return true;
            }

        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_PROJPROXY_SCTY_DEL_GPRIM");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                String msg = (String)ce.getParams()[0];
                throw new ClientProxyException("EXM_REMOTE", msg);
            } else {
                throw new ClientProxyException("EXM_PROJPROXY_CIM_DEL_GPRIM",
                                               ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN_DEL_GPRIM",
                                           e.getMessage());
        }
    }

    /**
     * Returns false when the project is not found; access or server errors raised by the lookup
     * are rethrown. A null name also gives false.
     */
    public boolean projectExists(String projectName)
        throws AdminException {
        try {
            CIMInstance cimInst = getProjectInstance(projectName);

            if (cimInst != null) {
                return true;
            } else {
                return false;
            }
        } catch (ClientProxyException ce) {
            throw ce;
        } catch (AdminException errMsg) {
            throw errMsg;
        }
    }

    /**
     * Removes the group's default project when the group object names a primary project, then
     * drops the group from its listed secondary projects. The boolean results of the inner calls
     * are ignored, and true is returned whenever no exception escapes.
     */
    public boolean deleteGroupProjects(GroupObj group)
        throws AdminException {

        try {
            // Delete primary
            if (group.getPrimProject() != null) {
                delGroupPrimaryProject(group.getGroupName());
            }

            // Remove from subordinate projects
            String[] secondary = group.getSecProjects();
            if ((secondary != null) && (secondary.length > 0))
                delGroupFromProjects(group.getGroupName(),
                                     group.getSecProjects());


        } catch (AdminException ex) {
            throw ex;
        }
        return true;
    }

    /**
     * Mirror of deleteGroupProjects: it sets the primary project when one is named, then adds the
     * group to each listed secondary project. True is returned whenever no exception escapes,
     * whatever the inner calls report.
     */
    public boolean createGroupProjects(GroupObj group)
        throws AdminException {
        try {
            // Set Primary
            if (group.getPrimProject() != null) {
                setGroupPrimaryProject(group.getGroupName(),
                                       group.getPrimProject());
            }

            // Add To Subordinates
            String[] secondary = group.getSecProjects();
            if ((secondary != null) && (secondary.length > 0))
                addGroupToProjects(group.getGroupName(),
                                   group.getSecProjects());


        } catch (AdminException ex) {
            throw ex;
        }
        return true;
    }

    /**
     * Brings the server in line with the group object. The primary project is set first; then the
     * group is added to every desired secondary project and removed from current ones that are no
     * longer desired.
     */
    public boolean modifyGroupProjects(GroupObj group)
        throws AdminException {
        try {
            // This is called even when no primary project is named. With a null name,
            // setGroupPrimaryProject returns false and changes nothing, and an existing group
            // project is left in place.
            setGroupPrimaryProject(group.getGroupName(),
                                   group.getPrimProject());

            // Current memberships as reported by the association; getGroupProjects gives an empty
            // array when there are none.
            String projs[] = getGroupMembershipProjects(group.getGroupName());

            // buildDelArray returns the entries of its second argument that are missing from the
            // first, that is, the current projects the group should leave. Example: current {a, b}
            // and desired {b, c} give {a}; the group is then added to b and c and removed from a.
            String[] delProjs = buildDelArray(group.getSecProjects(), projs);

            if (group.getSecProjects() != null) {
                addGroupToProjects(group.getGroupName(), group.getSecProjects());
            }

            // A null result skips removal entirely; buildDelArray gives null, for example, when
            // the desired list is null and the group currently has projects.
            if (delProjs != null)
                delGroupFromProjects(group.getGroupName(), delProjs);


        } catch (AdminException ex) {
            throw ex;
        }
        return true;
    }

    /** This method returns true or false depending upon whether the
     *  client's MOF contains the newest schema revision.
     */
    public boolean MOFContainsProject() {
        try {
            CIMObjectPath path =
                addMgmtKeys(new CIMObjectPath(USER_MOF_CLASS));

            CIMClass cimClass =
                cimClient.getClass(path, false, true);

            if (cimClass != null) {

                // get qualifiers of the class
                CIMQualifier version =
                    cimClass.getQualifier("Version");

                CIMQualifier revision =
                    cimClass.getQualifier("Revision");

                // check to see if proper qualifiers exist and if they
                // contain values
                if ((version != null) &&
                    (revision != null) &&
                    (version.hasValue()) &&
                    (revision.hasValue())) {

                    CIMValue vVal = version.getValue();
                    CIMValue rVal = revision.getValue();

                    if ((vVal != null) && (rVal != null)) {
                        // The qualifier values are cast to String and must hold plain decimal
                        // integers; text such as "1.0" makes parseInt fail, and the method returns
                        // false.
                        String versionStr = (String)vVal.getValue();
                        String revisionStr = (String)rVal.getValue();

                        int vInt = Integer.parseInt(versionStr);
                        int rInt = Integer.parseInt(revisionStr);

                        //return the answer
                        if ((vInt >= 1) && (rInt >= 1)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }

        } catch (CIMException ce) {
            return false;
        } catch (NumberFormatException ne) {
            return false;
        } catch (AdminException ae) {
            return false;
        }
    }

    /**
     * For users, asks every project listed by getProjectNames for its member list and collects the
     * projects whose list contains the name. Any other member type goes to getGroupProjects.
     * Returns null when no project lists the member.
     */
    private String[] getMembershipProjects(String memberName,
                                           String memberType)
        throws ClientProxyException {
        try {
            // Create a arrayList to accept projects user belongs to
            ArrayList userProjects = new ArrayList();
            String memberList = null;

            // set up method depending upon whether looking for User or
            // Group
            String getMethod = null;
            // Groups are looked up through the association in getGroupProjects instead of
            // per-project method calls, and they return before any of the setup below.
            if (!memberType.equals(USER)) {
                return getGroupProjects(memberName);
            } else {
                getMethod = GET_USERS_METHOD;
            }

            // set up in & out params required by method
            Vector inParams = new Vector(1);
            Vector outParams = new Vector(1);

            // get list of project names possible from which to extract
            // membership
            String[] projectNames = VtoSA(getProjectNames());

            // if a list exists, extract membership from each
            if (projectNames != null) {

                String projName = null;
                CIMInstance projInst = null;
                CIMObjectPath cop = addMgmtKeys(new CIMObjectPath(PROJ_MOF_CLASS));
                CIMObjectPath projOP = null;
                CIMValue resultant = null;
                String list = null;

                // iterate over each project's membership list to
                // extract membership info
                for (int iCtr = 0; iCtr < projectNames.length; iCtr++) {

                    projName = projectNames[iCtr];
                    cop.addKey(PROJ_NAME, new CIMValue(projName));

                    // get project's member list
                    resultant = cimClient.invokeMethod(cop,
                                                       getMethod,
                                                       inParams,
                                                       outParams);

                    if (resultant != null) {

                        list = (String)resultant.getValue();

                        // check for leading and trailing quotes
                        if (list.startsWith("\"")) {
                            list = list.substring(1);
                        }
                        if (list.endsWith("\"")) {
                            list = list.substring(0, list.length()-1);
                        }

                        // member found - add to arrayList
                        if (isMember(list, memberName)) {
                            userProjects.add(projName);
                        }
                    }
                } // end of for each project

                userProjects.trimToSize();

                // convert to String[]
                if (userProjects.size() > 0) {
                    String[] elements = new String[userProjects.size()];

                    for (int rCtr = 0;
                         rCtr < userProjects.size(); rCtr++) {
                        elements[rCtr] = (String)userProjects.get(rCtr);
                    }
                    return elements;
                } else {
                    return null;
                }

            } else {
                return null;
            }
        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_PROJPROXY_SCTY_GET_GSEC");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                String msg = (String)ce.getParams()[0];
                throw new ClientProxyException("EXM_REMOTE", msg);
            } else {
                throw new ClientProxyException("EXM_PROJPROXY_CIM_GET_GSEC",
                                               ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_GSEC",
                                           e.getMessage());
        }
    }

    /**
     * Follows the project-group association from the group's account object and collects the
     * ProjectName key of every associated project path. Returns an empty array when the group
     * belongs to no project, and null only for a null group name.
     */
    private String[] getGroupProjects(String groupName)
        throws ClientProxyException {
        CIMObjectPath groupOP =
            new CIMObjectPath(GROUP_MOF_CLASS);
        String assocClass = PROJECT_USER_CLASS;
        if (groupName != null) {
            Vector projVector = new Vector();
            CIMObjectPath cop;
            Enumeration enumPaths;
            Enumeration enumKeys;
            CIMProperty nextProp;
            try {
                cop = addMgmtKeys(groupOP);
                // The group is identified by the scope keys plus GroupName. The three null
                // arguments below leave the result class and both roles unrestricted.
                cop.addKey(GROUP_NAME, new CIMValue(groupName));
                enumPaths = cimClient.associatorNames(cop,
                                                    assocClass,
                                                    null,
                                                    null,
                                                    null);
                while (enumPaths.hasMoreElements()) {
                    CIMObjectPath projCop =
                        (CIMObjectPath)enumPaths.nextElement();
                    enumKeys = projCop.getKeys().elements();
                    while (enumKeys.hasMoreElements()) {
                        nextProp = (CIMProperty)enumKeys.nextElement();
                        // Key names are compared ignoring case, and every other key of the project
                        // path, such as the scope keys, is skipped.
                        if (nextProp.getName().equalsIgnoreCase(PROJ_NAME)) {
                            projVector.add((String)(nextProp.getValue().getValue()));
                        }
                    }
                }

            } catch (CIMSecurityException se) {
                if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                    throw new ClientProxyException("EXM_PROJPROXY_SCTY_GET_GSEC");
                } else {
                    throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
                }
            } catch (CIMException ce) {
                if (ce.getID().equals("GENERAL_EXCEPTION")) {
                    String msg = (String)ce.getParams()[0];
                    throw new ClientProxyException("EXM_REMOTE", msg);
                } else {
                    throw new ClientProxyException("EXM_PROJPROXY_CIM_GET_GSEC",
                                                   ce.getID());
                }
            } catch (Exception e) {
                throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_GSEC",
                                               e.getMessage());
            }
            String[] projects = new String[projVector.size()];
            projVector.toArray(projects);
            return projects;
        }
        return null;
    }

    /**
     * Rewrites the member list of every named project in two batched round trips, first reading
     * all lists and then writing the rebuilt ones. Returns false without contacting the server
     * when no project is given, and true once both batches have been sent.
     */
    private boolean modMemberProjects(String memberName,
                                      String[] projNames,
                                      String memberType,
                                      String action)
        throws ClientProxyException {
        try {

            String memberList = null;
            CIMValue resultant = null;
            String getMethod = null;
            String setMethod = null;

            CIMInstance projInst = null;

            if ((projNames == null) || (projNames.length == 0)) {
                return false;
            }

            // set up method depending upon whether looking for User or
            // Group
            if (memberType.equals(USER)) {

                getMethod = GET_USERS_METHOD;
                setMethod = SET_USERS_METHOD;
            } else {
                getMethod = GET_GROUPS_METHOD;
                setMethod = SET_GROUPS_METHOD;
            }

            // set up in & out params required by method
            Vector inParams = new Vector(1);

            Vector outParams = new Vector(1);

            // objPaths and tickets are indexed like projNames, so the second loop can pair each
            // read result with the path of its project.
            CIMObjectPath[] objPaths = new CIMObjectPath[projNames.length];
            CIMObjectPath projOP = null;
            String projName = null;

            BatchCIMClient batch = new BatchCIMClient();
            BatchResult batchResp = null;
            BatchCIMClient setBatch = null;
            int[] tickets = new int[projNames.length];
            int batchCtr = 0;

            // get all of the current memberships for these managed
            // objects
            for (int iCtr = 0;
                 iCtr < projNames.length && projNames[iCtr] != null;
                 iCtr++) {
                objPaths[iCtr] = new CIMObjectPath(PROJ_MOF_CLASS);
                objPaths[iCtr] = addMgmtKeys(objPaths[iCtr]);
                objPaths[iCtr].addKey(PROJ_NAME,
                                      new CIMValue(projNames[iCtr]));

                // Each queued call returns a ticket, which is later used to fetch that call's
                // result from the batch response.
                tickets[iCtr] = batch.invokeMethod(objPaths[iCtr],
                                                   getMethod,
                                                   inParams,
                                                   outParams);

                batchCtr++;

            } // end of for each projName

            // All reads go out in one request before any write, so every new list is built from
            // the lists as they stood before this call.
            batchResp =  cimClient.performBatchOperations(batch);
            setBatch = new BatchCIMClient();

            for (int iCtr = 0; iCtr < batchCtr; iCtr++) {
                // A null result means that project gets no set call.
                resultant = (CIMValue)batchResp.getResult(tickets[iCtr]);

                if (resultant != null) {

                    memberList = (String)resultant.getValue();

                    // check for leading and trailing quotes
                    if (memberList.startsWith("\"")) {
                        memberList = memberList.substring(1);
                    }
                    if (memberList.endsWith("\"")) {
                        memberList = memberList.substring(0, memberList.length()-1);
                    }

                    // A new one-element vector is made for each set call, so each queued call
                    // carries its own list as its only argument.
                    inParams = new Vector(1);

                    // build a new membership list
                    memberList = buildMemberList(memberList, memberName, action);
                    // set up input parameter
                    inParams.add(new CIMValue(memberList));

                    // queue the setting of membership into object
                    tickets[iCtr] = setBatch.invokeMethod(objPaths[iCtr],
                                                          setMethod,
                                                          inParams,
                                                          outParams);


                } // end of if

            } // end of for each project

            // An exception while reading or rebuilding the lists propagates before this single
            // write request is sent.
            cimClient.performBatchOperations(setBatch);

            return true;

        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_PROJPROXY_SCTY_SET_GSEC");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                String msg = (String)ce.getParams()[0];
                throw new ClientProxyException("EXM_REMOTE", msg);
            } else {
                throw new ClientProxyException("EXM_PROJPROXY_CIM_SET_GSEC",
                                               ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN_SET_GSEC",
                                           e.getMessage());
        }
    }


    /**
     * Adds SystemCreationClassName and SystemName from the scope and returns the same path it was
     * given, so calls can be chained. Throws when init has not supplied a scope.
     */
    private CIMObjectPath addMgmtKeys(CIMObjectPath cimCop)
        throws AdminException {
        if (scope != null) {
            cimCop.addKey("SystemCreationClassName",
                          new CIMValue(scope.getScopeClassType()));
            cimCop.addKey("SystemName",
                          new CIMValue(scope.getDomainName()));
        } else {
            throw new ClientProxyException("EXM_PROJPROXY_BAD_SCOPE");
        }
        return cimCop;
    }

    /**
     * Sets the same two scope values as properties on an instance; buildProjectInstance uses this
     * before the instance is created on the server.
     */
    private CIMInstance addMgmtKeys(CIMInstance cimCop)
        throws AdminException {
        if (scope != null) {
            cimCop.setProperty("SystemCreationClassName",
                               new CIMValue(scope.getScopeClassType()));
            cimCop.setProperty("SystemName",
                               new CIMValue(scope.getDomainName()));
        } else {
            throw new ClientProxyException("EXM_PROJPROXY_BAD_SCOPE");
        }
        return cimCop;
    }

    /**
     * A null name is not a default name, so it is left to the caller's lookup. "group.staff",
     * "user.x" and "default" are default names; "groupx" is not.
     */
    private boolean isDefaultProjectName(String projectName) {
        if ((projectName != null ) &&
            (projectName.startsWith(USER_DEF_PROJ_PREFIX) ||
             projectName.startsWith(GROUP_DEF_PROJ_PREFIX) ||
             projectName.equals(DEFAULT_PROJECT_NAME)))
            return true;
        else
            return false;
    }


    /**
     * Makes an exact, case-sensitive match against each comma-separated token. StringTokenizer
     * skips empty tokens, so "a,,b" holds only a and b, while entries separated only by spaces
     * form a single token.
     */
    private boolean isMember(String memberList, String member) {

        StringTokenizer tokens = null;
        String delims = DEFAULT_DELIMITER;

        tokens = new StringTokenizer(memberList, delims);

        while (tokens.hasMoreTokens()) {

            if (member.equals(tokens.nextToken())) {
                return true;
            }

        } // end of while

        return false;
    }



    /**
     * Fetches one project by name within the scope. A CIM GENERAL_EXCEPTION is read as not found
     * and gives null, as does a null name; other CIM errors become EXM_REMOTE carrying the error
     * ID. The scope keys are added before the name check, so a missing scope fails even for a null
     * name.
     */
    private CIMInstance getProjectInstance(String projName)
        throws ClientProxyException {

        try {
            CIMObjectPath cop =
                addMgmtKeys(new CIMObjectPath(PROJ_MOF_CLASS));

            if (projName != null) {
                cop.addKey(PROJ_NAME, new CIMValue(projName));

                CIMInstance cimInst =
                    cimClient.getInstance(cop, false);

                return cimInst;

            } else {
                return null;
            }

        } catch (CIMSecurityException se) {
            if (se.getID().equals("CIM_ERR_ACCESS_DENIED")) {
                throw new ClientProxyException("EXM_PROJPROXY_SCTY_GET_PROJ");
            } else {
                throw new ClientProxyException("EXM_GENERIC_CIM_SCTY_ERR");
            }
        } catch (CIMException ce) {
            if (ce.getID().equals("GENERAL_EXCEPTION")) {
                return null;
                // CIM object not found
            } else {
                throw new ClientProxyException("EXM_REMOTE", ce.getID());
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN_GET_PROJ",
                                           e.getMessage());
        }
    }

    /**
     * Builds a new instance from the class definition fetched for the path's class, then sets the
     * name, the ID and the scope properties. Nothing is sent to the server here; the
     * createInstance call in setGroupPrimaryProject does that.
     */
    private CIMInstance buildProjectInstance(CIMObjectPath cop,
                                             String name,
                                             String ID)
        throws ClientProxyException {
        try {
            CIMInstance cInst = cimClient.getClass(cop,false).newInstance();
            cInst.setProperty(PROJ_NAME, new CIMValue(name));
            cInst.setProperty(PROJ_ID, new CIMValue(ID));
            cInst = addMgmtKeys(cInst);
            return cInst;

        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN",
                                           e.getMessage());
        }
    }

    /**
     * Returns the property value as text through toString, so a numeric ProjectID becomes its
     * decimal string; any failure becomes EXM_PROJPROXY_GEN.
     */
    private String getValue(String propName, CIMInstance cimInst)
        throws AdminException {
        try {
            CIMValue cVal = cimInst.getProperty(propName).getValue();

            if (cVal != null) {
                return cVal.getValue().toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN",
                                           e.getMessage());
        }
    }

    /**
     * Scans the path's keys for the first name that matches keyName ignoring case, and returns its
     * value cast to String. Gives null when there are no keys, no match or a null value; a
     * non-string value fails the cast and is reported as EXM_PROJPROXY_GEN.
     */
    private String getStringKeyValue(String keyName,
                                     CIMObjectPath cop)
        throws AdminException {
        String ret = null;
        try {
            String val = null;
            Vector keys = cop.getKeys();
            if (keys == null) return null;
            Enumeration e = keys.elements();
            while (e.hasMoreElements()) {
                CIMProperty p = (CIMProperty) e.nextElement();
                if (p != null) {
                    String key = p.getName();
                    if (key != null) {
                        if (keyName.equalsIgnoreCase(key)) {
                            CIMValue v = p.getValue();
                            if (v != null) {
                                return (String) v.getValue();
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        } catch (Exception ce) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN",
                                           ce.getMessage());
        }
        return ret;
    }

    /**
     * Splits the old list on commas, semicolons and spaces. DEL drops every entry equal to memberName; ADD
     * keeps such entries and appends the member when it is absent. The result is joined with
     * single spaces and trimmed, so "a;b" with DEL of b gives "a", and an empty list with ADD of
     * carol gives "carol".
     */
    private String buildMemberList(String memberList,
                                   String memberName,
                                   String action)
        throws AdminException {

        try {

            if (!((action.equals(ADD_ACTION)) ||
                  (action.equals(DEL_ACTION)))) {
            }

            StringTokenizer tokens = null;
            String delims = ",; ";

            String newList = new String();

            String token = null;
            tokens = new StringTokenizer(memberList, delims);
            boolean found = false;

            while (tokens.hasMoreTokens()) {

                //get the next member
                token = tokens.nextToken();

                //if token doesn't match member name then
                //append it to new list
                if (!memberName.equals(token)) {
                    // Each kept entry is followed by one space; the trailing space is removed by
                    // the trim below.
                    newList = newList.concat(token+" ");
                } else {
                    found = true;
                    if (action.equals(ADD_ACTION)) {
                        newList = newList.concat(token+" ");
                    }
                }
            } // end of while

            //the list is rebuilt without the member if DEL_ACTION,
            //or with the member appended if ADD_ACTION and the member
            //is new.
            if (action.equals(ADD_ACTION) && !found ) {
                newList = newList.concat(memberName);
            }

            newList = newList.trim();

            return newList;

        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN",
                                           e.getMessage());
        }
    }


    /**
     * Copies the vector's elements in order into a String array. A null vector or a non-String
     * element raises an exception, which is rethrown as ClientProxyException.
     */
    private String[] VtoSA(Vector list)
        throws ClientProxyException {
        try {
            int iCtr = 0;
            String[] array = new String[list.size()];
            Enumeration iter = list.elements();
            while (iter.hasMoreElements()) {
                array[iCtr] = (String)iter.nextElement();
                iCtr++;
            }
            return array;
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN",
                                           e.getMessage());
        }
    }

    /**
     * Copies the array in order into a Vector sized to it; a null array is reported as
     * ClientProxyException.
     */
    private Vector SAtoV(String[] list)
        throws ClientProxyException {
        try {
            Vector theVector = new Vector(list.length);

            for (int ctr = 0; ctr < list.length; ctr++) {
                theVector.add(list[ctr]);
            }
            return theVector;
        } catch (Exception e) {
            throw new ClientProxyException("EXM_PROJPROXY_GEN",
                                           e.getMessage());
        }
    }

    /**
     * Returns the entries of newProjs that do not occur in oldProjs, using exact string matches;
     * the found flag is reset after each match so every entry is tested on its own. Any exception,
     * such as a null newProjs, or a null oldProjs while newProjs has entries, makes it return
     * null.
     */
    private String[] buildDelArray(String[] oldProjs, String[] newProjs) {
        try {
            ArrayList delProjs = new ArrayList(newProjs.length);
            boolean found = false;

            for (int oCtr = 0; oCtr < newProjs.length; oCtr++) {
                for (int nCtr = 0; nCtr < oldProjs.length; nCtr++) {
                    if (newProjs[oCtr].equals(oldProjs[nCtr])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    delProjs.add(newProjs[oCtr]);
                } else {
                    found = false;
                }
            }
            delProjs.trimToSize();

            String[] l;
            l = new String[delProjs.size()];
            delProjs.toArray(l);
            return l;

        } catch (Exception e) {
            return null;
        }
    }
} // end of class ProjectProxy
