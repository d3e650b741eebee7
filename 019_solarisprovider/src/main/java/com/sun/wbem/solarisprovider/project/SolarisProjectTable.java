/*
 * Wraps the directory table named "project" of one scope. Every public operation opens a fresh
 * table through openTable, works on it, and closes it in a finally block even when it throws.
 * Entries are located by a template row that has only the name column filled in. toProject and
 * join convert between the users column's comma-separated text and ProjectObj's String array.
 */
package com.sun.wbem.solarisprovider.project;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The project table of a scope
 * ("name:projid:comment:user,user:group,group:attributes").
 */
public class SolarisProjectTable {

    private static final String tableName = "project";
    private static final String NOT_FOUND = "EXM_PROJECT_NOT_FOUND";

    private String scope;
    /**
     * Column numbers are looked up again on every openTable, so lookup and toProject are only
     * valid after openTable has run on this instance.
     */
    private int nameCol;
    private int idCol;
    private int commentCol;
    private int usersCol;
    private int groupsCol;
    private int attributesCol;

    public SolarisProjectTable(String scope) {
	this.scope = scope;
    }

    /**
     * The factory chooses the table for the scope given to the constructor; the column numbers are
     * then resolved by name, so the layout comes from the table's own definitions.
     */
    private DirectoryTable openTable() throws DirectoryTableException {
	DirectoryTable table =
	    DirectoryTableFactory.getDirectoryTableInstance(scope);
	table.open(tableName);
	TableDefinitions defs = table.getCurrentTableDefinitions();
	nameCol = defs.getColumnNumber("name");
	idCol = defs.getColumnNumber("projid");
	commentCol = defs.getColumnNumber("comment");
	usersCol = defs.getColumnNumber("users");
	groupsCol = defs.getColumnNumber("groups");
	attributesCol = defs.getColumnNumber("attributes");
	return table;
    }

    /**
     * getFirstRow returns the first row matching the template, and callers treat null as "no such
     * project".
     */
    private DirectoryRow lookup(DirectoryTable table, String name)
	throws DirectoryTableException {
	DirectoryRow template = table.getRowInstance();
	template.putColumn(nameCol, name);
	return table.getFirstRow(template);
    }

    /**
     * The project of a name.
     *
     * @exception ProjectException if there is none
     */
    public ProjectObj getProjectRow(ProjectObj project)
	throws DirectoryTableException, ProjectException {
	DirectoryTable table = openTable();
	try {
	    // No row is reported as a ProjectException with the NOT_FOUND key and the project name.
	    DirectoryRow row = lookup(table, project.getProjectName());
	    if (row == null) {
		throw new ProjectException(NOT_FOUND,
		    project.getProjectName());
	    }
	    return toProject(row);
	} finally {
	    table.close();
	}
    }

    /**
     * Every project.
     */
    public Vector getAllProjectRows() throws DirectoryTableException {
	Vector projects = new Vector();
	DirectoryTable table = openTable();
	try {
	    // Rows are read until getNextRow returns null; an empty table yields an empty Vector.
	    for (DirectoryRow row = table.getFirstRow(); row != null;
		 row = table.getNextRow()) {
		projects.addElement(toProject(row));
	    }
	} finally {
	    table.close();
	}
	return projects;
    }

    /**
     * Writes a project into its entry; adds the entry if it has none.
     */
    public void modifyProjectRow(ProjectObj project)
	throws DirectoryTableException {
	DirectoryTable table = openTable();
	try {
	    // The lookup runs before the new row is built and decides between addRow and modifyRow.
	    DirectoryRow row = lookup(table, project.getProjectName());
	    DirectoryRow newRow = table.getRowInstance();
	    // Every column is written from the ProjectObj, so a comment, groups or attributes that
	    // were never set replace the entry's values with ProjectObj's "" defaults.
	    newRow.putColumn(nameCol, project.getProjectName());
	    newRow.putColumn(idCol, project.getProjectID());
	    newRow.putColumn(commentCol, project.getComment());
	    // Users are joined by commas; a null or empty array writes "".
	    newRow.putColumn(usersCol, join(project.getProjectUsers()));
	    newRow.putColumn(groupsCol, project.getGroups());
	    newRow.putColumn(attributesCol, project.getAttributes());
	    if (row == null) {
		table.addRow(newRow);
	    } else {
		table.modifyRow(row, newRow);
	    }
	} finally {
	    table.close();
	}
    }

    /**
     * Deletes the project of a name.
     *
     * @exception ProjectException if there is none
     */
    public void deleteProjectRow(ProjectObj project)
	throws DirectoryTableException, ProjectException {
	DirectoryTable table = openTable();
	try {
	    DirectoryRow row = lookup(table, project.getProjectName());
	    if (row == null) {
		throw new ProjectException(NOT_FOUND,
		    project.getProjectName());
	    }
	    table.deleteRow(row);
	} finally {
	    table.close();
	}
    }

    /**
     * Users are split on commas and trimmed, e.g. "a, b" becomes {"a","b"}; an empty column gives
     * an empty array, not null.
     */
    private ProjectObj toProject(DirectoryRow row)
	throws DirectoryTableException {
	ProjectObj project = new ProjectObj(row.getColumn(nameCol));
	project.setProjectID(row.getColumn(idCol));
	project.setComment(row.getColumn(commentCol));
	Vector users = new Vector();
	StringTokenizer st = new StringTokenizer(row.getColumn(usersCol), ",");
	while (st.hasMoreTokens()) {
	    users.addElement(st.nextToken().trim());
	}
	project.setProjectUsers((String[]) users.toArray(new String[0]));
	project.setGroups(row.getColumn(groupsCol));
	project.setAttributes(row.getColumn(attributesCol));
	return project;
    }

    /**
     * For example {"a","b"} becomes "a,b"; a null array gives "".
     */
    private static String join(String[] users) {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; users != null && i < users.length; i++) {
	    if (i > 0) {
		sb.append(',');
	    }
	    sb.append(users[i]);
	}
	return sb.toString();
    }
}
