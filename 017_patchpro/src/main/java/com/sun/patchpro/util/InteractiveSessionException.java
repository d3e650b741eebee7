package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a conversation with a program or a device does not go as
 * expected; the message holds what went wrong and the session's output.
 */
public class InteractiveSessionException extends PatchProException
{
    public InteractiveSessionException(String message)
    {
        super(message);
    }
}
