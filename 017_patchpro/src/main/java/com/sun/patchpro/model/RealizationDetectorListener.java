/*
 * Callback contract for the realization detector stage, registered through the PatchPro
 * addListener overload, with one method each for progress, completion and failure.
 */
package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Receives the events of the realization detectors.
 */
public interface RealizationDetectorListener extends EventListener
{
    public void realizationDetectorProgress(RealizationDetectorEvent event);

    public void realizationDetectorDone(RealizationDetectorEvent event);

    public void realizationDetectorFailed(RealizationDetectorEvent event);
}
