/*
 * Installs one patch on this host in two counted steps: extractPatch() yields the directory
 * holding the patch, then the configured install command runs on the patch's subdirectory. A
 * failure in either step is recorded with issueFail() instead of thrown, so run() skips
 * postInstall(); a failed extraction ends install() before any command runs.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Installs a patch on this SunOS host with the patch install command
 * (<code>SunOS.command.install.patch</code>, with <code>-B</code> and the
 * <code>patchpro.backout.directory</code> if that is set).
 */
public class SunOSPatchInstaller extends SunOSInstaller
{
    public SunOSPatchInstaller(Manipulator m, PatchProProperties props) throws InstallFailedException
    {
        super(m, props);
    }

    public void install()
    {
        File directory;
        // Each step adds 1.0 of 2.0, so the trace shows 0%, 50% and 100%.
        initializeProgress(0.0, 2.0);
        try
        {
            directory = extractPatch();
        }
        catch (Exception e)
        {
            log.printStackTrace(this, 3, e);
            issueFail(new PatchInstallFailedException(e.getMessage()));
            return;
        }
        incrementProgress(1.0);
        try
        {
            // The patch sits in a subdirectory named by its id, e.g. DIR/111711-02.
            String problem = runInstallCommand(new File(directory,
                activePatch.getPatchID().getPatchID()));
            if (problem != null)
                issueFail(new PatchInstallFailedException(problem));
        }
        catch (Exception e)
        {
            issueFail(new PatchInstallFailedException(e.getMessage()));
        }
        incrementProgress(1.0);
    }

    // Returns null, or why the command did not install the patch.
    private String runInstallCommand(File patchDir)
        throws IOException, InterruptedException
    {
        Vector command = new Vector();
        // The property is split on blanks, so it may carry arguments: "/usr/sbin/patchadd -u"
        // gives two elements before any -B.
        StringTokenizer st = new StringTokenizer(properties.getProperty(
            "SunOS.command.install.patch", "/usr/sbin/patchadd"));
        while (st.hasMoreTokens())
            command.addElement(st.nextToken());
        String backout = properties.getProperty("patchpro.backout.directory", "");
        if (backout.length() > 0)
        {
            command.addElement("-B");
            command.addElement(backout);
        }
        command.addElement(patchDir.getPath());

        // Merging standard error into standard output lets the single read loop drain everything,
        // so the command cannot stall on a full pipe before waitFor().
        Process p = new ProcessBuilder((String[]) command.toArray(new String[0]))
            .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuffer output = new StringBuffer();
        String line;
        while ((line = out.readLine()) != null)
        {
            log.println(this, 7, line);
            // Lines are joined with blanks so the failure message stays on one line.
            output.append(line).append(' ');
        }
        int status = p.waitFor();
        if (status == 0)
            return null;
        return "The install command exited with " + status + ": " + output.toString().trim();
    }
}
