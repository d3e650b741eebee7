package com.sun.patchpro.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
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

    /**
     * A package as its pkginfo file describes it: the description (NAME)
     * and processor architecture (ARCH) are read from the file if it can
     * be read.
     */
    public SoftwarePackage(String name, String version, File pkginfo)
    {
        this.name = name;
        this.version = version;
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(pkginfo));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    if (line.startsWith("NAME="))
                        description = line.substring(5);
                    else if (line.startsWith("ARCH="))
                        processorArch = line.substring(5);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
        }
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
