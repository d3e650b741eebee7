package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

/**
 * The auto_home map of a scope: for an account whose home directory is
 * mounted automatically, the entry "name server:path".
 */
public class SolarisAutoHomeTable {

    private static final String tableName = "auto_home";

    private String scope;
    private int keyCol;
    private int locationCol;

    public SolarisAutoHomeTable(String scope) {
	this.scope = scope;
    }

    private DirectoryTable openTable() throws DirectoryTableException {
	DirectoryTable table =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	table.open(tableName);
	TableDefinitions defs = table.getCurrentTableDefinitions();
	keyCol = defs.getColumnNumber("key");
	locationCol = defs.getColumnNumber("location");
	return table;
    }

    private DirectoryRow findRow(DirectoryTable table, String name)
	throws DirectoryTableException {
	DirectoryRow template = table.getRowInstance();
	template.putColumn(keyCol, name);
	DirectoryRow row = table.getFirstRow(template);
	if (row == null) {
	    throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND", name);
	}
	return row;
    }

    /**
     * Sets the account's home directory, its server and path, from its
     * entry, and marks it as mounted automatically.
     *
     * @exception DirectoryTableRowNotFoundException if it has no entry
     */
    public FlatUserObj getAutoHomeRow(FlatUserObj user)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    String location = findRow(table, user.getUserName())
		.getColumn(locationCol).trim();
	    int colon = location.indexOf(':');
	    if (colon > 0) {
		user.setHomeDirServer(location.substring(0, colon));
		user.setHomeDirPathName(location.substring(colon + 1));
	    } else {
		user.setHomeDirPathName(location);
	    }
	    user.setAutoMountHomeDir(true);
	    return user;
	} finally {
	    table.close();
	}
    }

    /**
     * Adds the entry of an account: its home directory on its server.
     */
    public void addAutoHomeRow(FlatUserObj user)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    String server = user.getHomeDirServer();
	    String path = user.getHomeDirPathName();
	    DirectoryRow row = table.getRowInstance();
	    row.putColumn(keyCol, user.getUserName());
	    row.putColumn(locationCol,
		(server == null || server.trim().length() == 0) ? path
		: server.trim() + ":" + path);
	    table.addRow(row);
	} finally {
	    table.close();
	}
    }

    /**
     * Deletes the entry of an account.
     *
     * @exception DirectoryTableRowNotFoundException if it has none
     */
    public void deleteAutoHomeRow(FlatUserObj user)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    table.deleteRow(findRow(table, user.getUserName()));
	} finally {
	    table.close();
	}
    }
}
