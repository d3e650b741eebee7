package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the download of the realization detectors.
 */
public class DownloadDetectorsEvent extends PatchProEvent
{
    public DownloadDetectorsEvent(Object source)
    {
        super(source);
    }

    public DownloadDetectorsEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
