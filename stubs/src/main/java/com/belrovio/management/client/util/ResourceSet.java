/* Stand-in for the directory-server console's ResourceSet: strings of one .properties bundle, looked up as "prefix-name" and filled with MessageFormat. */
package com.belrovio.management.client.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceSet {
    private final ResourceBundle _bundle;

    /** Loads the bundle of that name (e.g. com.example.config for com/example/config.properties). */
    public ResourceSet(String bundleName) {
        _bundle = ResourceBundle.getBundle(bundleName);
    }

    /** The string under "prefix-name" (just "name" for an empty prefix), or null if there is none. */
    public String getString(String prefix, String name) {
        String key = (prefix == null || prefix.length() == 0) ? name : prefix + "-" + name;
        try {
            return _bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** The string with {0}, {1}, ... replaced by args. */
    public String getString(String prefix, String name, String[] args) {
        String s = getString(prefix, name);
        return (s == null || args == null) ? s : MessageFormat.format(s, (Object[]) args);
    }
}
