package com.sun.patchpro.host;

import com.sun.patchpro.database.PatchDB;
import com.sun.patchpro.database.PatchDBBuilder;
import com.sun.patchpro.interpreter.HostSpecificInterpreter;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchListImpl;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

/**
 * What a PatchPro session knows about one host beyond its inventory: its
 * properties, patch database and interpreter, the patches it needs, and
 * the results of downloading and installing them, with the problems met.
 */
public class SessionData
{
    /** Patch list types, as <code>getPatchList</code> takes them. */
    public static final int PATCHES_REQUIRED = 1;
    public static final int PATCHES_DOWNLOADED = 2;
    public static final int PATCHES_NOT_DOWNLOADED = 3;
    public static final int PATCHES_INSTALLED = 4;
    public static final int PATCHES_NOT_INSTALLED = 5;

    private Host host;
    private PatchProProperties properties = null;
    private PatchDBBuilder patchDBBuilder = null;
    private PatchDB patchDB = null;
    private HostSpecificInterpreter interpreter = null;
    private File latestDownloadDestination = null;

    private PatchList patchesRequired = null;
    private PatchListImpl patchesDownloaded = new PatchListImpl();
    private PatchListImpl patchesNotDownloaded = new PatchListImpl();
    private PatchListImpl patchesInstalled = new PatchListImpl();
    private PatchListImpl patchesNotInstalled = new PatchListImpl();
    private Vector patchProExceptions = new Vector();

    public SessionData(Host host)
    {
        this.host = host;
    }

    /** Creates the host's view of the PatchPro properties. */
    public void createProperties()
    {
        properties = PatchProProperties.getInstance().getHostSpecificProperties(host);
    }

    /** Returns the host's properties, or the shared ones before they are created. */
    public PatchProProperties getProperties()
    {
        return (properties != null) ? properties : PatchProProperties.getInstance();
    }

    public void createPatchDBBuilder()
    {
        patchDBBuilder = new PatchDBBuilder(host);
    }

    public PatchDBBuilder getPatchDBBuilder()
    {
        return patchDBBuilder;
    }

    public PatchDB getPatchDB()
    {
        return patchDB;
    }

    public void setPatchDB(PatchDB patchDB)
    {
        this.patchDB = patchDB;
    }

    public void createInterpreter()
    {
        interpreter = new HostSpecificInterpreter(host);
    }

    public HostSpecificInterpreter getInterpreter()
    {
        return interpreter;
    }

    public void setLatestDownloadDestination(File destination)
    {
        latestDownloadDestination = destination;
    }

    public File getLatestDownloadDestination()
    {
        return latestDownloadDestination;
    }

    public void setPatchesRequired(PatchList patches)
    {
        patchesRequired = patches;
    }

    public PatchList getPatchesRequired()
    {
        return patchesRequired;
    }

    /**
     * Returns one of the session's patch lists, by type, or null for an
     * unknown type.
     */
    public PatchList getPatchList(int patchListType)
    {
        switch (patchListType)
        {
        case PATCHES_REQUIRED: return patchesRequired;
        case PATCHES_DOWNLOADED: return patchesDownloaded;
        case PATCHES_NOT_DOWNLOADED: return patchesNotDownloaded;
        case PATCHES_INSTALLED: return patchesInstalled;
        case PATCHES_NOT_INSTALLED: return patchesNotInstalled;
        default: return null;
        }
    }

    public synchronized void addPatchProException(PatchProException e)
    {
        patchProExceptions.addElement(e);
    }

    public synchronized Collection getPatchProExceptions()
    {
        return (Collection) patchProExceptions.clone();
    }

    // Download results

    /** Forgets the results of an earlier download. */
    public synchronized void resetDownloadResults()
    {
        patchesDownloaded = new PatchListImpl();
        patchesNotDownloaded = new PatchListImpl();
    }

    /** Records a patch found already downloaded and valid. */
    public synchronized void addPatchAlreadyPresent(Patch patch)
    {
        patchesDownloaded.addIPatch(new IPatch(patch));
    }

    /** Records a patch downloaded by its id. */
    public synchronized void addPatchDownloaded(String patchID)
        throws MalformedPatchException
    {
        patchesDownloaded.addIPatch(new IPatch(new PatchImpl(new PatchID(patchID))));
    }

    /** Records a patch that could not be had; its error tells why. */
    public synchronized void addPatchUnavailable(IPatch patch)
    {
        patchesNotDownloaded.addIPatch(patch);
    }

    /** Records a downloaded patch whose signature is not valid. */
    public synchronized void addPatchCorruptOnDownload(IPatch patch)
    {
        patchesNotDownloaded.addIPatch(patch);
    }

    /** Records every patch of a list as not downloaded, for one reason. */
    public synchronized void addPatchesUnavailable(PatchList patches, String error)
    {
        for (int i = 0; i < patches.size(); i++)
        {
            try
            {
                IPatch patch = new IPatch(patches.getPatchAt(i));
                patch.setError(error);
                patchesNotDownloaded.addIPatch(patch);
            }
            catch (NoSuchPatchException e)
            {
            }
        }
    }

    public synchronized PatchList getPatchesNotDownloaded()
    {
        return patchesNotDownloaded;
    }

    // Installation results

    /** Forgets the results of an earlier installation. */
    public synchronized void resetInstallResults()
    {
        patchesInstalled = new PatchListImpl();
        patchesNotInstalled = new PatchListImpl();
    }

    public synchronized void addPatchInstalled(Patch patch)
    {
        patchesInstalled.addIPatch(new IPatch(patch));
    }

    /** Records a patch that was not installed; its error tells why. */
    public synchronized void addPatchNotInstalled(IPatch patch)
    {
        patchesNotInstalled.addIPatch(patch);
    }

    public synchronized PatchList getPatchesNotInstalled()
    {
        return patchesNotInstalled;
    }
}
