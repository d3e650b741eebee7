package com.sun.admin.usermgr.client.groups;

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
 * The ConfDelGroupPanel class is the panel for the Delete Group dialog.
 *
 */

class ConfDelGroupPanel extends JPanel {

    VUserMgr theApp;
    ConfDelGroupPanel confDelGroupPanel = this;
    private ResourceBundle bundle;

    /**
     * Creates a new ConfDelGroupPanel object.
     */
    public ConfDelGroupPanel(VUserMgr theApp) {
        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        createGui();
    }

    private void createGui() {

        // Basic container for the components
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        this.setLayout(gbl);

        FlowArea area1 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "sure_delete_group"), 35);

        // put the flow area here to provide size for the multiline label
        area1.setSize(area1.getPreferredSize());

        Constraints.constrain(confDelGroupPanel, area1, 0, 0, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            0, 10, 0, 5);

        FlowArea area2 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "deleting_group"), 35);

        // put the flow area here to provide size for the multiline label
        area2.setSize(area2.getPreferredSize());

        Constraints.constrain(confDelGroupPanel, area2, 0, 1, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            0, 10, 0, 5);

        // Create the buttons for the first list
        JButton alertBtn = new JButton(theApp.loadImageIcon(
                    "warning_bullet_icon.gif",
                    "warningBullet"));
        alertBtn.setMargin((new Insets(0, 0, 0, 0)));
        alertBtn.setBorderPainted(false);
        Constraints.constrain(confDelGroupPanel, alertBtn, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            10, 13, 0, 5);

        FlowArea area3 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "removes_entry_group"), 30);

        // put the flow area here to provide size for the multiline label
        area3.setSize(area3.getPreferredSize());

        Constraints.constrain(confDelGroupPanel, area3, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            10, 0, 0, 5);

        JButton alertBtn2 = new JButton(theApp.loadImageIcon(
                    "warning_bullet_icon.gif",
                    "warningBullet"));
        alertBtn2.setMargin((new Insets(0, 0, 0, 0)));
        alertBtn2.setBorderPainted(false);
        Constraints.constrain(confDelGroupPanel, alertBtn2, 0, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            0, 13, 0, 5);

        FlowArea area4 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "changes_to_other"), 30);

        // put the flow area here to provide size for the multiline label
        area4.setSize(area4.getPreferredSize());

        Constraints.constrain(confDelGroupPanel, area4, 1, 3, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            0, 0, 0, 5);

        JButton alertBtn3 = new JButton(theApp.loadImageIcon(
                    "warning_bullet_icon.gif",
                    "warningBullet"));
        alertBtn3.setMargin((new Insets(0, 0, 0, 0)));
        alertBtn3.setBorderPainted(false);
        Constraints.constrain(confDelGroupPanel, alertBtn3, 0, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            0, 13, 0, 5);

        FlowArea area5 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "doesnt_delete_users"), 30);

        // put the flow area here to provide size for the multiline label
        area5.setSize(area5.getPreferredSize());

        Constraints.constrain(confDelGroupPanel, area5, 1, 4, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            0, 0, 0, 5);
    }
}
