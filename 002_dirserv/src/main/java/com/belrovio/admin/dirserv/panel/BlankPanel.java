package com.belrovio.admin.dirserv.panel;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base of the configuration panels; marks the components whose value differs from the
 * server's.
 */
public class BlankPanel extends JPanel {
    /** The component shows the value read from the server. */
    public static final int UNCHANGED = 1;
    /** The component shows a value not yet saved. */
    public static final int CHANGED = 2;

    private static final Color CHANGED_COLOR = new Color(0, 0, 192);
    private static final String ORIGINAL_FOREGROUND = "BlankPanel.foreground";

    public BlankPanel() {
    }

    public BlankPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * Shows c in the changed colour (CHANGED) or in its own colour again (UNCHANGED).
     */
    public static void setChangeState(JComponent c, int state) {
        Object original = c.getClientProperty(ORIGINAL_FOREGROUND);
        if (original == null) {
            original = c.getForeground();
            c.putClientProperty(ORIGINAL_FOREGROUND, original);
        }
        c.setForeground((state == CHANGED) ? CHANGED_COLOR : (Color) original);
    }
}
