package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a patch service provider cannot perform a request.
 */
public class NotSupportedException extends PatchProException
{
    public NotSupportedException(String message)
    {
        super(message);
    }
}
