package com.belrovio.admin.dirserv.config.replication;

import com.belrovio.admin.dirserv.DSFramework;

/**
 * The replica wizard as its step panels see it.
 */
interface IReplicaWizard {
    public DSFramework getFramework();

    /** Lets the user go on from the step shown, or not. */
    public void setEnabledNextButton(boolean enabled);
}
