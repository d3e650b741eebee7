package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProRuntimeException;

/**
 * Thrown when a result is asked for that the job has not produced.
 */
public class NoResultException extends PatchProRuntimeException
{
    public NoResultException(String message)
    {
        super(message);
    }
}
