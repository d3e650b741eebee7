package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when the patch database cannot be downloaded.
 */
public class DownloadPatchDBException extends PatchProException
{
    public DownloadPatchDBException(String message)
    {
        super(message);
    }
}
