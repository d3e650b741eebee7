package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

/**
 * Reads and changes the user_attr entries of the accounts of a scope
 * ("name::::key=value;..."). A failure of the table is logged and thrown
 * as a UserException with its message.
 */
public class UserAttrUpdate {

    private static final String tableName = "user_attr";

    private ProviderUtility provUtil;
    private String scope;
    private int nameCol;
    private int attrCol;

    public UserAttrUpdate(ProviderUtility provUtil, String scope) {
	this.provUtil = provUtil;
	this.scope = scope;
    }

    /**
     * The attributes of an account; null if it has no entry.
     */
    public UserAttrObj userAttrRead(String userName) throws UserException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = findRow(table, userName);
	    if (row == null) {
		return null;
	    }
	    UserAttrObj attrs = new UserAttrObj(userName);
	    attrs.putAttributeString(row.getColumn(attrCol));
	    return attrs;
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    /**
     * Adds the entry of an account.
     *
     * @param userType normal or role (also held in the attributes)
     */
    public void userAttrAdd(String userName, String userType,
	UserAttrObj attrs) throws UserException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = table.getRowInstance();
	    row.putColumn(nameCol, userName);
	    row.putColumn(attrCol, attrs.getAttributeString());
	    table.addRow(row);
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    /**
     * Replaces the entry of an account by the attributes given, under
     * their name (which renames the entry); adds it if the account had
     * none. Nothing is done for no attributes.
     */
    public void userAttrModify(String userName, UserAttrObj attrs)
	throws UserException {
	if (attrs == null) {
	    return;
	}
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = findRow(table, userName);
	    DirectoryRow newRow = (row == null) ? table.getRowInstance()
		: row.extractRows(1, 1);
	    newRow.putColumn(nameCol, attrs.getUserName());
	    newRow.putColumn(attrCol, attrs.getAttributeString());
	    if (row == null) {
		table.addRow(newRow);
	    } else {
		table.modifyRow(row, newRow);
	    }
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    /**
     * Deletes the entry of an account, if it has one.
     */
    public void userAttrDelete(String userName, UserAttrObj attrs)
	throws UserException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = findRow(table, userName);
	    if (row != null) {
		table.deleteRow(row);
	    }
	} catch (DirectoryTableException e) {
	    throw failure(e);
	} finally {
	    table.close();
	}
    }

    // ------------------------------------------------------------------

    private DirectoryTable openTable() throws UserException {
	try {
	    DirectoryTable table =
		DirectoryTableFactory.getDirectoryTableInstance(scope);
	    table.open(tableName);
	    TableDefinitions defs = table.getCurrentTableDefinitions();
	    nameCol = defs.getColumnNumber("name");
	    attrCol = defs.getColumnNumber("attr");
	    return table;
	} catch (DirectoryTableException e) {
	    throw failure(e);
	}
    }

    private DirectoryRow findRow(DirectoryTable table, String userName)
	throws DirectoryTableException {
	DirectoryRow template = table.getRowInstance();
	template.putColumn(nameCol, userName);
	return table.getFirstRow(template);
    }

    private UserException failure(DirectoryTableException e) {
	return new UserException(provUtil.writeLog(2, e));
    }
}
