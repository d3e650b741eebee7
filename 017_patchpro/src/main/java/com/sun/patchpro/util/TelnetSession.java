package com.sun.patchpro.util;

import java.io.IOException;

/**
 * Stand-in: the telnet session with a storage array's controller.  The
 * remote devices (storage array partner pairs) are not rebuilt here, so no
 * session can be opened: connect() always fails, and the firmware
 * installers that need a device end with their failure report.
 */
public class TelnetSession extends InteractiveSession
{
    /**
     * Would connect to the device and log in with the user name and
     * password.
     *
     * @exception IOException always: there are no telnet devices
     */
    public void connect(String host, String userName, String password)
        throws IOException, InterruptedException
    {
        throw new IOException("Telnet session with " + host
            + ": storage array devices are not available (stand-in).");
    }

    /**
     * Ends the session.
     */
    public void disconnect()
    {
        closeInput();
    }
}
