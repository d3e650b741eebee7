package com.sun.patchpro.model;

/**
 * Recorded in the session data when writing a downloaded patch failed.
 */
public class PatchDownloadIOException extends PatchProException
{
    public PatchDownloadIOException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
