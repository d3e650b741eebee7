package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * Thrown when a state number is not in the state table.
 */
public class NoSuchStateException extends PatchProRuntimeException
{
    public NoSuchStateException(String message)
    {
        super(message);
    }
}
