package com.sun.wbem.solarisprovider.usermgr.groups;

import com.sun.admin.usermgr.common.GroupObj;
import com.sun.wbem.solarisprovider.usermgr.users.FlatUserObj;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The group table of a scope ("name:password:gid:member,member,...") as
 * the accounts use it: a group's entry, and the groups that list an account
 * as a member.
 */
public class SolarisGroupTable {

    private static final String tableName = "group";
    private static final String MEMBER_SEP = ",";

    private String scope;
    private int nameCol;
    private int passwdCol;
    private int gidCol;
    private int membersCol;

    public SolarisGroupTable(String scope) {
	this.scope = scope;
    }

    private DirectoryTable openTable() throws DirectoryTableException {
	DirectoryTable table =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	table.open(tableName);
	TableDefinitions defs = table.getCurrentTableDefinitions();
	nameCol = defs.getColumnNumber("name");
	passwdCol = defs.getColumnNumber("passwd");
	gidCol = defs.getColumnNumber("gid");
	membersCol = defs.getColumnNumber("members");
	return table;
    }

    private DirectoryRow lookup(DirectoryTable table, String name)
	throws DirectoryTableException {
	if (name == null || name.length() == 0) {
	    return null;
	}
	DirectoryRow template = table.getRowInstance();
	template.putColumn(nameCol, name);
	return table.getFirstRow(template);
    }

    /**
     * The names of the groups that list the account as a member.
     */
    public Vector getAllSecondaryGroups(FlatUserObj user)
	throws DirectoryTableException {
	Vector groups = new Vector();
	DirectoryTable table = openTable();
	try {
	    for (DirectoryRow row = table.getFirstRow(); row != null;
		 row = table.getNextRow()) {
		String[] members = parseMembersIntoArray(
		    row.getColumn(membersCol));
		for (int i = 0; i < members.length; i++) {
		    if (members[i].equals(user.getUserName())) {
			groups.addElement(row.getColumn(nameCol));
			break;
		    }
		}
	    }
	} finally {
	    table.close();
	}
	return groups;
    }

    /**
     * The entry of the group of a name.
     *
     * @exception DirectoryTableRowNotFoundException if there is none
     */
    public GroupObj getGroupRow(GroupObj group)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = lookup(table, group.getGroupName());
	    if (row == null) {
		throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND",
		    String.valueOf(group.getGroupName()));
	    }
	    GroupObj found = new GroupObj(row.getColumn(nameCol));
	    found.setGroupPassword(row.getColumn(passwdCol));
	    found.setGroupID(row.getColumn(gidCol));
	    found.setGroupUsers(parseMembersIntoArray(
		row.getColumn(membersCol)));
	    return found;
	} finally {
	    table.close();
	}
    }

    /**
     * Tells whether the group of a name has an entry.
     */
    public boolean doesGroupExist(GroupObj group)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    return lookup(table, group.getGroupName()) != null;
	} finally {
	    table.close();
	}
    }

    /**
     * Writes a group's GID and members into its entry.
     *
     * @exception DirectoryTableRowNotFoundException if it has none
     */
    public void modifyGroupRow(GroupObj group) throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = lookup(table, group.getGroupName());
	    if (row == null) {
		throw new DirectoryTableRowNotFoundException("EXM_NOTFOUND",
		    String.valueOf(group.getGroupName()));
	    }
	    DirectoryRow newRow = row.extractRows(1, 1);
	    if (group.getGroupID() != null) {
		newRow.putColumn(gidCol, group.getGroupID());
	    }
	    newRow.putColumn(membersCol,
		formatMembersIntoString(group.getGroupUsers()));
	    table.modifyRow(row, newRow);
	} finally {
	    table.close();
	}
    }

    /**
     * The members as the table writes them: "a,b,c"; "" for none.
     */
    public static String formatMembersIntoString(String[] members) {
	if (members == null || members.length == 0) {
	    return "";
	}
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < members.length; i++) {
	    if (i > 0) {
		sb.append(MEMBER_SEP);
	    }
	    sb.append(members[i]);
	}
	return sb.toString();
    }

    /**
     * The members of a member list "a,b,c" (empty names left out).
     */
    public static String[] parseMembersIntoArray(String members) {
	Vector v = new Vector();
	StringTokenizer st = new StringTokenizer(
	    members == null ? "" : members, MEMBER_SEP);
	while (st.hasMoreTokens()) {
	    String m = st.nextToken().trim();
	    if (m.length() > 0) {
		v.addElement(m);
	    }
	}
	return (String[]) v.toArray(new String[v.size()]);
    }
}
