package com.belrovio.admin.dirserv;

import com.belrovio.management.client.Framework;

/**
 * The console frame of one directory server: the pages it shows reach the server through
 * getServerObject.
 */
public class DSFramework extends Framework {
    private DSAdmin _serverObject;

    public DSFramework(DSAdmin serverObject) {
        super(DSUtil._resource.getString("framework", "title",
                                         new String[] { serverObject.getServerInfo().getHost(),
                                                        String.valueOf(serverObject.getServerInfo().getPort()) }));
        _serverObject = serverObject;
    }

    public DSAdmin getServerObject() {
        return _serverObject;
    }
}
