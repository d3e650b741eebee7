package com.sun.patchpro.model;

/**
 * Recorded in the session data when an internal error stopped the job.
 */
public class InternalErrorException extends PatchProException
{
    public InternalErrorException(String exceptionName, String messageKey,
        String remedyKey, int severity)
    {
        super(exceptionName, messageKey, remedyKey, severity);
    }
}
