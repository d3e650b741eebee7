package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.admin.usermgr.common.UserMgrIDAlreadyInUseException;
import com.sun.admin.usermgr.common.UserMgrNameAlreadyInUseException;
import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.SearchTemplate;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

/**
 * The passwd entries of the accounts of a scope: name, UID, primary group
 * (its GID in the table, its name in the account objects, as the scope's
 * group table maps them), description (the gcos field), home directory and
 * shell. The password itself lives in the shadow table (SolarisShadowTable).
 */
public class SolarisPasswdTable {

    private static final String tableName = "passwd";
    private static final String groupTableName = "group";
    /** The password field of an account whose password is in shadow. */
    private static final String SHADOWED = "x";
    /** UIDs from here on are free for new accounts. */
    private static final int FIRST_USER_UID = 100;

    private String scope;

    private int nameCol;
    private int passwdCol;
    private int uidCol;
    private int gidCol;
    private int gcosCol;
    private int dirCol;
    private int shellCol;

    /* constructor which stores the scope to work on */
    public SolarisPasswdTable(String scope) throws Exception {
	this.scope = scope;
    }

    /* open the passwd table and find its columns */
    private DirectoryTable openTable() throws DirectoryTableException {
	DirectoryTable table =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	table.open(tableName);
	TableDefinitions defs = table.getCurrentTableDefinitions();
	nameCol = defs.getColumnNumber("name");
	passwdCol = defs.getColumnNumber("passwd");
	uidCol = defs.getColumnNumber("uid");
	gidCol = defs.getColumnNumber("gid");
	gcosCol = defs.getColumnNumber("gcos");
	dirCol = defs.getColumnNumber("dir");
	shellCol = defs.getColumnNumber("shell");
	return table;
    }

    /**
     * Every account, with its passwd facts.
     */
    public Vector getAllFlatRows() throws DirectoryTableException {
	Vector users = new Vector();
	DirectoryTable table = openTable();
	try {
	    for (DirectoryRow row = table.getFirstRow(); row != null;
		 row = table.getNextRow()) {
		users.addElement(toFlatUser(row, null));
	    }
	} finally {
	    table.close();
	}
	fillGroupNames(users);
	return users;
    }

    /**
     * Every account, with its light facts.
     */
    public Vector getAllLightRows() throws DirectoryTableException {
	return getAllLightRows(null);
    }

    /**
     * The accounts that a query's filter selects, with their light facts.
     */
    public Vector getAllLightRows(ProviderDirectoryFilter filter)
	throws DirectoryTableException {
	Vector users = new Vector();
	DirectoryTable table = openTable();
	try {
	    SearchTemplate template = (filter == null) ? table.getRowInstance()
		: (SearchTemplate) filter.getDirectoryFilter(
		    table.getCurrentTableDefinitions());
	    for (DirectoryRow row = table.getFirstRow(template); row != null;
		 row = table.getNextRow(template)) {
		LightUserObj user = new LightUserObj();
		user.setUserName(row.getColumn(nameCol));
		user.setUserUID(row.getColumn(uidCol));
		user.setUserDescr(row.getColumn(gcosCol));
		// the full name is not kept in passwd
		user.setFullName("");
		users.addElement(user);
	    }
	} finally {
	    table.close();
	}
	return users;
    }

