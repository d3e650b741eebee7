package com.sun.management.viperimpl.console.config;

import java.net.URL;
import java.util.Enumeration;

/**
 * A node of a toolbox configuration tree (toolbox, folder, tool or
 * toolbox URL), as the consoles and the editor walk it.
 */
public interface VConfigurationNode {

    public String getName();

    public String getDescription();

    public void setDescription(String description);

    public URL getSmallIcon();

    public void setSmallIcon(String icon);

    public URL getLargeIcon();

    /**
     * Returns the management scope, inherited from the parent if unset.
     */
    public String getScope();

    public void setScope(String scope);

    public URL getBackgroundImage();

    public String getBackgroundImageLocation();

    /**
     * True if the node shows in the navigation tree.
     */
    public boolean getTreeDisplay();

    /**
     * Returns the child nodes, VConfigurationNodes.
     */
    public Enumeration children();

    public VConfigurationNode getChildAt(int i);

    public int getChildCount();

    public int getIndex(VConfigurationNode node);

    public VConfigurationNode getParent();
}
