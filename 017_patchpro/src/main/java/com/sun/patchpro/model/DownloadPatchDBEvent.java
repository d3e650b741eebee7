package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the download of the patch database.
 */
public class DownloadPatchDBEvent extends PatchProEvent
{
    public DownloadPatchDBEvent(Object source)
    {
        super(source);
    }

    public DownloadPatchDBEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
