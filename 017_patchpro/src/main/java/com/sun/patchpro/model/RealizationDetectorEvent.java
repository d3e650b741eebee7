package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the realization detectors.
 */
public class RealizationDetectorEvent extends PatchProEvent
{
    public RealizationDetectorEvent(Object source)
    {
        super(source);
    }

    public RealizationDetectorEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
