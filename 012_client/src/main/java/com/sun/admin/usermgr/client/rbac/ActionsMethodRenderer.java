/*
 * Declares a tree cell renderer whose constructor ignores its RightActProps argument and whose
 * getTreeCellRendererComponent returns this renderer unchanged, reading none of the cell
 * arguments.
 */
package com.sun.admin.usermgr.client.rbac;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class ActionsMethodRenderer extends DefaultTreeCellRenderer {
    public ActionsMethodRenderer(RightActProps rightActProps) {}

	public Component getTreeCellRendererComponent(	
				JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) 
	{
		return this;
	}
}
