package com.sun.patchpro.analysis;

import com.sun.patchpro.model.PatchProEvent;

/**
 * Progress, completion or failure of a detector; its source is the detector.
 */
public class DetectorEvent extends PatchProEvent
{
    public DetectorEvent(Object source)
    {
        super(source);
    }

    public DetectorEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
