/* Stand-in for the directory-server console's MenuItemSeparator: the line between groups of menu entries. */
package com.belrovio.management.client;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class MenuItemSeparator extends JPopupMenu.Separator implements IMenuItem {
    public JComponent getComponent() {
        return this;
    }
}
