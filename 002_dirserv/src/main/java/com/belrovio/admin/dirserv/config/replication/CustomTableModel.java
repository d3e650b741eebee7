/*
 * Backs a Swing table whose column 0 reads names from the caller's list and whose only editable
 * column, 1, holds one Boolean per row in a parallel array sized once when the model is built.
 */
package com.belrovio.admin.dirserv.config.replication;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The attributes of the schema, each with a box telling whether partial replication sends it.
 * The boxes start from element: its attributes checked for an include element, unchecked for
 * an exclude one; all checked without element.
 */
class CustomTableModel extends AbstractTableModel {
    private List _names;
    private Boolean[] _checked;
    private String[] _headers;

    public CustomTableModel(List names, String[] headers, AttributeElement element) {
        _names = names;
        _headers = headers;
        // One box per name, in list order; the list must keep this size for names and boxes to
        // line up.
        _checked = new Boolean[names.size()];
        List listed = (element == null) ? null : Arrays.asList(element.attributes);
        for (int i = 0; i < _checked.length; i++) {
            boolean inElement = (listed != null) && containsIgnoreCase(listed, (String) names.get(i));
            // A row is checked when no element is given, or when the case-insensitive match
            // differs from exclude: a listed name in an include element gives true != false, so it
            // is checked.
            _checked[i] = Boolean.valueOf((element == null) || (inElement != element.exclude));
        }
    }

    private static boolean containsIgnoreCase(List list, String s) {
        for (int i = 0; i < list.size(); i++) {
            if (((String) list.get(i)).equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    public int getRowCount() {
        return _names.size();
    }

    public int getColumnCount() {
        return _headers.length;
    }

    public String getColumnName(int column) {
        return _headers[column];
    }

    /**
     * Any column other than 0 reports Boolean, so the table draws column 1 as a check box.
     */
    public Class getColumnClass(int column) {
        return (column == 0) ? String.class : Boolean.class;
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    public Object getValueAt(int row, int column) {
        return (column == 0) ? _names.get(row) : _checked[row];
    }

    public void setValueAt(Object value, int row, int column) {
        // Writes to column 0 are dropped, in line with isCellEditable.
        if (column == 1) {
            _checked[row] = (Boolean) value;
            fireTableCellUpdated(row, column);
        }
    }
}
