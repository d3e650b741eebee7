package com.sun.patchpro.patch;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a string is not a patch id, or a patch entry cannot be read.
 */
public class MalformedPatchException extends PatchProException
{
    public MalformedPatchException(String message)
    {
        super(message);
    }
}
