package com.sun.admin.cis.common;

import java.util.ResourceBundle;

/**
 * Implemented by a tool (GUI or command line) that hands its resource
 * bundle to the shared classes working for it.
 */
public interface IClientResource {

    /**
     * @return the tool's resource bundle
     */
    public ResourceBundle getResourceBundle();
}
