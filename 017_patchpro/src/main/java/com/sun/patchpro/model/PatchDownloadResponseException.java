package com.sun.patchpro.model;

/**
 * Recorded in the session data when the patch server answered with an unknown content type.
 */
public class PatchDownloadResponseException extends PatchProException
{
    public PatchDownloadResponseException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
