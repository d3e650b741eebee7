/*
 * Snapshot of the shared PatchPro properties, copied value by value when constructed, so later
 * changes to the shared set do not show in it.
 */
package com.sun.patchpro.model;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A copy of the properties in effect in the current session.
 */
class SessionProperties extends Properties
{
    SessionProperties()
    {
        PatchProProperties properties = PatchProProperties.getInstance();
        Enumeration names = properties.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            // A name whose value comes back null is skipped, because Properties.setProperty throws
            // on a null value.
            String value = properties.getProperty(name);
            if (value != null)
                setProperty(name, value);
        }
    }
}
