/*
 * Callback interface through which a detector's listeners hear of its progress, completion and
 * failure.
 */
package com.sun.patchpro.analysis;

import java.util.EventListener;

/**
 * Receives the events of a detector.
 */
public interface DetectorListener extends EventListener
{
    public void detectorProgress(DetectorEvent event);

    public void detectorDone(DetectorEvent event);

    public void detectorFailed(DetectorEvent event);
}
