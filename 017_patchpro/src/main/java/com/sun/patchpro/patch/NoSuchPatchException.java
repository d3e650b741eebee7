package com.sun.patchpro.patch;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a patch is asked for that a list, host or database lacks.
 */
public class NoSuchPatchException extends PatchProException
{
    public NoSuchPatchException(String message)
    {
        super(message);
    }
}
