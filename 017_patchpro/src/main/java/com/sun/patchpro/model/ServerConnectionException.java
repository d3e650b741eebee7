package com.sun.patchpro.model;

/**
 * Recorded in the session data when the patch server cannot be reached.
 */
public class ServerConnectionException extends PatchProException
{
    public ServerConnectionException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
