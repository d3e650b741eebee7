/* Stand-in for the directory-server console's ArrowIcon: a small filled triangle pointing in a SwingConstants direction (NORTH, EAST, SOUTH, WEST). */
package com.belrovio.management.client.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ArrowIcon implements Icon {
    private static final int SIZE = 8;
    private final int _direction;

    public ArrowIcon(int direction) {
        _direction = direction;
    }

    public int getIconWidth() {
        return SIZE;
    }

    public int getIconHeight() {
        return SIZE;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(c.isEnabled() ? c.getForeground() : UIManager.getColor("Label.disabledForeground"));
        int m = SIZE / 2;
        int[] xs, ys;
        switch (_direction) {
        case SwingConstants.NORTH:
            xs = new int[] { x, x + m, x + SIZE };
            ys = new int[] { y + SIZE - 2, y + 2, y + SIZE - 2 };
            break;
        case SwingConstants.SOUTH:
            xs = new int[] { x, x + m, x + SIZE };
            ys = new int[] { y + 2, y + SIZE - 2, y + 2 };
            break;
        case SwingConstants.EAST:
            xs = new int[] { x + 2, x + SIZE - 2, x + 2 };
            ys = new int[] { y, y + m, y + SIZE };
            break;
        default:
            xs = new int[] { x + SIZE - 2, x + 2, x + SIZE - 2 };
            ys = new int[] { y, y + m, y + SIZE };
            break;
        }
        g.fillPolygon(xs, ys, 3);
    }
}
