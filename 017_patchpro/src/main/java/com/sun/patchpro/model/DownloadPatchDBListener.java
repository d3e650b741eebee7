package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Receives the events of the download of the patch database.
 */
public interface DownloadPatchDBListener extends EventListener
{
    public void downloadPatchDBProgress(DownloadPatchDBEvent event);

    public void downloadPatchDBDone(DownloadPatchDBEvent event);

    public void downloadPatchDBFailed(DownloadPatchDBEvent event);
}
