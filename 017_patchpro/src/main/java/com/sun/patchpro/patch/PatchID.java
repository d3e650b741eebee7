package com.sun.patchpro.patch;

import java.io.Serializable;

/**
 * The id of one revision of a patch, e.g. "108528-29": the base code
 * ("108528") names the patch, the revision ("29") its issue.  The base
 * code is letters and digits, the revision digits.  Ids order by base code
 * and then by revision number.
 */
public class PatchID implements Comparable, Serializable
{
    private String basecode;
    private String revision;

    /**
     * @param patchID the id, base code and revision joined by a dash
     * @exception MalformedPatchException if the string is no patch id
     */
    public PatchID(String patchID) throws MalformedPatchException
    {
        if (patchID == null)
            throw new MalformedPatchException("Null patch id.");
        String id = patchID.trim();
        int dash = id.lastIndexOf('-');
        if (dash <= 0 || dash == id.length() - 1)
            throw new MalformedPatchException("Malformed patch id \"" + patchID + "\".");
        basecode = id.substring(0, dash);
        revision = id.substring(dash + 1);
        for (int i = 0; i < basecode.length(); i++)
            if (!Character.isLetterOrDigit(basecode.charAt(i)))
                throw new MalformedPatchException("Malformed patch id \"" + patchID + "\".");
        for (int i = 0; i < revision.length(); i++)
            if (!Character.isDigit(revision.charAt(i)))
                throw new MalformedPatchException("Malformed patch id \"" + patchID + "\".");
    }

    /** Returns the whole id, e.g. "108528-29". */
    public String getPatchID()
    {
        return basecode + "-" + revision;
    }

    /** Returns the base code, e.g. "108528". */
    public String getBasecode()
    {
        return basecode;
    }

    /** Returns the revision as written, e.g. "29". */
    public String getRevision()
    {
        return revision;
    }

    /** Returns the revision as a number. */
    public int getRevisionNumber()
    {
        return Integer.parseInt(revision);
    }

    public int compareTo(Object o)
    {
        PatchID other = (PatchID) o;
        int result = basecode.compareTo(other.basecode);
        if (result == 0)
            result = Integer.compare(getRevisionNumber(), other.getRevisionNumber());
        return result;
    }

    public boolean equals(Object o)
    {
        return (o instanceof PatchID) && compareTo(o) == 0;
    }

    public int hashCode()
    {
        return basecode.hashCode() * 31 + getRevisionNumber();
    }

    public String toString()
    {
        return getPatchID();
    }
}
