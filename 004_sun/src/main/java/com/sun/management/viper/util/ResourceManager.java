package com.sun.management.viper.util;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the console, its tools and the servers their localized strings,
 * resource bundles and text files, and the fonts and colors of the
 * console's look. seed() loads them for the current locale.
 */
public class ResourceManager {

    /** Bundle of the strings that the whole console shares. */
    static final String BUNDLE_NAME =
        "com.sun.management.viper.resources.Resources";

    public static Locale currentLocale = Locale.getDefault();

    public static Font bodyFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font labelFont = new Font("Dialog", Font.BOLD, 12);
    public static Font menuFont = new Font("Dialog", Font.PLAIN, 12);

    public static Color bodyColor = Color.black;
    public static Color labelColor = Color.black;
    public static Color menuColor = Color.black;

    public static final Color sunBlue = new Color(0x33, 0x66, 0x99);

    private static ResourceBundle bundle = null;
    private static volatile boolean seeded = false;

    private ResourceManager() {
    }

    /**
     * Loads the shared strings for the current locale and, for a
     * graphical console, the fonts and colors that the bundle names.
     *
     * @param gui true when the caller shows a graphical interface
     */
    public static synchronized void seed(boolean gui) {
        currentLocale = Locale.getDefault();
        try {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME, currentLocale,
                ResourceManager.class.getClassLoader());
        } catch (MissingResourceException e) {
            Debug.trace("ResourceManager", Debug.WARNING,
                "Cannot load " + BUNDLE_NAME, e);
            bundle = null;
        }
        seeded = true;
        if (gui) {
            bodyFont = getFont("bodyFont", bodyFont);
            labelFont = getFont("labelFont", labelFont);
            menuFont = getFont("menuFont", menuFont);
            bodyColor = getColor("bodyColor", bodyColor);
            labelColor = getColor("labelColor", labelColor);
            menuColor = getColor("menuColor", menuColor);
        }
    }

    /**
     * Returns the shared string for the key, or the key itself when the
     * bundle lacks it.
     */
    public static String getString(String key) {
        if (!seeded) {
            seed(false);
        }
        if (bundle != null && key != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException e) {
            }
        }
        return key;
    }

    /**
     * Loads the named bundle for the current locale with the class
     * loader of the given class, so a tool loaded from a server finds
     * its own bundles.
     */
    public static ResourceBundle getBundle(String name, Class c)
        throws MissingResourceException {
        ClassLoader loader = (c != null) ? c.getClassLoader()
                                         : ResourceManager.class.getClassLoader();
        if (loader == null) {
            loader = ClassLoader.getSystemClassLoader();
        }
        return ResourceBundle.getBundle(name, currentLocale, loader);
    }

    /**
     * Returns the text of the file named relative to the given class,
     * in its most specific localized form (name_ll_CC.ext, name_ll.ext,
     * name.ext), or null when none is found.
     */
    public static String getLocalizedTextFile(String fileName, Class c) {
        URL url = getLocalizedResource(fileName, c);
        if (url == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = url.openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Debug.trace("ResourceManager", Debug.WARNING,
                "Cannot read " + url, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static URL getLocalizedResource(String fileName, Class c) {
        if (fileName == null) {
            return null;
        }
        if (c == null) {
            c = ResourceManager.class;
        }
        String base = fileName;
        String ext = "";
        int dot = fileName.lastIndexOf('.');
        if (dot > fileName.lastIndexOf('/')) {
            base = fileName.substring(0, dot);
            ext = fileName.substring(dot);
        }
        String lang = currentLocale.getLanguage();
        String country = currentLocale.getCountry();
        String[] names = {
            base + "_" + lang + "_" + country + ext,
            base + "_" + lang + ext,
            fileName
        };
        for (int i = 0; i < names.length; i++) {
            if (i == 0 && country.length() == 0 || i < 2 && lang.length() == 0) {
                continue;
            }
            URL url = c.getResource(names[i]);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    private static Font getFont(String key, Font def) {
        String value = getString(key);
        if (value == null || value.equals(key)) {
            return def;
        }
        return Font.decode(value);
    }

    private static Color getColor(String key, Color def) {
        String value = getString(key);
        if (value == null || value.equals(key)) {
            return def;
        }
        try {
            return Color.decode(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
