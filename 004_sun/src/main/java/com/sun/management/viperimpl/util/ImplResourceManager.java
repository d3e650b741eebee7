/*
 * Looks up texts in one resource bundle, cached together with the locale it was loaded for. The
 * bundle is reloaded when the viper ResourceManager's current locale changes, or the default
 * locale when that is null. A missing text or bundle yields the key itself, and getFormattedString
 * fills arguments into that result.
 */
package com.sun.management.viperimpl.util;

import com.sun.management.viper.util.Debug;
import com.sun.management.viper.util.ResourceManager;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the framework's implementation (consoles, editor, server
 * tools), from the bundle com.sun.management.viperimpl.resources.Resources
 * in the locale the viper ResourceManager uses. A key without a text
 * stands for itself.
 */
public class ImplResourceManager {

    static final String BUNDLE_NAME =
        "com.sun.management.viperimpl.resources.Resources";

    private static ResourceBundle bundle = null;
    private static Locale bundleLocale = null;

    private ImplResourceManager() {
    }

    public static String getString(String key) {
        ResourceBundle b = getBundle();
        // With no bundle the key is returned unchanged, and a null key comes back as null.
        if (b != null && key != null) {
            try {
                return b.getString(key);
            } catch (MissingResourceException e) {
                Debug.trace("ImplResourceManager", Debug.WARNING,
                    "No text for " + key, null);
            }
        }
        return key;
    }

    public static String getFormattedString(String key, Object[] args) {
        String text = getString(key);
        try {
            return MessageFormat.format(text, args);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static synchronized ResourceBundle getBundle() {
        Locale locale = ResourceManager.currentLocale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Switching the current locale, say from English to French, loads the French bundle on the
        // next lookup.
        if (bundle == null || !locale.equals(bundleLocale)) {
            try {
                bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale,
                    ImplResourceManager.class.getClassLoader());
                bundleLocale = locale;
            } catch (MissingResourceException e) {
                Debug.trace("ImplResourceManager", Debug.WARNING,
                    "Cannot load " + BUNDLE_NAME, e);
                // The old bundleLocale is kept, so the next lookup tries to load the bundle again.
                bundle = null;
            }
        }
        return bundle;
    }
}
