package com.sun.admin.patchmgr.client;

/**
 * Told when items of a Content are selected.
 */
public interface ContentListener {
    public void itemPressed(ContentEvent e);
}
