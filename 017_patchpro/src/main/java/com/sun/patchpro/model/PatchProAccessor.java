package com.sun.patchpro.model;

import com.sun.patchpro.server.ServerPatchServiceProvider;
import com.sun.patchpro.server.ServerPatchServiceProviderException;

/**
 * Gives applications their <code>PatchPro</code>: a model on the shared
 * PatchPro properties, once the patch service those properties name has
 * been found usable.
 */
public class PatchProAccessor
{
    public PatchProAccessor()
    {
    }

    /**
     * @exception PatchProException if the patch service or the model cannot
     *            be set up; a patch service failure is its target exception
     */
    public PatchPro getPatchPro() throws PatchProException
    {
        PatchProProperties properties = PatchProProperties.getInstance();
        try
        {
            new ServerPatchServiceProvider();
        }
        catch (ServerPatchServiceProviderException e)
        {
            throw new PatchProException(e);
        }
        return new PatchProModel(properties);
    }
}
