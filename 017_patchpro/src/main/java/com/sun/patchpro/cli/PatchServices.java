package com.sun.patchpro.cli;

import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchList;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Turns patch lists into the tagged lines the patch tools exchange, one
 * property a line, "&lt;patch id&gt;.&lt;tag&gt;=&lt;value&gt;":
 * <pre>
 * 111711-02.id=111711-02
 * 111711-02.syn=SunOS 5.9: kernel patch
 * 111711-02.req=111710-01
 * 111711-02.obs=111709-04
 * 111711-02.inc=
 * 111711-02.prop=rebootafter
 * </pre>
 */
public class PatchServices
{
    /**
     * Returns the tagged lines of every patch of the list, in list order.
     */
    public static Vector convertPatchList(PatchList patchList)
        throws PatchProException
    {
        if (patchList == null)
            throw new PatchProException("No patch list.");
        Vector lines = new Vector();
        for (int i = 0; i < patchList.size(); i++)
        {
            Patch patch = patchList.getPatchAt(i);
            String id = patch.getPatchID().getPatchID();
            PatchInfoImpl info = patch.getPatchInfo();
            lines.addElement(id + ".id=" + id);
            lines.addElement(id + ".syn=" + info.getSynopsis());
            lines.addElement(id + ".req=" + info.getRequires());
            lines.addElement(id + ".obs=" + info.getObsolesces());
            lines.addElement(id + ".inc=" + info.getIncompat());
            lines.addElement(id + ".prop=" + info.getProperties());
        }
        return lines;
    }

    /**
     * Returns the values of the lines with the given tag, in line order.
     */
    public static Vector getAllPropsWithTag(Vector props, String tag)
    {
        Vector values = new Vector();
        if (props == null)
            return values;
        String suffix = "." + tag;
        for (Enumeration e = props.elements(); e.hasMoreElements();)
        {
            String line = (String) e.nextElement();
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).endsWith(suffix))
                values.addElement(line.substring(eq + 1));
        }
        return values;
    }
}
