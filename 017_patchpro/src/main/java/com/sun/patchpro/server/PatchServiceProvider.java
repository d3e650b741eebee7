package com.sun.patchpro.server;

import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.model.DownloadPatchListener;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchList;

import java.io.File;

/**
 * A source of patches, patch databases and realization detectors.
 */
public interface PatchServiceProvider
{
    /** Returns the local copy of the named patch database. */
    public File downloadPatchDB(String patchDBName)
        throws DownloadPatchDBException, NotSupportedException, PatchProException;

    /** Returns the local copy of the named realization detectors. */
    public File downloadRealizationDetectors(String name)
        throws DownloadRealizationException, NotSupportedException, PatchProException;

    /**
     * Downloads the selected patches of a list to a directory (a String) or
     * an OutputStream, recording the results in the session data.
     */
    public void downloadPatches(PatchList patchList, Object destination,
        SessionData sessionData)
        throws DownloadPatchException, NotSupportedException, PatchProException;

    /** Downloads patches without recording anything. */
    public void downloadPatches(PatchList patchList, Object destination)
        throws DownloadPatchException, NotSupportedException, PatchProException;

    /** Tells which patches of a list the provider has, with their sizes. */
    public PatchBundleInfo[] getDownloadedPatchBundlesInfo(PatchList patchList)
        throws PatchProException;

    /** Tells whether the certificate with this serial number was revoked. */
    public boolean isCertificateRevoked(String serialNumber)
        throws NotSupportedException;

    public void addDownloadPatchListener(DownloadPatchListener l);

    public void removeDownloadPatchListener(DownloadPatchListener l);
}
