package com.sun.patchpro.host;

import com.sun.patchpro.model.NoSuchAssociateException;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchList;

import java.util.Enumeration;

/**
 * The view of a host that the analysis results are read through: its
 * identity, its software, its patches, its associates and the data of the
 * current session.
 *
 * @see Host
 */
public interface ReadOnlyHost
{
    public String getType();

    public String getAddress();

    public String getOperatingSystem();

    public String getOSRelease();

    public String getPlatform();

    public String getArchitecture();

    public SessionData getSessionData();

    public Enumeration getAssociates();

    public Host getAssociateByAddress(String networkAddress)
        throws NoSuchAssociateException;

    public Enumeration getSoftwarePackages();

    public boolean hasSoftwarePackage(String name);

    public PatchList getPatches();

    public boolean hasExactPatchID(PatchID patch);

    public boolean hasPatch(PatchID patch) throws NoSuchPatchException;
}
