package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the base data detectors.
 */
public class BaseDataDetectorEvent extends PatchProEvent
{
    public BaseDataDetectorEvent(Object source)
    {
        super(source);
    }

    public BaseDataDetectorEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
