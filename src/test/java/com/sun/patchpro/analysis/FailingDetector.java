/*
 * A detector that never detects anything. Its run method sends detectorFailed, with a
 * DetectorEvent carrying "no disk data", to each registered listener in the order they were added.
 * Its other methods do nothing or return fixed values.
 */
package com.sun.patchpro.analysis;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.util.Percentage;

import java.util.Vector;

/** A realization detector that reports to its listeners that it failed. */
public class FailingDetector implements BaseDataDetector
{
    private Vector listeners = new Vector();

    public void setHost(Host host) { }

    public String getMessage() { return "failing"; }

    public Percentage percentComplete() { return new Percentage(0); }

    public void addListener(DetectorListener l) { listeners.addElement(l); }

    public void removeListener(DetectorListener l) { listeners.removeElement(l); }

    public void run()
    {
        // The listener list is read again on each pass.
        for (int i = 0; i < listeners.size(); i++)
            ((DetectorListener) listeners.elementAt(i)).detectorFailed(
                new DetectorEvent(this, "no disk data"));
    }
}
