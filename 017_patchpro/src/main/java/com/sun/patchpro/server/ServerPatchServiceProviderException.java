package com.sun.patchpro.server;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when the patch service cannot be set up.  The reason code tells
 * why: 0 unknown, 1 no keystore location, 2 the signing certificates
 * cannot be read, 3 no patch server named, 4 server not SSL-enabled,
 * 5 no signing certificate serial number, 6 signing certificate revoked,
 * 8 malformed server URL.
 */
public class ServerPatchServiceProviderException extends PatchProException
{
    private int reasonCode;

    public ServerPatchServiceProviderException(int reasonCode)
    {
        super("Patch service failure, reason " + reasonCode + ".");
        this.reasonCode = reasonCode;
    }

    public ServerPatchServiceProviderException(String message)
    {
        super(message);
        this.reasonCode = 0;
    }

    public int getReasonCode()
    {
        return reasonCode;
    }
}
