package com.sun.patchpro.security;

import com.sun.patchpro.model.PatchProException;

/**
 * Thrown when the signature of a signed jar cannot be validated.
 */
public class SignatureValidationException extends PatchProException
{
    public SignatureValidationException(String message)
    {
        super(message);
    }
}
