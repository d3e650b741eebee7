package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.management.viper.AdminMgmtScope;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Stub class from which user management GUI can obtain data
 */
public class DemoServiceWrapper extends ServiceWrapper
{
    public boolean isDemo() {
        return true;
    }

    /**
     * Initializes the service wrapper.  The object passed is
     * likely to be a client of some type, which may actually
     * make a service connection.
     *
     * @param client The client servicing this object.
     * @param valuesArray  Initializing values as necessary.
     * @exception Exception If the wrapper cannot be initialized.
     */
    public void init(Object client, Object valuesArray,
        AdminMgmtScope scope) throws Exception
    {

    }

    /**
     * Writes a "success" log record to the log subsystem
     * @param hostname host name for record
     * @param domainname domain name for record
     * @param userName actor name for record
     * @param command user command for record
     * @param target target name for record
     * @param success success/fail
     * @param remark remark for record
     */
    public void writeLogRecord(String hostname, String domainname,
        String userName, String command, String target, int lognum,
        int logpri, boolean success, String remark) throws AdminException
    { }

    /**
     * Gets a list of all users based on the prop parameter.
     *
     * @return Vector of UserObj entries representing users
     */
    public Vector getAllUsers (ListProperties prop)
    {
        Vector users = new Vector();
        return ( getAllUsers() );
    }

    /** 
     * Gets a template
     *
     * @param name the name of the template to return
     * @return TemplateObj representing the template.
     */
    public TemplateObj getTemplate(String name) throws AdminException
    {
        return new TemplateObj(); 
    }

    /**
     * Get list of rights as RightObj objects
     */
    public Vector getAllRights() throws AdminException {
        return new Vector();
    }

    /**
     * get a list of available profiles.
     * @return an array of profile objects
     */ 
    public ProfAttrObj[] getProfileObjs() throws AdminException {
	        return null;
    }

    /**
	 * get a list of available rights and profiles.
	 * @return a Vector of Strings : names of rights AND profiles
	 */     
	public Vector getRightProfs() throws AdminException {
		        return new Vector();
	} 

    /**
     * Gets a right using right name
     *
     * @return RightObj object
     */     
    public RightObj readRight(String name) throws AdminException {
        return new RightObj(name);
    }

    /**
     * Adds the Right in the RightObj snapshot. It applies the
     * changes.
     */
    public void addRight(RightObj right) throws AdminException {
    }

    /**
     * Deletes the Right from the RightObj snapshot
     */
    public void deleteRight(RightObj right) throws AdminException {
    }

    /**
     * Creates executable attributes entry for an profile/auth 
     * @param exec exec attr object to create
     */
    public void createExecAttrEntry(ExecAttrObj exec) throws AdminException {
    }

    /**
     * Deletes an executable attributes entry for an profile/auth
     */
    public void deleteExecAttrEntry(String profileName, String policy,
	        String type, String id) throws AdminException {
    } 
    
    /**
     * modifies the Right in the RightObj snapshot
     */
    public void modifyRight(RightObj right) throws AdminException {
    }

    /**
     * modifies the Right entries in the RightObj snapshot
     */
    public void modifyRightEntries(RightObj right) throws AdminException {
    }

    /**
     * Get array of Executables attributes for a profile
     * @param policy policy of the executable
     * @param type type of executable (suser, solaris, etc.) 
     * @param id right ID 
     * @return array of ExecAttrObj's
     */
    public ExecAttrObj[] readExecAttrs(String policy, String type, String id)
	throws AdminException { 
          return null;
    }

    /**
     * modifies an Executable attribute.
     * @return void
     */
    public void modifyExecAttr(ExecAttrObj exec) throws AdminException {
    }

    /**
     * gets list of executables
     * @param id right ID
     * @return array of Strings of executables for a profile.
     */
    public String[] getExecutables(String id) throws AdminException {
	    return new String[0];
    }

    /** 
     * Gets an executable attribute
     */
    public ExecAttrObj readExecAttr(String name, String type, String id,
	        String policy) throws AdminException {
	    return new ExecAttrObj(); 
    }

    /**
     * Gets a list of all users.  The users are read in from static data.
     *
     * @return Vector of UserObj entries representing users
     */
    public Vector getAllUsers ()
    {
        Vector users = new Vector();
        UserObj uobj = new UserObj();
        uobj.setUserName("User1");
        uobj.setUserID("10888");
        users.addElement (uobj);
        // This will be reading static data
        return users;
    } // getAllUsers()

    /**
     * Gets a list of all authorizations for a user
     * @return String[] of authorization strings
     */
    public String[] getUserAuths(String userName) throws AdminException {
        return new String[0];
    } // getUserAuths()
 
