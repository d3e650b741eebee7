package com.sun.patchpro.util;

import java.util.EventObject;

/**
 * Fired by a <code>State</code> whose action threw; its source is the state.
 */
public class FailedStateEvent extends EventObject
{
    public FailedStateEvent(State source)
    {
        super(source);
    }
}
