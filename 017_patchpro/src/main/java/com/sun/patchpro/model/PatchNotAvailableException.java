package com.sun.patchpro.model;

/**
 * Recorded in the session data when a patch is neither downloaded nor on the disk.
 */
public class PatchNotAvailableException extends PatchProException
{
    public PatchNotAvailableException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
