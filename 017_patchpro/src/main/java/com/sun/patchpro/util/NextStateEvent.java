package com.sun.patchpro.util;

import java.util.EventObject;

/**
 * Fired by a <code>State</code> when it has completed; its source is the state.
 */
public class NextStateEvent extends EventObject
{
    public NextStateEvent(State source)
    {
        super(source);
    }
}
