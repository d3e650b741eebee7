package com.belrovio.admin.dirserv.config.replication;

/**
 * Told when the replica of a suffix is read: the replica, or null when the suffix has none.
 */
public interface ReplicaChangeListener {
    public void replicaChanged(Replica replica);
}
