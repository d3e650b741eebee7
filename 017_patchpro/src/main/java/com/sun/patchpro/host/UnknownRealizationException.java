package com.sun.patchpro.host;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a realization has not been tested on a host.
 */
public class UnknownRealizationException extends PatchProException
{
    public UnknownRealizationException(String message)
    {
        super(message);
    }
}
