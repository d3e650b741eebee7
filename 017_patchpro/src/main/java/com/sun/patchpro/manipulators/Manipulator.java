package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.T4PartnerPair;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * One patch to install on one host, as it lies in the patch directory: a
 * patch bundle <code>ID.jar</code> or an unpacked patch directory
 * <code>ID</code>.  It makes the installer for the host (a storage array
 * partner pair gets its firmware installer, any other host the SunOS
 * patch installer) and deletes the patch when it is no longer wanted.
 */
public class Manipulator
{
    private Host host;
    private IPatch patch;
    private File directory;

    public Manipulator(Host host, IPatch patch, File directory)
    {
        this.host = host;
        this.patch = patch;
        this.directory = directory;
    }

    public Host getHost()
    {
        return host;
    }

    public IPatch getPatch()
    {
        return patch;
    }

    File getDirectory()
    {
        return directory;
    }

    File getBundle()
    {
        return new File(directory, patch.getPatchID().getPatchID() + ".jar");
    }

    File getPatchDirectory()
    {
        return new File(directory, patch.getPatchID().getPatchID());
    }

    /**
     * Returns the installer of the patch on the host.
     *
     * @exception InstallFailedException if the patch is not in the patch
     *            directory
     */
    public Installer getInstaller(PatchProProperties properties)
        throws InstallFailedException
    {
        if (host instanceof T4PartnerPair)
            return new SunOSRmtT4PPOSImageInstaller(this, properties);
        return new SunOSPatchInstaller(this, properties);
    }

    /**
     * Deletes the patch (bundle and unpacked directory) from the patch
     * directory.
     */
    public void delete() throws IOException
    {
        remove(getBundle());
        remove(getPatchDirectory());
    }

    private static void remove(File f) throws IOException
    {
        File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            remove(children[i]);
        if ((f.exists() || Files.isSymbolicLink(f.toPath())) && !f.delete())
            throw new IOException("Cannot delete " + f);
    }
}
