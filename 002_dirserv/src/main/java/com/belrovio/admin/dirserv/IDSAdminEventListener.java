package com.belrovio.admin.dirserv;

/**
 * Told of the changes the server object announces (such as its security state).
 */
public interface IDSAdminEventListener {
    public void processDSAdminEvent(DSAdminEvent evt);
}
