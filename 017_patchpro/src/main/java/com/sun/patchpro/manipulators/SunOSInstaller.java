/*
 * Provides SunOS behaviour for installer subclasses. The constructor stores
 * InstallationParameters.getInstance() in instParms. postInstall deletes the manipulated patch
 * unless retention is configured, then runs the superclass step. purgeFile removes a path by
 * running rm -rf as a child process and returns true only when it exits with code zero.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InstallationParameters;

import java.io.File;
import java.io.IOException;

public abstract class SunOSInstaller extends Installer
{
    protected InstallationParameters instParms = null;

    public SunOSInstaller(Manipulator m, PatchProProperties props) throws InstallFailedException
    {
        super(m, props);
        instParms = InstallationParameters.getInstance();
    }

	// Removes the patch unless it is to be retained.
	protected void postInstall()
	{
		// Deletion happens for any value other than exactly "true", including when the property is
		// unset. A failed delete is ignored, so super.postInstall still runs.
		if (!properties.getProperty("patchpro.retain.patch", "false").equals("true")) {
			try {
				manipulator.delete();
			}
			catch (IOException ioe1){ }
		}
		super.postInstall();
	}

	// Recursively removes the given file or directory.
	protected boolean purgeFile(File file)
	{
        if ( file == null )
        {
            return false;
        }

        String command[] = new String[3];
        command[0] = "/usr/bin/rm";
        command[1] = "-rf";
        command[2] = file.getPath();

		Process proc;
		try {
			// Merging and discarding the output keeps the child from blocking on an unread pipe.
			proc = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			proc.getOutputStream().close();
		}
		catch (IOException e) {
			log.printStackTrace(this, 4, e);
			return false;
		}
		int cc;
		try {
			cc = proc.waitFor();
			if (cc != 0) {
				if (debug)
					System.out.println("DEBUG: Remove failed - cc: " + cc);
				return false;		
			}
		}
		catch (InterruptedException e) {
			log.printStackTrace(this, 4, e);
			return false;
		}

		return true;
	}

}
