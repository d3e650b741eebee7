package com.sun.management.viper.util;

import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Helpers for the console's icons and key strokes.
 */
public class ConsoleUtility {

    private ConsoleUtility() {
    }

    /**
     * Loads an image that lies beside the given class.
     *
     * @return the icon, or null when the image is not found
     */
    public static ImageIcon loadImageIcon(String name, Class c) {
        if (name == null) {
            return null;
        }
        URL url = (c != null) ? c.getResource(name)
                              : ConsoleUtility.class.getResource(name);
        if (url == null) {
            Debug.trace("ConsoleUtility", Debug.WARNING,
                "Image not found: " + name, null);
            return null;
        }
        return loadImageIcon(url, name);
    }

    /**
     * Loads an image from a URL.
     *
     * @return the icon, or null when the image cannot be loaded
     */
    public static ImageIcon loadImageIcon(URL url, String description) {
        if (url == null) {
            return null;
        }
        ImageIcon icon = new ImageIcon(url, description);
        if (icon.getIconWidth() <= 0) {
            Debug.trace("ConsoleUtility", Debug.WARNING,
                "Image cannot be loaded: " + url, null);
            return null;
        }
        return icon;
    }

    /**
     * Returns the grayed form of an icon, for disabled buttons.
     */
    public static ImageIcon getDisabledIcon(ImageIcon icon) {
        if (icon == null) {
            return null;
        }
        return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
    }

    /**
     * Parses an accelerator such as "control S"; returns null for an
     * empty or unknown one.
     */
    public static KeyStroke getKeyStroke(String accel) {
        if (accel == null || accel.trim().length() == 0) {
            return null;
        }
        return KeyStroke.getKeyStroke(accel.trim());
    }
}
