package com.sun.patchpro.analysis;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when no detector is left in the direction asked for.
 */
public class NoMoreDetectorsException extends PatchProException
{
    public NoMoreDetectorsException(String message)
    {
        super(message);
    }
}
