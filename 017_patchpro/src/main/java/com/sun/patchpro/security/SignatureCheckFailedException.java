package com.sun.patchpro.security;

/**
 * Thrown when an entry of a jar is unsigned or does not match its signature.
 */
public class SignatureCheckFailedException extends SignatureValidationException
{
    public SignatureCheckFailedException(String message)
    {
        super(message);
    }
}
