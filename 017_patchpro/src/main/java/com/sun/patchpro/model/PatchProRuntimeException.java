package com.sun.patchpro.model;

/**
 * The unchecked exception of the PatchPro API, thrown for misuse and
 * internal failures.
 */
public class PatchProRuntimeException extends RuntimeException
{
    public PatchProRuntimeException(String message)
    {
        super(message);
    }

    public PatchProRuntimeException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
