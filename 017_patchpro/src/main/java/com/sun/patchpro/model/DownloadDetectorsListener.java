package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Receives the events of the download of the realization detectors.
 */
public interface DownloadDetectorsListener extends EventListener
{
    public void downloadDetectorsProgress(DownloadDetectorsEvent event);

    public void downloadDetectorsDone(DownloadDetectorsEvent event);

    public void downloadDetectorsFailed(DownloadDetectorsEvent event);
}
