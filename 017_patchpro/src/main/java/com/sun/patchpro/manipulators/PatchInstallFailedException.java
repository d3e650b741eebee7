package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProException;

/**
 * Why a patch was not installed: a message, or a reason code (57: the
 * patch could not be extracted from its bundle).
 */
public class PatchInstallFailedException extends PatchProException
{
    public PatchInstallFailedException(int reasonCode)
    {
        super("Patch installation failure, reason " + reasonCode + ".");
    }

    public PatchInstallFailedException(String message)
    {
        super(message);
    }
}
