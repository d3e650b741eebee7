package com.belrovio.admin.dirserv.config.replication;

/**
 * One step of the replica wizard.
 */
interface IReplicaPanel {
    /** Shows the help of the step. */
    public void helpInvoked();

    /** Called each time the step is shown. */
    public void reset();
}
