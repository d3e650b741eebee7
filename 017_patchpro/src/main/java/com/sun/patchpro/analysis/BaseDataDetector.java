package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.util.Percentage;

/**
 * A detector that finds what a host has (packages, patches, hardware...)
 * and records it in the host.  It runs on a thread of its own and reports
 * its progress, completion and failures to its listeners.
 */
public interface BaseDataDetector extends Runnable
{
    /** Sets the host to examine and record into. */
    public void setHost(Host host);

    /** Returns a message telling what the detector is doing. */
    public String getMessage();

    /** Returns how far the detector has come. */
    public Percentage percentComplete();

    public void addListener(DetectorListener listener);

    public void removeListener(DetectorListener listener);
}
