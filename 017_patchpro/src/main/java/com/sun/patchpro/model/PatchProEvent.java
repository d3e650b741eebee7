package com.sun.patchpro.model;

import java.util.EventObject;

/**
 * Tells listeners about progress, completion or failure of a PatchPro job
 * or of one of its tasks.  A failure carries the text of its error.
 */
public class PatchProEvent extends EventObject
{
    private String errorMessage;

    public PatchProEvent(Object source)
    {
        this(source, null);
    }

    public PatchProEvent(Object source, String errorMessage)
    {
        super(source);
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the error text of a failure event, or null.
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }
}
