package com.sun.patchpro.util;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when a configuration setting is unusable.
 */
public class ConfigException extends PatchProException
{
    public ConfigException(String message)
    {
        super(message);
    }
}
