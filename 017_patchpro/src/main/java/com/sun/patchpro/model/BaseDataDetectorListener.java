package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Receives the events of the base data detectors.
 */
public interface BaseDataDetectorListener extends EventListener
{
    public void baseDataDetectorProgress(BaseDataDetectorEvent event);

    public void baseDataDetectorDone(BaseDataDetectorEvent event);

    public void baseDataDetectorFailed(BaseDataDetectorEvent event);
}
