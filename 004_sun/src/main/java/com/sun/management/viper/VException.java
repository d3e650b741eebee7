package com.sun.management.viper;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Base of the framework's exceptions. The message is a key into a
 * resource bundle (getBundleName) and may carry arguments;
 * getMessage() returns the key, getLocalizedMessage() the text of the
 * key (in the default or a given locale) with the arguments put in. A key that the bundle lacks is shown
 * as it is, followed by the arguments.
 */
public class VException extends Exception {

    static final long serialVersionUID = 4439270916573203153L;

    private static final String BUNDLE_NAME =
        "com.sun.management.viper.resources.ExceptionResources";

    private Vector args = new Vector();

    public VException(String key) {
        super(key);
    }

    public VException(String key, Exception cause) {
        super(key, cause);
    }

    public VException(String key, String[] args) {
        super(key);
        addArgs(args);
    }

    public VException(String key, String[] args, Exception cause) {
        super(key, cause);
        addArgs(args);
    }

    private void addArgs(String[] a) {
        if (a != null) {
            for (int i = 0; i < a.length; i++) {
                addArg(a[i]);
            }
        }
    }

    /**
     * Appends an argument for the message.
     */
    protected void addArg(Object arg) {
        args.addElement(arg);
    }

    /**
     * Name of the bundle that holds the message keys.
     */
    protected String getBundleName() {
        return BUNDLE_NAME;
    }

    public String getLocalizedMessage() {
        return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Returns the message in the given locale.
     */
    public String getLocalizedMessage(Locale locale) {
        String key = getMessage();
        if (key == null) {
            return null;
        }
        Object[] a = args.toArray();
        String pattern = null;
        try {
            ClassLoader loader = getClass().getClassLoader();
            if (loader == null) {
                loader = ClassLoader.getSystemClassLoader();
            }
            pattern = ResourceBundle.getBundle(getBundleName(),
                locale, loader).getString(key);
        } catch (MissingResourceException e) {
        }
        if (pattern == null) {
            StringBuffer b = new StringBuffer(a.length > 0 ? key.trim() : key);
            for (int i = 0; i < a.length; i++) {
                b.append(i == 0 ? " " : ", ").append(a[i]);
            }
            return b.toString();
        }
        if (a.length == 0) {
            return pattern;
        }
        try {
            return new MessageFormat(pattern, locale).format(a);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
