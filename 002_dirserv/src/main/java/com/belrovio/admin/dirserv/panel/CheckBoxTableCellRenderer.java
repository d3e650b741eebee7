/*
 * Renders a Boolean table cell as a centred check box that takes on the table's colours and
 * enabled state, reusing one component for every cell.
 */
package com.belrovio.admin.dirserv.panel;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean table cell as a check box.
 */
public class CheckBoxTableCellRenderer extends JCheckBox implements TableCellRenderer {
    public CheckBoxTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Null and non-Boolean values show as unchecked, since only Boolean.TRUE matches.
        setSelected(Boolean.TRUE.equals(value));
        // Takes the table's selection colours so the check box cell looks like the rest of a
        // selected row.
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setEnabled(table.isEnabled());
        return this;
    }
}
