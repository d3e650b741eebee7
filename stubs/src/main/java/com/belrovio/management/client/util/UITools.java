/* Stand-in for the directory-server console's UITools: the shared border of scrolled lists. */
package com.belrovio.management.client.util;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class UITools {
    public static Border createLoweredBorder() {
        return BorderFactory.createLoweredBevelBorder();
    }
}