    /**
     * Gets a list of all profiles for a user
     * @return String[] of execution profiles
     */
    public String[] getUserProfs(String userName) throws AdminException {
        return new String[0];
    } // getUserProfs()

    /**
     * Gets a list of all roles for a user
     * @return String[] of roles
     */
    public String[] getUserRoles(String userName) throws AdminException {
        return new String[0];
    } // getUserRoles()

    /**
     * Gets a list of all AuthAttr.
     *
     * @return a sorted list of authorizations
     */
    public AuthAttrObj[] getAuthAttrList() throws AdminException {
        return null;
    }

    public boolean doesShellsFileExist() throws AdminException {
        return false;
    }

    public ArrayList listEtcShells () throws AdminException {
        return new ArrayList();
    }

    /**
     * Gets the next available UID number.
     *
     * @return the next available UID
     */
    public String getNextAvailableUID() {
        return "100";
    }

    /**
     * Gets the next available GID number.
     *
     * @return the next available GID
     */
    public String getNextAvailableGID() {
        return "16";
    }

    /**
     * Gets the full attributes for an User.
     *
     * @param uobj the <code>UserObj</code> used for the search.
     */
    public UserObj getFullAttributes(UserObj uobj) {
        UserObj user = new UserObj();
        user.setUserName("Name1");
        user.setUserID("1234");
        return user;
    }
    
    /**
     * Adds/creates a template
     * @param tobj TemplateObj representing template to create
     * @exception AdminException if template could not be added or created
     */ 
    public void addTemplate(TemplateObj tobj) throws AdminException {
    }

    /**
     * Modifies/rename a template
     * @param tobj TemplateObj representing template to create
     * @exception AdminException if template could not be added or created
     */ 
    public void modifyTemplate(TemplateObj tobj) throws AdminException {
    }

    /**
     * getAllTemplates returns a list of all templates with reserved templates
     * filtered
     * @return Vector of TemplateObj
     * @exception AdminException if templates could not be obtained
     */
    public Vector getAllTemplates() throws AdminException {
        return new Vector();
    }

    /**
     * deleteTemplate deletes a template
     * @param name template name to delete
     * @exception AdminException if templates could not be deleted
     */
    public void deleteTemplate(String name) throws AdminException {
    }

    /*
     * copyTemplate copies an existing template
     */
    public TemplateObj copyTemplate(String name, String copyName, String copyDesc)
        throws AdminException {
            return new TemplateObj();
    }

    /**
     * Gets a list of all roles 
     *
     * @return a Vector of <code>RoleObj</code> entries representing roles
     */
    public Vector getAllRoles() 
        throws AdminException
    {
        return new Vector();
    }

    /**
     * Gets a list of roles based on the selectivity given in the ListProperties parameter
     *
     * @return a Vector of RoleObj entries representing roles
     */
     public Vector getAllRoles (ListProperties prop) 
        throws AdminException
    {
        return new Vector();
    } // getAllRoles()

    /**
     * Add the User in the UserObj snapshot. It applies the
     * changes to the User if exists.
     *
     * @param user the <code>UserObj</code> containing the data for the user to be
     * added.
     * @exception a <code>UserException</code> if it could not complete the
     * adding of the user.
     */
    public void addUser (UserObj user)
        throws AdminException
    {
    }

    /**
     * Deletes the specified user.
     *
     * @param uobj the <code> UserObj </code> containing the data for the user
     * to be deleted.
     * @exception a <code> UserException if it could not delete the user.
     */
    public void deleteUser (UserObj uobj)
        throws AdminException
    {
    }

    /**
     * Sets up the password used.
     *
     * @param password the password
     * @param uobj the <code>UserObj</code> containing the password
     */
    public UserObj setUpPassword (String password, UserObj uobj) {
        return uobj;
    }

    /**
     * Modifies a user.
     *
     * @param uoldobj the <code>UserObj</code> containing the existing data for
     * the user to be modified.
     * @param unewobj the <code>UserObj</code> containing the changed data for
     * the user to be modified.
     * @exception UserException if it could not modify the user.
     */
    public UserObj modifyUser (UserObj uoldobj, UserObj unewobj)
        throws AdminException
    {
        return new UserObj();
    }

    /**
     * Gets a list of all group based on the prop parameter.
     *
     * @return Vector of GroupObj entries representing groups
     */
    public Vector getAllGroups (ListProperties prop)
        throws AdminException
    {
        return getAllGroups ();
    } // getAllGroups()

    /**
     * Gets a list of all groups.  
     *
     * @return Vector of GroupObj entries representing groups
     */
    public Vector getAllGroups ()
    
