package com.sun.patchpro.util;

import java.util.EventListener;

/**
 * Receives the completion of a state.
 */
public interface NextStateListener extends EventListener
{
    public void processNextState(NextStateEvent nextStateEvent);
}
