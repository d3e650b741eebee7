package com.sun.management.viper.services;

import com.sun.management.viper.Service;

import java.rmi.RemoteException;

/**
 * The server's log service.
 */
public interface Log extends Service {

    /**
     * Writes a log record.
     *
     * @param source      key (in the bundle) of the name of the writer
     * @param category    category of the record, such as "security"
     * @param severity    severity of the record
     * @param summaryKey  key of the summary text
     * @param detailKey   key of the detail text
     * @param args        arguments of the texts
     * @param bundleName  bundle that holds the keys
     * @param data        further text of the record, or null
     */
    public void writeLog(String source, String category, int severity,
                         String summaryKey, String detailKey, String[] args,
                         String bundleName, String data)
        throws RemoteException;
}
