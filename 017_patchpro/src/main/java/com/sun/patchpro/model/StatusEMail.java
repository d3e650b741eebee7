/*
 * Builds a plain-text report of one host's installed and not-installed patches from its session
 * data and mails it to root. The constructor only stores the host; sendInstallStatusEMail reads
 * the session data when called, so it reports whatever lists are recorded at that moment.
 */
package com.sun.patchpro.model;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SessionData;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.mail.MailerImpl;
import com.sun.patchpro.patch.NoSuchPatchException;
import com.sun.patchpro.patch.PatchList;

/**
 * Mails the outcome of an installation that ran without a user to the
 * host's administrator (root): the patches installed and those not
 * installed, with the reasons.
 */
public class StatusEMail
{
    private Host host;

    public StatusEMail(Host host)
    {
        this.host = host;
    }

    public void sendInstallStatusEMail()
    {
        SessionData sessionData = host.getSessionData();
        StringBuffer text = new StringBuffer();
        text.append("Patches installed on ").append(host.getHostName()).append(":\n");
        append(text, sessionData.getPatchList(SessionData.PATCHES_INSTALLED));
        text.append("\nPatches not installed:\n");
        append(text, sessionData.getPatchList(SessionData.PATCHES_NOT_INSTALLED));
        // Any exception from building or sending the mail is caught and logged at level 3, so a
        // mail failure does not propagate to the caller.
        try
        {
            new MailerImpl().sendMail("root", "Patch installation on "
                + host.getHostName(), text.toString());
        }
        catch (Exception e)
        {
            PatchProLog.getInstance().println(this, 3,
                "Cannot mail the installation status: " + e.getMessage());
        }
    }

    private static void append(StringBuffer text, PatchList list)
    {
        // A null list adds no lines, so its section heading appears with nothing under it.
        for (int i = 0; list != null && i < list.size(); i++)
        {
            // When a patch cannot be fetched, the exception is swallowed and the loop goes on with
            // the next index.
            try
            {
                text.append("  ").append(list.getPatchAt(i).getPatchID().getPatchID());
                // Each line is two spaces, the patch ID, then the recorded error when there is
                // one, e.g. "  <id> <error>".
                if (list.hasErrorAt(i))
                    text.append(" ").append(list.getErrorAt(i));
                text.append('\n');
            }
            catch (NoSuchPatchException e)
            {
            }
        }
    }
}
