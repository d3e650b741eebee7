package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when patches cannot be downloaded.  The reason code tells why:
 * 0 see the message, 4 the server answered with an error, 5 no signing
 * certificate serial number, 6 signing certificate revoked.
 */
public class DownloadPatchException extends PatchProException
{
    private int reasonCode;

    public DownloadPatchException(int reasonCode)
    {
        super("Patch download failure, reason " + reasonCode + ".");
        this.reasonCode = reasonCode;
    }

    public DownloadPatchException(String message)
    {
        super(message);
        this.reasonCode = 0;
    }

    public int getReasonCode()
    {
        return reasonCode;
    }
}
