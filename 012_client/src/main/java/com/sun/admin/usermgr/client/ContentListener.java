package com.sun.admin.usermgr.client;

/**
 * Listens for the selection changes of a Content; the menu bars and tool
 * bars use it to enable their items.
 */
public interface ContentListener {
    public void itemPressed(ContentEvent e);
}
