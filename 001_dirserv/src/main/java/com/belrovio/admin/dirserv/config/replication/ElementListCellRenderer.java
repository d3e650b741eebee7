/*
 * Renders SubtreeElement and AttributeElement list entries by their description, falling back to
 * the subtree or the name when the description is empty. Any other value prints a stack trace and
 * goes to the base renderer unchanged.
 */
package com.belrovio.admin.dirserv.config.replication;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

class ElementListCellRenderer
    extends BasicComboBoxRenderer {

    private boolean _isInitialized;

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        if (value instanceof SubtreeElement) {
            SubtreeElement e = (SubtreeElement)value;
            value = e.description.equals("")?e.subtree:e.description;
        } else if (value instanceof AttributeElement) {
            AttributeElement e = (AttributeElement)value;
            value = e.description.equals("")?e.name:e.description;
        } else
            Thread.dumpStack();
        JLabel renderer =
            (JLabel)super.getListCellRendererComponent(list, value, index,
                                                       isSelected, cellHasFocus);
        // The base renderer returns the same label on every call, so the padding border only has
        // to be set on the first one.
        if (!_isInitialized) {
            renderer.setBorder(new EmptyBorder(0, 3, 0, 3));
            _isInitialized = true;
        }

        return renderer;
    }
}
