package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.util.InteractionSet;

import java.util.Vector;

/**
 * Steps through the interactive detectors of a host: those that need the
 * user's answers to tell what the host has.  Each gives an
 * <code>InteractionSet</code>; the user's answers replace it.  None of the
 * detectors PatchPro runs is interactive, so a host starts with no
 * interaction sets.
 */
public class InteractiveAnalyzer
{
    private Host host;
    private Vector interactionSets = new Vector();
    private int position = -1;

    public InteractiveAnalyzer(Host host)
    {
        this.host = host;
    }

    public boolean hasNextInteractiveDetector()
    {
        return position + 1 < interactionSets.size();
    }

    public boolean hasPriorInteractiveDetector()
    {
        return position > 0;
    }

    public InteractionSet nextInteractiveDetector()
        throws NoMoreDetectorsException, DetectorFailedException
    {
        if (!hasNextInteractiveDetector())
            throw new NoMoreDetectorsException("No next interactive detector.");
        return (InteractionSet) interactionSets.elementAt(++position);
    }

    public InteractionSet priorInteractiveDetector()
        throws NoMoreDetectorsException, DetectorFailedException
    {
        if (!hasPriorInteractiveDetector())
            throw new NoMoreDetectorsException("No prior interactive detector.");
        return (InteractionSet) interactionSets.elementAt(--position);
    }

    /**
     * Replaces the current detector's interaction set with the answered one.
     */
    public void setInteractionSet(InteractionSet set) throws DetectorFailedException
    {
        if (position < 0 || position >= interactionSets.size())
            throw new DetectorFailedException("No interactive detector is current.");
        interactionSets.setElementAt(set, position);
    }

    /** Ends the stepping. */
    public void finished()
    {
        position = -1;
    }
}
