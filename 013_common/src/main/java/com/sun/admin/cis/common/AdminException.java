package com.sun.admin.cis.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The exception of the admin tools. It carries a message key, the
 * arguments of the message and, optionally, the exception that caused it.
 * The message is looked up under the key in the bundle that getBundleName
 * names, loaded through getResourceClassLoader, and formatted with the
 * arguments ({0}, {1}, ...). Subclasses override both hooks to use their
 * own bundle. A key that the bundle does not hold is used as the message
 * itself.
 */
public class AdminException extends Exception {

    private static final String RESOURCECLASS =
	"com.sun.admin.cis.common.resources.Exceptions";

    private String messageKey;
    private Vector args = new Vector();
    private Exception embeddedException = null;

    /**
     * @param key the message key
     */
    public AdminException(String key) {
	super(key);
	messageKey = key;
    }

    /**
     * @param key the message key
     * @param e the exception that caused this one
     */
    public AdminException(String key, Exception e) {
	super(key, e);
	messageKey = key;
	embeddedException = e;
    }

    /**
     * @param key the message key
     * @param arguments the arguments of the message
     */
    public AdminException(String key, String[] arguments) {
	this(key);
	if (arguments != null) {
	    for (int i = 0; i < arguments.length; i++) {
		addArg(arguments[i]);
	    }
	}
    }

    /**
     * Appends an argument of the message.
     *
     * @param arg the next argument
     */
    public void addArg(Object arg) {
	args.addElement(arg);
    }

    /**
     * @return true if this exception wraps another one
     */
    public boolean isEmbeddedException() {
	return embeddedException != null;
    }

    /**
     * @return the wrapped exception, or null
     */
    public Exception getEmbeddedException() {
	return embeddedException;
    }

    /**
     * @return the message, localized and formatted
     */
    public String getMessage() {
	return getLocalizedMessage();
    }

    /**
     * @return the message, localized and formatted
     */
    public String getLocalizedMessage() {
	String pattern = messageKey;
	try {
	    ResourceBundle bundle = ResourceBundle.getBundle(getBundleName(),
		java.util.Locale.getDefault(), getResourceClassLoader());
	    pattern = bundle.getString(messageKey);
	} catch (MissingResourceException e) {
	    pattern = messageKey;
	} catch (RuntimeException e) {
	    pattern = messageKey;
	}
	if (pattern == null) {
	    return null;
	}
	if (args.isEmpty()) {
	    return pattern;
	}
	try {
	    return MessageFormat.format(pattern, args.toArray());
	} catch (IllegalArgumentException e) {
	    return pattern;
	}
    }

    /**
     * Names the resource bundle holding the messages. Subclasses return
     * their own bundle.
     *
     * @return the bundle base name
     */
    protected String getBundleName() {
	return RESOURCECLASS;
    }

    /**
     * Returns the class loader that loads the message bundle.
     *
     * @return the class loader
     */
    protected ClassLoader getResourceClassLoader() {
	ClassLoader cl = getClass().getClassLoader();
	return cl != null ? cl : ClassLoader.getSystemClassLoader();
    }
}
