package com.sun.patchpro.model;

import java.text.MessageFormat;

/**
 * Thrown when a configuration property cannot be read or written.  The
 * message is the catalog text of the key, with the arguments put in, or
 * the given default text.
 */
public class PatchPropertyException extends PatchProRuntimeException
{
    public PatchPropertyException(String messageKey, String[] arguments,
        String defaultMessage)
    {
        super(format(messageKey, arguments, defaultMessage));
    }

    private static String format(String messageKey, String[] arguments,
        String defaultMessage)
    {
        String text = PatchProException.lookup(messageKey);
        if (text.equals(messageKey))
            return defaultMessage;
        return new MessageFormat(text).format(arguments);
    }
}
