package com.sun.patchpro.security;

/**
 * Thrown when a jar is signed, but not with one of the trusted certificates.
 */
public class NotSignedByKnownCertificateException extends SignatureValidationException
{
    public NotSignedByKnownCertificateException(String message)
    {
        super(message);
    }
}