    /**
     * The light facts of the account of a name.
     *
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    public LightUserObj getPasswdRow(LightUserObj user)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = findRow(table, user.getUserName());
	    LightUserObj found = new LightUserObj();
	    found.setUserName(row.getColumn(nameCol));
	    found.setUserType(user.getUserType());
	    found.setUserUID(row.getColumn(uidCol));
	    found.setUserDescr(row.getColumn(gcosCol));
	    found.setFullName("");
	    return found;
	} finally {
	    table.close();
	}
    }

    /**
     * The passwd facts of the account of a name.
     *
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    public FlatUserObj getPasswdRow(FlatUserObj user)
	throws DirectoryTableException {
	FlatUserObj found;
	DirectoryTable table = openTable();
	try {
	    found = toFlatUser(findRow(table, user.getUserName()), user);
	} finally {
	    table.close();
	}
	Vector v = new Vector();
	v.addElement(found);
	fillGroupNames(v);
	return found;
    }

    /**
     * Adds the passwd entry of a new account.
     *
     * @exception UserMgrNameAlreadyInUseException if the name is taken
     * @exception UserMgrIDAlreadyInUseException if the UID is taken
     * @exception DirectoryTableInvalidParameterException if the primary
     * group is not a group of the scope
     */
    public void addPasswdRow(FlatUserObj user) throws DirectoryTableException,
	UserMgrNameAlreadyInUseException, UserMgrIDAlreadyInUseException {
	String gid = groupId(user.getPrimaryGroup());
	DirectoryTable table = openTable();
	try {
	    if (lookup(table, nameCol, user.getUserName()) != null) {
		throw new UserMgrNameAlreadyInUseException(user.getUserName());
	    }
	    if (lookup(table, uidCol, user.getUserUID().trim()) != null) {
		throw new UserMgrIDAlreadyInUseException(user.getUserUID());
	    }
	    DirectoryRow row = table.getRowInstance();
	    row.putColumn(nameCol, user.getUserName());
	    row.putColumn(passwdCol, SHADOWED);
	    row.putColumn(uidCol, user.getUserUID().trim());
	    row.putColumn(gidCol, gid);
	    row.putColumn(gcosCol, user.getUserDescr());
	    row.putColumn(dirCol, user.getHomeDirPathName());
	    row.putColumn(shellCol, user.getInitialShell());
	    table.addRow(row);
	} finally {
	    table.close();
	}
    }

    /**
     * Deletes the passwd entry of an account.
     *
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    public void deletePasswdRow(FlatUserObj user)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    table.deleteRow(findRow(table, user.getUserName()));
	} finally {
	    table.close();
	}
    }

    /**
     * Changes the passwd entry of an account, renaming it to its new name
     * if that is set. A fact that is not set stays as it is.
     *
     * @exception DirectoryTableRowNotFoundException if the account is not
     * there
     * @exception UserMgrNameAlreadyInUseException if the new name is taken
     * @exception UserMgrIDAlreadyInUseException if the new UID is taken
     */
    public void modifyPasswdRow(FlatUserObj user)
	throws DirectoryTableException, UserMgrNameAlreadyInUseException,
	UserMgrIDAlreadyInUseException {
	String gid = (user.getPrimaryGroup() == null) ? null
	    : groupId(user.getPrimaryGroup());
	DirectoryTable table = openTable();
	try {
	    DirectoryRow oldRow = findRow(table, user.getUserName());
	    DirectoryRow newRow = oldRow.extractRows(1, 1);
	    String newName = user.getNewName();
	    if (newName != null && newName.trim().length() > 0
		&& !newName.equals(user.getUserName())) {
		if (lookup(table, nameCol, newName) != null) {
		    throw new UserMgrNameAlreadyInUseException(newName);
		}
		newRow.putColumn(nameCol, newName);
	    }
	    String uid = user.getUserUID();
	    if (uid != null && !uid.trim().equals(oldRow.getColumn(uidCol))) {
		if (lookup(table, uidCol, uid.trim()) != null) {
		    throw new UserMgrIDAlreadyInUseException(uid);
		}
		newRow.putColumn(uidCol, uid.trim());
	    }
	    if (gid != null) {
		newRow.putColumn(gidCol, gid);
	    }
	    if (user.getUserDescr() != null) {
		newRow.putColumn(gcosCol, user.getUserDescr());
	    }
	    if (user.getHomeDirPathName() != null) {
		newRow.putColumn(dirCol, user.getHomeDirPathName());
	    }
	    if (user.getInitialShell() != null) {
		newRow.putColumn(shellCol, user.getInitialShell());
	    }
	    table.modifyRow(oldRow, newRow);
	} finally {
	    table.close();
	}
    }

