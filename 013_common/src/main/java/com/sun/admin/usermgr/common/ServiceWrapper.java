/*
 * Defines the operations a user-management front end calls to read and change users, groups,
 * roles, rights, profiles, execution attributes, email aliases, templates and projects, and leaves
 * each of them abstract for concrete implementations. The only shared behavior is authorization.
 * init asks the tool infrastructure's authorization service for the current identity's permissions
 * and stores the resulting collection, and each has...Auth method tests one fixed right name
 * against that collection. init must run before any check, because until it succeeds the
 * collection is null and every check returns false. The checks never throw; any failure is
 * reported as not authorized.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Vector;

public abstract class ServiceWrapper {
	
        /**
         * Each check wraps one of these names in its own VPermission. Whether holding one right
         * also passes another check depends on the collection's implies result, not on these
         * strings.
         */
        public static final String USERMGR_WRITE_RIGHT      = "solaris.admin.usermgr.write";
        public static final String USERMGR_PASSWD_RIGHT     = "solaris.admin.usermgr.pswd";
        public static final String USERMGR_READ_RIGHT       = "solaris.admin.usermgr.read";

        public static final String ROLE_WRITE_RIGHT 	 	= "solaris.role.write";
        public static final String ROLE_ASSIGN_RIGHT 		= "solaris.role.assign";
        public static final String ROLE_DELEGATE_RIGHT 		= "solaris.role.delegate";

        public static final String PROF_WRITE_RIGHT 		= "solaris.profmgr.write";
        public static final String PROF_EXECATTR_WRITE_RIGHT = "solaris.profmgr.execattr.write";
        public static final String PROF_ASSIGN_RIGHT 		= "solaris.profmgr.assign";
        public static final String PROF_DELEGATE_RIGHT 		= "solaris.profmgr.delegate";

	/**
	 * Assigned only by init; protected, so subclasses can read or replace it. It stays null if
	 * init was never called or its first lookup failed, and it keeps its earlier value if a later
	 * lookup fails.
	 */
	protected PermissionCollection permissionCollection;

	/**
	 * The context and scope arguments are not used here. uMCISBase must be a ToolInfrastructure,
	 * because the cast runs outside the try and a wrong type makes init throw ClassCastException.
	 */
	public void init(Object uMCISContext, Object uMCISBase, AdminMgmtScope scope) throws Exception {
		ToolInfrastructure base 		= (ToolInfrastructure)uMCISBase;
	    try {
    	    // Any failure while getting the service or reading the permissions is caught and
    	    // dropped, so init returns normally and the checks then answer from whatever
    	    // collection is held.
    	    Authorization authServ      = (Authorization)base.getServiceByName(ServiceList.AUTHORIZATION);
           	permissionCollection        = authServ.readUserPermissions
				(base.getIdentity());
    	} catch (Exception e) {
    	}
	}

	public abstract boolean isDemo(); 

	/**
	 * level and status are plain ints here; their allowed values and the meaning of cmdLog are
	 * left to the implementation.
	 */
	public abstract void writeLogRecord(String scopeName,
			String adminDomain,
			String execTag,
			String args,
			String category,
			int    level,  // NOTICE or WARNING or ERROR
			int	   status, // SUCCESS or FAILURE
			boolean cmdLog,
			String logMsg) throws AdminException;

	/**
	 * The list methods for users, roles, groups and email aliases each come in a pair: one that
	 * takes ListProperties and one that does not.
	 */
	public abstract Vector getAllUsers(ListProperties listProps) throws AdminException;

	public abstract Vector getAllRoles() throws AdminException;

	public abstract Vector getAllRoles(ListProperties listProps) throws AdminException;

	public abstract Vector getAllUsers() throws AdminException;

	public abstract Vector getAllRights() throws AdminException;

	public abstract ProfAttrObj[] getProfileObjs() throws AdminException;

	public abstract Vector getRightProfs() throws AdminException;

	/**
	 * readRight returns a RightObj, and addRight, modifyRight, modifyRightEntries and deleteRight
	 * each take one; all of them report problems through AdminException.
	 */
	public abstract RightObj readRight(String name) throws AdminException;

	public abstract void addRight(RightObj right) throws AdminException;

	public abstract void deleteRight(RightObj rightObj) throws AdminException;

	public abstract void createExecAttrEntry(ExecAttrObj newObj) throws AdminException;

	public abstract void modifyRight(RightObj rightObj) throws AdminException;

	public abstract void modifyRightEntries(RightObj rightObj) throws AdminException;

	public abstract void modifyExecAttr(ExecAttrObj newObj) throws AdminException;

	/**
	 * Execution attribute entries are addressed by name, profile and type, with an added id for
	 * single-entry reads and deletes.
	 */
	public abstract ExecAttrObj[] readExecAttrs(String name, String profile, String type) throws AdminException;

	public abstract String[] getExecutables(String matchStr) throws AdminException;

	public abstract void deleteExecAttrEntry(String name, String profile, String type, String id) throws AdminException;
	
	public abstract ExecAttrObj readExecAttr(String name, String profile, String type, String id) throws AdminException;

	public abstract  String[] getUserAuths(String userName) throws AdminException;

	public abstract  String[] getUserProfs(String userName) throws AdminException;

	public abstract  String[] getUserRoles(String userName) throws AdminException;
	
	public abstract AuthAttrObj[] getAuthAttrList() throws AdminException;

	public abstract boolean doesShellsFileExist() throws AdminException;

    public abstract ArrayList listEtcShells() throws AdminException;

	public abstract String getNextAvailableUID() throws AdminException;

	public abstract String getNextAvailableGID() throws AdminException;

	/**
	 * modifyUser takes the current and the new user objects and returns a UserObj. setUpPassword
	 * is the only user operation here that declares no AdminException.
	 */
	public abstract UserObj getFullAttributes(UserObj userObj) throws AdminException;

	public abstract TemplateObj getTemplate(String templateName) throws AdminException;

	public abstract void addUser(UserObj userObj) throws AdminException;

	public abstract void deleteUser(UserObj userObj) throws AdminException;

	public abstract UserObj setUpPassword(String selPasswdOpt, UserObj userObj);

	public abstract UserObj modifyUser(UserObj userObj, UserObj newUserObj) throws AdminException;

	public abstract Vector getAllGroups(ListProperties listProps) throws AdminException;

	public abstract Vector getAllGroups() throws AdminException;

	public abstract GroupObj getGroupAttributes(GroupObj groupObj) throws AdminException;

	public abstract void addGroup(GroupObj groupObj) throws AdminException;

	public abstract void deleteGroup(GroupObj groupObj) throws AdminException;

	public abstract GroupObj modifyGroup(GroupObj groupObj, GroupObj newGroupObj) throws AdminException;

	/**
	 * Membership changes take a group and the user names to add or remove, and return a GroupObj.
	 */
	public abstract GroupObj addUsersToGroup(GroupObj groupObj, String[] usersToAdd) throws AdminException;

	public abstract GroupObj deleteUsersFromGroup(GroupObj groupObj, String[] usersToDel) throws AdminException;

	public abstract Vector getAllEmailAliases() throws AdminException;

	public abstract Vector getAllEmailAliases(ListProperties listProps) throws AdminException;

	public abstract EmailAliasObj getEmailAliasAttributes(EmailAliasObj obj) throws AdminException;

	public abstract void addEmailAlias(EmailAliasObj obj) throws AdminException;

	public abstract void deleteEmailAlias(EmailAliasObj obj) throws AdminException;

	public abstract EmailAliasObj modifyEmailAlias(EmailAliasObj obj, EmailAliasObj newObj) throws AdminException;

	public abstract Vector getAllTemplates() throws AdminException;

	public abstract void addTemplate(TemplateObj templateObj) throws AdminException;

	public abstract void modifyTemplate(TemplateObj templateObj) throws AdminException;

	public abstract void deleteTemplate(String templateName) throws AdminException; 

	/**
	 * Templates are addressed by name for delete and copy; copyTemplate takes a source name, a
	 * destination name and a description, and returns a TemplateObj.
	 */
	public abstract TemplateObj copyTemplate(String srcTemplateName, String dstTemplateName, String description) throws AdminException;

	/**
	 * Returns the project names known to the system
	 *
	 * @return a Vector containing project names
	 */
	public abstract Vector getProjectNames() throws AdminException;

	/**
	 * Checks to see is a project exists
	 *
	 * @param projectName the name of the project to check
	 * @return true if the project exists, false otherwise
	 */
	public abstract boolean projectExists(String projectName) throws AdminException;

	/**
	 * Return the projects that the group is a member of
	 *
	 * @param group the name of the group to query
	 * @return a String[] representing the array of names
	 */
	public abstract String[] getGroupMembershipProjects(String group) throws AdminException;

	/**
	 * Sets the group's primary project
	 *
	 * @param group the name of the group to update
	 * @param project the project to be set the primary
	 * @return true if it was able to set the primary project
	 */
	public abstract boolean setGroupPrimaryProject(String group, String project) throws AdminException;

	/** 
	 * Deletes the primary project "record"
	 *
	 * @param group the group to remove as primary
	 * @return true if it was successful
	 */
	public abstract boolean delGroupPrimaryProject(String group) throws AdminException;

	/**
	 * Gets the groups primary project name
	 *
	 * @param group the group to query 
	 * @return a String representing the project
	 */
	public abstract String getGroupPrimaryProjectName(String group) throws AdminException;

	/**
	 * Adds the group to the project membership list
	 *
	 * @param group the group that is to be added to 
	 * the project membership list
	 * @param projects a String[] of the projects to be
	 * added to membership list
	 * @return true if it was successful
	 */ 
	public abstract boolean addGroupToProjects(String group, String[] projects) throws AdminException;

	/**
	 * Deletes the group from the project list
	 *
	 * @param group the group that is to be removed from 
	 * the project membership list
	 * @param projects a String[] of the projects that is to be
	 * removed from
	 * @return true if it was successful
	 */ 
	public abstract boolean delGroupFromProjects(String group, String[] projects) throws AdminException;

	/**
	 * Checks to see if the project attribute is contained
	 * in the profile
	 *
	 * @return true if the project attr. is found
	 */
	public abstract boolean MOFContainsProject();


	/**
	 * Checks to see if a name is related to the scope/object
	 * a window is currently within 
	 *
	 * @param name name to check for match
	 *
	 * @return true if it was is a scoped object
	 */
	public abstract boolean isEqualScope(String name);

	/**
	 * Every check below follows this pattern: false when no collection is held, otherwise the
	 * collection's implies result for one fixed right. Any exception from building or testing the
	 * permission also turns into false.
	 */
	public boolean hasUserMgrPasswdAuth() {
		try {
			if (permissionCollection == null)
				return false;
			// Example: if the identity's collection implies solaris.admin.usermgr.pswd this
			// returns true, but if init never stored a collection the null test above returns
			// false first.
			VPermission perm = new VPermission(USERMGR_PASSWD_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasUserMgrWriteAuth() {
		try {
			if (permissionCollection == null)
				return false;
			// Tested on its own, apart from the password and read rights, so a caller needing
			// several rights calls each check.
			VPermission perm = new VPermission(USERMGR_WRITE_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasUserMgrReadAuth() {
		try {
			if (permissionCollection == null)
				return false;
			VPermission perm = new VPermission(USERMGR_READ_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasRoleMgrWriteAuth() {
		try {
			if (permissionCollection == null)
				return false;
			// The role checks use the solaris.role names declared above, one per method.
			VPermission perm = new VPermission(ROLE_WRITE_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasRoleMgrAssignAuth() {
		try {
			if (permissionCollection == null)
				return false;
			VPermission perm = new VPermission(ROLE_ASSIGN_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasRoleMgrDelegateAuth() {
		try {
			if (permissionCollection == null)
				return false;
			VPermission perm = new VPermission(ROLE_DELEGATE_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasProfMgrWriteAuth() {
		try {
			if (permissionCollection == null)
				return false;
			VPermission perm = new VPermission(PROF_WRITE_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasProfMgrExecAttrWriteAuth() {
		try {
			if (permissionCollection == null)
				return false;
			// Writing execution attributes has its own right, separate from PROF_WRITE_RIGHT, so
			// hasProfMgrWriteAuth returning true does not make this check pass unless the
			// collection also implies this name.
			VPermission perm = new VPermission(PROF_EXECATTR_WRITE_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasProfMgrAssignAuth() {
		try {
			if (permissionCollection == null)
				return false;
			VPermission perm = new VPermission(PROF_ASSIGN_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public boolean hasProfMgrDelegateAuth() {
		try {
			if (permissionCollection == null)
				return false;
			VPermission perm = new VPermission(PROF_DELEGATE_RIGHT);
			if (permissionCollection.implies(perm))
				return true;
		} catch (Exception e) {
		}
		return false;
	}

}
