package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when patches cannot be served from a local file system.
 */
public class FileSystemPatchServiceProviderException extends PatchProException
{
    public FileSystemPatchServiceProviderException(String message)
    {
        super(message);
    }
}
