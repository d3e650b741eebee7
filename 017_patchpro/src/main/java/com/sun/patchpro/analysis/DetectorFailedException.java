package com.sun.patchpro.analysis;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a detector cannot be found, loaded or run.
 */
public class DetectorFailedException extends PatchProException
{
    public DetectorFailedException(String message)
    {
        super(message);
    }
}
