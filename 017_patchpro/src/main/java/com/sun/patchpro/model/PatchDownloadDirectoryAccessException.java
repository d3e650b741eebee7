package com.sun.patchpro.model;

/**
 * Recorded in the session data when the download directory cannot be written.
 */
public class PatchDownloadDirectoryAccessException extends PatchProException
{
    public PatchDownloadDirectoryAccessException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
