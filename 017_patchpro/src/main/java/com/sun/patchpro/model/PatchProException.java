package com.sun.patchpro.model;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The checked exception of the PatchPro API.  It may wrap the exception
 * that caused it (the target exception), or describe a problem by the keys
 * of its message and remedy in the <code>PatchProMessages</code> catalog.
 */
public class PatchProException extends Exception
{
    private Throwable targetException = null;

    public PatchProException()
    {
        super();
    }

    public PatchProException(String message)
    {
        super(message);
    }

    /**
     * Wraps the exception that caused this one.
     */
    public PatchProException(Throwable targetException)
    {
        super(targetException == null ? null : targetException.getMessage(),
            targetException);
        this.targetException = targetException;
    }

    /**
     * Describes a problem that is recorded for the user: the message and the
     * remedy are looked up by key in the message catalog, a key that is not
     * there standing for its own text.
     *
     * @param exceptionName the name of the problem, e.g. the class name
     * @param messageKey the catalog key (or text) of the message
     * @param remedyKey the catalog key (or text) of the remedy
     * @param severity the log level of the problem
     */
    public PatchProException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(lookup(messageKey) + " " + lookup(remedyKey));
    }

    /**
     * Returns the exception this one wraps, or null.
     */
    public Throwable getTargetException()
    {
        return targetException;
    }

    static String lookup(String key)
    {
        if (key == null)
            return "";
        try
        {
            return ResourceBundle.getBundle(
                "com.sun.patchpro.conf.PatchProMessages",
                Locale.getDefault()).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
