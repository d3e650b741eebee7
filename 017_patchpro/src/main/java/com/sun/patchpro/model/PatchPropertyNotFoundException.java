package com.sun.patchpro.model;

/**
 * Thrown when a property is asked for that has no declaration (no default
 * value) in the configuration bundles.
 */
public class PatchPropertyNotFoundException extends PatchPropertyException
{
    public PatchPropertyNotFoundException(String messageKey,
        String[] arguments, String defaultMessage)
    {
        super(messageKey, arguments, defaultMessage);
    }
}
