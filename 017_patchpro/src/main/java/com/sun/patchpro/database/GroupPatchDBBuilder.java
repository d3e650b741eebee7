package com.sun.patchpro.database;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.SessionData;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Gets the patch databases of a host and of each of its associates, each
 * with the host's own builder, and reports on the group as one task.
 */
public class GroupPatchDBBuilder extends PatchDBBuilder
{
    public GroupPatchDBBuilder(ReadOnlyHost host)
    {
        super(host);
    }

    /**
     * Builds the patch database of the host and of its associates.
     */
    public void buildDB(ReadOnlyHost host) throws DBBuilderFailedException
    {
        Vector hosts = new Vector();
        hosts.addElement(host);
        Enumeration e = host.getAssociates();
        while (e.hasMoreElements())
            hosts.addElement(e.nextElement());

        progress.setPercentage(0);
        for (int i = 0; i < hosts.size(); i++)
        {
            SessionData sessionData = ((ReadOnlyHost) hosts.elementAt(i)).getSessionData();
            if (sessionData.getPatchDBBuilder() == null)
                sessionData.createPatchDBBuilder();
            try
            {
                sessionData.getPatchDBBuilder().buildDB();
            }
            catch (DBBuilderFailedException ex)
            {
                dispatchFailed(ex.getMessage());
                throw ex;
            }
            progress.setPercentage(100 * (i + 1) / hosts.size());
            dispatchProgress();
        }
        dispatchDone();
    }
}
