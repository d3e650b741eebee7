/* Stand-in for the directory-server console's MenuItemCheckBox: a menu entry with a check mark, whose action command is its id. */
package com.belrovio.management.client;

import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;

public class MenuItemCheckBox extends JCheckBoxMenuItem implements IMenuItem {
    public MenuItemCheckBox(String id, String label, String description,
                            ActionListener listener, boolean checked) {
        super(label, checked);
        setActionCommand(id);
        setToolTipText(description);
        addActionListener(listener);
    }

    public boolean isChecked() {
        return isSelected();
    }

    public JComponent getComponent() {
        return this;
    }
}
