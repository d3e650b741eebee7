package com.belrovio.admin.dirserv.config;

import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a table cell's text as a label, a little away from the cell's edges.
 */
public class LabelCellRenderer extends DefaultTableCellRenderer {
    protected void setValue(Object value) {
        super.setValue(value);
        setBorder(new EmptyBorder(0, 3, 0, 3));
    }
}
