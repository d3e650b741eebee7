package com.sun.patchpro.patch;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.SequencerEvent;
import com.sun.patchpro.model.SequencerListener;
import com.sun.patchpro.util.NoResultException;
import com.sun.patchpro.util.Percentage;

import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Works out the patches a host and each of its associates need, in the
 * order they must be installed in, and puts the list in each host's
 * session data.
 * <p>
 * A patch is a candidate when it is the highest revision in the host's
 * patch database and patches a package the host has installed; the
 * candidates are gathered by a <code>PatchAccumulator</code>, which leaves
 * out what the host has and adds what they require.  When the property
 * <code>patchpro.patches.provided</code> names patches (separated by commas
 * or blanks), those are gathered instead of the candidates.
 */
public class GroupPatchSequencer
{
    private ReadOnlyHost host;
    private Locale locale;
    private Vector listeners = new Vector();
    private Percentage status = new Percentage(0);
    private boolean cancelled = false;
    private PatchProLog log = PatchProLog.getInstance();

    public GroupPatchSequencer(ReadOnlyHost host, Locale locale)
    {
        this.host = host;
        this.locale = locale;
    }

    public void addSequencerListener(SequencerListener listener)
    {
        listeners.addElement(listener);
    }

    public void removeSequencerListener(SequencerListener listener)
    {
        listeners.removeElement(listener);
    }

    public Percentage getStatus()
    {
        return status;
    }

    /** Stops the sequencing before the next host. */
    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Works out the needed patches of the host and its associates.
     */
    public void getPatchLists()
    {
        Vector hosts = new Vector();
        hosts.addElement(host);
        Enumeration e = host.getAssociates();
        while (e.hasMoreElements())
            hosts.addElement(e.nextElement());

        status.setPercentage(0);
        for (int i = 0; i < hosts.size() && !cancelled; i++)
        {
            ReadOnlyHost h = (ReadOnlyHost) hosts.elementAt(i);
            SessionData sessionData = h.getSessionData();
            if (sessionData.getPatchDB() == null)
            {
                String message = "No patch database for host " + h.getAddress() + ".";
                dispatch(2, message);
                throw new NoResultException(message);
            }
            sessionData.setPatchesRequired(neededPatches(h, sessionData));
            status.setPercentage(100 * (i + 1) / hosts.size());
            dispatch(0, null);
        }
        dispatch(1, null);
    }

    private PatchList neededPatches(ReadOnlyHost h, SessionData sessionData)
    {
        PatchAccumulator accumulator = new PatchAccumulator(h, locale);
        String provided = sessionData.getProperties().getProperty("patchpro.patches.provided", "");

        if (provided.trim().length() > 0)
        {
            StringTokenizer st = new StringTokenizer(provided, ", \t");
            while (st.hasMoreTokens())
            {
                String id = st.nextToken();
                try
                {
                    accumulator.getPatchClosure(new PatchID(id));
                }
                catch (MalformedPatchException ex)
                {
                    log.println(this, 3, "Ignoring malformed patch id " + id + ".");
                }
            }
            return accumulator.getPatchList();
        }

        PatchDB patchDB = sessionData.getPatchDB();
        Enumeration candidates = patchDB.getLatestPatches();
        while (candidates.hasMoreElements())
        {
            Patch candidate = (Patch) candidates.nextElement();
            if (patchesInstalledPackage(h, candidate))
                accumulator.getPatchClosure(candidate.getPatchID());
        }
        return accumulator.getPatchList();
    }

    private static boolean patchesInstalledPackage(ReadOnlyHost h, Patch patch)
    {
        String[] packages = patch.getPatchInfo().getPackageNames();
        for (int i = 0; i < packages.length; i++)
            if (h.hasSoftwarePackage(packages[i]))
                return true;
        return false;
    }

    // 0 progress, 1 done, 2 failed
    private void dispatch(int kind, String message)
    {
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements())
        {
            SequencerListener l = (SequencerListener) e.nextElement();
            if (kind == 0)
                l.sequencerProgress(new SequencerEvent(this));
            else if (kind == 1)
                l.sequencerDone(new SequencerEvent(this));
            else
                l.sequencerFailed(new SequencerEvent(this, message));
        }
    }
}
