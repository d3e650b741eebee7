/*
 * Renders the nodes of the command trees in the Rights Properties dialog with no icons, labelling
 * each node from its user object. Both tree roots are read from the static
 * RightCmdProps.commandsBox when the renderer is built, so that box must exist first. Each render
 * call also adjusts the destination tree: when the source root has no children, the destination
 * root is made visible and selected. Otherwise the destination root's command exec attributes are
 * cleared and the root is hidden.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.DblTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * CommandsMethodRenderer class is used to do the tree rendering for the
 * Commands Tree of a Rights Properties dialog.
 */
class CommandsMethodRenderer extends DefaultTreeCellRenderer {
	
        /**
         * Static, so every instance shares the parent from the most recently constructed renderer.
         */
        static RightCmdProps rightCmdProps;  		
        private boolean   selected;

        /**
         * Captured once in the constructor; a root set later on either tree model is not picked
         * up.
         */
        DblTreeNode srcRoot;
        DblTreeNode dstRoot;


	/**
	 * Constructor
	 */
        public CommandsMethodRenderer(RightCmdProps myParent) {
            CommandsMethodRenderer.rightCmdProps = myParent;
            setClosedIcon(null);
            setOpenIcon(null);
            setLeafIcon(null);
            srcRoot = (DblTreeNode)(RightCmdProps.commandsBox.srcTree.getModel().getRoot());
            dstRoot = (DblTreeNode)(RightCmdProps.commandsBox.dstTree.getModel().getRoot());
        }
    
        public Component getTreeCellRendererComponent(
                JTree       tree,
                Object      value,
                boolean     sel,
                boolean     expanded,
                boolean     leaf,
                int         row,
                boolean     hasFocus) {
	    String stringValue;

            selected = sel;
            // This runs for every cell painted in any tree using this renderer, so the destination
            // tree's root state is recomputed on each repaint.
            if (srcRoot.getChildCount() == 0) {
                RightCmdProps.commandsBox.dstTree.setRootVisible(true);
                TreePath root = new TreePath(dstRoot.getPath());
                RightCmdProps.commandsBox.dstTree.setSelectionPath(root);
            } else {
                ((CommandDef)dstRoot.getUserObject()).getExecAttr().clearAttributes();
                RightCmdProps.commandsBox.dstTree.setRootVisible(false);
            }
            // Value must be a DblTreeNode, or the cast fails.
            stringValue = ((DblTreeNode)value).getUserObject().toString();
            setText(stringValue);

            super.getTreeCellRendererComponent(
                            tree, value, sel, expanded, leaf, row, hasFocus);
            return this;
        }

}
