package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when the realization detectors cannot be downloaded.
 */
public class DownloadRealizationException extends PatchProException
{
    public DownloadRealizationException(String message)
    {
        super(message);
    }
}
