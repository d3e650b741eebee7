/*
 * Holds what one tree node carries: the name the tree shows through toString, the Content shown
 * when the node is selected, its NetworkData, a small and a large icon, a help location and an
 * optional preferred size.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.hostmgr.common.NetworkData;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/** 
 * This object contains the data used for each TreeNode in the tree panel
 */
public class TreeNodeData  {
    
    /**
     * The node's Content receives the forwarded console actions for selection, double click and
     * sort when this node is the current one.
     */
    private Content content;  // The content to display if selected
    private NetworkData networkData;
    private ImageIcon smallImageIcon;
    private ImageIcon largeImageIcon;
    private String name;  // The name displayed in the tree
    private String helpName; // The location for Online Help
    /**
     * Stays null until setPreferredSize is called; getPreferredSize returns null to mean no size
     * is recommended.
     */
    private Dimension preferredSize; 

    /**
     * The constructor for the TreeNode Data
     * @param name The name displayed in the tree
     * @param content The content associated with the TreeNode
     * @param networkData The NetworkData associated with the TreeNode
     * @param smallImageIcon The small image icon associated with the TreeNode
     * @param largeImageIcon The large image icon associated with the TreeNode
     * @param helpName The name of the online help file/section
     */
    public TreeNodeData(String name, Content content, NetworkData networkData,
                        ImageIcon smallImageIcon, ImageIcon largeImageIcon,
                        String helpName) {
        
        // Every argument is stored as given, with no null checks, so any of them may be null.
        this.name = name;
        this.content = content;
        this.networkData = networkData;
        this.smallImageIcon = smallImageIcon;
        this.largeImageIcon = largeImageIcon;
        this.helpName = helpName;
        // Every new node starts with no size recommendation, whatever its other arguments.
        preferredSize = null;  // Accept the default size
    }

    /**
     * Returns the content
     * @return The content
     */
    public Content getContent() {
        return content;
    }

    /**
     * Sets the content
     * @param content The content
     */
    public void setContent(Content content) {
        // Replacing the content changes which object receives later actions for this node.
        this.content = content;
    }

    /**
     * Returns the NetworkData
     * @return The NetworkData
     */
    public NetworkData getNetworkData() {
        return networkData;
    }

    /**
     * Sets the NetworkData
     * @param networkData The NetworkData
     */
    public void setNetworkData(NetworkData networkData) {
        this.networkData = networkData;
    }

    /**
     * Returns the name
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /** 
     * Gets the small image icon associated with the tree node
     * @return The small image icon
     */
    public ImageIcon getSmallImageIcon() {
        return smallImageIcon;
    }

    /** 
     * Gets the associated large image icon
     * @return The large image icon
     */
    public ImageIcon getLargeImageIcon() {
        return largeImageIcon;
    }

    /**
     * Both icons are replaced together, so a caller that wants to change only one must pass the
     * current value of the other.
     */
    public void setImageIcons(ImageIcon smallImageIcon, ImageIcon largeImageIcon) {
      this.smallImageIcon = smallImageIcon;
      this.largeImageIcon = largeImageIcon;
    }

    /**
     * Sets the help name
     * @param helpName The help name
     */
    public void setHelpName(String helpName) {
        this.helpName = helpName;
    }


    /**
     * Returns the help name
     * @return The help name
     */
    public String getHelpName() {
        return helpName;
    }

    /**
     * Sets the preferred size
     * @param dimension The preferred size
     */
    public void setPreferredSize(Dimension dimension) {
        preferredSize = dimension;
    }

    /**
     * Returns the preferred size
     * @return The preferred size, null means no recommendation
     */
    public Dimension getPreferredSize() {
        // Returns the stored reference itself, so a caller that changes the returned Dimension
        // also changes this node's value.
        return preferredSize;
    }

    // This is the string displayed in the tree
    public String toString() {
        // Tree rendering uses toString, so setName changes the label the node shows.
        return name;
    }
}
