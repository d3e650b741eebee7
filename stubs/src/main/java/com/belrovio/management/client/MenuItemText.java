/* Stand-in for the directory-server console's MenuItemText: a plain menu entry whose action command is its id. */
package com.belrovio.management.client;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class MenuItemText extends JMenuItem implements IMenuItem {
    public MenuItemText(String id, String label, String description) {
        super(label);
        setActionCommand(id);
        setToolTipText(description);
    }

    public MenuItemText(String id, String label, String description, ActionListener listener) {
        this(id, label, description);
        addActionListener(listener);
    }

    public JComponent getComponent() {
        return this;
    }
}
