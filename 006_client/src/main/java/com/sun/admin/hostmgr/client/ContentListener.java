/*
 * Receives a ContentEvent from Content on selection, clearing or double-click.
 */
package com.sun.admin.hostmgr.client;

public interface ContentListener {
    public void itemPressed(ContentEvent e);
}
