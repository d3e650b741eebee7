package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a state machine's table or end state is malformed.
 */
public class MalformedStateException extends PatchProException
{
    public MalformedStateException(String message)
    {
        super(message);
    }
}
