/*
 * Runs the host's required patches through one install pass. install() walks the patch list in
 * order and skips entries that cannot be fetched or are not selected. For each remaining patch,
 * installPatch() checks the install policy and then runs the installer the Manipulator builds,
 * returning null or a reason. The outcome is recorded on the host and in the session data.
 * Throughout the pass the shared Percentage is updated and listeners get progress, failed and done
 * events.
 */
package com.sun.patchpro.util;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.manipulators.Installer;
import com.sun.patchpro.manipulators.Manipulator;
import com.sun.patchpro.manipulators.PatchInstallFailedException;
import com.sun.patchpro.model.InstallPatchEvent;
import com.sun.patchpro.model.InstallPatchListener;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.patch.PatchProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Installs the patches a host is to get, in list order, from the model's
 * patch directory (by default <code>patchpro.download.directory</code>),
 * where each is a
 * patch bundle <code>ID.jar</code> or an unpacked patch directory
 * <code>ID</code>.  Each patch is installed by the installer that its
 * Manipulator makes for the host.
 * <p>
 * A patch whose installation types the install policy
 * (<code>patchpro.install.types</code>) does not allow is not installed
 * but sequestered: its bundle is copied to the
 * <code>patchpro.patch.sequester.directory</code>.  Every patch not
 * installed is recorded in the session data with the reason.
 */
public class GroupPatchBundleInstaller
{
    private PatchPro model;
    private Vector listeners = new Vector();
    /**
     * One object serves the whole life of the installer, so a caller that holds it from
     * percentComplete() sees each later update; install() resets it to 0.
     */
    private Percentage progress = new Percentage(0);
    private PatchProLog log = PatchProLog.getInstance();

    public GroupPatchBundleInstaller(PatchPro model)
    {
        this.model = model;
    }

    public void addListener(InstallPatchListener l)
    {
        listeners.addElement(l);
    }

    public void removeListener(InstallPatchListener l)
    {
        listeners.removeElement(l);
    }

    public Percentage percentComplete()
    {
        return progress;
    }

    /**
     * Installs the host's patches.
     */
    public void install(Host host)
    {
        SessionData sessionData = host.getSessionData();
        PatchProProperties properties = sessionData.getProperties();
        PatchList patches = sessionData.getPatchesRequired();
        // A patch directory set on the model is used first; the download directory property is
        // used only when the model gives null.
        File directory = model.getPatchDirectory();
        if (directory == null)
            directory = new File(properties.getProperty("patchpro.download.directory"));

        // Clears the results of any earlier pass, so the session lists only this run's installed
        // and not-installed patches.
        sessionData.resetInstallResults();
        progress.setPercentage(0);
        // A null list counts as empty: the loop is skipped, progress jumps to 100 and the done
        // event still fires.
        int count = (patches == null) ? 0 : patches.size();
        for (int i = 0; i < count; i++)
        {
            IPatch patch;
            try
            {
                patch = patches.getIPatchAt(i);
            }
            catch (NoSuchPatchException e)
            {
                // An entry that cannot be fetched is skipped without a record in the session data
                // and without a progress update.
                continue;
            }
            // Deselected patches are skipped the same way: they are neither recorded nor counted
            // in progress until a later entry is processed.
            if (!patches.getSelectionStatus(i))
                continue;

            String problem = installPatch(host, patch, directory, properties);
            if (problem == null)
            {
                host.addPatch(patch);
                sessionData.addPatchInstalled(patch);
                log.println(this, 6, patch.getPatchID() + " installed.");
            }
            else
            {
                // The error is set on a new IPatch built from the patch, not on the one held in
                // the list.
                IPatch failed = new IPatch(patch);
                failed.setError(problem);
                sessionData.addPatchNotInstalled(failed);
                log.println(this, 3, patch.getPatchID() + " not installed: " + problem);
                dispatch(2, patch.getPatchID() + ": " + problem);
            }
            // Integer percentage over all entries, skipped ones included: with count 3, after i =
            // 0 this gives 100 * 1 / 3 = 33, and after i = 2 it gives 100.
            progress.setPercentage(100 * (i + 1) / count);
            dispatch(0, null);
        }
        // Forced to 100 so the done event always reports completion, even when the last entries
        // were skipped.
        progress.setPercentage(100);
        dispatch(1, null);
    }

