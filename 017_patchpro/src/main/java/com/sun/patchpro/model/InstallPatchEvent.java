package com.sun.patchpro.model;

/**
 * Progress, completion or failure of the installation of patches.
 */
public class InstallPatchEvent extends PatchProEvent
{
    public InstallPatchEvent(Object source)
    {
        super(source);
    }

    public InstallPatchEvent(Object source, String errorMessage)
    {
        super(source, errorMessage);
    }
}
