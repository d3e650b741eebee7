package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a string is not a version.
 */
public class InvalidVersionException extends PatchProException
{
    public InvalidVersionException(String message)
    {
        super(message);
    }
}
