package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The user_attr table of a scope, as the account lists read it: which
 * accounts are roles (type=role in their attributes).
 */
public class SolarisUserAttrTable {

    private static final String tableName = "user_attr";
    private static final String ROLE_TYPE = "type=role";

    private String scope;

    public SolarisUserAttrTable(String scope) throws Exception {
	this.scope = scope;
    }

    /**
     * The names of the roles.
     *
     * @exception DirectoryTableDoesNotExistException if the scope has no
     * user_attr table
     */
    public String[] getRolesList() throws DirectoryTableException {
	Vector roles = new Vector();
	DirectoryTable table =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	table.open(tableName);
	try {
	    TableDefinitions defs = table.getCurrentTableDefinitions();
	    int nameCol = defs.getColumnNumber("name");
	    int attrCol = defs.getColumnNumber("attr");
	    for (DirectoryRow row = table.getFirstRow(); row != null;
		 row = table.getNextRow()) {
		StringTokenizer attrs =
		    new StringTokenizer(row.getColumn(attrCol), ";");
		while (attrs.hasMoreTokens()) {
		    if (attrs.nextToken().trim().equals(ROLE_TYPE)) {
			roles.addElement(row.getColumn(nameCol));
		    }
		}
	    }
	} finally {
	    table.close();
	}
	return (String[]) roles.toArray(new String[roles.size()]);
    }
}
