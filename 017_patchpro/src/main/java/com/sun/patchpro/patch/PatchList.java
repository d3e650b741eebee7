package com.sun.patchpro.patch;

/**
 * An ordered list of patches, each selected or not and each with the error
 * met while handling it, if any.
 */
public interface PatchList
{
    public int size();

    public Patch getPatchAt(int index) throws NoSuchPatchException;

    public IPatch getIPatchAt(int index) throws NoSuchPatchException;

    public Patch getPatchByPatchID(PatchID patchID) throws NoSuchPatchException;

    public boolean getSelectionStatus(int index);

    public void setSelectionStatus(int index, boolean selected);

    public boolean hasAnyErrors();

    public boolean hasErrorAt(int index);

    public String getErrorAt(int index);

    /**
     * Returns the list as a <code>patchlist</code> element of the
     * hostspatchlist document type.
     *
     * @param indentLevel the columns to indent the element by
     * @param hostName the name of the host the list is for
     * @param hostAddress the address of the host the list is for
     */
    public String toSummaryXML(int indentLevel, String hostName, String hostAddress);
}
