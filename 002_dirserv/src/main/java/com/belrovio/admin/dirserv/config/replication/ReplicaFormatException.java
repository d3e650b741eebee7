package com.belrovio.admin.dirserv.config.replication;

/**
 * A replica entry that does not say what kind of replica it is.
 */
public class ReplicaFormatException extends Exception {
    public ReplicaFormatException(String message) {
        super(message);
    }
}
