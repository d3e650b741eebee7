package com.sun.patchpro.host;

import java.io.Serializable;

/**
 * A realization tested on a host, with whether the host has it.  The
 * fields are public because the host's realization table is keyed through
 * them.
 */
public class RealizationStatus implements Serializable
{
    public Realization realization;
    public boolean isInstalled;

    public RealizationStatus(Realization realization, boolean isInstalled)
    {
        this.realization = realization;
        this.isInstalled = isInstalled;
    }
}
