package com.belrovio.admin.dirserv;

import java.util.EventObject;

/**
 * A change announced by the server object: its source is the DSAdmin, its type what changed.
 */
public class DSAdminEvent extends EventObject {
    /** The security state of the server changed. */
    public static final int SECURITY_STATE_CHANGED = 1;

    private int _type;

    public DSAdminEvent(DSAdmin source, int type) {
        super(source);
        _type = type;
    }

    public int getType() {
        return _type;
    }
}
