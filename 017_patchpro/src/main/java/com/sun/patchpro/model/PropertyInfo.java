package com.sun.patchpro.model;

/**
 * A configuration property declaration as the engine hands it out: the
 * patch tool's <code>PropertyInfo</code>, under the engine's package.
 */
public class PropertyInfo extends com.sun.admin.patchmgr.client.PropertyInfo
{
    public PropertyInfo()
    {
        super();
    }
}
