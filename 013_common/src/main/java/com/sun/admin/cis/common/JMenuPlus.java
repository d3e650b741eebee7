package com.sun.admin.cis.common;

import javax.swing.JMenu;

/**
 * A menu of the admin tools' menu bars and popup menus. Its popup menu is
 * also used on its own as the tool's context menu (getPopupMenu).
 */
public class JMenuPlus extends JMenu {

    /**
     * @param text the menu title
     */
    public JMenuPlus(String text) {
	super(text);
    }
}
