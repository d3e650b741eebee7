package com.sun.patchpro.security;

/**
 * Thrown when a jar has no manifest, so it is not signed.
 */
public class ManifestFileNotFoundException extends SignatureValidationException
{
    public ManifestFileNotFoundException(String message)
    {
        super(message);
    }
}
