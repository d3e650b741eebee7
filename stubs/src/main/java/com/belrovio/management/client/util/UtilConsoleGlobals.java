/* Stand-in for the directory-server console's UtilConsoleGlobals: the console frame that was activated last. */
package com.belrovio.management.client.util;

import javax.swing.JFrame;

public class UtilConsoleGlobals {
    private static JFrame _activatedFrame;

    public static JFrame getActivatedFrame() {
        return _activatedFrame;
    }

    public static void setActivatedFrame(JFrame frame) {
        _activatedFrame = frame;
    }
}
