package com.sun.patchpro.host;

import java.io.Serializable;

/**
 * A software package installed on a host, as the package tools report it:
 * its name (instance), description, processor architecture and version.
 */
public class SoftwarePackage implements Serializable
{
    private String name;
    private String description;
    private String processorArch;
    private String version;

    public SoftwarePackage()
    {
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public void setDescription(String description) { this.description = description; }

    public void setProcessorArch(String processorArch) { this.processorArch = processorArch; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    /**
     * Returns the name and version joined by a tilde, e.g. "SUNWcsr~11.9.0".
     */
    public String getFullName()
    {
        return name + "~" + version;
    }
}
