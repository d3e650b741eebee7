package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the download of patches.
 */
public class DownloadPatchEvent extends PatchProEvent
{
    public DownloadPatchEvent(Object source)
    {
        super(source);
    }

    public DownloadPatchEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
