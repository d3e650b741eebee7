package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a state of a state machine fails or is entered twice.
 */
public class FailedStateException extends PatchProException
{
    public FailedStateException(String message)
    {
        super(message);
    }

    public FailedStateException(String message, Throwable cause)
    {
        super(message);
        initCause(cause);
    }
}
