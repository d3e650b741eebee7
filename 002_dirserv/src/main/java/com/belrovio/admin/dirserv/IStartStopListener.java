package com.belrovio.admin.dirserv;

/**
 * Told when the directory server is started, stopped or restarted.
 */
public interface IStartStopListener {
    public void serverStarted();

    public void serverStopped();

    public void serverRestarted();
}
