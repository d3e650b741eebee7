package com.sun.management.viper.console;

import com.sun.management.viper.Tool;
import com.sun.management.viper.console.gui.VFilter;

import java.awt.Component;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the console's scope tree. A console shows the tree of a
 * toolbox and of the tools loaded into it: every node has a text, a
 * description and a small and a large icon for the navigation tree and the
 * result views. A node may carry the pane that the console shows when it is
 * selected (its result pane), the menu bar, tool bar and popup menu of the
 * tool it belongs to, a filter control, the help HTML shown in the
 * console's information pane, and the values of the columns of the details
 * view. The payload is free for the owner of the node.
 * <p>
 * The children of a node are the nodes shown below it in the navigation
 * tree. Nodes that are listed in the result view only (the items of a
 * tool, or toolbox entries without tree display) are children of the
 * node's internal root instead.
 */
public class VScopeNode extends DefaultMutableTreeNode {

    protected Component resultPane = null;
    protected VScopeNode internalRoot = null;
    protected VFilter filterControl = null;
    protected JMenuBar menuBar = null;
    protected JToolBar toolBar = null;
    protected JPopupMenu popupMenu = null;
    protected ImageIcon smallIcon = null;
    protected ImageIcon largeIcon = null;
    protected String text = null;
    protected String description = null;
    protected String toolTipText = null;
    protected String htmlText = null;
    protected Image pfImage = null;
    protected int pfImageLoc = -1;
    protected Object payload = null;
    protected Tool tool = null;
    protected String[][] columnHeaders = null;
    protected Hashtable columnValues = null;

    public VScopeNode() {
        super();
    }

    /**
     * @param resultPane the pane shown when the node is selected, or null
     * @param internalRoot the root of the nodes listed in the result view only, or null
     * @param filterControl the node's filter control, or null
     * @param menuBar the tool's menu bar, or null
     * @param toolBar the tool's tool bar, or null
     * @param popupMenu the popup menu of the node, or null
     * @param smallIcon the 16 pixel icon
     * @param largeIcon the 32 pixel icon
     * @param text the name shown
     * @param description the description
     * @param pfImage the background image of the result view, or null
     * @param pfImageLoc where the background image lies (0 to 8, north-west
     *        to south-east row by row), -1 for none
     * @param payload the owner's object
     */
    public VScopeNode(Component resultPane, VScopeNode internalRoot,
                      VFilter filterControl, JMenuBar menuBar,
                      JToolBar toolBar, JPopupMenu popupMenu,
                      ImageIcon smallIcon, ImageIcon largeIcon, String text,
                      String description, Image pfImage, int pfImageLoc,
                      Object payload) {
        super();
        this.resultPane = resultPane;
        this.internalRoot = internalRoot;
        this.filterControl = filterControl;
        this.menuBar = menuBar;
        this.toolBar = toolBar;
        this.popupMenu = popupMenu;
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.text = text;
        this.description = description;
        this.pfImage = pfImage;
        this.pfImageLoc = pfImageLoc;
        this.payload = payload;
    }

    public Component getResultPane() {
        return resultPane;
    }

    public void setResultPane(Component resultPane) {
        this.resultPane = resultPane;
    }

    public VScopeNode getInternalRoot() {
        return internalRoot;
    }

    public void setInternalRoot(VScopeNode internalRoot) {
        this.internalRoot = internalRoot;
    }

    public VFilter getFilterControl() {
        return filterControl;
    }

    public void setFilterControl(VFilter filterControl) {
        this.filterControl = filterControl;
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public void setMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public ImageIcon getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(ImageIcon smallIcon) {
        this.smallIcon = smallIcon;
    }

    public ImageIcon getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(ImageIcon largeIcon) {
        this.largeIcon = largeIcon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getToolTipText() {
        return toolTipText;
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }

    public String getHTMLText() {
        return htmlText;
    }

    public void setHTMLText(String htmlText) {
        this.htmlText = htmlText;
    }

    public Image getPFImage() {
        return pfImage;
    }

    public void setPFImage(Image pfImage) {
        this.pfImage = pfImage;
    }

    public int getPFImageLoc() {
        return pfImageLoc;
    }

    public void setPFImageLoc(int pfImageLoc) {
        this.pfImageLoc = pfImageLoc;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Marks this node as the root of the tool's nodes: the console starts
     * the tool when one of them is selected and stops it when the selection
     * leaves them.
     */
    public void setTool(Tool tool) {
        this.tool = tool;
    }

    /**
     * The headers of the details view of this node's children: one entry
     * per column after the name column, each the header text and the
     * column width in pixels (as a String).
     */
    public String[][] getColumnHeaders() {
        return columnHeaders;
    }

    public void setColumnHeaders(String[][] columnHeaders) {
        this.columnHeaders = columnHeaders;
    }

    /**
     * The values of this node in the details view of its parent, keyed by
     * column header text.
     */
    public Hashtable getColumnValues() {
        return columnValues;
    }

    public void setColumnValues(Hashtable columnValues) {
        this.columnValues = columnValues;
    }

    /**
     * Returns the tool that owns this node: the tool of the nearest node,
     * this one or an ancestor, that has one.
     */
    public Tool findTool() {
        for (VScopeNode n = this; n != null; n = (VScopeNode)n.getParent()) {
            if (n.tool != null) {
                return n.tool;
            }
        }
        return null;
    }

    public String toString() {
        return text == null ? "" : text;
    }
}
