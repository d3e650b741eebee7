package com.sun.patchpro.database;

import com.sun.database.simpleadapter.memory.MemoryAdapter;
import com.sun.database.simpledatabase.DuplicateEntryException;
import com.sun.database.simpledatabase.NoSuchObjectException;
import com.sun.database.simpledatabase.SimpleDatabase;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The patch database: every revision of every patch the patch server
 * offers, kept in a simple database keyed by base code and by id.
 * <p>
 * The database file has one patch revision a line, eight fields separated
 * by "|":
 * <pre>
 * id|os|packages|requires|obsoletes|incompatibles|types|synopsis
 * 111711-02|SunOS|SUNWcsu,SUNWcsr|111710-01|111709-04||rebootafter|SunOS 5.9: kernel patch
 * </pre>
 * Lists are separated by commas or blanks; blank lines and lines starting
 * with "#" are skipped.
 */
public class PatchDB
{
    private static final String[] KEYS = {"getBasecodeKey()", "getPatchIDKey()"};

    private SimpleDatabase patches;

    /** Creates an empty patch database. */
    public PatchDB()
    {
        try
        {
            patches = new MemoryAdapter(Patch.class, KEYS);
            patches.allowDuplicates("getBasecodeKey()", true);
        }
        catch (Exception e)
        {
            throw new Error("Cannot create the patch database: " + e);
        }
    }

    /**
     * Reads a patch database file.
     *
     * @exception IOException if the file cannot be read
     * @exception MalformedPatchException if a line is not a patch entry
     */
    public static PatchDB load(File file) throws IOException, MalformedPatchException
    {
        PatchDB db = new PatchDB();
        BufferedReader in = new BufferedReader(new FileReader(file));
        try
        {
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null)
            {
                lineNumber++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                db.addPatch(parse(line, lineNumber));
            }
        }
        finally
        {
            in.close();
        }
        return db;
    }

    private static PatchImpl parse(String line, int lineNumber)
        throws MalformedPatchException
    {
        String[] f = line.split("\\|", -1);
        if (f.length != 8)
            throw new MalformedPatchException("Patch database line " + lineNumber
                + " has " + f.length + " fields instead of 8.");
        PatchInfoImpl info = new PatchInfoImpl();
        info.setOS(f[1]);
        info.setPackages(f[2]);
        info.setRequires(f[3]);
        info.setObsolesces(f[4]);
        info.setIncompat(f[5]);
        info.setProperties(new PatchProperties(f[6]));
        info.setSynopsis(f[7]);
        return new PatchImpl(info, new PatchID(f[0]));
    }

    /**
     * Adds a patch revision; a revision already there is kept.
     */
    public void addPatch(Patch patch)
    {
        try
        {
            patches.addObject(patch);
        }
        catch (DuplicateEntryException e)
        {
        }
        catch (IllegalAccessException e)
        {
            throw new Error("Cannot store patch " + patch.getPatchID() + ": " + e);
        }
    }

    /**
     * Returns the given revision, or null.
     */
    public PatchImpl getPatch(PatchID patchID)
    {
        try
        {
            return (PatchImpl) patches.findObject("getPatchIDKey()", patchID.getPatchID());
        }
        catch (NoSuchObjectException e)
        {
            return null;
        }
        catch (NoSuchFieldException e)
        {
            throw new Error(e.toString());
        }
    }

    /**
     * Returns the highest revision of the patch the id names, whatever its
     * revision, or null if the database has none.
     */
    public PatchImpl getLatestPatch(PatchID patchID)
    {
        PatchImpl latest = null;
        try
        {
            Enumeration handles = patches.findList("getBasecodeKey()", patchID.getBasecode());
            while (handles.hasMoreElements())
            {
                PatchImpl p = (PatchImpl) patches.getObject(((Integer) handles.nextElement()).intValue());
                if (latest == null || latest.getPatchID().compareTo(p.getPatchID()) < 0)
                    latest = p;
            }
        }
        catch (NoSuchObjectException e)
        {
            return null;
        }
        catch (NoSuchFieldException e)
        {
            throw new Error(e.toString());
        }
        return latest;
    }

    /**
     * Returns the highest revision of every patch, ordered by id.
     */
    public Enumeration getLatestPatches()
    {
        Vector latest = new Vector();
        Enumeration e = patches.elements();
        while (e.hasMoreElements())
        {
            PatchImpl p = getLatestPatch(((Patch) e.nextElement()).getPatchID());
            if (!latest.contains(p))
                latest.addElement(p);
        }
        latest.sort(new Comparator() {
            public int compare(Object a, Object b)
            {
                return ((Patch) a).getPatchID().compareTo(((Patch) b).getPatchID());
            }
        });
        return latest.elements();
    }
}
