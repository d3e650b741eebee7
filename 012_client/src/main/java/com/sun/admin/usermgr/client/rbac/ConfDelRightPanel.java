/*
 * Builds the body of the delete-right confirmation: a question, a short explanation, and two
 * warning rows. Each row pairs a bullet icon with wrapped text. All strings come from the
 * application's resource bundle, and every component is built once from the constructor. Rows are
 * laid out top to bottom in a two-column grid bag, with the two opening labels spanning both
 * columns.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel class to confirm to the user that he/she wants to delete the
 * RBAC Right they have selected. The panel includes labels explaining what will
 * happen if the right is deleted.
 */
class ConfDelRightPanel extends JPanel {

    /**
     * Used only while building the panel, for the resource bundle and the bullet icon.
     */
    private VUserMgr theApp;  
    private ResourceBundle bundle;
        
    public ConfDelRightPanel(VUserMgr theApp) {
	    
	// assign local handles
	this.theApp = theApp;
	this.bundle = theApp.getResourceBundle();
        
	// Builds all content immediately, so the panel is complete once constructed.
	createGui();
	    
    }

    private void createGui() {
	// create the panel
	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc;
        gbc = new GridBagConstraints();
	setLayout(gbl);

	// Row counter for the grid bag: it is bumped after each full row, and the bullet and its text
	// share a row.
	int curRow = 0;

	// Have the user confirm that they want to delete the specified right.

	FlowArea primaryLabel1 = new FlowArea(
	    ResourceStrings.getString(bundle, "sure_delete_right"), 35);
	// Fixes the wrapped text area at its preferred size before it is added to the layout.
	primaryLabel1.setSize(primaryLabel1.getPreferredSize());
	
	// Width 2 makes the heading span both the icon column and the text column.
	Constraints.constrain(this, primaryLabel1,
			      0, curRow,
			      2, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0,
			      0, 10,
			      0, 5);
	curRow++;

	// Give a short explanation of what rights can do:
	FlowArea primaryLabel2 = new FlowArea(
	    ResourceStrings.getString(bundle,
				      "deleting_right"), 35);
	primaryLabel2.setSize(primaryLabel2.getPreferredSize());
	
	Constraints.constrain(this, primaryLabel2,
			      0, curRow,
			      2, 1,
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      0.0, 0.0,
			      0, 10,
			      0, 5);
	curRow++;

	// Detail the effects:
	JButton effectLabel1 = new JButton(theApp.loadImageIcon("warning_bullet_icon.gif", "warningBullet"));
	effectLabel1.setMargin(new Insets(0, 0, 0, 0));
	effectLabel1.setBorderPainted(false);

	Constraints.constrain(this, effectLabel1,
			      0, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      10, 13,
			      0, 5);

        FlowArea wrapLabel1 = new FlowArea(
            ResourceStrings.getString(bundle, "removes_prof_exec_entry"), 30);
        wrapLabel1.setSize(wrapLabel1.getPreferredSize());

	// Column 1 places the text beside the bullet in column 0 of the same row.
	Constraints.constrain(this, wrapLabel1,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      10, 0,
			      0, 5);
	// The second warning row follows; no increment comes after it because nothing else is added.
	curRow++;

	JButton effectLabel2 = new JButton(theApp.loadImageIcon("warning_bullet_icon.gif", "warningBullet"));
	effectLabel2.setMargin(new Insets(0, 0, 0, 0));
	effectLabel2.setBorderPainted(false);

	Constraints.constrain(this, effectLabel2,
			      0, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 13,
			      0, 5);
        FlowArea wrapLabel2 = new FlowArea(
            ResourceStrings.getString(bundle, "removes_user_prof"), 30);
        wrapLabel2.setSize(wrapLabel2.getPreferredSize());
	// The last text cell completes the panel.
	Constraints.constrain(this, wrapLabel2,
			      1, curRow,
			      1, 1,
			      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			      0.0, 0.0,
			      0, 0,
			      0, 5);
	
    }
}
