package com.sun.patchpro.model;

/**
 * Reports a failure that does not end the job, e.g. a patch that could not
 * be installed while the others were.
 */
public class NonFatalException extends PatchProException
{
    public NonFatalException(String message)
    {
        super(message);
    }
}
