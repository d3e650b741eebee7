/*
 * Lays out the body of the delete-mail-alias confirmation: two blocks of confirmation text across
 * the top, then a borderless warning icon beside a narrower block saying what the deletion
 * removes. The constructor builds everything once through createGui, which takes its texts from
 * the application's resource bundle and its icon from the application.
 */
package com.sun.admin.usermgr.client.email;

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
 * The ConfDelEmailPanel class is the panel for the Delete Mail Alias dialog.
 */
class ConfDelEmailPanel extends JPanel {

    VUserMgr theApp;
    private ResourceBundle bundle;

    /**
     * Creates a new ConfDelEmailPanel object.
     */
    public ConfDelEmailPanel(VUserMgr theApp) {
        this.theApp = theApp;
        // The bundle must be set before createGui runs, because every text lookup there reads it.
        this.bundle = theApp.getResourceBundle();
        createGui();
    }

    private void createGui() {

        this.setLayout(new GridBagLayout());

        FlowArea area1 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "sure_delete_email"), 35);
        // Each text block is fixed at its preferred size, and with fill NONE the grid never
        // stretches it.
        area1.setSize(area1.getPreferredSize());
        // The first two blocks span both grid columns (width 2); row 2 then splits into the icon
        // in column 0 and text in column 1.
        Constraints.constrain(this, area1, 0, 0, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            0, 10, 0, 5);

        FlowArea area2 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "deleting_email"), 35);
        area2.setSize(area2.getPreferredSize());
        Constraints.constrain(this, area2, 0, 1, 2, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            0, 10, 0, 5);

        JButton alertBtn = new JButton(theApp.loadImageIcon(
                    "warning_bullet_icon.gif",
                    "warningBullet"));
        // Zero margin and no painted border make the button show only its icon.
        alertBtn.setMargin((new Insets(0, 0, 0, 0)));
        alertBtn.setBorderPainted(false);
        Constraints.constrain(this, alertBtn, 0, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            10, 13, 0, 5);

        FlowArea area3 = new FlowArea(ResourceStrings.getString(this.bundle,
                    "removes_entry_email"), 30);
        area3.setSize(area3.getPreferredSize());
        Constraints.constrain(this, area3, 1, 2, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0,
            10, 0, 0, 5);
    }
}
