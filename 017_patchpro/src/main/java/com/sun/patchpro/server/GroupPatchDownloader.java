/*
 * Puts the host first and then each associate into one list, and downloads each one's required
 * patches through a new ServerPatchServiceProvider. This object listens to that provider only
 * while its download runs, and relays the provider's events to its own listeners as events whose
 * source is this downloader. The shared status rises after each host, and one done event follows
 * the loop; an exception from any host's download leaves the loop early, so no done event is sent.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchEvent;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Downloads the patches a host and each of its associates need, from the
 * patch server, into the host's download destination (or the
 * <code>patchpro.download.directory</code>), recording the results in each
 * host's session data.  It reports on the group as one task.
 */
public class GroupPatchDownloader implements DownloadPatchListener
{
    private PatchPro model;
    private ReadOnlyHost host;
    private Vector listeners = new Vector();
    /**
     * Holds 0 to 100 for the whole group; downloadPatches resets it to 0 at the start of each run.
     */
    private Percentage status = new Percentage(0);
    private PatchProLog log = PatchProLog.getInstance();

    public GroupPatchDownloader(PatchPro model, ReadOnlyHost host)
    {
        this.model = model;
        this.host = host;
    }

    public void addDownloadPatchListener(DownloadPatchListener l)
    {
        listeners.addElement(l);
    }

    public void removeDownloadPatchListener(DownloadPatchListener l)
    {
        listeners.removeElement(l);
    }

    public Percentage getStatus()
    {
        return status;
    }

    /**
     * Downloads the needed patches of the host and its associates.
     */
    public void downloadPatches() throws PatchProException
    {
        Vector hosts = new Vector();
        hosts.addElement(host);
        Enumeration e = host.getAssociates();
        while (e.hasMoreElements())
            hosts.addElement(e.nextElement());

        status.setPercentage(0);
        for (int i = 0; i < hosts.size(); i++)
        {
            SessionData sessionData = ((ReadOnlyHost) hosts.elementAt(i)).getSessionData();
            PatchList patches = sessionData.getPatchesRequired();
            // A host with no required list is still passed to the provider, with an empty list.
            if (patches == null)
                patches = new PatchListImpl();
            File destination = sessionData.getLatestDownloadDestination();
            if (destination == null)
                destination = new File(sessionData.getProperties().getProperty(
                    "patchpro.download.directory"));
            sessionData.resetDownloadResults();

            log.println(this, 7, "Downloading " + patches.size() + " patches to " + destination);
            PatchServiceProvider provider = new ServerPatchServiceProvider();
            // Registered per provider, so the events relayed come only from the download now
            // running.
            provider.addDownloadPatchListener(this);
            try
            {
                provider.downloadPatches(patches, destination.getPath(), sessionData);
            }
            finally
            {
                // The finally block removes this listener even when the download throws.
                provider.removeDownloadPatchListener(this);
            }
            // Integer arithmetic: with 3 hosts the status goes 33, 66, then exactly 100 after the
            // last one.
            status.setPercentage(100 * (i + 1) / hosts.size());
            dispatch(0, null);
        }
        // Reached only when no host's download threw.
        dispatch(1, null);
    }

    // The provider's events are passed on as this task's: its failures as
    // they are, its completion as progress of the group.

    public void downloadPatchProgress(DownloadPatchEvent event)
    {
        dispatch(0, null);
    }

    public void downloadPatchDone(DownloadPatchEvent event)
    {
        dispatch(0, null);
    }

    public void downloadPatchFailed(DownloadPatchEvent event)
    {
        dispatch(2, event.getErrorMessage());
    }

    // kind: 0 progress, 1 done, 2 failed
    private void dispatch(int kind, String message)
    {
        // Iterates over a copy, so a listener that adds or removes listeners during its callback
        // does not disturb this loop.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements())
        {
            DownloadPatchListener l = (DownloadPatchListener) e.nextElement();
            // Each listener gets a new event; only failures carry the provider's message, and
            // progress and done events carry null.
            DownloadPatchEvent event = new DownloadPatchEvent(this, message);
            if (kind == 0) l.downloadPatchProgress(event);
            else if (kind == 1) l.downloadPatchDone(event);
            else l.downloadPatchFailed(event);
        }
    }
}
