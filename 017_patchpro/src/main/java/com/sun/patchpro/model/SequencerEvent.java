package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the sequencing of the needed patches.
 */
public class SequencerEvent extends PatchProEvent
{
    public SequencerEvent(Object source)
    {
        super(source);
    }

    public SequencerEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
