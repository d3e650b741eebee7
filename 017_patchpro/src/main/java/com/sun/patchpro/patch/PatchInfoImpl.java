package com.sun.patchpro.patch;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What is known about a patch beyond its id: the patches it obsoletes,
 * requires and cannot coexist with (ids separated by blanks or commas), its
 * operating system, the packages it patches, its installation types and a
 * one-line synopsis.
 */
public class PatchInfoImpl implements Serializable
{
    private String obsolesces = "";
    private String requires = "";
    private String incompat = "";
    private String os = "";
    private String packages = "";
    private String synopsis = "";
    private PatchProperties properties = new PatchProperties("");

    public PatchInfoImpl()
    {
    }

    public String getObsolesces() { return obsolesces; }

    public void setObsolesces(String obsolesces) { this.obsolesces = clean(obsolesces); }

    public String getRequires() { return requires; }

    public void setRequires(String requires) { this.requires = clean(requires); }

    public String getIncompat() { return incompat; }

    public void setIncompat(String incompat) { this.incompat = clean(incompat); }

    public void setOS(String os) { this.os = clean(os); }

    public void setPackages(String packages) { this.packages = clean(packages); }

    public String getSynopsis() { return synopsis; }

    public void setSynopsis(String synopsis) { this.synopsis = clean(synopsis); }

    public PatchProperties getProperties() { return properties; }

    public void setProperties(PatchProperties properties) { this.properties = properties; }

    /** Returns the patches this one obsoletes, skipping malformed ids. */
    public PatchID[] getObsoletedPatches() { return toPatchIDs(obsolesces); }

    /** Returns the patches this one requires, skipping malformed ids. */
    public PatchID[] getRequiredPatches() { return toPatchIDs(requires); }

    /** Returns the patches this one cannot coexist with, skipping malformed ids. */
    public PatchID[] getIncompatiblePatches() { return toPatchIDs(incompat); }

    /** Returns the names of the packages this patch patches. */
    public String[] getPackageNames()
    {
        StringTokenizer st = new StringTokenizer(packages, ", \t");
        String[] names = new String[st.countTokens()];
        for (int i = 0; i < names.length; i++)
            names[i] = st.nextToken();
        return names;
    }

    private static PatchID[] toPatchIDs(String list)
    {
        Vector ids = new Vector();
        StringTokenizer st = new StringTokenizer(list, ", \t");
        while (st.hasMoreTokens())
        {
            try
            {
                ids.addElement(new PatchID(st.nextToken()));
            }
            catch (MalformedPatchException e)
            {
            }
        }
        return (PatchID[]) ids.toArray(new PatchID[ids.size()]);
    }

    private static String clean(String s)
    {
        return (s == null) ? "" : s.trim();
    }
}
