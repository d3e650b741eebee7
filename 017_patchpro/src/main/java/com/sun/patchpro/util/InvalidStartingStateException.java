package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * Thrown when a state machine is started at a state that is no entry point, or while it runs.
 */
public class InvalidStartingStateException extends PatchProRuntimeException
{
    public InvalidStartingStateException(String message)
    {
        super(message);
    }
}
