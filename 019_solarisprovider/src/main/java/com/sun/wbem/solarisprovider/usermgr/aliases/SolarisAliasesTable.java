package com.sun.wbem.solarisprovider.usermgr.aliases;

import com.sun.admin.usermgr.common.EmailAliasObj;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

/**
 * The mail aliases table of a scope ("name: expansion") as the accounts
 * use it: each normal user's alias points at the user's mailbox on a mail
 * server.
 */
public class SolarisAliasesTable {

    private static final String tableName = "aliases";

    private String scope;
    private int nameCol;
    private int expansionCol;

    public SolarisAliasesTable(String scope) {
	this.scope = scope;
    }

    private DirectoryTable openTable() throws DirectoryTableException {
	DirectoryTable table =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	table.open(tableName);
	TableDefinitions defs = table.getCurrentTableDefinitions();
	nameCol = defs.getColumnNumber("name");
	expansionCol = defs.getColumnNumber("expansion");
	return table;
    }

    private DirectoryRow findRow(DirectoryTable table, String name)
	throws DirectoryTableException {
	DirectoryRow template = table.getRowInstance();
	template.putColumn(nameCol, name);
	DirectoryRow row = table.getFirstRow(template);
	if (row == null) {
	    throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND", name);
	}
	return row;
    }

    /**
     * The alias of a name.
     *
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    public EmailAliasObj getEmailRow(String name)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = findRow(table, name);
	    EmailAliasObj alias = new EmailAliasObj(row.getColumn(nameCol));
	    alias.setAliasExpansion(row.getColumn(expansionCol).trim());
	    return alias;
	} finally {
	    table.close();
	}
    }

    /**
     * Adds an alias.
     *
     * @exception DirectoryTableRowNotUniqueException if its name is taken
     */
    public void addEmailRow(EmailAliasObj alias)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = table.getRowInstance();
	    row.putColumn(nameCol, alias.getAliasName());
	    row.putColumn(expansionCol, " " + alias.getAliasExpansion());
	    table.addRow(row);
	} finally {
	    table.close();
	}
    }

    /**
     * Replaces the alias of a name by another (which may rename it).
     *
     * @exception DirectoryTableRowNotFoundException if the name has none
     */
    public void modifyEmailRow(EmailAliasObj alias, String oldName)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = findRow(table, oldName);
	    DirectoryRow newRow = table.getRowInstance();
	    newRow.putColumn(nameCol, alias.getAliasName());
	    newRow.putColumn(expansionCol, " " + alias.getAliasExpansion());
	    table.modifyRow(row, newRow);
	} finally {
	    table.close();
	}
    }

    /**
     * Deletes an alias.
     *
     * @exception UserMgrNameNotFoundException if it has no name
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    public void deleteEmailRow(EmailAliasObj alias)
	throws DirectoryTableException, UserMgrNameNotFoundException {
	String name = alias.getAliasName();
	if (name == null || name.trim().length() == 0) {
	    throw new UserMgrNameNotFoundException("EXM_NONAME");
	}
	DirectoryTable table = openTable();
	try {
	    table.deleteRow(findRow(table, name));
	} finally {
	    table.close();
	}
    }
}
