package com.sun.patchpro.model;

/**
 * Recorded in the session data when the signature of a downloaded patch is not valid.
 */
public class PatchSignatureValidationException extends PatchProException
{
    public PatchSignatureValidationException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
