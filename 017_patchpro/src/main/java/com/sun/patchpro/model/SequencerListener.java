package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Receives the events of the sequencing of the needed patches.
 */
public interface SequencerListener extends EventListener
{
    public void sequencerProgress(SequencerEvent event);

    public void sequencerDone(SequencerEvent event);

    public void sequencerFailed(SequencerEvent event);
}
