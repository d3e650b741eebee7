package com.sun.patchpro.database;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when the patch database of a host cannot be downloaded or read.
 */
public class DBBuilderFailedException extends PatchProException
{
    public DBBuilderFailedException(String message)
    {
        super(message);
    }
}
