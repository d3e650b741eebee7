/*
 * Holds what one navigation-tree node carries: its display name, the content and application data
 * it opens, a small and a large icon, a help name and a preferred pane size. Every value is a
 * plain reference set by the constructor or a setter and returned as stored. toString returns the
 * name, so views that render nodes through toString show the node's name.
 */
package com.sun.admin.usermgr.client;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/*
 * Information stored within a node of the Tree
 */
public class TreeNodeData {
	
	private Content content;
	private AppData appData;
	private ImageIcon smallImageIcon;
	private ImageIcon largeImageIcon;
	private String name;
	private String helpName;
	private Dimension preferredSize;
	
	public TreeNodeData(String name, Content content,
			AppData appData,
			ImageIcon smallImageIcon,
			ImageIcon largeImageIcon,
			String helpName) {
		
		this.name = name;
		this.content = content;
		this.appData = appData;
		this.smallImageIcon = smallImageIcon;
		this.largeImageIcon = largeImageIcon;
		this.helpName = helpName;
		
		// Null means no preferred size was given, and it stays null until setPreferredSize is
		// called; callers of getPreferredSize must handle that.
		preferredSize = null;
	}
	
	
	/**
	 * Gets the content associated with this Tree node.
	 */
	public Content getContent() {
		return content;
	}
	
	
	/**
	 * Sets the content associated with this Tree node.
	 */
	public void setContent(Content content) {
		this.content = content;
	}
	
	
	/**
	 * Gets the AppData associated with this Tree node.
	 */
	public AppData getAppData() {
		return appData;
	}
	
	
	/**
	 * Sets the AppData associated with this Tree node.
	 */
	public void setAppData(AppData appData) {
		this.appData = appData;
	}
	
	
	/**
	 * Gets the node name
	 */
	public String getName() {
		return name;
	}
	
	
	/**
	 * Sets the node name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	
	
	/**
	 * Gets the icon to be displayed alongside the node name
	 */
	public ImageIcon getSmallImageIcon() {
		return smallImageIcon;
	}
	
	/**
	 * Gets the large icon of the node
	 */
	public ImageIcon getLargeImageIcon() {
		return largeImageIcon;
	}
	
	
	/**
	 * Sets the icons to be displayed alongside the node name
	 */
	public void setImageIcons(ImageIcon smallImageIcon, ImageIcon largeImageIcon) {
		// Both icons are replaced together, so a caller changing one must pass the current value
		// of the other to keep it.
		this.smallImageIcon = smallImageIcon;
		this.largeImageIcon = largeImageIcon;
	}
	
	
	/*
	 *  Sets the location of help text to be displayed in the content pane
	 */
	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}
	
	
	/*
	 * Gets the location of help text to be displayed in the content pane
	 */
	public String getHelpName() {
		return helpName;
	}
	
	
	/*
	 * Sets the preferred size of the content pane panel
	 */
	public void setPreferredSize(Dimension preferredSize) {
		this.preferredSize = preferredSize;
	}
	
	
	/*
	 * Gets the preferred size of the content pane panel
	 */
	public Dimension getPreferredSize() {
		return preferredSize;
	}
	
	public String toString() {
		return name;
	}
}
