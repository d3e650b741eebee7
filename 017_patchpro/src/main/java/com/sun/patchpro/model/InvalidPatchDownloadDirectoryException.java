package com.sun.patchpro.model;

/**
 * Recorded in the session data when the download destination is not a directory name.
 */
public class InvalidPatchDownloadDirectoryException extends PatchProException
{
    public InvalidPatchDownloadDirectoryException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