    {
        Vector groups = new Vector();
        GroupObj gobj = new GroupObj("group3");
        gobj.setGroupID("103");
        gobj.setGroupUsers (new String[] {"Ann", "Tom", "Carl", "Dean"});
        groups.addElement (gobj);
        return groups;
    } // getAllGroups()

    /**
     * Gets the group's attributes.
     *
     * @param grp the <code>GroupObj</code> containing data needed to retrieve
     * other group attributes.
     * @return the <code>GroupObj</code> containing the full data of the group.
     */
    public GroupObj getGroupAttributes (GroupObj grp) {
        return new GroupObj();
    }

    /**
     * Adds the group to the snapshot.
     *
     * @param group the <code>GroupObj</code> containing the data of the group
     * to be added.
     * @exception GroupException if it could not add the group.
     */
    public void addGroup (GroupObj group)
        throws AdminException
    {
    } // addGroup()

    /**
     * Deletes the specified group from the snapshot.
     *
     * @param grp the <code>GroupObj</code> containing the data of the group
     * to be deleted.
     * @exception GroupException if it could not delete the group.
     */
    public void deleteGroup (GroupObj grp)
        throws AdminException
    {
    } // deleteGroup()

    /**
     * Modifies the specified group in the snapshot.
     *
     * @param oldgrp the <code>GroupObj</code> containing the old data of the
     * group to be modified.
     * @param newgrp the <code>GroupObj</code> containing the new data of the
     * group to be modified.
     * @exception GroupException if it could not modify the group.
     */
    public GroupObj modifyGroup (GroupObj oldgrp, GroupObj newgrp)
        throws AdminException
    {
        return new GroupObj();
    } // modifyGroup()

    /**
     * Adds users to the current users of the <code>GroupObj</code>.
     *
     * @param grp the <code>GroupObj</code> used for the group.
     * @param grpusers the <code>String</code> array containing the users' names
     * to be added.
     * @return the <code>GroupObj</code> with the users added included.
     */
    public GroupObj addUsersToGroup (GroupObj grp, String[] grpusers) {
        return new GroupObj();
    }

    /**
     * Removes the users from the current users of the group in the given
     * GroupObj.
     *
     * @param grp the <code>GroupObj</code> used for the group.
     * @param grpusers the <code>String</code> array containing the users' names
     * to be removed.
     * @return the GroupObj with the users removed included.
     */
    public GroupObj deleteUsersFromGroup (GroupObj grp, String[] grpusers) {
        return new GroupObj();
    }

    /**
     * Gets a list of all aliases from the back end service.
     *
     * @return <code>Vector</code> of <code>EmailAliasObj</code> entries
     * representing email aliases.
     */
    public Vector getAllEmailAliases () throws AdminException {

        Vector aliases = new Vector();
        EmailAliasObj eaobj = new EmailAliasObj();
        eaobj.setAliasName("Alias1");
        eaobj.setAliasMembers (new String[] {"Ann", "Eve", "Lena", "Hugo"});
        aliases.addElement (eaobj);
        return aliases;
    } // getAllEMailAliases()

    public Vector getAllEmailAliases (ListProperties prop)
        throws AdminException
    {
        Vector aliases = new Vector();
        EmailAliasObj eaobj = new EmailAliasObj("Alias1");
        aliases.addElement (eaobj);
        return aliases;
    }

    /**
     * Gets the nickname's attributes.
     *
     * @param eamodobj the <code>EmailAliasObj</code> containing data needed to
     * retrieve other nickname attributes.
     * @return the <code>EmailAliasObj</code> containing the data of the
     * nickname to be retrieved.
     */
    public EmailAliasObj getEmailAliasAttributes (EmailAliasObj eamodobj)
        throws AdminException
    {
        return new EmailAliasObj();
    }

    /**
     * Adds the nickname to the snapshot.
     *
     * @param eaobj the <code>EmailAliasObj</code> containing the data of the
     * nickname to be added.
     * @exception EmailAliasException it could not add the nickname.
     */
    public void addEmailAlias (EmailAliasObj eaobj)
        throws AdminException
    {
    } // addEmailAlias()

    /**
     * Deletes the specified nickname from the snapshot.
     *
     * @param eaobj the <code>EmailAliasObj</code> containing the data of the
     * nickname.
     */
    public void deleteEmailAlias (EmailAliasObj eaobj)
        throws AdminException
    {
    }

    /**
     * Modifies the specified nickname in the snapshot.
     *
     * @param eaoldobj the <code>EmailAliasObj</code> containing the old data
     * of the nickname to be modified.
     * @param eanewobj the <code>EmailAliasObj</code> containing the new data
     * of the nickname to be modified.
     * @return the modified <code>EmailAliasObj</code>
     */
    public EmailAliasObj modifyEmailAlias (EmailAliasObj eaoldobj,
	      EmailAliasObj eanewobj) throws AdminException
    {
        return new EmailAliasObj();
    }

