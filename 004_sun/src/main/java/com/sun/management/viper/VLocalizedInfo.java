/*
 * Stores a tool's localized name, description, vendor, version and two icons, all set once by the
 * constructor; the getters return the stored values, and nothing in the class changes them
 * afterwards.
 */
package com.sun.management.viper;

import javax.swing.ImageIcon;

/**
 * The localized name, description and icons of a tool, as its resource
 * bundle gives them.
 */
public class VLocalizedInfo {

    private String name;
    private String description;
    private String vendor;
    private String version;
    private ImageIcon largeIcon;
    private ImageIcon smallIcon;

    /**
     * Takes each argument as given without checking it, so a null argument is returned as null by
     * its getter.
     */
    public VLocalizedInfo(String name, String description, String vendor,
                          String version, ImageIcon largeIcon,
                          ImageIcon smallIcon) {
        this.name = name;
        this.description = description;
        this.vendor = vendor;
        this.version = version;
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ImageIcon getLargeIcon() {
        return largeIcon;
    }

    public ImageIcon getSmallIcon() {
        return smallIcon;
    }
}
