package com.sun.patchpro.manipulators;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.security.SignatureValidationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Installs one patch (the active patch) on one host, those of its
 * manipulator.  A subclass's install() does the work, taking the patch
 * from extractPatch(), and reports a failure through issueFail().  run()
 * installs, ends a successful installation with postInstall(), and
 * removes what extractPatch() unpacked.  With <code>patchpro.debug</code>
 * true an installer may only tell what it would do.
 */
public abstract class Installer implements Runnable
{
    protected Manipulator manipulator;
    protected PatchProProperties properties;
    protected IPatch activePatch;
    protected PatchProLog log = PatchProLog.getInstance();
    protected boolean debug;

    private PatchInstallFailedException failure = null;
    private double progress = 0.0;
    private double progressEnd = 1.0;
    private File extracted = null;

    /**
     * @exception InstallFailedException if the patch is not in the patch
     *            directory
     */
    public Installer(Manipulator m, PatchProProperties props) throws InstallFailedException
    {
        manipulator = m;
        properties = props;
        activePatch = m.getPatch();
        debug = props.getProperty("patchpro.debug", "false").equals("true");
        if (!m.getBundle().isFile() && !m.getPatchDirectory().isDirectory())
            throw new InstallFailedException("The patch is not in " + m.getDirectory() + ".");
    }

    /**
     * Installs the patch.
     */
    public abstract void install();

    public void run()
    {
        try
        {
            install();
            if (failure == null)
                postInstall();
        }
        finally
        {
            if (extracted != null)
                remove(extracted);
            extracted = null;
        }
    }

    /**
     * Returns why the patch was not installed, or null.
     */
    public PatchInstallFailedException getFailure()
    {
        return failure;
    }

    /**
     * Returns the directory that holds the patch as the directory named by
     * its id: the patch directory for an unpacked patch, else a new
     * directory in it into which the patch bundle is unpacked.  A bundle's
     * signature is checked first when
     * <code>patchpro.patch.install.authenticate</code> is true.
     */
    protected File extractPatch() throws Exception
    {
        File bundle = manipulator.getBundle();
        if (!bundle.isFile())
            return manipulator.getDirectory();

        if (properties.installAuthenticationRequired())
        {
            StringTokenizer st = new StringTokenizer(properties.getProperty(
                "patchpro.security.patch.signingcert.alias", ""), ":");
            String[] aliases = new String[st.countTokens()];
            for (int i = 0; i < aliases.length; i++)
                aliases[i] = st.nextToken();
            new SignatureValidationUtil(properties.getProperty(
                "patchpro.security.kslocation"), aliases).validateJarFile(bundle.getPath());
        }
        File work = File.createTempFile("ppinst", "", manipulator.getDirectory());
        work.delete();
        work.mkdirs();
        extracted = work;
        unpack(bundle, work);
        return work;
    }

    /**
     * Ends a successful installation.
     */
    protected void postInstall()
    {
        progress = progressEnd;
        logProgress();
    }

    /**
     * Records why the patch is not installed.
     */
    protected void issueFail(PatchInstallFailedException e)
    {
        failure = e;
    }

    /**
     * Starts counting the steps of the installation: done of end.
     */
    protected void initializeProgress(double done, double end)
    {
        progress = done;
        progressEnd = end;
        logProgress();
    }

    protected void incrementProgress(double steps)
    {
        progress = Math.min(progress + steps, progressEnd);
        logProgress();
    }

    private void logProgress()
    {
        int percent = progressEnd > 0 ? (int) (100 * progress / progressEnd) : 100;
        log.println(this, 7, activePatch.getPatchID() + ": " + percent + "% installed");
    }

    private static void unpack(File bundle, File target) throws IOException
    {
        String base = target.getCanonicalPath() + File.separator;
        JarFile jar = new JarFile(bundle);
        try
        {
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements())
            {
                JarEntry entry = (JarEntry) entries.nextElement();
                if (entry.getName().startsWith("META-INF/"))
                    continue;
                File f = new File(target, entry.getName());
                if (!f.getCanonicalPath().startsWith(base))
                    throw new IOException("Invalid jar entry name: " + entry.getName());
                if (entry.isDirectory())
                    f.mkdirs();
                else
                {
                    f.getParentFile().mkdirs();
                    InputStream in = jar.getInputStream(entry);
                    OutputStream out = new FileOutputStream(f);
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
            }
        }
        finally
        {
            jar.close();
        }
    }

    private static void remove(File f)
    {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            remove(children[i]);
        f.delete();
    }
}
