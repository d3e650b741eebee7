package com.belrovio.admin.dirserv.config;

import com.belrovio.management.client.IMenuItem;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A node of the configuration tree: its label and icon, the panel shown on the right while it
 * is selected, and the menu entries it offers.
 */
public interface IConfigNode {
    public String getName();

    public Icon getIcon();

    /**
     * The panel shown while the node is selected; null for none.
     */
    public Component getCustomPanel();

    /**
     * True while the node's children must be read before it is expanded.
     */
    public boolean isRefreshNeededOnExpansion();

    /**
     * Reads the node's children and panel from the server again.
     */
    public void refreshNode();

    /**
     * Runs the menu entry whose id is command.
     */
    public void menuAction(String command);

    /** The entries of the frame's Object menu while the node is selected. */
    public IMenuItem[] getObjectMenuItems();

    /** The entries of the context menu of the node. */
    public IMenuItem[] getContextMenuItems();
}
