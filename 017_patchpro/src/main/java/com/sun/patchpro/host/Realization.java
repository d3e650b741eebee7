package com.sun.patchpro.host;

import com.sun.patchpro.util.InvalidVersionException;
import com.sun.patchpro.util.Version;

import java.io.Serializable;

/**
 * Something a realization detector finds a host to have, such as a product
 * or a feature at a version.  It is known by its base name and version;
 * its realization string joins the two.
 */
public class Realization implements Serializable
{
    private String basename;
    private Version version;

    public Realization(String basename, String version)
        throws InvalidVersionException
    {
        this.basename = basename;
        this.version = new Version(version);
    }

    public String getBasename()
    {
        return basename;
    }

    public Version getVersion()
    {
        return version;
    }

    /**
     * Returns the base name and version, e.g. "SUNWxyz:1.2".
     */
    public String getRealizationString()
    {
        return basename + ":" + version;
    }
}
