package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when the patch server cannot set up its patch service.
 */
public class PatchServerProxyException extends PatchProException
{
    public PatchServerProxyException(String message)
    {
        super(message);
    }
}
