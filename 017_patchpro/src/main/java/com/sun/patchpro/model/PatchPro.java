package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.interpreter.ParseError;
import com.sun.patchpro.patch.PatchAccumulator;
import com.sun.patchpro.patch.PatchList;

import java.io.File;
import java.util.Enumeration;

/**
 * The PatchPro API: analyze a host, work out the patches it needs, and
 * download and install them.  The jobs run on threads of their own and
 * report to the listeners; their results are read once a job is done.
 *
 * @see PatchProModel
 * @see PatchProAccessor
 */
public interface PatchPro
{
    /** Downloads the patch database only. */
    public void initializeDatabase();

    /** Analyzes the host's base data only. */
    public void generateAbbreviatedHost();

    /** Analyzes the host fully. */
    public void analyzeHost();

    /** Works out the patches the host needs. */
    public void assessNeededPatches();

    /** Downloads the given patches to the directory. */
    public void downloadPatches(PatchList patchesToDownload, File patchDirectory);

    /** Downloads the needed patches, or the list set before if forced. */
    public void downloadPatches(boolean forcePatchList);

    /** Downloads the needed patches. */
    public void downloadPatches();

    /** Installs the given patches from the directory. */
    public void installPatches(PatchList patchesToInstall, File patchDirectory);

    /** Returns the directory of the last download or installation. */
    public File getPatchDirectory();

    public PatchAccumulator getPatchAccumulator();

    public PatchAccumulator getPatchAccumulator(String targetHostIPAdddress)
        throws PatchProException;

    public PatchList getNeededPatches();

    public PatchList getNeededPatches(String targetHostIPAdddress)
        throws PatchProException;

    /** Returns the patches the last download could not get. */
    public PatchList getUnavailablePatches();

    /** Returns the patches the last installation did not install. */
    public PatchList getUninstalledPatches();

    public void setHost(ReadOnlyHost host);

    public ReadOnlyHost getAbbreviatedHost();

    public ReadOnlyHost getHost();

    public Enumeration evaluatePatchListExpression(String token)
        throws ParseError;

    public Enumeration evaluatePatchListExpression(String token, String hostAddress)
        throws PatchProException, ParseError;

    public int getExitCode(String exitCodeTitle) throws ParseError;

    public int getExitCode(String exitCodeTitle, String hostAddress)
        throws ParseError, PatchProException;

    public void addListener(PatchProListener queue);

    public void addListener(DownloadDetectorsListener queue);

    public void addListener(DownloadPatchDBListener queue);

    public void addListener(BaseDataDetectorListener queue);

    public void addListener(RealizationDetectorListener queue);

    public void addListener(SequencerListener queue);

    public void addListener(DownloadPatchListener queue);

    public void addListener(InstallPatchListener queue);

    public void removeListener(PatchProListener queue);

    public void removeListener(DownloadDetectorsListener queue);

    public void removeListener(DownloadPatchDBListener queue);

    public void removeListener(BaseDataDetectorListener queue);

    public void removeListener(RealizationDetectorListener queue);

    public void removeListener(SequencerListener queue);

    public void removeListener(DownloadPatchListener queue);

    public void removeListener(InstallPatchListener queue);
}
