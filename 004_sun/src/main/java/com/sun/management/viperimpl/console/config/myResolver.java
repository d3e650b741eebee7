package com.sun.management.viperimpl.console.config;

import com.sun.xml.parser.Resolver;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves the toolbox DTD to the copy that goes with the toolbox's
 * source (ConfigManagement.getDTDLocation): the server's for a toolbox
 * from a server, the local one for a local file.
 */
class myResolver extends Resolver {

    private URL baseURL;

    myResolver(URL baseURL) {
        this.baseURL = baseURL;
    }

    public InputSource resolveEntity(String publicId, String systemId)
        throws SAXException, IOException {
        if (VBaseConfiguration.viperPublicId.equals(publicId)) {
            return super.resolveEntity(publicId, ConfigManagement.getDTDLocation(baseURL));
        }
        return super.resolveEntity(publicId, systemId);
    }
}
