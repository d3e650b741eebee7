/*
 * A JTable subclass whose nested model reads rows from a Vector of String arrays, each holding
 * user name, full name and description in that order. addUser and removeUser change the vector and
 * then fire a data-changed event so the view repaints. Lookups scan the vector by row or by exact
 * user name, and getUsers regroups the rows column by column.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class UserTable extends JTable {

    private VUserMgr theApp;

    private ResourceBundle bundle;

    /**
     * Always refers to this table itself; it is set in the constructor.
     */
    private JTable userTable;
    private JScrollPane scrollPane;
    /**
     * Each element is a String array whose first three entries fill the three columns.
     */
    private Vector vUsers;
    private DataTableModel model;

    /**
     * Must match the three headers set in the constructor and the outer dimension of getUsers.
     */
    private static final int N_COLS = 3;

    // Nested class
    // table model backed by the vector of user rows
    static class DataTableModel extends AbstractTableModel {

        /**
         * The model reads the vector of the table it was given.
         */
        private final UserTable outer;

        DataTableModel(UserTable t) {
            outer = t;
        }

        public int getColumnCount() {
            return N_COLS;
        }

        public int getRowCount() {
            return outer.vUsers.size();
        }

        /**
         * Returns null for an empty vector, for indices past the row or column count, and for a
         * missing row.
         */
        public Object getValueAt(int row, int col) {
            // if there's no vector of users then return null
            if (outer.vUsers == null || outer.vUsers.size() == 0) {
                return null;
            }

            if (row >= getRowCount() || col >= getColumnCount()) {
                return null;
            }
            String[] column = outer.getUserRow(row);
            if (column == null) {
                return null;
            } else {
                return column[col];
            }
        }

    }

    // End of nested class


    // Constructor
    public UserTable(VUserMgr theApp) {
        vUsers = new Vector();
        this.theApp = theApp;
        bundle = theApp.getResourceBundle();

        userTable = this;
        GridBagLayout gridbag = new GridBagLayout();

        userTable.setLayout(gridbag);
        model = new DataTableModel(this);
        // With the JTable default of creating columns from the model, this creates the three
        // columns the headers below are set on.
        userTable.setModel(model);
        userTable.setBackground(Color.white);
        userTable.setShowGrid(false);
        userTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Reordering is off, so view columns 0 to 2 always line up with array indices 0 to 2.
        userTable.getTableHeader().setReorderingAllowed(false);

        TableColumnModel colModel = userTable.getColumnModel();
        colModel.getColumn(0).setHeaderValue(
            ResourceStrings.getString(bundle,
            "table_user_name"));
        colModel.getColumn(1).setHeaderValue(
            ResourceStrings.getString(bundle,
            "table_full_name"));
        colModel.getColumn(2).setHeaderValue(
            ResourceStrings.getString(bundle,
            "table_user_desc"));
    }


    public JTable getUserTable() {
        return userTable;
    }

    public Vector getVUsers() {
        return vUsers;
    }

    /**
     * Column-major: with two rows it returns a 3x2 array where users[0][1] is the second row's
     * user name; it returns null when there are no rows.
     */
    public Object[][] getUsers() {
        if (userTable.getRowCount() == 0) {
            return null;
        }
        // return users column by column
        Object[][] users = new Object[N_COLS][userTable.getRowCount()];
        for (int row = 0; row < userTable.getRowCount(); row++) {
            String[] rowArray = getUserRow(row);
            users[0][row] = getUserName(rowArray);
            users[1][row] = getFullName(rowArray);
            users[2][row] = getDescription(rowArray);
        }
        return users;
    }


    // **** Add a new User to the list ****
    public void addUser(String[] a) {
        // Null or empty arrays are ignored; any other array is added as the last row.
        if (a == null || a.length == 0) {
            return;
        }
        vUsers.addElement(a);
        model.fireTableDataChanged();
        return;
    }

    // **** delete a User object ****/
    public void removeUser(int row) {
        // Rows at or past the current count are ignored.
        if (row >= getRowCount()) {
            return;
        }
        // Later rows shift up by one, so saved row indices after this one become stale.
        vUsers.removeElementAt(row);
        model.fireTableDataChanged();
    }

    /**
     * Returns null when the vector is empty; otherwise it returns the stored array itself.
     */
    public String[] getUserRow(int row) {
        if (vUsers == null || vUsers.size() == 0) {
            return null;
        }
        return (String[])vUsers.elementAt(row);
    }

    /**
     * Linear scan with case-sensitive equals; returns the first matching row, or null.
     */
    public String[] getUser(String userName) {
        for (int row = 0; row < getRowCount(); row++) {
            String[] rowArray = getUserRow(row);
            if (userName.equals(getUserName(rowArray))) {
                return rowArray;
            }
        }
        return null;
    }

    /**
     * The user name is at index 0, the full name at 1 and the description at 2.
     */
    public String getUserName(String[] a) {
        if (a == null || a.length == 0) {
            return null;
        } else {
            return a[0];
        }
    }

    public String getFullName(String[] a) {
        if (a == null || a.length == 0) {
            return null;
        } else {
            return a[1];
        }
    }

    public String getDescription(String[] a) {
        if (a == null || a.length == 0) {
            return null;
        } else {
            return a[2];
        }
    }

}
