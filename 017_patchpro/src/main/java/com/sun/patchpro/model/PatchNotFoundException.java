package com.sun.patchpro.model;

/**
 * Recorded in the session data when the patch server does not have a requested patch.
 */
public class PatchNotFoundException extends PatchProException
{
    public PatchNotFoundException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
