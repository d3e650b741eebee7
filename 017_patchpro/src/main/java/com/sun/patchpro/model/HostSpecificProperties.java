package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;

import java.util.Properties;

/**
 * The PatchPro properties as one host sees them: a property set for the
 * host, "name@address", takes precedence over the property itself.
 */
class HostSpecificProperties extends PatchProProperties
{
    private ReadOnlyHost host;

    HostSpecificProperties(String localeString, ReadOnlyHost host, Properties props)
    {
        super(props);
        this.localeString = localeString;
        this.host = host;
    }

    public String getProperty(String key)
    {
        String address = (host == null) ? null : host.getAddress();
        if (address != null)
        {
            String value = props.getProperty(key + "@" + address);
            if (value != null)
                return value;
        }
        return super.getProperty(key);
    }
}
