/*
 * Panel shown inside the delete warning dialog; it holds a single wrapping text notice that asks
 * the user to confirm template deletion, laid out with GridBagLayout.
 */
package com.sun.admin.usermgr.client.templates;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Deleting user templates requires a confirmation panel.
 * UI for that.
 */

class ConfDelTemplPanel extends JPanel {

    private VUserMgr theApp = null;
    private ResourceBundle bundle = null;

    public ConfDelTemplPanel(VUserMgr theApp) {

        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();

        createGui();
    }

    /**
     * The notice sits in cell 0,0, anchored top left with full weight, so extra space in the
     * dialog goes below and to the right of it.
     */
    private void createGui() {

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
	setLayout(gbl);

        // Notice
        FlowArea label1 = new FlowArea(
            ResourceStrings.getString(bundle, "sure_delete_templ"), 35);
	label1.setSize(label1.getPreferredSize());
	Constraints.constrain(this, label1, 0, 0, 1, 1,
			   GridBagConstraints.NONE,
			   GridBagConstraints.NORTHWEST, 1.0, 1.0, 10, 10, 5, 5);
    }
}
