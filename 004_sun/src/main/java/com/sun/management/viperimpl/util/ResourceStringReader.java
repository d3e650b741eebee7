package com.sun.management.viperimpl.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the texts of one resource bundle, formatted with their
 * arguments. Without the bundle, or without a text, the key stands for
 * itself.
 */
public class ResourceStringReader {

    private ResourceBundle bundle = null;

    public ResourceStringReader(String bundleName) {
        try {
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public String getString(String key) {
        return format(key, null);
    }

    public String getString(String key, String arg) {
        return format(key, new Object[] { arg });
    }

    public String getString(String key, String arg1, String arg2) {
        return format(key, new Object[] { arg1, arg2 });
    }

    private String format(String key, Object[] args) {
        String text = key;
        if (bundle != null) {
            try {
                text = bundle.getString(key);
            } catch (MissingResourceException e) {
                // the key itself
            }
        }
        if (args == null) {
            return text;
        }
        try {
            return MessageFormat.format(text, args);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