    /**
     * The lowest UID from 100 on that no account of the scope has.
     */
    public String getNextAvailableUID() throws DirectoryTableException {
	Vector used = new Vector();
	DirectoryTable table = openTable();
	try {
	    for (DirectoryRow row = table.getFirstRow(); row != null;
		 row = table.getNextRow()) {
		used.addElement(row.getColumn(uidCol));
	    }
	} finally {
	    table.close();
	}
	int uid = FIRST_USER_UID;
	while (used.contains(String.valueOf(uid))) {
	    uid++;
	}
	return String.valueOf(uid);
    }

    // ------------------------------------------------------------------

    private DirectoryRow findRow(DirectoryTable table, String name)
	throws DirectoryTableException {
	DirectoryRow row = lookup(table, nameCol, name);
	if (row == null) {
	    throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND", name);
	}
	return row;
    }

    /* The first row whose column holds the value; null if none. */
    private static DirectoryRow lookup(DirectoryTable table, int column,
	String value) throws DirectoryTableException {
	if (value == null || value.length() == 0) {
	    return null;
	}
	DirectoryRow template = table.getRowInstance();
	template.putColumn(column, value);
	return table.getFirstRow(template);
    }

    /* The passwd facts of a row; the primary group still as its GID. */
    private FlatUserObj toFlatUser(DirectoryRow row, FlatUserObj request)
	throws DirectoryTableException {
	FlatUserObj user = new FlatUserObj();
	user.setUserName(row.getColumn(nameCol));
	if (request != null) {
	    user.setUserType(request.getUserType());
	}
	user.setUserUID(row.getColumn(uidCol));
	user.setPrimaryGroup(row.getColumn(gidCol));
	user.setUserDescr(row.getColumn(gcosCol));
	user.setHomeDirPathName(row.getColumn(dirCol));
	user.setInitialShell(row.getColumn(shellCol));
	return user;
    }

    /* Replaces the GIDs of the accounts' primary groups by their names. */
    private void fillGroupNames(Vector users) throws DirectoryTableException {
	DirectoryTable groups =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	try {
	    groups.open(groupTableName);
	} catch (DirectoryTableException e) {
	    // without a group table the GIDs stand
	    return;
	}
	try {
	    TableDefinitions defs = groups.getCurrentTableDefinitions();
	    int gName = defs.getColumnNumber("name");
	    int gGid = defs.getColumnNumber("gid");
	    for (int i = 0; i < users.size(); i++) {
		FlatUserObj user = (FlatUserObj) users.elementAt(i);
		DirectoryRow row = lookup(groups, gGid, user.getPrimaryGroup());
		if (row != null) {
		    user.setPrimaryGroup(row.getColumn(gName));
		}
	    }
	} finally {
	    groups.close();
	}
    }

    /*
     * The GID of a group of the scope, named by its name or its GID.
     */
    private String groupId(String group) throws DirectoryTableException {
	if (group != null && group.trim().length() > 0) {
	    DirectoryTable groups =
		DirectoryTableFactory.getDirectoryTableInstance(scope);
	    groups.open(groupTableName);
	    try {
		TableDefinitions defs = groups.getCurrentTableDefinitions();
		DirectoryRow row = lookup(groups, defs.getColumnNumber("name"),
		    group.trim());
		if (row == null) {
		    row = lookup(groups, defs.getColumnNumber("gid"),
			group.trim());
		}
		if (row != null) {
		    return row.getColumn(defs.getColumnNumber("gid"));
		}
	    } finally {
		groups.close();
	    }
	}
	throw new DirectoryTableInvalidParameterException("EXM_BADGROUP",
	    String.valueOf(group));
    }
}