    // Installs one patch; returns null, or why it was not installed.
    private String installPatch(Host host, IPatch patch, File directory,
        PatchProProperties properties)
    {
        String id = patch.getPatchID().getPatchID();
        File bundle = new File(directory, id + ".jar");

        // The policy is checked before any installer is built, so a refused patch is only
        // sequestered and reported, never run.
        if (!allowedByPolicy(patch.getPatchInfo().getProperties(), properties))
        {
            sequester(bundle, properties);
            return "The install policy does not allow the patch's types ("
                + patch.getPatchInfo().getProperties() + ").";
        }

        try
        {
            // A failure can come back through getFailure() after run() or be thrown while building
            // or running; both become a reason string, so one bad patch does not stop the loop.
            Installer installer = new Manipulator(host, patch, directory).getInstaller(properties);
            installer.run();
            PatchInstallFailedException failure = installer.getFailure();
            if (failure == null)
                return null;
            return (failure.getMessage() != null) ? failure.getMessage() : failure.toString();
        }
        catch (Exception e)
        {
            return (e.getMessage() != null) ? e.getMessage() : e.toString();
        }
    }

    private static boolean allowedByPolicy(PatchProperties types,
        PatchProProperties policy)
    {
        // Every listed type must be allowed, and an unrecognised type is refused; a patch with no
        // types passes, since the loop never runs.
        String[] t = types.getTypes();
        for (int i = 0; i < t.length; i++)
        {
            boolean allowed;
            if (t[i].equals("standard")) allowed = policy.mayStandard(true);
            else if (t[i].equals("rebootafter")) allowed = policy.mayRebootafter(true);
            else if (t[i].equals("reconfigafter")) allowed = policy.mayReconfigafter(true);
            else if (t[i].equals("rebootimmediate")) allowed = policy.mayRebootimmediate(true);
            else if (t[i].equals("reconfigimmediate")) allowed = policy.mayReconfigimmediate(true);
            else if (t[i].equals("interactive")) allowed = policy.mayInteractive(true);
            else if (t[i].equals("singleuser")) allowed = policy.maySingleuser(true);
            else if (t[i].equals("nonstandard")) allowed = policy.mayNonstandard(true);
            else if (t[i].equals("discontinued")) allowed = policy.mayDiscontinued(true);
            else if (t[i].equals("pointpatch")) allowed = policy.mayPointpatch(true);
            else if (t[i].equals("obsolete")) allowed = policy.mayObsolete(true);
            else allowed = false;
            if (!allowed)
                return false;
        }
        return true;
    }

    private void sequester(File bundle, PatchProProperties properties)
    {
        String dir = properties.getProperty("patchpro.patch.sequester.directory", "");
        // When no sequester directory is set or there is no bundle file (for example an unpacked
        // patch directory), nothing is copied, but the patch is still reported as not installed.
        if (dir.length() == 0 || !bundle.isFile())
            return;
        try
        {
            File target = new File(dir);
            // The result of mkdirs is not checked; a directory that could not be made shows up as
            // an IOException when the target file is opened.
            target.mkdirs();
            copy(new FileInputStream(bundle), new File(target, bundle.getName()));
        }
        catch (IOException e)
        {
            // A copy failure is only logged; the policy reason stays the patch's reported problem.
            log.println(this, 3, "Cannot sequester " + bundle + ": " + e.getMessage());
        }
    }

    /**
     * Takes ownership of the input stream and closes it even when the target file cannot be
     * opened.
     */
    private static void copy(InputStream in, File target) throws IOException
    {
        OutputStream out;
        try
        {
            out = new FileOutputStream(target);
        }
        catch (IOException e)
        {
            in.close();
            throw e;
        }
        try
        {
            in.transferTo(out);
        }
        finally
        {
            out.close();
            in.close();
        }
    }

    // kind: 0 progress, 1 done, 2 failed
    private void dispatch(int kind, String message)
    {
        // Iterates over a clone, so a listener may add or remove listeners during its callback
        // without disturbing this loop.
        Enumeration e = ((Vector) listeners.clone()).elements();
        while (e.hasMoreElements())
        {
            InstallPatchListener l = (InstallPatchListener) e.nextElement();
            InstallPatchEvent event = new InstallPatchEvent(this, message);
            // Kind 0 calls installPatchProgress and kind 1 calls installPatchDone; any other value
            // calls installPatchFailed.
            if (kind == 0) l.installPatchProgress(event);
            else if (kind == 1) l.installPatchDone(event);
            else l.installPatchFailed(event);
        }
    }
}
