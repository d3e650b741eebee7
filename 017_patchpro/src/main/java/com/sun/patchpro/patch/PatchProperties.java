package com.sun.patchpro.patch;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The installation types of a patch, e.g. "rebootafter:singleuser", as
 * the install policy (<code>patchpro.install.types</code>) names them.  A
 * patch with none of the special types is a standard patch.
 */
public class PatchProperties implements Serializable
{
    private Vector types = new Vector();

    /**
     * @param types the types, separated by colons, commas or blanks
     */
    public PatchProperties(String types)
    {
        StringTokenizer st = new StringTokenizer(types == null ? "" : types, ":, \t");
        while (st.hasMoreTokens())
        {
            String type = st.nextToken();
            if (!this.types.contains(type))
                this.types.addElement(type);
        }
        if (this.types.isEmpty())
            this.types.addElement("standard");
    }

    /** Returns the types, e.g. ["rebootafter", "singleuser"]. */
    public String[] getTypes()
    {
        return (String[]) types.toArray(new String[types.size()]);
    }

    public boolean isNonstandard() { return types.contains("nonstandard"); }

    public boolean isInteractive() { return types.contains("interactive"); }

    public boolean isRebootimmediate() { return types.contains("rebootimmediate"); }

    public boolean isReconfigimmediate() { return types.contains("reconfigimmediate"); }

    public boolean isRebootafter() { return types.contains("rebootafter"); }

    public boolean isReconfigafter() { return types.contains("reconfigafter"); }

    public boolean isSingleuser() { return types.contains("singleuser"); }

    /** Returns the types joined by colons. */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < types.size(); i++)
        {
            if (i > 0)
                sb.append(':');
            sb.append(types.elementAt(i));
        }
        return sb.toString();
    }
}
