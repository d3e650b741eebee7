/*
 * Downloads one host's patch database through a ServerPatchServiceProvider, loads the file into a
 * PatchDB and stores it in that host's session data. A single Percentage object records progress,
 * and percentComplete hands out that same object. Subclasses update it and call the protected
 * dispatch methods to report their own work. In buildDB, listeners see progress at 50 after the
 * download and at 100 after the load, then a done event; any failure instead sends a failed event
 * and throws DBBuilderFailedException.
 */
package com.sun.patchpro.database;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.DownloadPatchDBEvent;
import com.sun.patchpro.model.DownloadPatchDBListener;
import com.sun.patchpro.server.PatchServiceProvider;
import com.sun.patchpro.server.ServerPatchServiceProvider;
import com.sun.patchpro.util.Percentage;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Gets the patch database of one host: downloads it from the patch server
 * (through the local cache) and puts it in the host's session data.
 */
public class PatchDBBuilder
{
    private ReadOnlyHost host;
    private Vector listeners = new Vector();
    /**
     * Protected so that subclasses such as the group builder can reset and advance it; buildDB
     * sets it back to 0 each time it starts.
     */
    protected Percentage progress = new Percentage(0);
    protected PatchProLog log = PatchProLog.getInstance();

    public PatchDBBuilder(ReadOnlyHost host)
    {
        this.host = host;
    }

    public void addListener(DownloadPatchDBListener listener)
    {
        listeners.addElement(listener);
    }

    public void removeListener(DownloadPatchDBListener listener)
    {
        listeners.removeElement(listener);
    }

    public Percentage percentComplete()
    {
        return progress;
    }

    /**
     * Downloads and reads the host's patch database.
     */
    public void buildDB() throws DBBuilderFailedException
    {
        progress.setPercentage(0);
        try
        {
            PatchServiceProvider provider = new ServerPatchServiceProvider();
            File file = provider.downloadPatchDB(null);
            progress.setPercentage(50);
            dispatchProgress();
            host.getSessionData().setPatchDB(PatchDB.load(file));
            log.println(this, 7, "Patch database read from " + file);
        }
        catch (Exception e)
        {
            // Any exception from the download or from parsing the file ends up here. setPatchDB
            // has not run, so the session keeps its earlier patch database, and progress stays at
            // 0 or 50.
            log.printStackTrace(this, 3, e);
            String message = "Cannot get the patch database: " + e.getMessage();
            dispatchFailed(message);
            throw new DBBuilderFailedException(message);
        }
        progress.setPercentage(100);
        dispatchProgress();
        dispatchDone();
    }

    protected void dispatchProgress()
    {
        // Iterates over a copy so that a listener that adds or removes listeners during its
        // callback does not disturb this loop.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchDBListener) e.nextElement()).downloadPatchDBProgress(
                new DownloadPatchDBEvent(this));
    }

    protected void dispatchDone()
    {
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchDBListener) e.nextElement()).downloadPatchDBDone(
                new DownloadPatchDBEvent(this));
    }

    protected void dispatchFailed(String message)
    {
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements())
            ((DownloadPatchDBListener) e.nextElement()).downloadPatchDBFailed(
                new DownloadPatchDBEvent(this, message));
    }
}
