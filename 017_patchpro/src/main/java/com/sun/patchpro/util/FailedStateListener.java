package com.sun.patchpro.util;

import java.util.EventListener;

/**
 * Receives the failure of a state.
 */
public interface FailedStateListener extends EventListener
{
    public void processFailedState(FailedStateEvent failedStateEvent);
}
