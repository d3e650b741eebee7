/* Stand-in for the directory-server console's IMenuItem: an entry of a menu, whose id is its action command. */
package com.belrovio.management.client;

import javax.swing.JComponent;

public interface IMenuItem {
    /** The Swing component that stands in a menu for this item. */
    JComponent getComponent();
}
