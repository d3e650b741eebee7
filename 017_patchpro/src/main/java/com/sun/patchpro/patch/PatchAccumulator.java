package com.sun.patchpro.patch;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.util.NoResultException;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Gathers patches for a host together with every patch they require, and
 * puts them in the order they must be installed in.
 * <p>
 * The rules, against the host's installed patches and its patch database:
 * <ul>
 * <li>A patch is left out when the host has it, at that revision or a
 *     higher one, or has a patch that obsoletes it (an obsoletes entry of
 *     the same base code at that revision or a higher one).
 * <li>A patch is left out when it is incompatible with a patch the host has.
 * <li>Each required patch that the host does not have, and that no
 *     gathered patch provides or obsoletes, is gathered too, at the highest
 *     revision the database knows.  A patch that the database does not know
 *     is gathered by its id alone.
 * <li>Of two revisions of one patch, the higher is kept; a patch that
 *     another gathered patch obsoletes is dropped.
 * <li>Required patches come before the patches that require them;
 *     otherwise the order is that of the ids.
 * </ul>
 * The patches gathered so far stay: each closure asked for is added to them.
 */
public class PatchAccumulator
{
    private ReadOnlyHost host;
    private Locale locale;
    private PatchDB patchDB;
    private PatchProLog log = PatchProLog.getInstance();

    // Gathered patches by base code.
    private Hashtable gathered = new Hashtable();

    public PatchAccumulator(ReadOnlyHost host, Locale locale)
    {
        if (host == null)
            throw new NoResultException("Couldn't find the host object");
        this.host = host;
        this.locale = locale;
        this.patchDB = host.getSessionData().getPatchDB();
        if (patchDB == null)
            patchDB = new PatchDB();
    }

    /**
     * Adds the patch and the patches it requires to those gathered.
     *
     * @return every patch gathered so far, in installation order
     */
    public synchronized PatchList getPatchClosure(PatchID patchID)
    {
        PatchImpl patch = patchDB.getPatch(patchID);
        add((patch != null) ? patch : new PatchImpl(patchID));
        return getPatchList();
    }

    /**
     * Returns the patches gathered so far, in installation order.
     */
    public synchronized PatchList getPatchList()
    {
        Vector patches = new Vector();
        Enumeration e = gathered.elements();
        while (e.hasMoreElements())
        {
            Patch p = (Patch) e.nextElement();
            if (!isObsoletedBy(p.getPatchID(), gathered.elements()))
                patches.addElement(p);
        }
        Collections.sort(patches, new Comparator() {
            public int compare(Object a, Object b)
            {
                return ((Patch) a).getPatchID().compareTo(((Patch) b).getPatchID());
            }
        });

        // Take, again and again, the first patch whose requirements are
        // already in the list; a cycle is broken by taking the first left.
        PatchListImpl ordered = new PatchListImpl();
        while (!patches.isEmpty())
        {
            int next = 0;
            for (int i = 0; i < patches.size(); i++)
            {
                if (requirementsPlaced((Patch) patches.elementAt(i), patches))
                {
                    next = i;
                    break;
                }
            }
            Patch p = (Patch) patches.remove(next);
            ordered.addIPatch(new IPatch(p));
        }
        return ordered;
    }

    private void add(Patch patch)
    {
        PatchID id = patch.getPatchID();
        if (hasOnHost(id))
        {
            log.println(this, 7, id + " is installed or obsoleted on the host.");
            return;
        }
        PatchID[] incompatibles = patch.getPatchInfo().getIncompatiblePatches();
        for (int i = 0; i < incompatibles.length; i++)
        {
            if (hostHas(incompatibles[i]))
            {
                log.println(this, 4, id + " is incompatible with the installed "
                    + incompatibles[i] + ".");
                return;
            }
        }
        Patch earlier = (Patch) gathered.get(id.getBasecode());
        if (earlier != null && earlier.getPatchID().compareTo(id) >= 0)
            return;
        gathered.put(id.getBasecode(), patch);

        PatchID[] required = patch.getPatchInfo().getRequiredPatches();
        for (int i = 0; i < required.length; i++)
        {
            if (hasOnHost(required[i]) || isGathered(required[i]))
                continue;
            PatchImpl latest = patchDB.getLatestPatch(required[i]);
            if (latest != null && latest.getPatchID().compareTo(required[i]) >= 0)
                add(latest);
            else
            {
                log.println(this, 4, required[i] + ", required by " + id
                    + ", is not in the patch database.");
                add(new PatchImpl(required[i]));
            }
        }
    }

    // True if the host has the patch at this revision or a higher one, or
    // has a patch that obsoletes it.
    private boolean hasOnHost(PatchID id)
    {
        return hostHas(id) || isObsoletedBy(id, patchesOf(host.getPatches()));
    }

    private boolean hostHas(PatchID id)
    {
        try
        {
            return host.hasPatch(id);
        }
        catch (NoSuchPatchException e)
        {
            return false;
        }
    }

    private boolean isGathered(PatchID id)
    {
        Patch p = (Patch) gathered.get(id.getBasecode());
        if (p != null && p.getPatchID().compareTo(id) >= 0)
            return true;
        return isObsoletedBy(id, gathered.elements());
    }

    // True if one of the patches obsoletes the patch at this revision or a
    // higher one.  An installed patch carries the obsoletes list the patch
    // data reported for it; where that is empty, the database's is used.
    private boolean isObsoletedBy(PatchID id, Enumeration patches)
    {
        while (patches.hasMoreElements())
        {
            Patch p = (Patch) patches.nextElement();
            PatchID[] obsoleted = p.getPatchInfo().getObsoletedPatches();
            if (obsoleted.length == 0)
            {
                PatchImpl known = patchDB.getPatch(p.getPatchID());
                if (known != null)
                    obsoleted = known.getPatchInfo().getObsoletedPatches();
            }
            for (int i = 0; i < obsoleted.length; i++)
            {
                if (obsoleted[i].getBasecode().equals(id.getBasecode())
                    && obsoleted[i].getRevisionNumber() >= id.getRevisionNumber())
                    return true;
            }
        }
        return false;
    }

    private static Enumeration patchesOf(PatchList list)
    {
        Vector v = new Vector();
        for (int i = 0; i < list.size(); i++)
        {
            try
            {
                v.addElement(list.getPatchAt(i));
            }
            catch (NoSuchPatchException e)
            {
            }
        }
        return v.elements();
    }

    // True if no patch still waiting is one that this patch requires.
    private static boolean requirementsPlaced(Patch patch, Vector waiting)
    {
        PatchID[] required = patch.getPatchInfo().getRequiredPatches();
        for (int i = 0; i < required.length; i++)
        {
            for (int j = 0; j < waiting.size(); j++)
            {
                Patch w = (Patch) waiting.elementAt(j);
                if (w != patch && w.getBasecodeKey().equals(required[i].getBasecode()))
                    return false;
            }
        }
        return true;
    }
}
