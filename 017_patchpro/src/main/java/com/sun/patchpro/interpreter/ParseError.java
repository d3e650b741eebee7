package com.sun.patchpro.interpreter;

/**
 * Thrown when an expression cannot be evaluated.
 */
public class ParseError extends Exception
{
    public ParseError(String message)
    {
        super(message);
    }
}
