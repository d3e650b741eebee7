package com.sun.patchpro.model;

import java.util.EventListener;

/**
 * Receives the events of a PatchPro job as a whole.
 */
public interface PatchProListener extends EventListener
{
    public void patchproProgress(PatchProEvent event);

    public void patchproDone(PatchProEvent event);

    public void patchproFailed(PatchProEvent event);
}
