package com.sun.patchpro.manipulators;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when no installer can be made for a patch, e.g. as the patch is
 * not in the patch directory.
 */
public class InstallFailedException extends PatchProException
{
    public InstallFailedException(String message)
    {
        super(message);
    }
}
