package com.belrovio.admin.dirserv.panel;

import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel framed by a titled border, its components laid out by a GridBagLayout.
 */
public class GroupPanel extends JPanel {
    public GroupPanel(String title) {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