    /**
     * Checks to see if the current user has password authorization.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasUserMgrPasswdAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has local user:modify authorization.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasUserMgrWriteAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has local user:read authorization.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasUserMgrReadAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has WRITE access to roles
     * @return true if the role's user hasRoleMgrWriteAuth
     */

    public boolean hasRoleMgrWriteAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has RoleMgrAssignAuth.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasRoleMgrAssignAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has RoleMgrDelegateAuth.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasRoleMgrDelegateAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has ProfMgrAssignAuth.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasProfMgrAssignAuth() {
        return true;
    }

    /**
     * Checks to see if the current user has ProfMgrDelegateAuth.
     *
     * @return <code>true</code> if the current user has permission
     * <code>false</code> if the current user does not have permission
     */
    public boolean hasProfMgrDelegateAuth() {
        return true;
    }

    /**
     * Gets a list of projects.
     *
     * @return the <code>Vector</code> of <code>String</code> entries
     * representing projects.
     */
    public Vector getProjectNames() throws AdminException {
        Vector projects = new Vector();
        return projects;
    }

    /**
     * Checks if the given project exists.
     *
     * @param project the <code>String</code> containing the name of the
     * project.
     * @return <code>true</code> if the project exists, <code>false</code>
     * otherwise.
     */
    public boolean projectExists(String project) throws AdminException {
        return true;
    }

    /**
     * Returns the actual project name for projectName. When projectName is
     * "default", returns the default project's real name; otherwise,
     * returns projectName.
     *
     * @param projectName the <code>String</code> containing the name of the
     * project.
     * @return the actual name of the project.
     */
    public String defaultNameToActualName(String projectName)
             throws AdminException {
        return "default";
    }

    /**
     * Gets the list of projects the given group is a member of.
     *
     * @param groupName the <code>String</code> containing the name of the
     * group.
     * @return the list of projects the group is a member of.
     */
    public String[] getGroupMembershipProjects(String groupName)
             throws AdminException {
        return new String[] {"ProjectAnn", "ProjectIvan", "ProjectTom"};
    }

    /**
     * Sets the primary project of the given group.
     *
     * @param groupName the <code>String</code> containing the name of the
     * group.
     * @param projectName the <code>String</code> containing the name of the
     * project.
     * @return <code>true</code> if it successfully set the primary project.
     */
    public boolean setGroupPrimaryProject(String groupName,
            String projectName) throws AdminException {
        return true;
    }

    /**
     * Adds the given group to the project(s) that don't already have it
     * as a member.
     *
     * @param groupName the <code>String</code> containing the name of the
     * group.
     * @param projects the <code>String[]</code> array containing the names of
     * the projects to which the group is to be added.
     * @return <code>true</code> if it successfully added the group.
     */
    public boolean addGroupToProjects(String groupName, String[] projects)
            throws AdminException {
        return true;
    }

    /**
     * Removes the given group from the project(s) that
     * it is currently a member.
     *
     * @param groupName the <code>String</code> containing the name of the
     * group.
     * @param projects the <code>String[]</code> array containing the names of
     * the projects in which the group is currently a member.
     * @return <code>true</code> if it successfully removed the group.
     */
    public boolean delGroupFromProjects(String groupName, String[] projects)
           throws AdminException {
        return true;
    }

    /**
     * Gets the given group's primary project.
     *
     * @param groupName the <code>String</code> containing the name of the
     * group.
     * @return the primary group's project.
     */
    public String getGroupPrimaryProjectName(String groupName) throws
        AdminException {
        return "group.groupName";
    }

    /**
     * Deletes the project if the group's primary project is determined by
     * MOF.
     *
     * @param groupName the <code>String</code> containing the name of the
     * group.
     * @return <code>true</code> if it deleted the group's primary project.
     */
    public boolean delGroupPrimaryProject(String groupName) throws AdminException {
        return true;
    }

    /**
     * Checks to see if the MOF has specified that the administrator has the
     * right to manage the group's primary project.
     *
     * @return <code>true</code> if the MOF has the entry.
     */
    public boolean MOFContainsProject() {
        return true;
    }

    /**
     * Checks to see if the scope selected is the current scope of the username.
     *
     * @param scopeSelected the <code>String</code> containing the scope
     * selected in the user interface.
     * @return <code>true</code> if the scope is the current scope of the
     * username.
     */
    public boolean isEqualScope(String scopeSelected) {
        return true;
    }
}
