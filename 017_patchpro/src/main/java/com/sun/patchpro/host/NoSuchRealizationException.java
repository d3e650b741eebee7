package com.sun.patchpro.host;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a realization is not recorded for a host.
 */
public class NoSuchRealizationException extends PatchProException
{
    public NoSuchRealizationException(String message)
    {
        super(message);
    }
}
