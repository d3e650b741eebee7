/*
 * Holds an ordered patch list as two parallel vectors, one of IPatch wrappers and one of Boolean
 * selection flags, so that position i in one matches position i in the other. addIPatch appends to
 * both, and nothing here removes or reorders entries. Reads by position throw NoSuchPatchException
 * when the index is out of range, while selection and error queries answer false or null instead.
 * toSummaryXML walks the entries in order to write one patchlist element, and every method locks
 * the list itself.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.util.XMLFormatUtilities;

import java.io.Serializable;
import java.util.Vector;

/**
 * A patch list kept in memory.  A patch added to it is selected.
 */
public class PatchListImpl implements PatchList, Serializable
{
    /**
     * Only addIPatch grows these two vectors, one element each, which keeps their sizes equal.
     */
    private Vector patches = new Vector();
    private Vector selected = new Vector();
    private String text = "";

    public PatchListImpl()
    {
    }

    /**
     * @param text the text that accompanies the list, e.g. a request's
     *        "text" parameter
     */
    public PatchListImpl(String text)
    {
        this.text = text;
    }

    public synchronized void addIPatch(IPatch patch)
    {
        patches.addElement(patch);
        selected.addElement(Boolean.TRUE);
    }

    public synchronized int size()
    {
        return patches.size();
    }

    public synchronized Patch getPatchAt(int index) throws NoSuchPatchException
    {
        // Returns the IPatch wrapper itself, so a caller can still reach its error.
        return getIPatchAt(index);
    }

    public synchronized IPatch getIPatchAt(int index) throws NoSuchPatchException
    {
        if (index < 0 || index >= patches.size())
            throw new NoSuchPatchException("No patch at position " + index + ".");
        return (IPatch) patches.elementAt(index);
    }

    public synchronized Patch getPatchByPatchID(PatchID patchID)
        throws NoSuchPatchException
    {
        for (int i = 0; i < patches.size(); i++)
        {
            IPatch patch = (IPatch) patches.elementAt(i);
            // PatchID equality compares the base code as text and the revision as a number, so an
            // id written 108528-029 finds the entry 108528-29.
            if (patch.getPatchID().equals(patchID))
                return patch;
        }
        throw new NoSuchPatchException(patchID + " is not in the list.");
    }

    public synchronized boolean getSelectionStatus(int index)
    {
        // An index outside the list reads as not selected rather than throwing.
        return (index >= 0 && index < selected.size())
            && ((Boolean) selected.elementAt(index)).booleanValue();
    }

    public synchronized void setSelectionStatus(int index, boolean isSelected)
    {
        // An index outside the list is ignored.
        if (index >= 0 && index < selected.size())
            selected.setElementAt(Boolean.valueOf(isSelected), index);
    }

    public synchronized boolean hasAnyErrors()
    {
        for (int i = 0; i < patches.size(); i++)
            if (hasErrorAt(i))
                return true;
        return false;
    }

    public synchronized boolean hasErrorAt(int index)
    {
        // hasError is true only for a non-empty error string.
        return (index >= 0 && index < patches.size())
            && ((IPatch) patches.elementAt(index)).hasError();
    }

    public synchronized String getErrorAt(int index)
    {
        if (index < 0 || index >= patches.size())
            return null;
        return ((IPatch) patches.elementAt(index)).getError();
    }

    public synchronized String toSummaryXML(int indentLevel, String hostName,
        String hostAddress)
    {
        String indent = XMLFormatUtilities.indent(indentLevel);
        String inner = XMLFormatUtilities.indent(indentLevel + 1);
        String inner2 = XMLFormatUtilities.indent(indentLevel + 2);
        StringBuffer buf = new StringBuffer();

        buf.append(indent).append("<patchlist host=\"")
            .append(XMLFormatUtilities.escape(hostName)).append("\" address=\"")
            .append(XMLFormatUtilities.escape(hostAddress)).append("\">\n");
        for (int i = 0; i < patches.size(); i++)
        {
            IPatch patch = (IPatch) patches.elementAt(i);
            // The id is written without escaping; PatchID admits only letters, digits and one
            // dash, none of them special in XML.
            buf.append(inner).append("<patch id=\"")
                .append(patch.getPatchID().getPatchID()).append("\" selected=\"")
                .append(getSelectionStatus(i)).append("\">\n");
            String synopsis = patch.getPatchInfo().getSynopsis();
            // The synopsis is never null, as PatchInfoImpl stores null as an empty string; an
            // empty one leaves out the synopsis element.
            if (synopsis.length() > 0)
                buf.append(inner2).append("<synopsis>")
                    .append(XMLFormatUtilities.escape(synopsis)).append("</synopsis>\n");
            if (patch.hasError())
                buf.append(inner2).append("<error>")
                    .append(XMLFormatUtilities.escape(patch.getError())).append("</error>\n");
            buf.append(inner).append("</patch>\n");
        }
        buf.append(indent).append("</patchlist>\n");
        return buf.toString();
    }

    public synchronized String toString()
    {
        return patches.toString();
    }
}
